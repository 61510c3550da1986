/*
 * Requests one numbered chunk of a file already opened on the device and returns the chunk's raw
 * payload bytes under the payload key, without interpreting them.
 */
package com.brirotro.sdk.command.checkmeo2.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.checkmeo2.CheckmeO2Constants;
import com.brirotro.sdk.command.checkmeo2.PackageData;
import com.brirotro.sdk.command.checkmeo2.base.BaseCommand;
import com.brirotro.sdk.command.checkmeo2.utils.CRC8;
import com.brirotro.sdk.model.Device;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetFileData extends BaseCommand {
    public static final String KEY_packageNumber = "packageNumber";

    public GetFileData(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public byte[] getRequestData() {
        // params must hold an Integer under KEY_packageNumber, and only its low 16 bits fit the
        // package-number field. Frame: 0xAA, 4, complement 0xFB, number, zero length, CRC8.
        Integer packageNumber = (Integer) params.get(KEY_packageNumber);
        PackageData bytes = new PackageData();
        bytes.addBytes((byte) 0xAA);
        bytes.addBytes((byte) 4);
        bytes.addBytes((byte) 0xFB);
        bytes.addBytes(getLittleEndian(packageNumber));
        bytes.addBytes(getLittleEndian(0));
        bytes.addBytes((byte) CRC8.crc8(bytes.getData()));
        return bytes.getData();
    }


    @Override
    public boolean isParameterOK() {
        // Accepts the value whether it is checked as Integer or as int.
        return isTypeParameterOK(Integer.class, params.get(KEY_packageNumber), KEY_packageNumber)
                || isTypeParameterOK(int.class, params.get(KEY_packageNumber), KEY_packageNumber);
    }

    /**
     * Name and type are given here directly, because CommandType defines no code 4.
     */
    @Override
    public String getTypeName() {
        return "getFileData";
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    protected void onRealParser(PackageData response) {
        byte[] buf = response.buf;
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(CheckmeO2Constants.DataKeys.payload, buf);
        onComplete(map);
    }

}
