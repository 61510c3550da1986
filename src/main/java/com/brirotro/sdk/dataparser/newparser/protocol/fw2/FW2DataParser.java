/*
 * Static helpers that turn raw acceleration, acceleration-offset and ECG bytes into decoded
 * values.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.core.compress.AccCompression;
import com.brirotro.sdk.dataparser.newparser.metaparser.ACCParser_2Bytes;
import com.brirotro.sdk.dataparser.newparser.metaparser.ECGParser;
import com.brirotro.sdk.model.Motion;

public class FW2DataParser {

    /**
     * Bytes are widened to 0-255 before decompression, and each decompressed value is converted by
     * ACCParser_2Bytes. Consecutive triples form one Motion, so one or two trailing values are
     * dropped; for example, 10 values give 3 Motions.
     */
    public static Motion[] parseAcc(byte[] accBytes) {
        int[] converted = new int[accBytes.length];
        for (int i = 0; i < accBytes.length; i++) {
            converted[i] = ByteUtils.getUnsignedByte(accBytes[i]);
        }
        int[] intArray = AccCompression.decompression_ACC_data(converted);
        int[] motiomTmep = new int[intArray.length];
        for (int i = 0; i < intArray.length; i++) {
            motiomTmep[i] = ACCParser_2Bytes.getAccValue(intArray[i]);
        }
        int size = motiomTmep.length / 3;
        Motion[] motions = new Motion[size];
        for (int j = 0; j < size; j++) {
            motions[j] = new Motion(motiomTmep[j * 3 + 0], motiomTmep[j * 3 + 1], motiomTmep[j * 3 + 2]);
        }
        return motions;
    }

    /**
     * Returns each byte as an unsigned value from 0 to 255, with no further scaling.
     */
    public static int[] parseAccOffset(byte[] accOffset) {
        int[] offset = new int[accOffset.length];
        for (int i = 0; i < offset.length; i++) {
            offset[i] = accOffset[i] & 0xFF;
        }
        return offset;
    }

    /**
     * Each decompressed value is passed through limitEcg and written back into the same returned
     * array.
     */
    public static int[] parseEcg(byte[] ecgBuff) {
        int[] ecgValue = ECGParser.decompressEcg(ecgBuff);
        for (int i = 0; i < ecgValue.length; i++) {
            ecgValue[i] = ECGParser.limitEcg(ecgValue[i]);
        }
        return ecgValue;
    }
}
