/*
 * Helpers for device frames: a checksum over a frame's bytes compared with its last two bytes, a
 * signed 16-bit decode of a byte pair, and a timestamp decode of a six-byte field.
 */
package com.brirotro.sdk.dataparser.utils;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.utils.TimeUtils;

import java.util.Date;

/**
 * 数据解析工具类
 */
public class DataParserUtils {

    /**
     * 计算校验和
     *
     * @param rawFramesx
     * @return
     */
    public static int calculateCheckSum(byte[] rawFramesx) {
        // Sums every byte except the trailing two as unsigned values, with no reduction to 16
        // bits: {0x01, 0xFF, 0x01, 0x00} sums 1 + 255 = 256. Arrays shorter than three bytes give
        // 0.
        byte[] rawFrames = rawFramesx;
        int checkSumED = 0x0000;
        int summation = 0;
        for (int i = 0; i < rawFrames.length - 2; i++) {
            // range 1 byte -> 0xFF (11111111b)
            int checkSumPremitive = (rawFrames[i] & 0xFF);
            summation = summation + checkSumPremitive;
        }
        checkSumED = summation;
        return checkSumED;
    }

    public static int getECG(byte data1, byte data2) {
        // Big-endian two's-complement decode: 0xFF, 0xFE form 65534, which exceeds 32767 and
        // becomes -2.
        int x = (((data1 & 0xFF) << 8) | (data2 & 0xFF));
        if (x > Short.MAX_VALUE) {
            x = x - 0x00010000;
        }
        return x;
    }

    /**
     * 校验和是否正确
     *
     * @param rawFramesx
     * @return
     */
    public static boolean checkSumOK(byte[] rawFramesx) {
        if (rawFramesx == null || rawFramesx.length == 0) {
            return false;
        }
        byte[] rawFrames = rawFramesx;
        // The stored checksum is the big-endian value of the last two bytes, so the example frame
        // above passes because its trailer 0x01 0x00 reads as 256.
        int checkSum = readFirmwareCheckSum(rawFrames);
        int dataSum = calculateCheckSum(rawFrames);
        if (dataSum != checkSum) {
            LogUtils.e("checksum validate error, checkSum = " + checkSum
                    + ", dataSum = " + dataSum
                    + ", raw data = " + ByteUtils.getRawData(rawFrames));
            return false;
        }
        return true;
    }

    /**
     * 2个byte表示int 校验和
     *
     * @param packageDataByteArray
     * @return
     */
    public static int readFirmwareCheckSum(byte[] packageDataByteArray) {
        int partDataCheckSumHigh = ((packageDataByteArray[packageDataByteArray.length - 2] & 0xFF) << 8);
        int partDataCheckSumLow = (packageDataByteArray[packageDataByteArray.length - 1] & 0xFF);
        return partDataCheckSumHigh | partDataCheckSumLow;
    }

    /**
     * 根据时间6个byte 获取实时时间
     *
     * @param timeFiledBytes
     * @return
     */
    public static Date getDate(byte[] timeFiledBytes) {
        if (timeFiledBytes.length != 6) {
            return null;
        }
        // The first four bytes are scaled by 1000 below, so they are taken as whole seconds.
        long timeFirmWare = TimeUtils.bytes2Time(
                timeFiledBytes[0],
                timeFiledBytes[1],
                timeFiledBytes[2],
                timeFiledBytes[3]);
        long millionSecondBuzhuNum = ByteUtils.byte2UnsignedInt(
                timeFiledBytes[4],
                timeFiledBytes[5]);
        // Only the remainder modulo 1000 of the last two bytes is added as milliseconds: a value
        // of 1234 contributes 234 ms. Arrays of any length other than six give null.
        long millionSecond = (millionSecondBuzhuNum % 1000);
        long timeYouWant = timeFirmWare * 1000 + millionSecond;
        return new Date(timeYouWant);
    }


}
