/*
 * Shares the 0x6b layout and parsing, inherited unchanged.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2.data;

public class DataSection_0x6c extends DataSection_0x6b {

    public DataSection_0x6c(int length, byte[] data) {
        super(length, data);
    }
}
