package com.brirotro.sdk.command.checkmeo2;

import com.brirotro.sdk.utils.ArrayUtils;

/**
 * One Checkme O2 packet: the bytes of a request as they are built, or of a response as its
 * notification fragments arrive, with the header fields read from a response.
 */
public class PackageData {
    public byte header;
    public byte CMD;
    public byte nCMD;
    public short packageNumber;
    public int bufSize;
    /** header, payload and CRC byte of a response */
    public int totalSize;
    public byte[] data = new byte[0];
    /** the response payload */
    public byte[] buf;

    public void addBytes(byte b) {
        data = ArrayUtils.contact(data, b);
    }

    public void addBytes(byte[] bytes) {
        data = ArrayUtils.contact(data, bytes);
    }

    public byte[] getData() {
        return data;
    }

    public boolean isFull() {
        return data.length >= totalSize;
    }
}
