/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.didi.*), which no registry here serves:
 * the members app.connection.SocketClient calls, over java.net.Socket.
 */
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.core.protocol.IReaderProtocol;

import java.nio.ByteOrder;

/** Connection options: the reader protocol that frames what is read, and the byte order. */
public class OkSocketOptions {
    private final IReaderProtocol readerProtocol;
    private final ByteOrder readByteOrder;
    private final int connectTimeoutSecond;

    private OkSocketOptions(Builder builder) {
        readerProtocol = builder.readerProtocol;
        readByteOrder = builder.readByteOrder;
        connectTimeoutSecond = builder.connectTimeoutSecond;
    }

    public IReaderProtocol getReaderProtocol() {
        return readerProtocol;
    }

    public ByteOrder getReadByteOrder() {
        return readByteOrder;
    }

    public int getConnectTimeoutSecond() {
        return connectTimeoutSecond;
    }

    public static class Builder {
        private IReaderProtocol readerProtocol;
        private ByteOrder readByteOrder = ByteOrder.BIG_ENDIAN;
        private int connectTimeoutSecond = 3;

        public Builder setReaderProtocol(IReaderProtocol readerProtocol) {
            this.readerProtocol = readerProtocol;
            return this;
        }

        public OkSocketOptions build() {
            return new OkSocketOptions(this);
        }
    }
}
