/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.didi.*), which no registry here serves:
 * the members app.connection.SocketClient calls, over java.net.Socket.
 */
package com.xuhao.didi.core.protocol;

import java.nio.ByteOrder;

/** Splits the incoming byte stream into frames: a fixed header that tells the body's length. */
public interface IReaderProtocol {
    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
