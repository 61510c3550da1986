/*
 * Polls live readings and decodes the fixed-layout payload into a map. The map holds oxygen
 * saturation, pulse rate, steps, battery and charging state, plus perfusion index and lead status
 * for devices that pass isDeviceValid. It is wrapped in a VitalData record posted to
 * DatabaseManager for saving. Two alias keys are then added, and the map goes to onComplete.
 */
package com.brirotro.sdk.command.checkmeo2.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.checkmeo2.CheckmeO2Constants;
import com.brirotro.sdk.command.checkmeo2.PackageData;
import com.brirotro.sdk.command.checkmeo2.base.BaseCommand;
import com.brirotro.sdk.command.checkmeo2.utils.CRC8;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class GetRealTimeData extends BaseCommand {
    public GetRealTimeData(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public byte[] getRequestData() {
        // Frame: 0xAA, 23 (0x17), complement 0xE8, package number 0, zero length, CRC8.
        PackageData bytes = new PackageData();
        bytes.addBytes((byte) 0xAA);
        bytes.addBytes((byte) 23);
        bytes.addBytes((byte) 0xE8);
        bytes.addBytes(getLittleEndian(0));
        bytes.addBytes(getLittleEndian(0));
        bytes.addBytes((byte) CRC8.crc8(bytes.getData()));
        return bytes.getData();
    }

    @Override
    public int getType() {
        return 23;
    }

    @Override
    protected void onRealParser(PackageData response) {
        byte[] buf = response.buf;
        int index = 0;
        // Layout: byte 0 saturation, bytes 1-2 pulse rate, bytes 3-6 steps, byte 7 battery, byte 8
        // charging; multi-byte fields are little-endian.
        byte oxyDATA = ByteBuffer.wrap(Arrays.copyOfRange(buf, 0, 1)).get();
        index += 1;
        // Pulse rate is read unsigned, and both 0 and 0xFFFF become -1 as no reading.
        int oxyPR = ByteBuffer.wrap(Arrays.copyOfRange(buf, index, index + 2)).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
        if (oxyPR == 0 || oxyPR == 65535) {
            oxyPR = -1;
        }
        index += 2;
        int steps = ByteBuffer.wrap(Arrays.copyOfRange(buf, index, index + 4)).order(ByteOrder.LITTLE_ENDIAN).getInt();
        index += 4;
        byte battery = ByteBuffer.wrap(Arrays.copyOfRange(buf, index, index + 1)).get();
        index += 1;
        byte charging = ByteBuffer.wrap(Arrays.copyOfRange(buf, index, index + 1)).get();
        index += 1;
        Map<String, Object> map = new LinkedHashMap<>();
        float pi = -1;
        int leadOnCheckMe = -1;
        // Only devices passing isDeviceValid get the pi and leadOnCheckMe keys; for other devices
        // neither key is put.
        if (isDeviceValid(device)) {
            // one byte is skipped before the PI value
            index += 1;
            pi = ByteBuffer.wrap(Arrays.copyOfRange(buf, index, index + 1)).order(ByteOrder.LITTLE_ENDIAN).get() & 0xFF;
            // The value is stored in tenths, so a raw byte of 35 gives 3.5.
            pi = pi / 10f;
            index += 1;
            // Lead status sits at byte 11 and is read only for names starting O2M; other valid
            // devices report -1.
            if (device.getName().startsWith("O2M")) {
                leadOnCheckMe = ByteBuffer.wrap(Arrays.copyOfRange(buf, index, index + 1)).order(ByteOrder.LITTLE_ENDIAN).get() & 0xFF;
            }
            map.put(CheckmeO2Constants.DataKeys.pi, pi);
            map.put(CheckmeO2Constants.DataKeys.leadOnCheckMe, leadOnCheckMe);
        } else {
            int oxyLinkRTData = ByteBuffer.wrap(Arrays.copyOfRange(buf, index, index + 4)).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }
        // One clock reading supplies time, receiveTime and recordTime.
        map.put(DataType.DataKey.time, System.currentTimeMillis());
        // Saturation, battery and charging bytes are masked to 0-255 so that values above 127
        // don't come out negative.
        map.put(CheckmeO2Constants.DataKeys.spo2, oxyDATA & 0xFF);
        map.put(CheckmeO2Constants.DataKeys.pr, oxyPR);
        map.put(CheckmeO2Constants.DataKeys.steps, steps);
        map.put(DataType.DataKey.flash, false);
        map.put(DataType.DataKey.battery, battery & 0xFF);
        map.put(CheckmeO2Constants.DataKeys.chargerStatus, charging & 0xFF);
        map.put(DataType.DataKey.rssi, device.getRssi());
        VitalData vitalData = new VitalData();
        vitalData.deviceID = device.getId();
        // deviceID and deviceId both receive the device id.
        vitalData.deviceId = device.getId();
        vitalData.deviceModel = DeviceModel.Checkme_O2;
        vitalData.putData(CheckmeO2Constants.DataKeys.deviceType, DeviceModel.Checkme_O2.name());
        vitalData.deviceName = device.getName();
        vitalData.deviceSN = device.getSn();
        vitalData.setTime((Long) map.get(DataType.DataKey.time));
        vitalData.putData(DataType.DataKey.time, map.get(DataType.DataKey.time));
        vitalData.putData(DataType.DataKey.receiveTime, map.get(DataType.DataKey.time));
        vitalData.putData(DataType.DataKey.flash, false);
        vitalData.addExtras(map);

        // The record is posted before recordTime and chargingStatus are added to the map.
        DatabaseManager.postDataSaveEvent(vitalData);

        map.put(DataType.DataKey.recordTime, map.get(DataType.DataKey.time));
        // chargingStatus repeats chargerStatus under a second key.
        map.put(CheckmeO2Constants.DataKeys.chargingStatus, map.get(CheckmeO2Constants.DataKeys.chargerStatus));
        onComplete(map);
    }

}
