/*
 * Decodes ECG samples either from raw big-endian 16-bit pairs via parse or from compressed bytes
 * via decompressEcg. Raw values are clamped to the range sEcgMin to sEcgMax.
 */
package com.brirotro.sdk.dataparser.newparser.metaparser;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.core.compress.EcgCompression;

public class ECGParser implements IMetaParser {

    public static final int sEcgMax = 8678;
    public static final int sEcgMin = -8678;

    //此处使用整数数组分别存放压缩后解压缩数据，存放结果
    public static int[] decompressEcg(byte[] meta) {
        // Widens each byte to an unsigned int before handing the array to EcgCompression.
        int[] data = new int[meta.length];
        for (int i = 0; i < meta.length; i++) {
            data[i] = ByteUtils.getUnsignedByte(meta[i]);
        }
        return EcgCompression.decompression_data(data);
    }

    /**
     * Builds a big-endian 16-bit two's-complement value; 0xFF,0x00 gives 65280, above 0x7FFF, so
     * -256, while 0x7F,0xFF gives 32767, clamped to 8678.
     */
    public static int getECG(byte b1, byte b2) {
        int value = (b1 & 0x00FF) << 8 | (b2 & 0x00FF);
        if (value > 0x7FFF) {
            value = value - 0x10000;
        }
        return ECGParser.limitEcg(value);
    }

    public static int limitEcg(int ecg) {
        if (ecg < sEcgMin) {
            ecg = sEcgMin;
        } else if (ecg > sEcgMax) {
            ecg = sEcgMax;
        }
        return ecg;
    }

    @Override
    public int[] parse(byte[] meta) {
        // An odd trailing byte is dropped.
        int[] data = new int[meta.length / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = ECGParser.getECG(meta[i * 2], meta[i * 2 + 1]);
        }
        return data;
    }
}
