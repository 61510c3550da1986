/*
 * Calls Library.loadLibrary() once, when the class initialises, before any checksum is computed;
 * crc8 itself just delegates to CRC8Java.
 */
package com.brirotro.sdk.command.checkmeo2.utils;

import com.brirotro.sdk.core.Library;

public class CRC8 {

    static {
        Library.loadLibrary();
    }

    public static int crc8(final byte[] bytes){
        return CRC8Java.crc8(bytes);
    }

}
