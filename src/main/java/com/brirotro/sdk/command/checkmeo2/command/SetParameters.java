/*
 * Sends a type-22 command that writes device settings as a null-terminated ASCII JSON object.
 * SetTIME is always included, formatted as yyyy-MM-dd,HH:mm:ss; SetOxiThr, SetMotor, SetPedtar and
 * SetSleepTime are added only when present, each as a decimal string. getRequestData needs SetTIME
 * to be a Long, which isParameterOK checks first.
 */
package com.brirotro.sdk.command.checkmeo2.command;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.checkmeo2.PackageData;
import com.brirotro.sdk.command.checkmeo2.base.BaseCommand;
import com.brirotro.sdk.command.checkmeo2.utils.CRC8;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.utils.ArrayUtils;
import com.brirotro.sdk.utils.DateFormat;

import java.nio.charset.StandardCharsets;

public class SetParameters extends BaseCommand {
    public static final String KEY_SetTIME = "SetTIME";//time
    public static final String KEY_SetOxiThr = "SetOxiThr";
    public static final String KEY_SetMotor = "SetMotor";
    public static final String KEY_SetPedtar = "SetPedtar";
    public static final String KEY_SetSleepTime = "SetSleepTime";

    public SetParameters(Device device, CommandRequest commandRequest, Callback callback) {
        super(device, commandRequest, callback);
    }

    @Override
    public byte[] getRequestData() {
        JsonObject requestData = new JsonObject();
        requestData.addProperty("SetTIME", DateFormat.format((long) params.get(KEY_SetTIME), "yyyy-MM-dd,HH:mm:ss"));
        if (params.get(KEY_SetOxiThr) != null) {
            int value = (int) params.get(KEY_SetOxiThr);
            requestData.addProperty(KEY_SetOxiThr, ((Integer) value).toString());
        }
        if (params.get(KEY_SetMotor) != null) {
            int value = (int) params.get(KEY_SetMotor);
            requestData.addProperty(KEY_SetMotor, ((Integer) value).toString());
        }
        if (params.get(KEY_SetPedtar) != null) {
            int value = (int) params.get(KEY_SetPedtar);
            requestData.addProperty(KEY_SetPedtar, ((Integer) value).toString());
        }
        if (params.get(KEY_SetSleepTime) != null) {
            int value = (int) params.get(KEY_SetSleepTime);
            requestData.addProperty(KEY_SetSleepTime, ((Integer) value).toString());
        }
        Gson gson = new Gson();
        // Passing only SetMotor=3 alongside the time gives {"SetTIME":"...","SetMotor":"3"}.
        String json = gson.toJson(requestData);
        // ASCII JSON, null-terminated
        byte[] value = ArrayUtils.contact(json.getBytes(StandardCharsets.US_ASCII), (byte) 0);

        PackageData data = new PackageData();
        data.addBytes((byte) 0xAA);//Preamble
        data.addBytes((byte) 22);//Type
        data.addBytes((byte) (255 - 22));//reversed Type
        data.addBytes(getLittleEndian(0));//offset
        // The length counts the trailing zero byte, so a 40-character JSON string gives 41.
        data.addBytes(getLittleEndian(value.length));//length
        data.addBytes(value);//value
        // The CRC8 covers preamble, type, complement, offset, length and payload, so it is
        // appended last.
        data.addBytes((byte) CRC8.crc8(data.getData()));//crc8
        return data.getData();
    }

    @Override
    public int getType() {
        return 22;
    }

    @Override
    public boolean isParameterOK() {
        // SetTIME uses the three-argument check and the integer settings pass an extra false. &&
        // stops at the first failing check.
        return isTypeParameterOK(Long.class, params.get(KEY_SetTIME), KEY_SetTIME)
                && isTypeParameterOK(Integer.class, params.get(KEY_SetOxiThr), KEY_SetOxiThr, false)
                && isTypeParameterOK(Integer.class, params.get(KEY_SetMotor), KEY_SetMotor, false)
                && isTypeParameterOK(Integer.class, params.get(KEY_SetPedtar), KEY_SetPedtar, false)
                && isTypeParameterOK(Integer.class, params.get(KEY_SetSleepTime), KEY_SetSleepTime, false);
    }


}
