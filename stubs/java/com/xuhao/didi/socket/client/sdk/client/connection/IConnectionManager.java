/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.didi.*), which no registry here serves:
 * the members app.connection.SocketClient calls, over java.net.Socket.
 */
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

/** One connection: opened by connect(), events go to the registered receivers. */
public interface IConnectionManager {
    void connect();

    void disconnect();

    boolean isConnect();

    boolean isDisconnecting();

    IConnectionManager registerReceiver(SocketActionAdapter receiver);

    IConnectionManager option(OkSocketOptions options);

    IConnectionManager send(ISendable sendable);
}
