/*
 * Turns raw frames received from one device into samples. dispatch first decrypts a frame when the
 * device uses encryption, picking one of three paths by model and firmware version. It then reads
 * the frame's first byte to send it either to a legacy parser chosen in the constructor or to the
 * ProtocolMap's frame collectors. Collectors hand finished samples back through onHandle, which
 * forwards them to the data handler. That handler is built only by initDataChain, so initDataChain
 * must run before setUseAlgorithm, initProfile or any frame reaches onHandle; the other
 * handler-facing methods do nothing or return a default until then.
 */
package com.brirotro.sdk.dataparser.newparser;

import android.text.TextUtils;

import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import com.brirotro.sdk.command.abpm.ABPMUtils;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.common.utils.log.LogInfo;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.core.BrirotroLibrary;
import com.brirotro.sdk.core.crypt.EcgCryptor;
import com.brirotro.sdk.dataparser.DataParserInterface;
import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo;
import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.protocol.ProtocolMap;
import com.brirotro.sdk.dataparser.newparser.protocol.fw2.AESWrapper;
import com.brirotro.sdk.dataparser.vv330.DataParser_250HZ;
import com.brirotro.sdk.dataparser.vv330.DataParser_HR_250HZ;
import com.brirotro.sdk.dataparser.vv330.DataParser_HR_SGS_128HZ;
import com.brirotro.sdk.exception.NotSupportProtocolException;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.Profile;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.utils.ArrayUtils;
import com.brirotro.sdk.utils.LogCommon;

import java.util.Arrays;

/**
 * Passed as the callback to ProtocolMap in the constructor, so the collectors report completed
 * samples and errors back to this object.
 */
public class DataParser implements FrameCollector.FrameCallback {

    private static final String TAG = "DataParser";

    /**
     * Derived once in the constructor from the serial number and hardware version, and read only
     * by the new VV330-1 path for revisions 0x51 to 0x53.
     */
    byte[] key;
    Device device;
    /**
     * Fixed at construction and used for every frame that ProtocolMap classifies as old protocol.
     */
    DataParserInterface oldDataParser;

    private DeviceMaster_ECG deviceMaster;
    IDataHandler mDataHandler;
    DeviceDataListener listener;

    ProtocolMap mProtocolMap;

    public DataParser(Device device, DeviceMaster_ECG deviceMaster, DeviceDataListener deviceDataListener) {
        this.device = device;
        this.listener = deviceDataListener;
        this.deviceMaster = deviceMaster;

        mProtocolMap = new ProtocolMap(device, this);

        // The serial number is filled in before the key is derived below, because getKeyBytes
        // reads device.getSn().
        if (TextUtils.isEmpty(device.getSn()))
            DeviceInfoUtils.initVVDeviceSN(device);

        // 250 Hz with HR gives DataParser_HR_250HZ, 250 Hz without HR gives DataParser_250HZ, 128
        // Hz gives DataParser_HR_SGS_128HZ, and any other rate falls back to DataParser_HR_250HZ.
        int ecgSamplingFrequency = DeviceInfoUtils.getEcgSamplingFrequency(device);
        if (ecgSamplingFrequency == 250) {
            if (DeviceInfoUtils.hasHR(device)) {
                oldDataParser = new DataParser_HR_250HZ();
            } else {
                oldDataParser = new DataParser_250HZ();
            }
        } else if (ecgSamplingFrequency == 128) {
            oldDataParser = new DataParser_HR_SGS_128HZ();
        } else {
            oldDataParser = new DataParser_HR_250HZ();
        }

        this.key = EcgCryptor.getKeyBytes(device.getSn(), DeviceInfoUtils.getHwVersion(device));
    }

    public void startAckRunnable(long delay, long interval, long timeout) {
        mProtocolMap.startAckRunnable(delay, interval, timeout);
    }

    public boolean isOldProtocol(byte[] data) {
        // Only the first byte is inspected, so an empty array throws
        // ArrayIndexOutOfBoundsException here and in isDataFrame.
        return mProtocolMap.isOldProtocol(data[0]);
    }

    public boolean isDataFrame(byte[] data) {
        return mProtocolMap.isDataFrame(data[0]);
    }

    private void parseData(byte[] data) {
        try {
            // The first byte selects the protocol; an unsupported byte is logged and the frame is
            // dropped.
            mProtocolMap.getProtocol(data[0]).addFrame(data);
        } catch (NotSupportProtocolException e) {
            LogUtils.e(e);
        }
    }

    private byte[] parse_New_VV330_1_Data(byte[] data) {
        byte[] decrypted = null;
        long startTime = System.currentTimeMillis();
        try {
            // The first two bytes stay in clear and the rest is decrypted. For an 18-byte packet,
            // 2 bytes are kept, the other 16 are decrypted, and the result is the 2 kept bytes
            // followed by the decrypted bytes.
            byte[] deviceCounter = Arrays.copyOfRange(data, 0, 2);
            byte[] needDecryptData = Arrays.copyOfRange(data, 2, data.length);

            // 0x51-0x53 packets are decrypted with the precomputed key
            byte revision = data[0];
            if (((revision &0xff) == 0x51 || (revision &0xff) == 0x52 || (revision &0xff) == 0x53)) {
                decrypted = AESWrapper.decrypt(needDecryptData, key);
            } else {
                decrypted = AESWrapper.decrypt(needDecryptData, device.getSn(), DeviceInfoUtils.getHwVersion(device));
            }
            byte[] t = ArrayUtils.contact(deviceCounter, decrypted);
            printTimeAndDecryptedData(startTime, System.currentTimeMillis(), t);
            return t;
        } catch (Exception e) {
            LogUtils.e(e);
            throw new RuntimeException(e);
        }
    }

    private byte[] parse_Old_VV330_1_Data(byte[] data) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            // The whole packet is decrypted, including the first byte that later selects the
            // protocol.
            byte[] decrypted = AESWrapper.decrypt(data, device.getSn(), DeviceInfoUtils.getHwVersion(device));
            printTimeAndDecryptedData(currentTimeMillis, System.currentTimeMillis(), decrypted);

            return decrypted;
        } catch (Exception e) {
            LogUtils.e(e);
            throw new RuntimeException(e);
        }
    }

    private void printTimeAndDecryptedData(long startTime, long endTime, byte[] data) {
        StringBuffer buffer = new StringBuffer();
        buffer.setLength(0);
        // Logs the decryption time in milliseconds together with the decrypted bytes as a frame
        // log.
        buffer.append(device.getName())
                .append(", time = ").append(endTime - startTime)
                .append(", data\u258cdecrypted: ").append(ByteUtils.getRawData(data));
        LogUtils.d(true, true, true, TAG, LogInfo.LogType.Frame, null, buffer.toString());
    }

    /**
     * Entry point for every received frame. When the device is encrypted, data is replaced by its
     * decrypted form; otherwise it is used as received.
     */
    public void dispatch(byte[] data) {
        if (DeviceInfoUtils.isEncryption(device)) {
            // The lock is on the class, so decryption is serialized across all devices; on the
            // BrirotroLibrary path it stops another device's aes128_init from running between this
            // init and decrypt.
            synchronized (DataParser.class) {
                // VV330-1 固件 2.1.0.0007 之前整包解密，之后保留前 2 字节、其余部分解密
                if (ABPMUtils.isVV330_1(DeviceInfoUtils.getFwVersion(device), device.getModel())) {
                    if (VersionUtils.compareVersion(device.getFwVersion(), "2.1.0.0007") < 0) {
                        data = parse_Old_VV330_1_Data(data);
                    } else {
                        data = parse_New_VV330_1_Data(data);
                    }
                } else {
                    // Unlike the VV330-1 branch, this path reinitialises the library with the
                    // serial and hardware version on every frame before decrypting.
                    long currentTimeMillis = System.currentTimeMillis();
                    BrirotroLibrary.aes128_init(device.getSn(), DeviceInfoUtils.getHwVersion(device));
                    data = BrirotroLibrary.aes128_Decrypt(data);
                    printTimeAndDecryptedData(currentTimeMillis, System.currentTimeMillis(), data);
                }
            }
        }

        // This check must come after decryption, because both it and parseData read the first byte
        // of the decrypted data.
        if (isOldProtocol(data)) {
            oldDataParser.parseData(device, data, listener);
        } else {
            parseData(data);
        }
    }

    public void setAutoAck(boolean isAutoACK) {
        mProtocolMap.setAutoAck(isAutoACK);
    }

    public boolean isAutoAck() {
        return mProtocolMap.isAutoAck();
    }

    public void setUseAlgorithm(boolean useAlgorithm) {
        mDataHandler.setUseAlgorithm(useAlgorithm);
    }

    public void setSamplingFrequencyMultiple(int samplingFrequencyMultiple) {
        // Before initDataChain has run, the multiple is not stored anywhere and is lost.
        if (mDataHandler != null) {
            mDataHandler.setSamplingFrequencyMultiple(samplingFrequencyMultiple);
        }
    }

    public void initDataChain(Device device, boolean useAlgorithm) {
        // The handler is created once and kept. Later calls reinitialise the same handler with the
        // given device and flag, while the device passed to its constructor stays the one from the
        // first call.
        if (mDataHandler == null) {
            mDataHandler = new DataHandler(deviceMaster, device, listener);
        }
        mDataHandler.initDataChain(device, useAlgorithm);
    }

    public void resetRuntimeParameters() {
        if (mDataHandler != null) {
            mDataHandler.resetRuntimeParameters();
        }
    }

    public void resetAllAboutFlashFileds() {
        // The casts hold because mDataHandler is only ever assigned a DataHandler in this class.
        if (mDataHandler != null) {
            ((DataHandler) mDataHandler).resetAllAboutFlashFileds();
        }
    }

    public void resetDataIntegrityCacheData() {
        if (mDataHandler != null) {
            ((DataHandler) mDataHandler).resetDataIntegrityCacheData();
        }
    }

    /**
     * Without a handler, these getters return null or 0 instead of failing.
     */
    public DataSummaryInfo getDataIntegritySummaryInfo() {
        if (mDataHandler != null) {
            return ((DataHandler) mDataHandler).getDataIntegritySummaryInfo();
        }
        return null;
    }

    public long getConsumeFlashNum() {
        if (mDataHandler != null) {
            return ((DataHandler) mDataHandler).getConsumeFlashNum();
        }
        return 0;
    }

    public double gerUploadSpeed() {
        if (mDataHandler != null) {
            return ((DataHandler) mDataHandler).gerUploadSpeed();
        }
        return 0;
    }

    public void initProfile(Profile profile) {
        this.mDataHandler.initProfile(profile);
    }

    public void onDeviceReady() {
        if (this.mDataHandler != null) {
            this.mDataHandler.onDeviceReady();
        }
    }

    public void onDestroy() {
        // Tears down the legacy parser first, then the protocol map, then the handler if one was
        // created.
        oldDataParser.destroy();
        mProtocolMap.destroy();
        if (mDataHandler != null) {
            mDataHandler.onDestroy();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public boolean onHandle(SampleData... data) {
        // The boolean from the handler's onComplete is returned to the collector unchanged.
        return mDataHandler.onComplete(data);
    }

    @Override
    public void onError(int code, String msg) {
        // Parse errors are only logged; nothing is retried or reported to the listener here.
        LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", parse error: code = " + code + ", msg = " + msg);
    }
}
