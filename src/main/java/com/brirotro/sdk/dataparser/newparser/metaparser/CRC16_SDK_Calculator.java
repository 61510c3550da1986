/*
 * Computes a CRC-16 over the whole byte array with the shared CRC16 utility.
 */
package com.brirotro.sdk.dataparser.newparser.metaparser;

import com.brirotro.sdk.common.utils.CRC16;

public class CRC16_SDK_Calculator implements IMetaParser {

    @Override
    public Integer parse(byte[] meta) {
        return CRC16.crc16(meta);
    }
}
