/*
 * Compresses a string to gzip bytes and back. Both directions convert between String and bytes
 * with the platform default charset, so both ends must use the same charset.
 */
package com.brirotro.sdk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtils {

    /**
     * data compression
     */
    public static byte[] compress(String str) throws IOException {
        // The buffer is first sized to the character count and grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(str.length());
        GZIPOutputStream gzip = new GZIPOutputStream(out);

        gzip.write(str.getBytes());
        // Closing writes the gzip trailer, so toByteArray must come after close or the stream
        // would be cut short.
        gzip.close();
        byte[] result = out.toByteArray();
        out.close();
        return result;
    }

    /**
     * data decompression
     */
    public static String decompress(byte[] bytes) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        // Input is buffered and read in 32-byte chunks.
        GZIPInputStream gzip = new GZIPInputStream(in, 32);

        int b;
        byte[] result = new byte[32];
        // collect all bytes first so multi-byte characters are not split across chunks
        ByteArrayOutputStream builder = new ByteArrayOutputStream();
        // read may return fewer than 32 bytes, so only b bytes are copied each time. Input that is
        // not valid gzip throws IOException.
        while ((b = gzip.read(result)) != -1) {
            builder.write(result, 0, b);
        }
        gzip.close();
        in.close();
        return new String(builder.toByteArray());
    }

}
