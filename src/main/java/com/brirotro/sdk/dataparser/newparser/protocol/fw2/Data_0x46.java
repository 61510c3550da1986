/*
 * Reassembled fw2 packet whose payload is decoded as an ECG unit. initData also creates a fresh
 * UnitEcg, so each packet starts with its own unit. parse reads the first two data bytes as an
 * unsigned length and passes it to the unit together with the data from offset 2. getResult
 * returns that unit's result.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsProtocol;
import com.brirotro.sdk.model.Device;

import java.util.Map;

public class Data_0x46 extends AbsDataFw2 {

    public UnitEcg data;

    public Data_0x46(Device device, AbsProtocol protocol) {
        super(device, protocol);
    }

    @Override
    public void initData(int headerLen, int serialNum, int dataLen) {
        super.initData(headerLen, serialNum, dataLen);
        data = new UnitEcg(protocol);
    }

    @Override
    public void parse(AbsProtocol protocol) {
        byte[] bytes = new byte[2];
        bytes[0] = dataBytes[0];
        bytes[1] = dataBytes[1];
        int headerLen = ByteUtils.byte2UnsignedInt(bytes);
        // Offset 2 skips the two-byte length field that was just read.
        data.parse(headerLen, dataBytes, 2);
    }

    @Override
    public Map<String, Object> getResult(boolean isContinuous) {
        return data.getResult();
    }
}
