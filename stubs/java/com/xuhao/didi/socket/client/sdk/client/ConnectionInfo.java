/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.didi.*), which no registry here serves:
 * the members app.connection.SocketClient calls, over java.net.Socket.
 */
package com.xuhao.didi.socket.client.sdk.client;

/** The server address a connection is opened to. */
public class ConnectionInfo {
    private final String ip;
    private final int port;

    public ConnectionInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return ip + ":" + port;
    }
}
