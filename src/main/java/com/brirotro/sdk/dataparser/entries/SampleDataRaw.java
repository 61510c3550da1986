/*
 * Accumulates the bytes of one sample on top of SampleData. The two add methods pass the current
 * buffer and the new data to ArrayUtils.append and keep the array it returns. Each buffer starts
 * out empty on first use. crc16 holds the checksum, and lackFrame holds the missing-packet points.
 */
package com.brirotro.sdk.dataparser.entries;

import com.brirotro.sdk.model.SampleData;

import com.brirotro.sdk.common.utils.ArrayUtils;

import java.util.ArrayList;

public class SampleDataRaw extends SampleData {

    public int crc16;  //crc16校验值
    public byte[] crcBytes;  //用于crc校验的数据
    public byte[] rawBytes;  //所有数据
    public ArrayList<Integer> lackFrame;  //缺包点的集合
    public boolean success = false;

    public void addCRCBytes(byte[] data){
        if (crcBytes == null){
            crcBytes = new byte[0];
        }
        crcBytes = ArrayUtils.append(crcBytes,data);
    }

    public void addRawBytes(byte[] data){
        if (rawBytes == null){
            rawBytes = new byte[0];
        }

        rawBytes = ArrayUtils.append(rawBytes,data);
    }
}
