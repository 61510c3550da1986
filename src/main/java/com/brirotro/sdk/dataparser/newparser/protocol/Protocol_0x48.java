/*
 * Collects one flash transfer for protocol code 0x48 into a Data_0x48 buffer and passes the
 * samples on as an array. Unlike 0x47, a start frame carries no byte count, so every new buffer
 * gets the fixed size 0x1000 (4096). Frames that arrive before the first start frame are logged
 * and dropped. When collection finishes, onFinishCollect reads the "data" list from the buffer's
 * result map, copies it into a SampleData array and hands it to onHandle.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.protocol.fw2.Data_0x48;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;

import java.util.List;
import java.util.Map;

public class Protocol_0x48 extends AbsProtocol {

    public static final String VERSION = "0x48";
    public static final String TAG = "Protocol_0x48";
    public static final int[] versionCode = new int[]{0x48};

    /**
     * Protected, so other classes in the package and subclasses can reach the buffer; a new one is
     * set on each start frame.
     */
    protected Data_0x48 data;

    @Override
    public String getProtocolVersion() {
        return VERSION;
    }

    @Override
    public int[] getProtocolVersionCode() {
        return versionCode;
    }


    public Protocol_0x48(Device device, AckHandler ackHandler, FrameCollector.FrameCallback frameCollectListener) {
        super(device, ackHandler, frameCollectListener);
    }


    @Override
    protected boolean isFlash(Long communicationId) {
        // Answers true for every communication id, whatever its value.
        return true;
    }

    @Override
    protected boolean isEnd(byte[] bytes) {
        return data != null && data.isEnd(bytes);
    }

    @Override
    protected void addDataFrame(byte[] bytes) {
        int pos = 1;
        int index = bytes[pos++] & 0xff;
        if (isStart(bytes)) {
            data = new Data_0x48(mDevice, this);
            // The size is always 0x1000 here and is not read from the frame; the frame length and
            // 2 are passed in the same way as in the length-carrying protocols.
            data.initData(0x1000, bytes.length, 2);
        }
        if (data != null) {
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
    protected void onFinishCollect(boolean isCorrupted, Map<String, byte[]> crcData) {
        // The result map must hold a List of SampleData under "data"; toArray fills an array of
        // exactly that size, so 3 samples give a 3-element array.
        Map<String, Object> result = data.getResult(isCorrupted);
        List<SampleData> list = (List<SampleData>) result.get("data");
        SampleData[] array = new SampleData[list.size()];
        list.toArray(array);
        onHandle(array);
    }


    @Override
    public void destroy() {
        // Adds no cleanup of its own and only runs the base class teardown.
        super.destroy();
    }
}
