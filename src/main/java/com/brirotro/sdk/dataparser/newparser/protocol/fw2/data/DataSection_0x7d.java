/*
 * Adds nothing to DataSectionAcc beyond a constructor that forwards length and data.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2.data;

public class DataSection_0x7d extends DataSectionAcc{

    public DataSection_0x7d(int length, byte[] data) {
        super(length, data);
    }
}
