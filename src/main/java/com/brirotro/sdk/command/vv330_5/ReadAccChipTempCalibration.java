/*
 * Builds the read request for a three-axis accelerometer temperature-compensation coefficient and
 * parses the reply. doWriteCharacter sends the request only when ReadHelper.isOldAck is false and
 * the firmware version is at least 3.0.0. getRequestData supplies the frame. onResponse turns a
 * matching reply into a map with the key "calibration".
 */
package com.brirotro.sdk.command.vv330_5;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 读取三轴ACC温度补偿系数
 * 需要FWVersion>=3.0.0
 */
public class ReadAccChipTempCalibration extends RealCommand {

    public ReadAccChipTempCalibration(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    protected void doWriteCharacter(UUID serviceUUID, UUID characterUUID) {
        //所有设备均需要验证版本
        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        // Either condition alone is enough to reject the command, and then onError runs and
        // nothing is written.
        if (ReadHelper.isOldAck(device) ||
                VersionUtils.compareVersion(fwVersion, "3.0.0") < 0) {
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command, fwVersion = " + fwVersion);
        } else {
            super.doWriteCharacter(serviceUUID, characterUUID);
        }
    }



    @Override
    public byte[] getRequestData() {
        // Two header values, command 0x61 and two zero values; initCheckSum runs on the int array
        // before it is converted to bytes.
        int[] data = new int[]{
                0xFF,
                0xFE,
                0x61,
                0x00,
                0x00
        };
        initCheckSum(data);
        return ByteUtils.intArray2ByteArray(data);
    }


    @Override
    public void onResponse(byte[] bs) {
        // Accepts only a reply of exactly seven bytes whose third byte echoes command 0x61. Any
        // other reply, including null, goes to onDataParseError.
        if (bs != null && bs.length == 7 && (bs[2] & 0xFF) == 0x61) {

            Map<String, Object> map = new HashMap<>();
            // Bytes 3 and 4 are combined into one signed value.
            map.put("calibration", ByteUtils.byte2SignedInt(bs[3], bs[4]));
            onComplete(map);
        } else {
            onDataParseError(bs);
        }
    }

    @Override
    public int getType() {
        return 1023;
    }
}
