/*
 * Routes raw BLE payloads from a VV330 patch to one of three places: the VV330 data parser, the
 * pending command's response parser, or local status handling. Most other DataReceiveHandler calls
 * go straight to the ReceiveDataParser_VV330 built in the constructor. handleDataReceived picks a
 * path by model and firmware version. Frames starting 0xff 0xfe with a status type byte are
 * checksum-checked. They then become battery parsing, lead-status callbacks, device-info updates,
 * throttled event logs and a FlashEmptyEvent on the default event bus. Status handling runs only
 * once the DeviceMaster_ECG reports the device ready.
 */
package com.brirotro.sdk.base.handler;

import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.common.utils.log.IdentityLogger;
import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo;
import com.brirotro.sdk.dataparser.utils.DataParserUtils;
import com.brirotro.sdk.dataparser.vv330.ReceiveDataParser_VV330;
import com.brirotro.sdk.log.EventLogger;
import com.brirotro.sdk.model.BatteryInfo;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.Profile;
import com.brirotro.sdk.utils.DateFormat;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;
import com.brirotro.sdk.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;


public class VV330_VitalBleManager implements DataReceiveHandler, IdentityLogger {
    public static final String TAG = "VV330_VitalBleManager";
    private Device mDevice;
    private DeviceDataListener mListener;
    /**
     * Built once in the constructor from the same device master, device and listener; nearly every
     * interface method delegates to it.
     */
    ReceiveDataParser_VV330 receiveDataParser;
    /**
     * Used for readiness checks, the patch clock and device-info updates during status handling.
     * The DeviceMaster passed to handleDataReceived is handed on but never read by the frame
     * handlers.
     */
    DeviceMaster_ECG deviceMaster;
    /**
     * Counts heartbeat (0x34) frames handled while the device is ready, so only every sixth one
     * writes a battery event log. Nothing in this class resets it.
     */
    private long systemEventTimes = 0;

    public VV330_VitalBleManager(DeviceMaster_ECG deviceMaster, Device device, DeviceDataListener listener) {
        this.mDevice = device;
        this.mListener = listener;
        this.deviceMaster = deviceMaster;
        this.receiveDataParser = new ReceiveDataParser_VV330(deviceMaster, device, listener);
    }

    @Override
    public void initProfile(Profile profile) {
        this.receiveDataParser.initProfile(profile);
    }

    @Override
    public void initCipher(String token, String sn) {
        // The defaults method has an empty body, so no cipher is set up for this device.
        DataReceiveHandlerDefaults.initCipher(this, token, sn);
    }

    @Override
    public void resetState() {
        // Resets only the parser's voltage and runtime parameters; systemEventTimes keeps counting
        // across resets.
        this.receiveDataParser.resetVoltage();
        this.receiveDataParser.resetRuntimeParameters();
    }


    @Override
    public void onDeviceReady() {
        this.receiveDataParser.onDeviceReady();
    }

    @Override
    public void handleDataReceived(DeviceMaster deviceMaster, RealCommand command, byte[] btValues) {
        // Null or empty payloads are only logged, which also guarantees the handlers below receive
        // at least one byte.
        if (btValues != null && btValues.length > 0) {
            // Only VV330.1 units whose firmware compares lower than 2.1.0.0007 take the legacy
            // path, where data may arrive merged. All other devices, including VV330.1 at or above
            // that version, use handle_VV330.
            if (DeviceInfoUtils.isVV330_1(mDevice)
                    && VersionUtils.compareVersion(mDevice.getFwVersion(), "2.1.0.0007") < 0) {
                handle_VV330_1(deviceMaster, command, btValues);
            } else {
                handle_VV330(deviceMaster, command, btValues);
            }
        } else {
            logW(TAG, LogCommon.getPrefix(mDevice, this) + ", empty btValues ...");
        }
    }

    // 命令类型帧(含心跳包)、签名帧
    // ECG数据帧
    private void handle_VV330(DeviceMaster deviceMaster, RealCommand command, byte[] btValues) {

        // Order matters: the 0xff 0xfe command header is tested before the signature header and
        // the parser's data-frame check. A frame matching several tests is therefore treated as a
        // command frame, and anything unmatched is logged as confuse data and dropped.
        if (isCommandHeader(btValues)) {
            handlePatchFrame(command, btValues);
        } else if (isSignatureHeader(btValues)) {
            handlePatchFrame(command, btValues);
        } else if (this.receiveDataParser.isDataFrame(btValues)) {
            this.receiveDataParser.dispatch(btValues);
        } else {
            logW(TAG, LogCommon.getPrefix(mDevice, this) + ", confuse data: " + ByteUtils.byteToString(btValues));
        }
    }

    // VV330.1 固件版本 < 2.1.0.0007
    // 命令类型帧中包含心跳包
    // ECG数据帧可能被拼成了一帧
    private void handle_VV330_1(DeviceMaster deviceMaster, RealCommand command, byte[] btValues) {
        /** VV330.1 固件版本 < 2.1.0.0007, 不分包 */
        if (btValues.length > 20) {
            // Payloads longer than 20 bytes are taken as merged data and go straight to the
            // parser, skipping header and checksum checks.
            this.receiveDataParser.dispatch(btValues);
            return;
        }

        // The checksum read from the frame is compared with one calculated over it. Only
        // command-header frames need the two to match; signature frames are accepted without it.
        int sn = DataParserUtils.readFirmwareCheckSum(btValues);
        int position = DataParserUtils.calculateCheckSum(btValues);

        if (isCommandHeader(btValues) && sn == position) {
            handlePatchFrame(command, btValues);
        } else if (isSignatureHeader(btValues)) {
            handlePatchFrame(command, btValues);
        } else {
            logW(TAG, LogCommon.getPrefix(mDevice, this) + ", confuse data: " + ByteUtils.byteToString(btValues));
        }
    }


    /**
     * 解析命令类型帧(含心跳包)
     *
     * @param command
     * @param btValues
     */
    private void handlePatchFrame(RealCommand command, byte[] btValues) {
        // Status frames (type byte 0x07, 0x0D, 0x33 or 0x34 after 0xff 0xfe) stay here and are
        // handled only if their checksum passes; a bad checksum drops them silently. Every other
        // frame goes to the pending command's parseResponse.
        if ((btValues[0] & 0xff) == 0xff && (btValues[1] & 0xff) == 0xfe) {
            if ((btValues[2] & 0xff) == 0x07
                    || (btValues[2] & 0xff) == 0x0D
                    || (btValues[2] & 0xff) == 0x33
                    || (btValues[2] & 0xff) == 0x34) {
                if (DataParserUtils.checkSumOK(btValues)) {
                    handlePatchEvent(btValues);
                }
            } else {
                if (command != null) {
                    command.parseResponse(btValues);
                } else {
                    logW(TAG, LogCommon.getPrefix(mDevice, this) + ", command is null");
                }
            }
        } else {
            // 其他命令协议
            if (command != null) {
                // Signature frames starting with 0x37 always end up here, since they never carry
                // the 0xff 0xfe header.
                command.parseResponse(btValues);
            } else {
                logW(TAG, LogCommon.getPrefix(mDevice, this) + ", command is null");
            }
        }
    }

    private boolean isCommandHeader(byte[] btValues) {
        return ((btValues[0] & 0xff) == 0xff) && ((btValues[1] & 0xff) == 0xfe);
    }

    private boolean isSignatureHeader(byte[] btValues) {
        return (btValues[0] & 0xff) == 0x37
                && (((btValues[1] & 0xff) == 0x00)
                || ((btValues[1] & 0xff) == 0x01)
                || ((btValues[1] & 0xff) == 0x02)
                || ((btValues[1] & 0xff) == 0x03));
    }


    /**
     * 处理心跳包数据
     *
     * @param btValues
     */
    private void handlePatchEvent(byte[] btValues) {
        // 设备未就绪时，不处理PATCH状态回传数据
        if (!this.deviceMaster.isDeviceReady()) {
            // Status frames arriving before readiness are dropped entirely, so no battery, lead or
            // heartbeat state is recorded and systemEventTimes does not advance.
            return;
        }

        if ((btValues[2] & 0xff) == 0x07) {
            // Battery frames are handed to the parser and handled nowhere else.
            this.receiveDataParser.parseBatteryData(btValues);
            return;
        }

        // 贴片状态改变
        if ((btValues[2] & 0xff) == 0x33) {
            logI("VV330_VitalBleManager", LogCommon.getPrefix(mDevice, this)
                    + ", " + "handleDataReceived -- onLeadStatusChange:" + (btValues[3] != 0));
            if (this.mListener != null) {
                // Any nonzero byte 3 is reported as lead status true; only 0 reports false.
                this.mListener.onLeadStatusChange(mDevice, btValues[3] != 0);
            }
            return;
        }

        // 设备状态(心跳包)
        if ((btValues[2] & 0xff) == 0x34) {
            int cpu = btValues[3] & 0xff;
            // The value read from bytes 4 to 7 is multiplied by 1000 for setPatchClock and the
            // log, so both receive milliseconds from a seconds value.
            long timeStamp = TimeUtils.bytes2Time(btValues[4], btValues[5], btValues[6], btValues[7]);
            deviceMaster.setPatchClock(timeStamp * 1000L);
            int flashStart = ByteUtils.byte2UnsignedInt(btValues[8], btValues[9]);
            int flashEnd = ByteUtils.byte2UnsignedInt(btValues[10], btValues[11]);
            // The flash count is assembled from bytes 15, 12 and 13 in that order, not from
            // consecutive bytes.
            int flashNum = ByteUtils.byte2UnsignedInt(btValues[15], btValues[12], btValues[13]);
            int ackStatus = ByteUtils.byte2UnsignedInt(btValues[14]);
            // Logs on the 1st, 7th, 13th heartbeat and so on: counter values 0, 6 and 12 pass the
            // modulo test, and the five values between each pair do not.
            if (systemEventTimes % 6 == 0) {
                Map<String, Object> systemEventInfo = new HashMap<>();
                systemEventInfo.put("flashStart", flashStart);
                systemEventInfo.put("flashEnd", flashEnd);
                systemEventInfo.put("flashNum", flashNum);
                systemEventInfo.put("ackStatus", ackStatus);

                try {
                    // Any failure reading the cached battery info, such as a missing entry, is
                    // swallowed so the event is still logged, just without batteryMessage.
                    BatteryInfo batteryInfo = (BatteryInfo)this.deviceMaster.getCurrentBatteryInfo().get("batteryInfo");
                    systemEventInfo.put("batteryMessage", batteryInfo.getEventMap());
                } catch (Exception e) {
                }

                EventLogger.logEvent(mDevice, "batteryInfo", GSON.toJson(systemEventInfo));
            }

            // Incremented after the modulo test, so the very first heartbeat is always logged.
            ++systemEventTimes;

            logD(TAG, LogCommon.getPrefix(mDevice, this)
                    + ", PATCH STATUS: "
                    + "cpuStatus = " + cpu
                    + ", timeStamp = " + timeStamp + "[" + DateFormat.format(timeStamp * 1000L, DateFormat.sPattern) + "]"
                    + ", flashStart = " + flashStart
                    + ", flashEnd = " + flashEnd
                    + ", flashNum = " + flashNum
                    + ", ackStatus = " + ackStatus);

            // Unlike the throttled event log, device info is updated on every heartbeat.
            this.deviceMaster.updateDeviceInfo("cpuStatus", cpu);
            this.deviceMaster.updateDeviceInfo("timeStamp", timeStamp);
            this.deviceMaster.updateDeviceInfo("flashNum", flashNum);
            this.deviceMaster.updateDeviceInfo("ackStatus", ackStatus);

            if (flashNum == 0) {
                // Flash Num为0时抛出事件
                if (shouldPostEmptyFlashEvent()) {
                    // Posts only when the flash count is zero and shouldPostEmptyFlashEvent
                    // agrees. An empty flash while leads are on and sampling is running posts
                    // nothing.
                    EventBusHelper.getDefault().post(new FlashEmptyEvent(mDevice));
                }
            }
        }
    }

    /**
     * 设备已就绪，且贴片未导联或未采样时返回true
     */
    private boolean shouldPostEmptyFlashEvent() {
        // Readiness and extra info come from the master registered in DeviceHub for this device,
        // not from the deviceMaster field.
        DeviceMaster deviceMaster = DeviceHub.getInstance().getDeviceMaster(mDevice);
        if (!deviceMaster.isDeviceReady()) {
            return false;
        }
        Device device = deviceMaster.getDevice();

        Boolean leadStatus = device.getExtraInfo("patchLeadStatus");
        Boolean samplingStatus = device.getExtraInfo("patchSamplingStatus");

        // If either extra flag has not been set yet, nothing is posted. Example: lead true,
        // sampling false gives !(true && false) = true, so the event fires.
        if (leadStatus == null || samplingStatus == null) {
            return false;
        }
        return !(leadStatus && samplingStatus);
    }


    @Override
    public void startAckRunnable(long sn, long timeStamp, long i) {
        this.receiveDataParser.startAckRunnable(sn, timeStamp, i);
    }

    @Override
    public void setSamplingFrequencyMultiple(int multiple) {
        this.receiveDataParser.setSamplingFrequencyMultiple(multiple);
    }

    @Override
    public void setUseAlgorithm(boolean useAlgorithm) {
        this.receiveDataParser.setUseAlgorithm(useAlgorithm);
    }

    /**
     * These getters return null, 0 or 0.0 when no parser is set, instead of delegating.
     */
    public DataSummaryInfo getDataIntegritySummaryInfo() {
        if (this.receiveDataParser != null) {
            return this.receiveDataParser.getDataIntegritySummaryInfo();
        }
        return null;
    }

    public void resetDataIntegrityCacheData() {
        if (this.receiveDataParser != null) {
            this.receiveDataParser.resetDataIntegrityCacheData();
        }

    }

    public long getConsumeFlashNum() {
        if (this.receiveDataParser != null) {
            return this.receiveDataParser.getConsumeFlashNum();
        }
        return 0L;
    }

    public double gerUploadSpeed() {
        if (this.receiveDataParser != null) {
            return this.receiveDataParser.gerUploadSpeed();
        }
        return 0.0;
    }

    public void resetAllAboutFlashFileds() {
        if (this.receiveDataParser != null) {
            this.receiveDataParser.resetAllAboutFlashFileds();
        }
    }

    @Override
    public BatteryInfo parseBatteryInfo(byte commandByte, byte dataModelVersion, byte[] btValues) {
        return this.receiveDataParser.parseBatteryInfo(commandByte, dataModelVersion, btValues);
    }

    @Override
    public void parseBatteryData(byte[] btValues) {
        this.receiveDataParser.parseBatteryData(btValues);
    }

    @Override
    public void initDataChain(Device device, boolean isOffline) {
        this.receiveDataParser.initDataChain(device, isOffline);
    }

    @Override
    public void setAutoAck(boolean autoAck) {
        this.receiveDataParser.setAutoAck(autoAck);
    }

    @Override
    public boolean isAutoAck() {
        return this.receiveDataParser.isAutoAck();
    }

    @Override
    public void onDestroy() {
        this.receiveDataParser.onDestroy();
    }

    /**
     * Posted on the default event bus when a ready device reports a zero flash count while leads
     * and sampling are not both on; it carries only the device.
     */
    public static class FlashEmptyEvent {
        public Device device;

        public FlashEmptyEvent(Device device) {
            this.device = device;
        }
    }
}
