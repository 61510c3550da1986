/*
 * Reads the device's information string with a plain read rather than a written request, splits it
 * on semicolons into named fields, and returns them along with the raw text. For VV330_1 models
 * the accelerometer sampling entry is removed.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.DeviceModel;

import java.util.HashMap;
import java.util.Map;

public class ReadDeviceInfo extends RealCommand {
    public ReadDeviceInfo(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    /**
     * Order matters: the i-th semicolon-separated field of the reply is stored under the i-th
     * constant.
     */
    public enum DEVICE_INFO_KEY {
        manufacturer,
        model,
        ecgSamplingFrequency,
        encryption,
        magnification,
        hasHR,
        accSamplingFrequency,
        accSamplingAccuracy
    }


    /**
     * 对VV330_1设备，删除accSamplingFrequency这一项，
     * 并从原始信息中去掉"250Hz;"
     *
     * @param map map
     */
    public static void removeAccSamplingFrequency(Map<String, Object> map) {
        // The model is taken from the parsed map itself, so this only works once the fields have
        // been filled in.
        DeviceModel model = DeviceInfoUtils.getModelFromVivalinkEcgDeviceInfo(map);
        if (DeviceInfoUtils.isVV330_1(model)) {
            map.remove(DEVICE_INFO_KEY.accSamplingFrequency.toString());
            if (map.get("info") != null) {
                map.put("info", ((String) map.get("info")).replace("250Hz;", ""));
            }
        }
    }

    @Override
    public byte[] getRequestData() {
        // No bytes are written, because doWriteCharacter replaces the write with a read through
        // ReadHelper.
        return null;
    }


    @Override
    protected void doWriteCharacter() {
        ReadHelper.getInstance().readDeviceInfo(device, this);
    }

    @Override
    public void parseResponse(byte[] data) {
        // A null read result stops here, and parse is never called.
        if (data != null) {
            parse(data);
        }
    }

    @Override
    public int getType() {
        return 1018;
    }

    @Override
    public void onResponse(byte[] data) {
        try {
            String s = new String(data);
            String[] split = s.split(";");
            Map<String, Object> result = new HashMap<String, Object>();
            // Fields beyond the eight keys are ignored and missing ones are left out. For example,
            // A;B;C gives manufacturer A, model B and ecgSamplingFrequency C.
            for (int i = 0; i < split.length && i < DEVICE_INFO_KEY.values().length; i++) {
                result.put(DEVICE_INFO_KEY.values()[i].toString(), split[i]);
            }
            result.put("info", s);// 保留原数据
            removeAccSamplingFrequency(result);
            onComplete(result);
        } catch (Exception e) {
            onDataParseError(data);
        }
    }
}
