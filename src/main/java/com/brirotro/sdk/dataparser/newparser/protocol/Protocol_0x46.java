/*
 * Collects protocol 0x46 records by handing every frame to a Data_0x46 object, which tracks the
 * record length, finds the end, gathers CRC information and builds the result. A start frame
 * creates a new Data_0x46, sized from its bytes 2 and 3, so each record uses fresh state. Frames
 * that arrive before any start frame are logged and dropped. The CRC, parse and result calls are
 * all forwarded to the current Data_0x46.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.protocol.fw2.Data_0x46;
import com.brirotro.sdk.model.Device;

import java.util.Map;

public class Protocol_0x46 extends AbsProtocol {

    public static final String TAG = Protocol_0x46.class.getSimpleName();

    public static final String VERSION = "0x46";

    public static final int[] versionCode = new int[]{0x46};

    /**
     * The record currently being built. It stays null until the first start frame and is replaced
     * at each later start frame.
     */
    private Data_0x46 data;

    public Protocol_0x46(Device device, AckHandler ackHandler, FrameCollector.FrameCallback callback) {
        super(device, ackHandler, callback);
    }

    @Override
    public String getProtocolVersion() {
        return VERSION;
    }

    @Override
    public int[] getProtocolVersionCode() {
        return versionCode;
    }

    @Override
    protected void addDataFrame(byte[] data) {
        byte descriptor = data[1];
        if (isStart(data)) {
            // Bytes 2 and 3 give the declared data size as an unsigned value. It is passed to
            // initData with the frame length and the starting offset 2.
            int dataSize = ByteUtils.byte2UnsignedInt(data[2], data[3]);
            this.data = new Data_0x46(mDevice, this);
            this.data.initData(dataSize, data.length, 2);
        }
        if (this.data != null) {
            // The start frame is added too, after initialization, so its payload counts toward the
            // record.
            this.data.contactBytes(data);
        } else {
            LogUtils.e("there is no start frame: " + ByteUtils.getRawData(data));
        }
    }

    @Override
    protected boolean isEnd(byte[] data) {
        return this.data != null && this.data.isEnd(data);
    }

    /**
     * Always false for this protocol, whatever time is passed.
     */
    @Override
    protected boolean isFlash(Long time) {
        return false;
    }

    @Override
    protected boolean isCRCCrossFrame() {
        return data.isCRCCrossFrame();
    }

    @Override
    protected void parse() {
        if (data != null) {
            data.parse(this);
        }
    }

    @Override
    protected void collectCRCInfo() {
        if (data != null) {
            data.collectCRCInfo(this);
        }
    }

    /**
     * rawData is not used here: the result comes from Data_0x46, and it is null if no start frame
     * was ever received.
     */
    @Override
    protected Map<String, Object> parse(boolean validate, Map<String, byte[]> rawData) {
        if (data == null) {
            return null;
        }
        return data.getResult(validate);
    }

}
