/*
 * Walks byte arrays made of length-prefixed records: each record's first byte counts the type byte
 * plus the data, the second byte is the type, and a zero length byte or the array end stops the
 * walk. extractString and extractBytes return the data of the first record of type 8/9 or type -1.
 * hasFeatureA and hasFeatureB pass lists of identifier strings to a matcher that needs both a type
 * 1 flags record and a matching 16-bit code from a type 2-7 record.
 */
package app.codec2;

import java.io.UnsupportedEncodingException;

import app.gatt.ServerRegistry;
import app.util.ByteArrayUtils;

public class PacketParser {
    public PacketParser() {
    }

    /**
     * Reads two bytes little-endian: bytes 0x0D, 0x18 give 0x180D. The caller must keep position +
     * 1 inside the array.
     */
    private static int readUnsignedShort(byte[] message, int position) {
        int lowByte = message[position] & 255;
        int highByte = (message[position + 1] & 255) << 8;
        return highByte | lowByte << 0;
    }

    // Returns the text of the first record of type 8 or 9.
    public static String extractString(byte[] message) {
        // index points at a length byte at the top of each pass; for [03, 09, 'A', 'B'] the type
        // is at 1, the data starts at 2 and the payload length is 3 - 1 = 2, giving "AB".
        int index = 0;

        for (int l = message.length; index < l && message[index] != 0; ++index) {
            int tlvSize = message[index] & 255;
            ++index;
            if (index >= l) {
                break;
            }
            byte type = message[index];
            if (type == 9 || type == 8) {
                ++index;
                --tlvSize;
                return decodeUtf8(message, index, tlvSize);
            }

            // Skips the rest of this record, and the loop's ++index then lands on the next length
            // byte, e.g. a length of 3 at index 0 moves on to index 4.
            index += tlvSize - 1;
        }

        return null;
    }

    /**
     * A bad range, such as a negative length or one running past the array end, yields null
     * instead of throwing.
     */
    public static String decodeUtf8(byte[] array, int start, int length) {
        try {
            return new String(array, start, length, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    // Record type 1 holds flags; types 2-7 list codes of 2, 4 or 16 bytes each.
    private static boolean matchesAnyFeature(byte[] message, String[] featureCodes) {
        if (message == null) {
            return false;
        } else {
            // Both flags must end true: featureFound once any listed code appears in a type 2-7
            // record, and firstFeatureMatch when the last type 1 record seen has either of its two
            // low flag bits set.
            boolean featureFound = false;
            boolean firstFeatureMatch = false;
            int size = message.length;

            for (int i = 0; i < size; ++i) {
                int tlvSize = message[i] & 255;
                // A zero length byte ends the records early with the same verdict as reaching the
                // array end.
                if (tlvSize == 0) {
                    return firstFeatureMatch && featureFound;
                }

                if (i + 1 >= size) {
                    break;
                }

                byte dataType = message[++i];
                int offset;
                switch (dataType) {
                    case 2:
                    case 3:
                        // Entries start at the first data byte, i + 1, and step by the entry size,
                        // while offset + 2 <= size keeps reads inside the array; once featureFound
                        // is true the short-circuit skips further lookups and it stays true.
                        for (offset = i + 1; offset < i + tlvSize - 1 && offset + 2 <= size; offset += 2) {
                            if (!featureFound && !hasCodeAt2(featureCodes, message, offset, 2)) {
                                featureFound = false;
                            } else {
                                featureFound = true;
                            }
                        }
                        break;
                    case 4:
                    case 5:
                        for (offset = i + 1; offset < i + tlvSize - 1 && offset + 4 <= size; offset += 4) {
                            if (!featureFound && !hasCodeAt4(featureCodes, message, offset, 4)) {
                                featureFound = false;
                            } else {
                                featureFound = true;
                            }
                        }
                        break;
                    case 6:
                    case 7:
                        // For 16-byte entries only bytes 12 and 13 of each entry are compared,
                        // through hasCodeAt16.
                        for (offset = i + 1; offset < i + tlvSize - 1 && offset + 16 <= size; offset += 16) {
                            if (!featureFound && !hasCodeAt16(featureCodes, message, offset, 16)) {
                                featureFound = false;
                            } else {
                                featureFound = true;
                            }
                        }
                }

                // message[i + 1] is the first data byte of the flags record; a later type 1 record
                // overwrites the earlier verdict.
                if (dataType == 1 && i + 1 < size) {
                    firstFeatureMatch = (message[i + 1] & 3) > 0;
                }

                // Moves i to the last byte of this record so the loop's ++i reaches the next
                // length byte.
                i += tlvSize - 1;
            }

            return firstFeatureMatch && featureFound;
        }
    }

    /**
     * Compares the 4-hex-digit code, case-insensitively, with characters 4 to 7 of each string,
     * e.g. "0000abcd-..." yields "abcd". Every string needs at least 8 characters or substring
     * throws.
     */
    private static boolean containsCode(String[] featureCodes, String code) {
        String[] codes = featureCodes;
        int count = featureCodes.length;

        for(int index = 0; index < count; ++index) {
            String featureCode = codes[index];
            if (code.equalsIgnoreCase(featureCode.substring(4, 8))) {
                return true;
            }
        }

        return false;
    }

    private static boolean hasCodeAt16(String[] featureCodes, byte[] message, int position, int tlvLength) {
        // With tlvLength 16 this reads position + 12, the entry's bytes 12 and 13; %04x gives
        // lowercase, zero-padded hex such as 0x180D -> "180d".
        String code = String.format("%04x", readUnsignedShort(message, position + tlvLength - 4));
        return containsCode(featureCodes, code);
    }

    private static boolean hasCodeAt2(String[] featureCodes, byte[] message, int position, int tlvLength) {
        // Reads the entry's own two bytes.
        String code = String.format("%04x", readUnsignedShort(message, position));
        return containsCode(featureCodes, code);
    }

    public static byte[] extractBytes(byte[] message) {
        // Payloads longer than this 62-byte buffer are refused with null.
        byte[] encodedValue = new byte[62];
        int index = 0;

        for (int messageSize = message.length; index < messageSize && message[index] != 0; ++index) {
            int tlvSize = message[index] & 255;
            ++index;
            if (index >= messageSize) {
                break;
            }
            // Type byte -1 is 0xFF read as a signed byte.
            if (message[index] == -1) {
                ++index;
                --tlvSize;
                // Also refuses a payload that claims more bytes than remain after index; a length
                // byte of 1 gives tlvSize 0 and an empty array.
                if (tlvSize > encodedValue.length || tlvSize > messageSize - index) {
                    return null;
                }
                ByteArrayUtils.copy(message, encodedValue, index, tlvSize);
                // The payload is staged in the 62-byte buffer first, then copied into an array of
                // exactly its length.
                byte[] properValue = new byte[tlvSize];
                ByteArrayUtils.copy(encodedValue, properValue, 0, tlvSize);
                return properValue;
            }

            index += tlvSize - 1;
        }

        return null;
    }

    public static boolean hasFeatureA(byte[] message) {
        // Either of the two identifiers counts as a match.
        String[] feature0000 = new String[] {ServerRegistry.featureAServiceUuid.toString(), ServerRegistry.featureAAltServiceUuid.toString()};
        return matchesAnyFeature(message, feature0000);
    }

    private static boolean hasCodeAt4(String[] featureCodes, byte[] message, int position, int tlvLength) {
        // With tlvLength 4 this reads position + 0, the first two bytes of the 4-byte entry.
        String code = String.format("%04x", readUnsignedShort(message, position + tlvLength - 4));
        return containsCode(featureCodes, code);
    }

    public static boolean hasFeatureB(byte[] message) {
        // Same test as hasFeatureA, with a single identifier.
        String[] feature0000 = new String[] {ServerRegistry.featureBServiceUuid.toString()};
        return matchesAnyFeature(message, feature0000);
    }

}
