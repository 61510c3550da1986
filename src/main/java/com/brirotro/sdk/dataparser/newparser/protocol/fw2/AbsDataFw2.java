/*
 * Holds the reassembly state for one framed fw2 packet. initData must run first: it derives the
 * total data length, the frame count and the last frame index from the header length, data length
 * and mtu. contactBytes is then called for each frame, adding the frame payload after its 2-byte
 * prefix to dataBytes and the whole frame to totalBytes. isEnd spots the last frame by its index
 * in byte 1. After that, subclasses parse dataBytes, and collectCRCInfo gives a parser the CRC
 * input and the device CRC.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2;

import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsDataParser;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsProtocol;
import com.brirotro.sdk.model.Device;

import java.io.Serializable;
import java.util.Map;

public abstract class AbsDataFw2 implements Serializable {

    public int totalDataLen;
    public int mtu;
    public byte[] dataBytes;
    public int endIndex;
    public int totalLen;
    public byte[] totalBytes;
    protected Device mDevice;
    protected AbsProtocol protocol;

    public AbsDataFw2(Device device, AbsProtocol protocol) {
        mDevice = device;
        this.protocol = protocol;
    }

    /**
     * The 2 extra bytes are the length field in front of the header and data.
     */
    protected int getTotalDataLen(int headerLen, int serialNum, int dataLen) {
        //# headerLen + 2-byte length field + dataLen
        return 2 + headerLen + dataLen;
    }

    public void initData(int headerLen, int serialNum, int dataLen) {
        int totalDataLen = getTotalDataLen(headerLen, serialNum, dataLen);
        this.totalDataLen = totalDataLen;
        mtu = serialNum;
        // Each frame spends 2 bytes on its prefix, so it carries mtu - 2 data bytes, and mtu must
        // exceed 2 to avoid division by zero. Example: mtu 20 and 40 data bytes give frameSize 18
        // and 3 frames, so endIndex is 2 and totalLen is 40 + 3*2 = 46.
        int frameSize = mtu - 2;
        int frameCount;
        if (totalDataLen % frameSize == 0) {
            frameCount = totalDataLen / frameSize;
        } else {
            frameCount = totalDataLen / frameSize + 1;
        }
        endIndex = frameCount - 1;
        dataBytes = new byte[0];
        totalLen = totalDataLen + frameCount * 2;
        totalBytes = new byte[0];
    }

    public boolean isEnd(byte[] data) {
        int frameIndex = data[1] & 0xff;
        return frameIndex == endIndex;
    }

    public void contactBytes(byte[] data) {
        // dataBytes drops each frame's first two bytes, while totalBytes keeps frames whole.
        dataBytes = AbsDataParser.contactBytes(dataBytes, data, 2, data.length - 2);
        totalBytes = AbsDataParser.contactBytes(totalBytes, data, 0, data.length);
    }

    public abstract void parse(AbsProtocol protocol);

    public abstract Map<String, Object> getResult(boolean isContinuous);

    public boolean isCRCCrossFrame() {
        // This is true when the last frame carries exactly one data byte, for example 37 bytes
        // with frameSize 18. In that case the 2-byte device CRC at the end of the data is split
        // across the last two frames.
        if (totalDataLen % (mtu - 2) == 1) {
            return true;
        }
        return false;
    }

    public void collectCRCInfo(AbsDataParser parser) {
        if (isCRCCrossFrame()) {
            // In the split case, all but the last two collected bytes are copied, and the
            // second-to-last copied byte is set to 0x00 before it is handed over.
            byte[] crc16 = new byte[totalLen - 2];
            System.arraycopy(totalBytes, 0, crc16, 0, crc16.length);
            crc16[crc16.length - 2] = 0x00;
            parser.contactBytes(MetaType.crc16_bytes, crc16, 0, crc16.length);
        } else {
            parser.contactBytes(MetaType.crc16_bytes, totalBytes, 0, totalLen - 2);
        }
        // The device CRC is always the last two bytes of the reassembled data, at totalDataLen -
        // 2.
        parser.contactBytes(MetaType.crc16_fw, dataBytes, totalDataLen - 2, 2);
    }
}
