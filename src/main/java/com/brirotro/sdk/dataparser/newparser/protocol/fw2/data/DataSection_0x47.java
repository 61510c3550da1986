/*
 * A section whose parse reads nothing and always returns false.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2.data;

public class DataSection_0x47 extends DataSection {

    @Override
    public boolean parse(int length, byte[] data) {
        return false;
    }
}
