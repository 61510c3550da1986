/*
 * An acc section parsed exactly as DataSectionAcc, with nothing added.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2.data;

public class DataSection_0x32 extends DataSectionAcc {

    public DataSection_0x32(int length, byte[] data) {
        super(length, data);
    }
}
