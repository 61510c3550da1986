package com.brirotro.sdk.common.ble;

import java.util.UUID;

/**
 * 16 bit and 32 bit uuids are assigned by bluetooth sig and derived from the base uuid.
 * 128 bit uuid is custom by bluetooth developer.
 * check BluetoothUUID.java in android source code.
 */
public class UUIDUtils {
    static final int UUID_BYTES_16_BIT = 2;
    static final int UUID_BYTES_32_BIT = 4;
    static final int UUID_BYTES_128_BIT = 16;

    // BASE 16 BIT UUID: 00000000-0000-1000-8000-00805F9B34FB
    private static final UUID BASE_UUID =
            UUID.fromString("00000000-0000-1000-8000-00805F9B34FB");

    /**
     * Get zero padded Hex String of the lowest hex digits of a value.
     *
     * @param uuid  the value to format.
     * @param bytes number of hex digits to keep.
     */
    private static String digits(long uuid, int bytes) {
        // The extra 1 bit above the kept digits forces a leading hex digit, so leading zeros
        // survive toHexString, and substring(1) then drops it. Example: digits(0x1A, 4) builds
        // "1001a" and returns "001a". Output is lower case.
        long bit = 1L << bytes * 4;
        String str = Long.toHexString(uuid & (bit - 1) | bit);
        return str.substring(1);
    }

    /**
     * check if match BLE-SIG defined 16bit-UUIDs or 32bit-UUIDs.
     */
    public static boolean isBleSigUUID(UUID uuid) {
        // A SIG UUID differs from BASE_UUID only in its top 32 bits. The low 64 bits and the low
        // half of the high word must match exactly.
        if (uuid.getLeastSignificantBits() != BASE_UUID.getLeastSignificantBits()) {
            return false;
        }
        long msb = uuid.getMostSignificantBits();
        long baseMsb = BASE_UUID.getMostSignificantBits();
        return (msb & 0xffffffffL) == (baseMsb & 0xffffffffL);
    }

    /**
     * 4 * 4 / 2 keeps 8 hex digits, the top 32 bits. The >> 32 is arithmetic, but digits masks off
     * the sign bits. For 0000180d-0000-1000-8000-00805f9b34fb this gives "0000180d", and
     * substring(4) keeps "180d". The upper four digits are dropped without a check.
     */
    public static String to16BitsString(UUID uuid) {
        // hex string 32bit
        String uuidStr = digits(uuid.getMostSignificantBits() >> 32,
                4 * UUIDUtils.UUID_BYTES_32_BIT / 2);
        // get last 4 valid characters for 16bit
        return uuidStr.substring(4);
    }

    /**
     * Returns all 8 hex digits of the top 32 bits, zero padded and lower case.
     */
    public static String to32BitsString(UUID uuid) {
        // hex string 32bit
        return digits(uuid.getMostSignificantBits() >> 32,
                4 * UUIDUtils.UUID_BYTES_32_BIT / 2);
    }
}
