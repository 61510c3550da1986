/*
 * Converts between bytes and other forms: multi-byte integers in either byte order, hexadecimal
 * text, UTF-8 characters, and trimmed, padded or sliced byte arrays. Every method is static; the
 * only shared data are the constant hex digit tables and the EMPTY_BYTES instance. Several readers
 * call reverse and then assemble bytes lowest-first, which reads the input big-endian, while
 * fromInt, fromShort and long2Dword write little-endian and int2Byte, intToFourByte and short2Byte
 * write big-endian.
 */
package com.brirotro.sdk.common.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import com.brirotro.sdk.common.ble.BpPayloadReader;

public class ByteUtils {

    public static final int BYTE_MAX = 0xFF;

    /**
     * Uppercase digit table for the dash-separated formatters; HEX_ARRAY_BYTES holds the same
     * digits as ASCII bytes for bytesToHexString.
     */
    protected final static char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
    /**
     * Shared zero-length result returned by cutAfterBytes, cutBeforeBytes and getNonEmptyByte.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
	private static final byte[] HEX_ARRAY_BYTES = "0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);

    /**
     * Convert byte array to char array.
     */
    public static char[] byte2Char(byte[] bytes) {
        // Casts each byte without decoding, so negative bytes sign-extend: 0x80 becomes U+FF80.
        char[] chars = new char[bytes.length];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) bytes[i];
        }
        return chars;
    }

    public static char[] byte2CharOriginal(byte[] b) {
        Charset cs = Charset.forName("UTF-8");
        ByteBuffer bb = ByteBuffer.allocate(b.length);
        bb.put(b);
        ((Buffer) bb).flip();
        CharBuffer cb = cs.decode(bb);

        // The decoded buffer's backing array can be longer than its content, so only the first
        // limit() chars are copied; the decoder replaces malformed UTF-8.
        return Arrays.copyOf(cb.array(), cb.limit());
    }

    /**
     * Reads the last four bytes as a big-endian int: reversing puts the final byte at index 0,
     * which becomes the low byte, so {00, 00, 01, 02} gives 0x0102 = 258. Fewer than four bytes
     * throw ArrayIndexOutOfBoundsException.
     */
    public static int byte2Int2(byte[] buf) {
        buf = reverse(buf);
        int firstByte = (0x000000FF & ((int) buf[0]));
        int secondByte = (0x000000FF & ((int) buf[1]));
        int thirdByte = (0x000000FF & ((int) buf[2]));
        int fourthByte = (0x000000FF & ((int) buf[3]));
        return ((firstByte | secondByte << 8 | thirdByte << 16 | fourthByte << 24));
    }

    /**
     * Convert byte array to int value by the method of using {@link ByteArrayInputStream}
     */
    public static int byte2IntByStream(byte[] buf) throws IOException {
        buf = reverse(buf);
        ByteArrayInputStream stream = new ByteArrayInputStream(buf);
        int value = 0;
        for (int i = 0, b; i < 4 && (b = stream.read()) >= 0; i++) {
            value |= b << (8 * i);
        }
        stream.close();
        return value;
    }

    /**
     * Convert byte array to long value.
     */
    public static long byte2Long(byte[] buf, int offset) {
        buf = reverse(buf);
        int firstByte = (0x000000FF & ((int) buf[offset]));
        int secondByte = (0x000000FF & ((int) buf[offset + 1]));
        int thirdByte = (0x000000FF & ((int) buf[offset + 2]));
        int fourthByte = (0x000000FF & ((int) buf[offset + 3]));
        long res = ((long) (firstByte | secondByte << 8 | thirdByte << 16 | fourthByte << 24)) & 0xFFFFFFFFL;
        return res;
    }

    /**
     * Convert byte array to short value. Java will convert short to int first, so we should extract the low
     * byte and high byte respectively.
     */
    public static short byte2Short(byte[] b) {
        b = reverse(b);
        // Reads the last two bytes big-endian: {12, 34} gives 0x1234.
        return (short) (((short) (0xFF & b[0])) | (((short) (0xFF & b[1])) << 8));
    }

    /**
     * Returns Integer.MIN_VALUE for null or empty input. Otherwise the bytes are right-aligned in
     * a four-byte buffer pre-filled with 0xFF when the first byte's top bit is set, so {FF, FE}
     * becomes FF FF FF FE before BpPayloadReader reads it.
     */
    public static int byte2SignedInt(byte... value) {
        if (value == null || value.length == 0) {
            return Integer.MIN_VALUE;
        }
        byte[] v = new byte[4];
        if ((value[0] & 0x80) != 0) {
            Arrays.fill(v, (byte) 0xff);
        }
        for (int i = 0; i < value.length && i < 4; i++) {
            // Right-aligns the input; more than four bytes makes the index negative and throws.
            v[4 - value.length + i] = value[i];
        }
        return new BpPayloadReader(v).getIntValue(292, 0);
    }

    /**
     * convert byte array to unsigned int
     */
    public static int byte2UnsignedInt(byte... bData) {
        if (bData == null || bData.length == 0) {
            return -1;
        }
        byte[] v = new byte[4];
        for (int i = 0; i < bData.length && i < 4; i++) {
            v[4 - bData.length + i] = bData[i];
        }
        int res;
        res = (v[0] << 24) & 0xff000000
            | (v[1] << 16) & 0x00ff0000
            | (v[2] << 8) & 0x0000ff00
            | (v[3] << 0) & 0x000000ff;
        return res;
    }

    public static String byteArrayToHexString(byte... bs) {
        return bytesToHexString(bs);
    }

    /**
     * Two nulls are equal, one null is not, and arrays of different length never are.
     */
    public static boolean byteEquals(byte[] array1, byte[] array2) {
        if (array1 == null && array2 == null) {
            return true;
        }
        if (array1 == null || array2 == null) {
            return false;
        }

        int len = array1.length;
        if (len != array2.length) {
            return false;
        }

        for (int i = 0; i < len; i++) {
            if (array1[i] != array2[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * ByteToString.
     */
    public static String byteToString(byte... bytes) {
        return bytesToHexString(bytes);
    }

	/**
	 * Two uppercase digits per byte, high nibble first: {0A, FF} gives "0AFF"; null or empty gives
	 * an empty string.
	 */
	public static String bytesToHexString(byte... bytes) {
		if (bytes == null || bytes.length == 0) {
			return "";
		}
		byte[] hexChars = new byte[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = HEX_ARRAY_BYTES[v >>> 4];
			hexChars[j * 2 + 1] = HEX_ARRAY_BYTES[v & 0x0F];
		}
		return new String(hexChars, StandardCharsets.UTF_8);
	}

	public static String bytesToHexStringWithDash(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return "";
		}
		// Three chars per byte minus the dash after the last one: {0A, FF} gives "0A-FF".
		char[] hexChars = new char[bytes.length * 3 - 1];
		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 3] = HEX_ARRAY[v >>> 4];
			hexChars[j * 3 + 1] = HEX_ARRAY[v & 0x0F];
			if (j != bytes.length - 1) {
				hexChars[j * 3 + 2] = '-';
			}
		}
		return new String(hexChars);
	}

	/**
     * Convert array of char to array of byte.
     */
    public static byte[] char2Byte(char[] chars) {
        Charset cs = Charset.forName("UTF-8");
        CharBuffer cb = CharBuffer.allocate(chars.length);
        cb.put(chars);
        ((Buffer) cb).flip();
        ByteBuffer bb = cs.encode(cb);

        return Arrays.copyOf(bb.array(), bb.limit());
    }

    /**
     * Copy byte data from source array to destination array until either array ends.
     *
     * @param destination Destination array for saving copied data.
     * @param origin      Origin array for saving original data.
     * @param pos         Index in the destination array to start writing at.
     * @param length      Index in the origin array to start reading from.
     */
    public static void copy(byte[] destination, byte[] origin, int pos, int length) {
        if (destination == null
            || origin == null
            || pos < 0) {
            return;
        }
        // Stops at whichever array ends first: origin of 5 read from 1 into a destination of 3 at
        // pos 1 copies origin[1] and origin[2].
        for (int i = length; i < origin.length && pos < destination.length; pos++, i++) {
            destination[pos] = origin[i];
        }
    }

    /**
     * Strips trailing occurrences of b: {01, 00, 00} with b = 0 gives {01}; an array made only of
     * b gives EMPTY_BYTES, and null or empty input is returned as is.
     */
    public static byte[] cutAfterBytes(byte[] varBytes, byte b) {
        if (isEmpty(varBytes)) {
            return varBytes;
        }
        for (int i = varBytes.length - 1; i >= 0; i--) {
            if (varBytes[i] != b) {
                return Arrays.copyOfRange(varBytes, 0, i + 1);
            }
        }
        return EMPTY_BYTES;
    }

    /**
     * Strips leading occurrences of b with the same edge cases: {00, 00, 01} with b = 0 gives
     * {01}.
     */
    public static byte[] cutBeforeBytes(byte[] varBytes, byte b) {
        if (isEmpty(varBytes)) {
            return varBytes;
        }
        for (int i = 0; i < varBytes.length; i++) {
            if (varBytes[i] != b) {
                return Arrays.copyOfRange(varBytes, i, varBytes.length);
            }
        }
        return EMPTY_BYTES;
    }

    /**
     * Compare two array.
     *
     * @param array1 array 1
     * @param array2 array 2
     * @return True means same, otherwise False.
     */
    public static boolean equals(byte[] array1, byte[] array2) {
        // Only the shorter length is compared, so {1, 2} equals {1, 2, 3}; a null array throws
        // NullPointerException here.
        int len = Math.min(array1.length, array2.length);

        return equals(array1, array2, len);
    }

    /**
     * Left-pads to length with defVar, filling from the end: {01, 02}, 4, 0 gives {00, 00, 01,
     * 02}. Inputs at least length long come back unchanged and uncopied; null counts as empty, so
     * it is returned only when length is zero or less.
     */
    public static byte[] fillBeforeBytes(byte[] varByte, int length, byte defVar) {
        int varLength = varByte == null ? 0 : varByte.length;
        if (varLength < length) {
            byte[] cut = new byte[length];
            for (int i = length - 1, j = varLength - 1; i >= 0; i--, j--) {
                if (j >= 0) {
                    cut[i] = varByte[j];
                } else {
                    cut[i] = defVar;
                }
            }
            varByte = cut;
        }
        return varByte;
    }

    /**
     * Convert integer to byte array.
     */
    public static byte[] fromInt(int value) {
        // Little-endian: 0x01020304 gives {04, 03, 02, 01}.
        byte[] dst = new byte[4];
        for (int i = 0; i < dst.length; i++) {
            dst[i] = (byte) (value >>> (i * 8));
        }
        return dst;
    }

    /**
     * Convert long value to byte array.
     */
    public static byte[] fromLong(long value) {
        byte[] dst = new byte[8];
        for (int i = 0; i < dst.length; i++) {
            dst[i] = (byte) (value >>> (i * 8));
        }
        return dst;
    }

    /**
     * Convert short to byte array.
     */
    public static byte[] fromShort(short value) {
        byte[] dst = new byte[2];
        for (int i = 0; i < dst.length; i++) {
            // The shift works on the sign-extended int, but the byte cast keeps only the low eight
            // bits, so 0xFF80 gives {80, FF}.
            dst[i] = (byte) (value >>> (i * 8));
        }
        return dst;
    }

    public static byte[] get(byte[] bytes, int offset) {
        return get(bytes, offset, bytes.length - offset);
    }

    /**
     * Returns only the first UTF-8 byte, which for a non-ASCII char is the lead byte of its
     * sequence.
     */
    public static byte getByte(char c) {
        Charset cs = Charset.forName("UTF-8");
        CharBuffer cb = CharBuffer.allocate(1);
        cb.put(c);
        ((Buffer) cb).flip();
        ByteBuffer bb = cs.encode(cb);

        return bb.array()[0];
    }

    /**
     * Get selective bytes from source.
     * @param i >= 0
     * @param j < bytes.length
     * @return bytes [i, j]
     */
    public static byte[] getBytes(byte[] bytes, int i, int j) {
        if (bytes == null) {
            return null;
        }
        if (i >= 0 && i < bytes.length && j >= 0 && j < bytes.length) {
            if (i > j) {
                return null;
            }

            byte[] fixValue = new byte[j - i + 1];
            for (int k = i; k <= j; k++) {
                fixValue[k - i] = bytes[k];
            }
            return fixValue;

        }
        return null;
    }

    /**
     * A lone byte above 0x7F is not valid UTF-8, so it decodes to the replacement character.
     */
    public static char getChar(byte b) {
        Charset cs = Charset.forName("UTF-8");
        ByteBuffer bb = ByteBuffer.allocate(1);
        bb.put(b);
        ((Buffer) bb).flip();
        CharBuffer cb = cs.decode(bb);

        return cb.array()[0];
    }

    public static char[] getChars(byte[] b) {
        Charset cs = Charset.forName("UTF-8");
        ByteBuffer bb = ByteBuffer.allocate(b.length);
        bb.put(b);
        ((Buffer) bb).flip();
        CharBuffer cb = cs.decode(bb);

        return Arrays.copyOf(cb.array(), cb.limit());
    }

    public static byte[] getNonEmptyByte(byte[] appendData) {
        return appendData != null ? appendData : EMPTY_BYTES;
    }

    public static String getRawData(byte[] packet) {
		return bytesToHexStringWithDash(packet);
    }

    /**
     * long2Dword keeps the low four bytes little-endian; reversing here and again inside byte2Long
     * restores that order, so the result is the low 32 bits unsigned, e.g. -1 gives 4294967295.
     */
    public static long getUnSignedLong(long v) {
        byte[] bytes = long2Dword(v);
        return byte2Long(reverse(bytes), 0);
    }

    public static int getUnsignedByte(byte data) {
        return data & 0xff;
    }

    /**
     * There is no unsigned int in Java, need to convert it first.
     *
     * @param data 32-bit length number
     * @return the unsigned data
     */
    public static long getUnsignedInt(int data) {
        return data & 0xFFFFFFFFL;
    }

    public static int getUnsignedShort(short data) {
        return data & 0xFFFF;
    }

    /**
     * The loop writes little-endian and the reverse flips it, so 258 gives {00, 00, 01, 02}.
     */
    public static byte[] int2Byte(int value) {
        byte[] b = new byte[4];
        int mask = 0xff;

        for (int i = 0; i < 4; i++) {
            b[i] = (byte) ((value >> (8 * i)) & mask);
        }
        b = reverse(b);
        return b;
    }

    /**
     * Convert int array to hex string and the convert the
     * hex string to byte array
     * @return converted byte array
     */
    public static byte[] intArray2ByteArray(int[] ints) {
        // Only the low byte of each int survives the hex round trip: {256, 1} gives "0001", then
        // {00, 01}.
        return stringToBytes(intArray2HexString(ints));
    }


    /**
     * Convert int array hex string.
     */
    public static String intArray2HexString(int[] ints) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ints.length; i++) {
            sb.append(String.format("%02X", ints[i] & 0xff));
        }
        return sb.toString();
    }

    public static byte[] intToFourByte(int v) {
        byte[] byteArr = new byte[4];
        byteArr[0] = (byte) ((v & 0xff000000) >> 24);
        byteArr[1] = (byte) ((v & 0x00ff0000) >> 16);
        byteArr[2] = (byte) ((v & 0x0000ff00) >> 8);
        byteArr[3] = (byte) ((v & 0x000000ff));

        return byteArr;
    }

    /**
     * Big-endian for values in short range, null otherwise; -2 gives {FF, FE}.
     */
    public static byte[] intToTwoByte(int v) {
        byte[] byteArr = new byte[2];
        if (v >= Short.MIN_VALUE && v <= Short.MAX_VALUE) {
            byteArr[0] = (byte) ((v & 0x0000ff00) >> 8);
            byteArr[1] = (byte) ((v & 0x000000ff));
            return byteArr;
        }
        return null;
    }

    /**
     * Null and empty arrays count as all 0xFF because the loop never runs.
     */
    public static boolean isAllFF(byte[] bytes) {
        int len = bytes != null ? bytes.length : 0;
        for (int i = 0; i < len; i++) {
            if (ubyteToInt(bytes[i]) != 0xff) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    public static byte[] long2Dword(long n) {
        byte[] b = new byte[4];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (n >> (8 * i));
        }
        return b;
    }

    /**
     * Parse bytes to string.
     */
    public static String parse(byte[] bytes) {
        // Same layout as bytesToHexStringWithDash plus a "(0x) " prefix, e.g. "(0x) 0A-FF"; null
        // or empty gives an empty string without the prefix.
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        char[] hexChars = new char[bytes.length * 3 - 1];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 3] = HEX_ARRAY[v >>> 4];
            hexChars[j * 3 + 1] = HEX_ARRAY[v & 0x0F];
            if (j != bytes.length - 1) {
                hexChars[j * 3 + 2] = '-';
            }
        }
        return "(0x) " + new String(hexChars);
    }

    /**
     * Reverse array order for specified array.
     *
     * @param a array to be reversed
     * @return a array with values reversed
     */
    public static byte[] reverse(byte[] a) {
        // Returns a new array and leaves a untouched, so the readers above can reverse their input
        // without changing it; null throws NullPointerException.
        int len = a.length;
        byte[] one = new byte[len];
        for (int j = 0; j < len; j++) {
            one[j] = a[len - 1 - j];
        }
        a = one;
        return a;
    }

    public static float scaleData(int scale, double scaleValue) {
        // The BigDecimal holds the double's exact binary value, so half-up rounding applies to
        // that: 2.25 at scale 1 gives 2.3, while values not exact in binary can round down.
        BigDecimal bigDecimal = new BigDecimal(scaleValue);
        bigDecimal = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }

    public static byte[] short2Byte(short value) {
        short x = value;
        int length = 2;
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = new Integer(x & 0xFF).byteValue();
            x = (short) (x >> 8);
        }
        // Built low byte first, then reversed to big-endian: 0x1234 gives {12, 34}.
        result = reverse(result);
        return result;
    }

    /**
     * Convert hex string to byte, there is need to extract every byte
     */
    public static byte[] stringToBytes(String str) {
        // Each hex digit pair becomes one byte; an odd-length string parses its last digit alone,
        // so "ABC" gives {AB, 0C}. Non-hex characters throw NumberFormatException.
        byte[] val = new byte[(str.length() + 1) / 2];
        for (int i = 0; i < str.length(); i += 2) {
            val[i / 2] = (byte) Integer.parseInt(str.substring(i, Math.min(2, str.length() - i) + i), 16);
        }
        return val;
    }

    public static int toUnsignedInt(byte data) {
        return data & 0xff;
    }

    public static long toUnsignedLong(byte data) {
        return data & 0xFFL;
    }

    public static byte[] trimLast(byte[] bytes) {
        // Drops trailing zero bytes; an all-zero array gives an empty array.
        int i = bytes.length - 1;
        while (i >= 0 && bytes[i] == 0) {
            --i;
        }
        return Arrays.copyOfRange(bytes, 0, i + 1);
    }

    /**
     * Example: (FF, FE) gives -2, while twoByteToUnsignedInt gives 65534 for the same bytes.
     */
    public static int twoByteToSignedInt(byte b1, byte b2) {
        // high byte keeps its sign, low byte is taken unsigned
        return b1 << 8 | b2 & 0xFF;
    }

    public static int twoByteToUnsignedInt(byte b1, byte b2) {
        int firstByte = 0x000000FF & ((int) b1);
        int secondByte = 0x000000FF & ((int) b2);
        return ((firstByte << 8 | secondByte));
    }

    /**
     * Unsigned value of a byte.
     */
    public static int ubyteToInt(byte b) {
        return (b & 0xff);
    }

    public static boolean equals(byte[] array1, byte[] array2, int len) {
        // The same-reference check also makes two nulls equal; an array shorter than len gives
        // false rather than throwing.
        if (array1 == array2) {
            return true;
        }
        if (array1 == null || array2 == null || array1.length < len || array2.length < len) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            if (array1[i] != array2[i]) {
                return false;
            }
        }
        return true;
    }

    public static byte[] get(byte[] bytes, int offset, int length) {
        // A negative length throws NegativeArraySizeException; a range outside bytes makes
        // arraycopy throw IndexOutOfBoundsException.
        byte[] result = new byte[length];
        System.arraycopy(bytes, offset, result, 0, length);
        return result;
    }

    public static byte[] getBytes(char[] chars) {
        Charset cs = Charset.forName("UTF-8");
        CharBuffer cb = CharBuffer.allocate(chars.length);
        cb.put(chars);
        ((Buffer) cb).flip();
        ByteBuffer bb = cs.encode(cb);

        return Arrays.copyOf(bb.array(), bb.limit());
    }

    public static byte char2Byte(char c) {
        Charset cs = Charset.forName("UTF-8");
        CharBuffer cb = CharBuffer.allocate(1);
        cb.put(c);
        ((Buffer) cb).flip();
        ByteBuffer bb = cs.encode(cb);

        return bb.array()[0];
    }
}
