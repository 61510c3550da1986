/*
 * Reassembled fw2 packet decoded as a composite unit. Its total length is the header length plus
 * the 2-byte length field, and dataLen is ignored. parse reads the first two data bytes as an
 * unsigned length that counts those two bytes itself. It passes the bytes that follow to a
 * UnitCompose created in initData.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsProtocol;
import com.brirotro.sdk.model.Device;

import java.util.Arrays;
import java.util.Map;

public class Data_0x47 extends AbsDataFw2 {

    public UnitCompose data;

    public Data_0x47(Device device, AbsProtocol protocol) {
        super(device, protocol);
    }

    @Override
    protected int getTotalDataLen(int headerLen, int serialNum, int dataLen) {
        //# headerLen  + dataLen(int16)
        return 2 + headerLen;
    }

    @Override
    public void initData(int headerLen, int serialNum, int dataLen) {
        super.initData(headerLen, serialNum, dataLen);
        data = new UnitCompose(protocol);
    }

    @Override
    public void parse(AbsProtocol protocol) {
        byte[] bytes = new byte[2];
        bytes[0] = dataBytes[0];
        bytes[1] = dataBytes[1];
        // Example: a length field of 16 gives len 14, so bytes 2 to 15 are passed on. A field
        // below 2 makes len negative, and copyOfRange throws IllegalArgumentException.
        int len = ByteUtils.byte2UnsignedInt(bytes) - 2;
        // If 2 + len runs past dataBytes, copyOfRange fills the missing positions with zeros.
        data.parse(Arrays.copyOfRange(dataBytes, 2, 2 + len));
    }

    @Override
    public Map<String, Object> getResult(boolean isContinuous) {
        return data.getResult();
    }
}
