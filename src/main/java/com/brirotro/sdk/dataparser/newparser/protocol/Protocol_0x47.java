/*
 * Reassembles one multi-frame packet for protocol code 0x47 by handing each incoming frame to a
 * Data_0x47 buffer, which also answers end detection, CRC collection and parsing. A start frame
 * creates a fresh buffer sized from a two-byte count in that frame, replacing any earlier buffer.
 * Frames that arrive before the first start frame are logged and dropped.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.protocol.fw2.Data_0x47;
import com.brirotro.sdk.model.Device;

import java.util.Map;

public class Protocol_0x47 extends AbsProtocol {

    public static final String VERSION = "0x47";
    public static final String TAG = "Protocol_0x47";
    public static final int[] versionCode = new int[]{0x47};

    /**
     * Buffer for the packet being collected; null until the first start frame, then replaced on
     * each later start frame.
     */
    private Data_0x47 data;

    @Override
    public String getProtocolVersion() {
        return VERSION;
    }

    @Override
    public int[] getProtocolVersionCode() {
        return versionCode;
    }


    public Protocol_0x47(Device device, AckHandler ackHandler, FrameCollector.FrameCallback frameCollectListener) {
        super(device, ackHandler, frameCollectListener);
    }


    @Override
    protected boolean isEnd(byte[] bytes) {
        // With no buffer yet, no frame can count as the end of a packet.
        return data != null && data.isEnd(bytes);
    }


    @Override
    protected void addDataFrame(byte[] bytes) {
        // Byte 0 is skipped and byte 1 is read as index, so pos reaches 2, where a start frame
        // holds its byte count.
        int pos = 1;
        int index = bytes[pos++] & 0xff;
        if (isStart(bytes)) {
            // Bytes 2 and 3 become the packet byte count that initData receives together with this
            // frame's length.
            int packetByteCount = ByteUtils.byte2UnsignedInt(bytes[pos++], bytes[pos++]);
            data = new Data_0x47(mDevice, this);
            data.initData(packetByteCount, bytes.length, 2);
        }
        if (data != null) {
            // The start frame is appended right after the buffer is built, so its own bytes are
            // part of the packet.
            data.contactBytes(bytes);
        } else {
            LogUtils.e( "there is no start frame: " + ByteUtils.getRawData(bytes));
        }

    }

    @Override
    protected void collectCRCInfo() {
        if (data != null) {
            data.collectCRCInfo(this);
        }
    }

    @Override
    protected void parse() {
        if (data != null) {
            data.parse(this);
        }
    }

    @Override
    protected boolean isCRCCrossFrame() {
        return data.isCRCCrossFrame();
    }

    @Override
    protected Map<String, Object> parse(boolean isCorrupted, Map<String, byte[]> crcData) {
        // Gives null if no start frame has arrived; otherwise the buffer builds the result from
        // the corruption flag, and crcData is not read here.
        return data == null ? null : data.getResult(isCorrupted);
    }

    @Override
    protected boolean isFlash(Long communicationId) {
        return false;
    }
}
