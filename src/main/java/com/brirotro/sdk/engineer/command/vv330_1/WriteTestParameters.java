/*
 * Writes a test mode, plus a begin time for mode 1, to VV330_1 devices whose firmware is above
 * 2.2.2. isParameterOK accepts modes 0–4 and requires an Integer beginTime only for mode 1.
 * doWriteCharacter also refuses mode 2 on firmware below 2.3.0.0003. The ten-slot frame carries
 * the mode after the 0x57 opcode and, for mode 1, the bytes of the converted time. After a valid
 * reply to a mode 2 write, a ResumeFlashDataEvent is posted on the default event bus before
 * completion.
 */
package com.brirotro.sdk.engineer.command.vv330_1;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.abpm.ABPMUtils;
import com.brirotro.sdk.command.vv330_1.ResumeFlashData;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.TimeUtils;

import java.util.UUID;

/**
 * <pre>
 *     desc   : 写测试参数
 * </pre>
 */
public class WriteTestParameters extends RealCommand {
    public static final String KEY_testMode = "testMode";
    public static final String KEY_beginTime = "beginTime";

    public WriteTestParameters(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    protected void doWriteCharacter(UUID service, UUID characteristic) {
        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        // The first gate rejects old-ack devices, non-VV330_1 devices and firmware at or below
        // 2.2.2. The error message includes params serialized to JSON along with the firmware
        // version.
        if (ReadHelper.isOldAck(device) || !ABPMUtils.isVV330_1(DeviceInfoUtils.getFwVersion(device), device.getModel())
                || VersionUtils.compareVersion(fwVersion, "2.2.2") <= 0) {
            // 2.2.2及以下版本不支持
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command, params = " + GSON.toJson(params) + ", fwVersion = " + fwVersion);
            return;
        }
        // 续传模式需要2.3.0.0003及以上版本
        if ((int) params.get(KEY_testMode) == 2 && VersionUtils.compareVersion(fwVersion, "2.3.0.0003") < 0) {
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command, params = " + GSON.toJson(params) + ", fwVersion = " + fwVersion);
            return;
        }
        super.doWriteCharacter(service, characteristic);
    }

    @Override
    public int getType() {
        return 3013;
    }

    @Override
    public byte[] getRequestData() {
        int testMode = (int) params.get(KEY_testMode);
        int[] data = new int[10];
        data[0] = 0xFF;
        data[1] = 0xFE;
        data[2] = 0x57;
        data[3] = testMode;
        if (testMode == 1) {
            // Each byte from time2Bytes is widened to an unsigned int, then the whole run is
            // copied into data starting at slot 4. In modes other than 1, slots 4 onward stay
            // zero.
            byte[] time = TimeUtils.time2Bytes((int) params.get(KEY_beginTime));
            int[] timeArray = new int[time.length];
            for (int i = 0; i < time.length; i++) {
                timeArray[i] = ByteUtils.toUnsignedInt(time[i]);
            }
            System.arraycopy(timeArray, 0, data, 4, timeArray.length);
        }
        initCheckSum(data);
        return ByteUtils.intArray2ByteArray(data);
    }

    @Override
    public boolean isParameterOK() {
        if (!isTypeParameterOK(Integer.class, params.get(KEY_testMode), KEY_testMode)) return false;
        int mode = (int) params.get(KEY_testMode);
        if (mode == 1) {
            // beginTime is checked only for mode 1; other modes ignore it even if present. This
            // check runs before the mode range check.
            if (!isTypeParameterOK(Integer.class, params.get(KEY_beginTime), KEY_beginTime))
                return false;
        }
        if (!(mode == 0 || mode == 1 || mode == 2 || mode == 3 || mode == 4)) {
            onError(VitalCode.PARAMETER_ERROR,
                    "testMode must be one of [0, 1, 2, 3, 4], input samplingDataMode = " + mode);
            return false;
        }
        return true;
    }

    @Override
    public void onResponse(byte[] response) {
        // FF FE 0A 57 00 00 26
        if (response != null && response.length == 7
                && (response[0] & 0xff) == 255
                && (response[1] & 0xff) == 254
                && (response[2] & 0xff) == 10
                && (response[3] & 0xff) == 87
        ) {
            // 设置带续传的，回复成功需要释放续传能力
            if ((int) params.get(KEY_testMode) == 2) {
                EventBusHelper.getDefault().post(new ResumeFlashData.ResumeFlashDataEvent(device));
            }
            onComplete();
        } else {
            onDataParseError(response);
        }
    }
}
