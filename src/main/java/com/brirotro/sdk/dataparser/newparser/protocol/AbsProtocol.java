/*
 * Collects the frames of one device packet, checks them, and turns the collected bytes into a
 * SampleData handed to the callback, driving an AckHandler for timeout, ok and error
 * acknowledgements. addFrame is the entry point: a frame whose serial number is 0 resets state and
 * starts a packet, and each frame is stored and passed to the subclass's addDataFrame. The frame
 * the subclass recognises as last triggers serial-number and CRC checks, then parse,
 * onFinishCollect and onHandle. A 3-second timeout is started on each frame and reports error 4029
 * if it fires. A per-device finish flag in the default key-value store is cleared at start and set
 * to the callback's result at the end.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.PatchStatusInfo;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType.DataKey;
import com.brirotro.sdk.open.VivaLINKMMKV;
import com.brirotro.sdk.utils.DataPools;
import com.brirotro.sdk.utils.DeviceInfoGsonUtils;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;

import com.brirotro.sdk.common.utils.ArrayUtils;
import com.brirotro.sdk.exception.VitalCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 不同类型的数据采集,设置字段表
 */
public abstract class AbsProtocol extends AbsDataParser implements IProtocol, FrameCollector.FrameCallback {
    public final static String TAG = "AbsProtocol";
    /**
     * Appended to the device id to form the store key of the finish flag.
     */
    private final static String mmkv_key_parse_finish_suffix = "make_key_parse_finish_suffix";
    /**
     * Number of consecutive CRC failures reported as errors before a failing packet is accepted
     * anyway.
     */
    private static int sMaxAckResendCount = 3;

    /**
     * Reads true when nothing was stored for the device.
     */
    public static final boolean getFinishState(Device device) {
        return VivaLINKMMKV.defaultMMKV().getBoolean(device.getId() + mmkv_key_parse_finish_suffix, true);
    }

    public static final void putFinishState(Device device, boolean isFinish) {
        VivaLINKMMKV.defaultMMKV().putBoolean(device.getId() + mmkv_key_parse_finish_suffix, isFinish);
    }

    /**
     * Frames of the current packet, in arrival order until frameNumberCheck sorts them by serial
     * number.
     */
    protected List<byte[]> frames;
    protected Device mDevice;
    protected FrameCollector.FrameCallback callback;
    /**
     * Set by the start frame and read only to log the total collection time.
     */
    long startTime;
    protected DeviceMaster master;
    protected AckHandler mAckHandler;
    /**
     * Fires when the AckHandler delay passes; it stops itself, then reports through onError, which
     * also starts the error acknowledgement.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            mAckHandler.stopTimeout(this);
            onError(4029, "data receive timeout");
            LogUtils.w(TAG, LogCommon.getPrefix(mDevice) + ", parse data on time out!");
        }
    };

    /**
     * Called for each frame right after it is stored; if it throws, the frame is removed from
     * frames again.
     */
    protected abstract void addDataFrame(byte[] frameBytes);

    /**
     * Evaluated for every frame, including one whose storing failed.
     */
    protected abstract boolean isEnd(byte[] frameBytes);

    /**
     * Runs after the serial numbers pass and before crc16Check; empty by default.
     */
    protected void collectCRCInfo() {
    }

    /**
     * False by default, so the firmware exception in check never applies unless a subclass
     * overrides this.
     */
    protected boolean isCRCCrossFrame() {
        return false;
    }

    /**
     * Sorts by the unsigned serial byte at index 1, then requires a start frame first, an end
     * frame last and each serial exactly one above the previous. Example: serials 2,0,1 sort to
     * 0,1,2 and pass, while 0,1,3 fail at 3. Because the serial is one unsigned byte, a passing
     * packet holds at most 256 frames.
     */
    protected boolean frameNumberCheck() {
        Collections.sort(frames, new Comparator<byte[]>() {
            @Override
            public int compare(byte[] o1, byte[] o2) {
                int preSerialNum = o1[1] & 0xFF;
                int currentSN = o2[1] & 0xFF;
                return preSerialNum - currentSN;
            }
        });

        if (!isStart(frames.get(0))) {
            LogUtils.e(TAG, LogCommon.getPrefix(mDevice, this) + ", error first frame: " + ByteUtils.byteToString(frames.get(0)));
            return false;
        }


        if (!isEnd(frames.get(frames.size() - 1))) {
            LogUtils.e(TAG, LogCommon.getPrefix(mDevice, this) + ", error tail frame: " + ByteUtils.byteToString(frames.get(frames.size() - 1)));
            return false;
        }


        for (int i = 1; i < frames.size(); i++) {
            int preSerialNum = frames.get(i - 1)[1] & 0xFF;
            int currentSN = frames.get(i)[1] & 0xFF;
            if (currentSN != preSerialNum + 1) {
                LogUtils.e(TAG, LogCommon.getPrefix(mDevice, this) + ", error frame SN: pre = " + preSerialNum + ", current = " + currentSN);
                return false;
            }
        }

        return true;
    }


    /**
     * Compares the firmware CRC with the CRC the crc16_bytes parser computes from the collected
     * bytes; when no firmware CRC bytes were collected, the check passes.
     */
    protected boolean crc16Check() {
        byte[] crc16Bytes = getDataBytes(MetaType.crc16_fw);

        if (crc16Bytes != null) {
            Integer crc16_fw = parseType(MetaType.crc16_fw, crc16Bytes);
            byte[] sdkBytes = getDataBytes(MetaType.crc16_bytes);
            Object o_sdkCrc = parseType(MetaType.crc16_bytes, sdkBytes);
            int sdkCrc = (int) o_sdkCrc;
            String hexString = Integer.toHexString(sdkCrc).toUpperCase();
            String log = LogCommon.getPrefix(mDevice, this) + ", " +
                    "crc16_sdk = " + sdkCrc + ", " + "hexString = 0x" + hexString
                    + ", crc16_fw = 0x" + Integer.toHexString(crc16_fw).toUpperCase()
                    + ", success = " + (crc16_fw == sdkCrc);
            LogUtils.d(TAG, log);
            return (crc16_fw == sdkCrc);
        }

        return true;
    }

    /**
     * callback must be non-null; the device master fetched here supplies the patch clock that
     * isFlash compares against.
     */
    public AbsProtocol(Device mDevice, AckHandler ackHandler, FrameCollector.FrameCallback callback) {
        this.mDevice = mDevice;
        this.callback = Objects.requireNonNull(callback);
        this.frames = new ArrayList<>();
        mAckHandler = ackHandler;
        master = DeviceHub.getInstance().getDeviceMaster(mDevice);
    }

    public void addFrame(byte[] frameBytes) {
        addFrame(frameBytes, true);
    }

    private int ackResendCount = 0;

    /**
     * Turns a failed result into a pass only when CRC data crosses frames and the firmware version
     * compares at or below 2.2.0.0045; a passing result is returned unchanged.
     */
    protected boolean check(boolean success) {
        Device device = getDevice();
        boolean fix_2_2_0_0045 = !success && isCRCCrossFrame() && VersionUtils.compareVersion(DeviceInfoUtils.getFwVersion(device), "2.2.0.0045") <= 0;
        return fix_2_2_0_0045 ? true : success;
    }

    /**
     * With needRetryAck false, no timeout is started either here or in onStart.
     */
    public void addFrame(byte[] frameBytes, boolean needRetryAck) {

        try {

            // A start frame discards the frames and metadata of any unfinished earlier packet.
            if (isStart(frameBytes)) {
                startTime = System.currentTimeMillis();
                clear();
                frames.clear();
                onStart(needRetryAck);
            }

            if (needRetryAck) {
                mAckHandler.startTimeout(timeoutRunnable, 3000L);
            }
            frames.add(frameBytes);
            addDataFrame(frameBytes);
        } catch (Throwable e) {
            LogUtils.e(LogCommon.getPrefix(mDevice) + ", add frame exception, stack = " + LogUtils.getStackTraceString(e));
            // Removing the frame leaves a gap or a missing start or end, so the packet ends in an
            // error report once its end frame arrives.
            frames.remove(frameBytes);
        }

        try {
            if (isEnd(frameBytes)) {
                // A serial-number failure reports an error without touching ackResendCount.
                if (!frameNumberCheck()) {
                    onError(VitalCode.PATCH_DATA_PARSE_ERROR, "serialNumberCheck check failed!" + GSON.toJson(frames));
                    return;
                }

                collectCRCInfo();
                boolean result = crc16Check();
                // a failed check asks for a resend, at most sMaxAckResendCount times in a row
                if (!check(result)) {
                    // Example with the limit 3: failures one to three each report an error and
                    // return, and a fourth consecutive failure falls through and is parsed with
                    // crc false; any packet reaching the reset below sets the count back to 0.
                    int temp = ackResendCount;
                    if (temp < sMaxAckResendCount) {
                        temp ++;
                        ackResendCount = temp;
                        onError(VitalCode.PATCH_DATA_PARSE_ERROR, "crc check failed");
                        return;
                    }
                }
                ackResendCount = 0;

                // parse() is an empty hook here; onFinishCollect does the decoding of
                // mMetaDataMap.
                parse();
                onFinishCollect(result, mMetaDataMap);
                long finishTime = System.currentTimeMillis();
                LogUtils.d(LogCommon.getPrefix(mDevice) + ", onFinishCollect total time = " + (finishTime - startTime));

            }
        } catch (Throwable e) {
            LogUtils.e(LogCommon.getPrefix(mDevice) + ", parser exception, frame = " + ByteUtils.byteToString(frameBytes));
            LogUtils.e(LogCommon.getPrefix(mDevice) + ", parser exception, stack = " + LogUtils.getStackTraceString(e));
            onError(VitalCode.PATCH_DATA_PARSE_ERROR, "exception: " + e.getMessage());
        }


    }

    public Device getDevice() {
        return mDevice;
    }

    protected void parse() {

    }

    /**
     * Appends each src entry to the dst entry with the same key, passing the dst value to
     * ArrayUtils.concat even when it is null.
     */
    protected void contactMetaMap(Map<String, byte[]> dst, Map<String, byte[]> src) {
        for (Map.Entry<String, byte[]> entry : src.entrySet()) {
            byte[] metaBytes = ArrayUtils.concat(dst.get(entry.getKey()), entry.getValue());
            dst.put(entry.getKey(), metaBytes);
        }
    }

    /**
     * Fills a SampleData from DataPools with device identity, decoded meta values and device
     * settings. The temperature entry is read from meta's accTemperature key; timezone is included
     * only for flash data, and flash data gets rssi -10001 in place of the live reading.
     */
    public SampleData convertToSampleData(Device device, Map<String, Object> meta) {
        SampleData data = DataPools.obtain();
        data.deviceID = device.getId();

        data.deviceSN = device.getSn();
        data.deviceName = device.getName();
        data.deviceModel = device.getModel();

        data.putData(DataKey.time, meta.get(DataKey.time));
        data.setTime((Long) meta.get(DataKey.time));

        // Flash means the packet time is earlier than the patch clock reported by the device
        // master.
        boolean isFlash = isFlash((Long) meta.get(DataKey.time));
        data.putData(DataKey.crc, meta.get(DataKey.crc));
        data.putData(DataKey.leadOn, meta.get(DataKey.leadOn));
        data.putData(DataKey.activity, meta.get(DataKey.activity));
        data.putData(DataKey.hr, meta.get(DataKey.hr));
        data.putData(DataKey.rri, meta.get(DataKey.rri));
        data.putData(DataKey.rwl, meta.get(DataKey.rwl));
        data.putData(DataKey.acc, meta.get(DataKey.acc));
        data.putData(DataKey.ecg, meta.get(DataKey.ecg));
        data.putData(DataKey.rmssd, meta.get(DataKey.rmssd));
        data.putData(DataKey.temperature, meta.get(DataKey.accTemperature));

        data.putData(DataKey.accActivity, meta.get(DataKey.accActivity));
        data.putData(DataKey.accStepOffset, meta.get(DataKey.accStepOffset));
        data.putData(DataKey.accStepTotal, meta.get(DataKey.accStepTotal));

        data.putData(DataKey.magnification, DeviceInfoUtils.getMagnification(device));
        data.putData(DataKey.ecgFrequency, getEcgFrequency(device));
        data.putData(DataKey.multiple, meta.get(DataKey.multiple));

        if (isFlash) {
            data.putData(DataKey.timezone, meta.get(DataKey.timezone));
        }

        data.putData(DataKey.flashNumber, meta.get(DataKey.flashNumber));
        data.putData(DataKey.accAccuracy, DeviceInfoUtils.getAccSamplingAccuracy(device));
        data.putData(DataKey.accFrequency, meta.get(DataKey.accFrequency));

        data.putData(DataKey.protocol, getProtocolVersion());
        data.putData(DataKey.hwVer, DeviceInfoUtils.getHwVersion(device));
        data.putData(DataKey.fwVer, DeviceInfoUtils.getFwVersion(device));
        data.putData(DataKey.fwError, meta.get(DataKey.fwError));
        data.putData(DataKey.deviceInfo, DeviceInfoGsonUtils.filterMapToJson(device.getExtras()));
        data.putData(DataKey.flash, isFlash);
        data.putData(DataKey.rssi, isFlash ? -10001 : device.getRssi());

        data.putData(DataKey.receiveTime, System.currentTimeMillis());
        data.putData(DataKey.battery, meta.get(DataKey.battery));
        return data;
    }

    private Object getAccFrequency(Device device) {
        DeviceMaster_ECG mMaster = getEcgDeviceMaster();
        PatchStatusInfo statusInfo = mMaster.getPatchStatusInfo();
        if (statusInfo == null) {
            return DeviceInfoUtils.getAccSamplingFrequency(device);
        } else {
            return statusInfo.accSampleFrequency;
        }
    }

    /**
     * Prefers the sample frequency in the master's current status info and falls back to the
     * stored device info when none is available.
     */
    private Object getEcgFrequency(Device device) {
        DeviceMaster_ECG mMaster = getEcgDeviceMaster();
        PatchStatusInfo statusInfo = mMaster.getPatchStatusInfo();
        if (statusInfo == null) {
            return DeviceInfoUtils.getEcgSamplingFrequency(device);
        } else {
            return statusInfo.ecgSampleFrequency;
        }
    }

    public DeviceMaster_ECG getEcgDeviceMaster() {
        return (DeviceMaster_ECG) DeviceHub.getInstance().getDeviceMaster(mDevice);
    }

    /**
     * A negative time, including the Long.MIN_VALUE marker from parseTime, is logged and treated
     * as non-flash data.
     */
    protected boolean isFlash(Long time) {
        if (time < 0) {
            LogUtils.e(TAG, LogCommon.getPrefix(mDevice, this) + ", parse time error or there is no time field");
            return false;
        }
        return time < master.getPatchClock();

    }


    @Override
    public void onStart() {
        onStart(true);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        mAckHandler.stopTimeout(timeoutRunnable);
        mAckHandler.startErrorRunnable();
        if (callback != null) {
            callback.onError(errorCode, errorMsg);
        }
    }

    /**
     * crc is the raw check result, so a packet accepted after the resend limit carries crc false
     * in its SampleData.
     */
    protected void onFinishCollect(boolean crc, Map<String, byte[]> dataMap) {
        Map<String, Object> meta = parse(crc, mMetaDataMap);
        meta.put(DataKey.crc, crc);
        SampleData data = (SampleData) convertToSampleData(mDevice, meta);
        onHandle(data);

    }


    /**
     * The serial number is the unsigned byte at index 1; a frame shorter than 2 bytes throws here.
     */
    protected boolean isStart(byte[] frameBytes) {
        int serialNum = frameBytes[1] & 0xFF;
        return serialNum == 0;
    }

    @Override
    public boolean onHandle(SampleData... sampleData) {

        boolean result = callback.onHandle(sampleData);
        LogUtils.w(TAG, "callback.onHandle: return = " + result);
        putFinishState(mDevice, result);
        mAckHandler.stopTimeout(timeoutRunnable);
        if (result) {
            mAckHandler.startOkRunnable();
        } else {
            mAckHandler.startErrorRunnable();
        }

        return result;
    }


    public void destroy() {
        mAckHandler.stopRunnable();
    }


    /**
     * Clears the finish flag before the packet is collected, so an interrupted collection stays
     * marked unfinished.
     */
    public void onStart(boolean needRetryAck) {
        putFinishState(mDevice, false);
        if (needRetryAck) {
            mAckHandler.startTimeout(timeoutRunnable, 3000L);
        }
        this.callback.onStart();
    }
}
