package com.brirotro.sdk.command.checkmeo2.utils;

/**
 * CRC-8 (polynomial 0x07, initial value 0) over the packet bytes.
 */
public class CRC8Java {

    public static int crc8(final byte[] bytes) {
        int crc = 0;
        for (byte b : bytes) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
            }
        }
        return crc;
    }
}
