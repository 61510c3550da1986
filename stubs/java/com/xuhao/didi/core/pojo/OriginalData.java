/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.didi.*), which no registry here serves:
 * the members app.connection.SocketClient calls, over java.net.Socket.
 */
package com.xuhao.didi.core.pojo;

/** One frame read from the socket: its header and its body, split by the reader protocol. */
public class OriginalData {
    private byte[] headBytes;
    private byte[] bodyBytes;

    public byte[] getHeadBytes() {
        return headBytes;
    }

    public void setHeadBytes(byte[] headBytes) {
        this.headBytes = headBytes;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }

    public void setBodyBytes(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }
}
