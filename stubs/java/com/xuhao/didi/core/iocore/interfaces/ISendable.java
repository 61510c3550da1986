/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.didi.*), which no registry here serves:
 * the members app.connection.SocketClient calls, over java.net.Socket.
 */
package com.xuhao.didi.core.iocore.interfaces;

/** Something that can be written to the socket: parse() gives the whole frame. */
public interface ISendable {
    byte[] parse();
}
