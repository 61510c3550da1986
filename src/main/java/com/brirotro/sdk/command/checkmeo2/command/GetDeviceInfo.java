/*
 * Sends the device-info request and turns the reply's JSON text payload into a map passed to
 * onComplete, dropping the CurState entry. A reply that fails to parse ends in error 3200 carrying
 * the raw text.
 */
package com.brirotro.sdk.command.checkmeo2.command;

import com.google.gson.reflect.TypeToken;
import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.checkmeo2.PackageData;
import com.brirotro.sdk.command.checkmeo2.base.BaseCommand;
import com.brirotro.sdk.command.checkmeo2.base.CommandType;
import com.brirotro.sdk.command.checkmeo2.utils.CRC8;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

public class GetDeviceInfo extends BaseCommand {
    public GetDeviceInfo(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }


    @Override
    public byte[] getRequestData() {
        // Eight-byte frame: 0xAA, command 0x14, its complement 0xEB, package number 0, payload
        // length 0, then a CRC8 over the first seven bytes.
        PackageData bytes = new PackageData();
        bytes.addBytes((byte) 0xAA);
        bytes.addBytes((byte) CommandType.getDeviceInfo);
        bytes.addBytes((byte) 0xEB);
        bytes.addBytes(getLittleEndian(0));
        bytes.addBytes(getLittleEndian(0));
        bytes.addBytes((byte) CRC8.crc8(bytes.getData()));
        return bytes.getData();
    }

    @Override
    public int getType() {
        return CommandType.getDeviceInfo;
    }

    /**
     * A LinkedHashMap target keeps the device's JSON key order in the result.
     */
    private static Type sMapType = new TypeToken<LinkedHashMap<String, Object>>() {
    }.getType();

    @Override
    protected void onRealParser(PackageData response) {
        // trim strips leading and trailing characters up to space, such as zero-byte padding,
        // before parsing.
        String msg = new String(response.buf).trim();
        try {
            Map<String, Object> map = (Map<String, Object>) GSON.fromJson(msg, sMapType);
            if (map.containsKey("CurState")) {
                map.remove("CurState");
            }
            onComplete(map);
        } catch (Exception e) {
            LogUtils.e("RealCommand", e, LogCommon.getPrefix(device) + ", error: ");
            onError(3200, e.getMessage() + ", json str: " + msg);
        }
    }

}
