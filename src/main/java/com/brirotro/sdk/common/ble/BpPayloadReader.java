/*
 * Wraps one byte array and decodes values at a given offset, with the format code giving both the
 * byte count and the encoding. getFloatValue reads its raw bits through getIntValue, so both share
 * the same bounds check.
 */
package com.brirotro.sdk.common.ble;

import java.util.Arrays;

/**
 * Reads the values of a characteristic's bytes. Formats are BluetoothGattCharacteristic's
 * (FORMAT_UINT8 0x11, FORMAT_UINT16 0x12, FORMAT_UINT32 0x14, FORMAT_SINT8 0x21, FORMAT_SINT16 0x22,
 * FORMAT_SINT32 0x24, FORMAT_SFLOAT 0x32, FORMAT_FLOAT 0x34): little-endian, or big-endian with
 * 0x100 added (0x124 is a big-endian signed 32-bit value). A value past the end reads as null.
 */
public class BpPayloadReader {
    private final byte[] bytes;

    public BpPayloadReader(byte[] bytes) {
        // A null array becomes empty, so size() is 0 and every value read returns null instead of
        // throwing.
        this.bytes = bytes == null ? new byte[0] : bytes;
    }

    public int size() {
        return bytes.length;
    }

    public byte get(int index) {
        return bytes[index];
    }

    public byte[] getBytes() {
        return bytes;
    }

    public Integer getIntValue(int format, int offset) {
        // The low nibble is the byte count, so 0x12 reads 2 bytes and 0x24 reads 4.
        int length = format & 0xF;
        if (offset < 0 || offset + length > bytes.length) {
            return null;
        }
        boolean bigEndian = (format & 0x100) != 0;
        long value = 0;
        for (int i = 0; i < length; i++) {
            // Bytes are gathered most significant first, and little-endian walks back from the
            // last byte. With bytes {0x34, 0x12} and format 0x12, the result is 0x1234.
            int b = bytes[offset + (bigEndian ? i : length - 1 - i)] & 0xFF;
            value = (value << 8) | b;
        }
        if ((format & 0xF0) == 0x20) {
            // This is sign extension. For format 0x21 and byte 0xFF, sign is 0x80 and (0xFF ^
            // 0x80) - 0x80 gives -1.
            long sign = 1L << (length * 8 - 1);
            value = (value ^ sign) - sign;
        }
        // A UINT32 above 0x7FFFFFFF wraps to a negative int here.
        return (int) value;
    }

    public Float getFloatValue(int format, int offset) {
        if (format == 0x32) {
            Integer raw = getIntValue(0x12, offset);
            if (raw == null) {
                return null;
            }
            int mantissa = raw & 0x0FFF;
            // raw is at most 0xFFFF, so the shift leaves the top 4 bits (0 to 15), which are made
            // signed below.
            int exponent = raw >> 12;
            if (mantissa == 0x07FF) return Float.NaN;
            if (mantissa == 0x0800) return Float.NaN;
            if (mantissa == 0x07FE) return Float.POSITIVE_INFINITY;
            if (mantissa == 0x0802) return Float.NEGATIVE_INFINITY;
            if (mantissa >= 0x0800) mantissa -= 0x1000;
            if (exponent >= 0x8) exponent -= 0x10;
            // For raw 0xF072, the mantissa is 0x072 = 114 and the exponent 15 becomes -1, giving
            // 11.4.
            return (float) (mantissa * Math.pow(10, exponent));
        }
        if (format == 0x34) {
            Integer raw = getIntValue(0x14, offset);
            if (raw == null) {
                return null;
            }
            int mantissa = raw & 0x00FFFFFF;
            // An arithmetic shift of the signed int, so the top byte comes out already signed as
            // the exponent.
            int exponent = raw >> 24;
            if (mantissa >= 0x800000) mantissa -= 0x1000000;
            return (float) (mantissa * Math.pow(10, exponent));
        }
        return null;
    }

    @Override
    public String toString() {
        return Arrays.toString(bytes);
    }
}
