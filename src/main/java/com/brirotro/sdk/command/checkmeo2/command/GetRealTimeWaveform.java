/*
 * Builds the type-27 request that asks an oximeter for live readings and decodes each reply packet
 * into a map of SpO2, pulse rate, battery, charger state and waveform samples. getRequestData
 * frames the optional sampleRate, which isParameterOK limits to null, 0 or 1. onRealParser picks
 * one of two byte layouts through isDeviceValid and hands the map to onComplete. The last valid
 * waveform sample lives in the device's DeviceMaster_Checkme_O2, so gap filling carries over from
 * one packet to the next.
 */
package com.brirotro.sdk.command.checkmeo2.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster_Checkme_O2;
import com.brirotro.sdk.command.checkmeo2.CheckmeO2Constants.DataKeys;
import com.brirotro.sdk.command.checkmeo2.PackageData;
import com.brirotro.sdk.command.checkmeo2.base.BaseCommand;
import com.brirotro.sdk.command.checkmeo2.utils.CRC8;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.common.DataType.DataKey;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.utils.DeviceInfoGsonUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class GetRealTimeWaveform extends BaseCommand {
    public static final String KEY_sampleRate = "sampleRate";

    /**
     * Looked up once from DeviceHub for this device; it keeps the last valid waveform value across
     * packets and supplies the device extras merged into deviceInfo.
     */
    private DeviceMaster_Checkme_O2 deviceMaster;

    public GetRealTimeWaveform(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
        deviceMaster = (DeviceMaster_Checkme_O2) DeviceHub.getInstance().getDeviceMaster(device);
    }

    /**
     * Layout with no pi or lead byte: SpO2 at byte 0, pulse rate as little-endian uint16 at bytes
     * 1-2, battery at 3, charger at 4, bytes 5-9 unused, a signed little-endian sample count at
     * 10-11, then one byte per sample. A buf shorter than 10 bytes makes Arrays.copyOfRange throw
     * ArrayIndexOutOfBoundsException, which onRealParser reports as error 4001.
     */
    private Map<String, Object> parseGeneralDevice(byte[] buf) {
        int spo2 = ByteBuffer.wrap(Arrays.copyOfRange(buf, 0, 1)).get() & 0xFF;//UINT8
        int pr = ByteBuffer.wrap(Arrays.copyOfRange(buf, 1, 3)).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;//UINT16
        // Both 0 and 0xFFFF become -1; bytes 0x48 0x00 give 72.
        if (pr == 0 || pr == 0xFFFF) {
            pr = -1;
        }
        int battery = ByteBuffer.wrap(Arrays.copyOfRange(buf, 3, 4)).get() & 0xFF;//UINT8
        int charger = ByteBuffer.wrap(Arrays.copyOfRange(buf, 4, 5)).get() & 0xFF;//UINT8
        byte[] reserved = Arrays.copyOfRange(buf, 5, 10);
        // Read as a signed short, so a count of 0x8000 or more is negative and leaves the waveform
        // empty. If the count exceeds the bytes present, copyOfRange pads with zeros, and those
        // zeros are kept as valid samples.
        short wavePacketNum = ByteBuffer.wrap(Arrays.copyOfRange(buf, 10, 12)).order(ByteOrder.LITTLE_ENDIAN).getShort();
        int[] wave = new int[0];
        if (wavePacketNum > 0) {
            wave = new int[wavePacketNum];
            byte[] waveByte = Arrays.copyOfRange(buf, 12, wavePacketNum + 12);
            for (int i = 0; i < waveByte.length; i++) {
                int waveValue = waveByte[i] & 0xFF;
                // invalid samples repeat the last valid waveform value
                if (waveValue == 0x9C || waveValue == 0xF6) {
                    wave[i] = deviceMaster.getLastWaveFormValue();
                } else {
                    wave[i] = waveValue;
                    deviceMaster.setLastWaveFormValue(waveValue);
                }
            }
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(DataKey.time, System.currentTimeMillis());
        map.put(DataKeys.spo2, spo2);
        map.put(DataKeys.pr, pr);
        map.put(DataKey.battery, battery);
        map.put(DataKeys.chargerStatus, charger);
        map.put(DataKeys.waveform, wave);
        // This layout carries no lead byte, so -1 is stored.
        map.put(DataKeys.leadOnCheckMe, -1);

        return map;
    }

    /**
     * Same layout as parseGeneralDevice, except that byte 5 holds pi in tenths and byte 6 the
     * lead-off flag, leaving bytes 7-9 unused.
     */
    private Map<String, Object> parseBrirotroDevice(byte[] buf) {
        int spo2 = ByteBuffer.wrap(Arrays.copyOfRange(buf, 0, 1)).get() & 0xFF;//UINT8
        int pr = ByteBuffer.wrap(Arrays.copyOfRange(buf, 1, 3)).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;//UINT16
        if (pr == 0 || pr == 0xFFFF) {
            pr = -1;
        }
        int battery = ByteBuffer.wrap(Arrays.copyOfRange(buf, 3, 4)).get() & 0xFF;//UINT8
        int charger = ByteBuffer.wrap(Arrays.copyOfRange(buf, 4, 5)).get() & 0xFF;//UINT8
        int pi = ByteBuffer.wrap(Arrays.copyOfRange(buf, 5, 6)).get() & 0xFF;//UINT8
        int lead = -1;
        // Only names starting with O2M read byte 6; other devices keep -1.
        if (device.getName().startsWith("O2M")) {
            //Byte 6: "Lead-off"
            //如果是 0, instructed the device could be worn
            //如果是非 0， instructed the device was dropped off.
            lead = ByteBuffer.wrap(Arrays.copyOfRange(buf, 6, 7)).get() & 0xFF;//UINT8
        }
        byte[] reserved = Arrays.copyOfRange(buf, 7, 10);
        short wavePacketNum = ByteBuffer.wrap(Arrays.copyOfRange(buf, 10, 12)).order(ByteOrder.LITTLE_ENDIAN).getShort();
        int[] wave = new int[0];
        if (wavePacketNum > 0) {
            wave = new int[wavePacketNum];
            byte[] waveByte = Arrays.copyOfRange(buf, 12, wavePacketNum + 12);
            for (int i = 0; i < waveByte.length; i++) {
                int waveValue = waveByte[i] & 0xFF;
                // invalid samples repeat the last valid waveform value
                if (waveValue == 0x9C || waveValue == 0xF6) {
                    wave[i] = deviceMaster.getLastWaveFormValue();
                } else {
                    wave[i] = waveValue;
                    deviceMaster.setLastWaveFormValue(waveValue);
                }
            }
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(DataKey.time, System.currentTimeMillis());
        map.put(DataKeys.spo2, spo2);
        map.put(DataKeys.pr, pr);
        map.put(DataKey.battery, battery);
        map.put(DataKeys.chargerStatus, charger);
        // Raw 25 is stored as 2.5f.
        map.put(DataKeys.pi, pi / 10f);
        map.put(DataKeys.waveform, wave);
        map.put(DataKeys.leadOnCheckMe, lead);

        return map;
    }


    @Override
    public byte[] getRequestData() {
        // A missing sampleRate is sent as 0.
        Integer sampleRate = (Integer) params.get(KEY_sampleRate);
        sampleRate = sampleRate == null ? 0 : sampleRate;

        PackageData requestData = new PackageData();
        requestData.addBytes((byte) 0xAA);//preamble
        requestData.addBytes((byte) 27);//Type
        // The type byte is followed by its complement, 255 - 27 = 228.
        requestData.addBytes((byte) (255 - 27));//reverse Type
        requestData.addBytes(getLittleEndian(0));//offset
        requestData.addBytes(getLittleEndian(2));//length
        requestData.addBytes(getLittleEndian(sampleRate));//sampleRate
        // The CRC covers every byte added before it, so it must be appended last.
        requestData.addBytes((byte) CRC8.crc8(requestData.getData()));//crc8
        return requestData.getData();
    }

    @Override
    public int getType() {
        return 27;
    }

    @Override
    public boolean isParameterOK() {
        Integer sampleRate = (Integer) params.get(KEY_sampleRate);
        // A null value passes and is later sent as 0; a value such as 2 reports PARAMETER_ERROR
        // and returns false.
        if (sampleRate != null && sampleRate != 0 && sampleRate != 1) {
            onError(VitalCode.PARAMETER_ERROR, "parameter " + KEY_sampleRate + " must be one of {0, 1}， " + "current = " + sampleRate );
            return false;
        }
        return true;
    }

    /**
     * On a parse failure this reports error 4001 and returns without calling onComplete.
     */
    @Override
    protected void onRealParser(PackageData packageData) {
        byte[] buf = packageData.buf;

        Map<String, Object> map = new LinkedHashMap<>();
        try {
            // When isDeviceValid accepts the device, the layout with pi and the lead byte is used;
            // otherwise the general one.
            if(isDeviceValid(device)){
                map.putAll(parseBrirotroDevice(buf));
            }else{
                map.putAll(parseGeneralDevice(buf));
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            LogUtils.e(e);
            onError(4001, "Data parsing error, msg = " + e.getMessage());
            return;
        }
        // Fills a VitalData with device identity, the parse time as both time and receiveTime,
        // flash set to false, RSSI, the merged device info and the parsed values.
        VitalData vd = new VitalData();
        vd.deviceID = device.getId();
        vd.deviceId = device.getId();
        vd.deviceModel = DeviceModel.Checkme_O2;
        vd.putData(DataKeys.deviceType, DeviceModel.Checkme_O2.name());
        vd.deviceName = device.getName();
        vd.deviceSN = device.getSn();
        vd.setTime((Long) map.get(DataKey.time));
        vd.putData(DataKey.time, (long) map.get(DataKey.time));
        vd.putData(DataKey.receiveTime, (long) map.get(DataKey.time));
        vd.putData(DataKey.flash, false);
        vd.putData(DataKey.rssi, device.getRssi());

        String mergeDeviceInfo = DeviceInfoGsonUtils.filterMapToJson(deviceMaster.getDevice().getExtras());
        vd.putData(DataKey.deviceInfo, mergeDeviceInfo);
        vd.addExtras(map);

        // These are added after addExtras: recordTime repeats time and chargingStatus repeats
        // chargerStatus in the map given to onComplete.
        map.put(DataKey.recordTime, map.get(DataKey.time));
        map.put(DataKeys.chargingStatus, map.get(DataKeys.chargerStatus));
        onComplete(map);
    }
}
