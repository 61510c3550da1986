/*
 * Decodes hex frames from one device into temperature, battery, firmware and charger-offset
 * readings. A frame stored by setPayload is read by decryptAndProcess, tryDecrypt or
 * decryptWithPassword, while decryptCompensation takes its frame as an argument. Each slices fixed
 * hex ranges into key id, nonce, associated data and ciphertext for AesCcmCrypto.decrypt.
 * Temperatures pass through the inherited filters with an offset kept in preferences under the
 * device address; charger frames write that offset and temperature frames read it. The latest
 * reading goes to cachedData, and while listening also to DelegateDataReceiveCallback and
 * recordVitalData, with history frames expanded into timestamped records.
 */
package com.brirotro.vdireaderimpl;

import com.brirotro.model.CacheTempData;
import com.brirotro.model.ChargerInfo;
import com.brirotro.sdk.DelegateDataReceiveCallback;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.repository.Uploader;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.repository.local.database.room.V200RecordTimeRoom;
import com.brirotro.vdireader.VDICommonBleListener;
import com.brirotro.vdireader.VDIType;
import com.brirotro.vdiutility.viLog;
import com.brirotro.sdk.common.utils.StringUtils;

import java.util.ArrayList;

/**
 * Encapsulates V200-specific state and behavior, including
 * encrypted payload handling, offset calibration, and battery status.
 */
public class V200Device extends BaseVDevice {

    private String payload = "";
    private String password = "";
    private VDIType.DEVICE_TYPE deviceType;
    /**
     * -1 means no tick count is kept; resetTime advances it only when it holds another value.
     */
    private int elapsedTicks = -1;
    /**
     * Temperature from frames whose fourth byte is "fe", kept apart from the main temperature.
     */
    private float extraTemp = 0f;
    /**
     * Most recent reading built from a decrypted frame, replaced by every processed temperature
     * frame.
     */
    private CacheTempData cachedData;
    /**
     * True when the last frame given to parseTempFrame had "fe" as its fourth byte.
     */
    public boolean fwFlag = false;

    public V200Device(String deviceId, String address, long time) {
        super(deviceId, address, time);
    }

    /** Parses the payload as a charger info frame and notifies the listener. */
    private boolean parseChargerInfo(String sn, int rssi, String patchSN, String deviceInfo, VDICommonBleListener callback) {
        // deviceInfo is decrypted plaintext hex: bytes 0-1 hold the offset, byte 2 a battery flag
        // (1 means low), and byte 3 the firmware major and minor nibbles.
        int batteryFlag = Integer.parseInt(deviceInfo.substring(4, 6), 16);
        String fwVersion = "V" + Integer.parseInt(deviceInfo.substring(6, 7), 16) + "." + Integer.parseInt(deviceInfo.substring(7, 8), 16);
        float offset;
        VDIType.CHARGER_BATTERY_STATUS battery_status = VDIType.CHARGER_BATTERY_STATUS.NORMAL;
        if (batteryFlag == 1) {
            battery_status = VDIType.CHARGER_BATTERY_STATUS.LOW;
        }

        // "ffff" means no offset is reported, so nothing is applied or saved and the default is
        // reported. Otherwise the top bit is a sign and the low 15 bits a magnitude in OFFEST_UNIT
        // steps: 0x0003 gives 3 units, 0x8003 gives -3 units.
        if (!deviceInfo.substring(0, 4).equalsIgnoreCase("ffff")) {
            int data = Integer.parseInt(deviceInfo.substring(0, 4), 16);
            if (data >= Math.pow(2, 15))
                offset = -(float) (data - Math.pow(2, 15)) * CommonFunction.OFFEST_UNIT;
            else
                offset = data * CommonFunction.OFFEST_UNIT;
            viLog.d("@@@Device", this.address + " offset  value is " + offset);
            applyOffset(offset);
            // Saved under the key that handleRealtimeFrame and decryptAndProcess read, so later
            // temperature frames use this offset, even in a new instance.
            CommonFunction.saveFloatPreferenceValue(this.address + "V200OffsetPrefix", offset);
        } else {
            offset = CommonFunction.DEFAULT_OFFEST;
        }
        // The listener is called only while listening; the offset is applied either way.
        if (isListening()) {
            ChargerInfo chargerInfo = new ChargerInfo(this.address, fwVersion, battery_status, offset);
            chargerInfo.setMacAddress(sn);
            chargerInfo.setRSSI(rssi);
            callback.onChargerInfoUpdate(chargerInfo);
        }

        return true;
    }

    /** Parses a temperature frame and updates the stored temp/battery. */
    private boolean parseTempFrame(String patchSN, String deviceInfo) {
        // The raw value is in 1/16-degree steps with no negative handling here; for example,
        // 0x0250 = 592 gives 37.0.
        float tempData;
        int data = Integer.parseInt(deviceInfo.substring(0, 4), 16);
        tempData = data * 0.0625f;
        this.batteryLevel = Integer.parseInt(deviceInfo.substring(4, 6), 16);
        // An "fe" firmware byte routes the reading to extraTemp and leaves temperature and patchFw
        // unchanged.
        if (deviceInfo.substring(6, 8).equalsIgnoreCase("fe")) {
            this.extraTemp = tempData;
            fwFlag = true;
        } else {
            fwFlag = false;
            this.temperature = tempData;
            this.patchFw = "V" + Integer.parseInt(deviceInfo.substring(6, 7), 16) + "." + Integer.parseInt(deviceInfo.substring(7, 8), 16);
            Integer.parseInt(deviceInfo.substring(8, 12), 16);
        }
        return true;
    }

    // Computes a record time in ms from a time in seconds and the packet indices.
    private static long computeRecordTime(long currentTimeSeconds, int firstIndex, int secondIndex) {
        // Each firstIndex step moves back 3000 s and each secondIndex step 300 s, with index 1
        // meaning no shift. For example, currentTimeSeconds 999,976, firstIndex 2 and secondIndex
        // 3 give (999,976 - 3000 - 600) * 1000 = 996,376,000 ms.
        return (currentTimeSeconds - (firstIndex - 1) * 50 * 60
                - (secondIndex - 1) * 300) * 1000L;
    }

    private long roundToSecond(long tempTime) {
        // Drops the millisecond part, so 1,234,567 becomes 1,234,000.
        return tempTime / 1000 * 1000;
    }



    /** Handles inner-frame processing when not in listening mode. */
    private void handleRealtimeFrame(String decryptedData, String sn, int rssi, int headerType) {
        // Without a serial number the frame is ignored and cachedData stays as it was.
        if (StringUtils.isEmpty(sn))
            return;
        float tempData = 0;
        int data = Integer.parseInt(decryptedData.substring(0, 4), 16);
        tempData = data * 0.0625f;
        // For example, 0xFFF0 gives -(65536 - 65520) * 0.0625 = -1.0; values below 0xF000 stay
        // positive.
        if (data >= 240 * 256) {// Negative temperature two's complement handling
            tempData = -1 * ((65535 - (data & 0xffff) + 1) * 0.0625f);
        }
        // The offset saved by parseChargerInfo, or the default, is added for display and also
        // pushed into both filters before the sample is fed in.
        float displayTemp = tempData + CommonFunction.getFloatPreferenceValue(this.address + "V200OffsetPrefix", CommonFunction.DEFAULT_OFFEST);
        applyOffset(CommonFunction.getFloatPreferenceValue(this.address + "V200OffsetPrefix", CommonFunction.DEFAULT_OFFEST));
        updateTemperature(tempData, System.currentTimeMillis());
        float medianTemp = compensate(tempData);
        // Built with the battery and firmware known before this frame; for type ff they are then
        // updated and copied into the record.
        CacheTempData newTemp = new CacheTempData(this.address, displayTemp, medianTemp, System.currentTimeMillis(), this.patchFw,
                this.batteryLevel, sn, rssi, VDIType.FRAME_STATUS.REALTIME);
        newTemp.setTemperatureStatus(getTemperatureStatus());
        if (headerType == 255) { // Real-time frame (packet type ff)
            this.batteryLevel = Integer.parseInt(decryptedData.substring(4, 6), 16);
            this.patchFw = "V" + Integer.parseInt(decryptedData.substring(6, 7), 16) + "." + Integer.parseInt(decryptedData.substring(7, 8), 16);
            newTemp.setPatchFW(this.patchFw);
            newTemp.setPatchBatteryLevel(this.batteryLevel);
            cachedData = newTemp;
        } else {
            if (decryptedData.substring(4, 8).equalsIgnoreCase("f8f8"))  // no history samples in this frame
            {
                cachedData = newTemp;
                return;
            }
            cachedData = newTemp;
        }
    }

    @Override
    public void resetTime(long time) {
        super.resetTime(time);
        if (elapsedTicks != -1) {
            long nowElapsedTicks = (System.currentTimeMillis() - time) / VDIBleThermometer.updateInterval;
            elapsedTicks = (int) (elapsedTicks + nowElapsedTicks);
        }
    }

    public String getPassword() {
        // CACHED devices always use the built-in password; every other type, including a null
        // type, uses the one from setPassword.
        if (getDeviceType() == VDIType.DEVICE_TYPE.CACHED)
            return "on2f1tu8";
        else
            return password;
    }

    public VDIType.DEVICE_TYPE getDeviceType() {
        return deviceType;
    }

    public CacheTempData getCachedData() {
        return cachedData;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceType(VDIType.DEVICE_TYPE deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Builds one VitalData record, with its fields also put into its data map, and posts it for
     * saving through a new Uploader.
     */
    public void recordVitalData(String deviceId, String deviceSN, long tempTime, long receiveTime, final float rawTemp, final float displayTemp, final String fw, final int rssi, final int battery, final boolean flash, VDIType.TEMPERATURE_STATUS temperatureStatus, String vitalDataSubType) {
        // Rounding to whole seconds means the stored time and the 11 s window check below use the
        // same value.
        tempTime = roundToSecond(tempTime);
        VitalData vitalData = new VitalData();
        vitalData.deviceID = deviceId;
        vitalData.deviceModel = DeviceModel.VV200;
        vitalData.deviceName = deviceSN;
        vitalData.deviceSN = deviceSN;
        vitalData.time = tempTime;
        vitalData.putData(DataType.DataKey.time, tempTime);
        vitalData.putData(DataType.DataKey.receiveTime, receiveTime);
        vitalData.putData(DataType.DataKey.flash, flash);
        vitalData.putData("fw", fw);
        // Records flagged flash store -10001 instead of the rssi argument.
        if (flash) {
            vitalData.putData("rssi", -10001);
        } else {
            vitalData.putData("rssi", rssi);
        }
        vitalData.putData("battery", battery);
        vitalData.putData("rawTemp", "" + rawTemp);
        vitalData.putData("displayTemp", "" + displayTemp);
        vitalData.putData("displayTemp", "" + displayTemp);
        // temperatureStatus must be non-null, because its ordinal is stored.
        vitalData.putData("temperatureStatus", temperatureStatus.ordinal());

        Uploader uploader = new Uploader();
        // For this one subtype, flash records are saved only when getRangeCount finds no stored
        // record time for the device within 11 s either side. For example, a record at 108,000 ms
        // is dropped if one exists at 100,000 ms, inside the 97,000-119,000 window. Saving the
        // record time with the data lets later duplicates be found.
        if (vitalDataSubType.equals("Gen 1.5(VV200-6)") && flash) {
            long count = DatabaseManager.getInstance().getV200RecordTimeDAO().getRangeCount(deviceId, tempTime - 11000L, tempTime + 11000L);
            if (count <= 0) {
                V200RecordTimeRoom v200RecordTimeRoom = new V200RecordTimeRoom();
                v200RecordTimeRoom.deviceId = deviceId;
                v200RecordTimeRoom.recordTime = tempTime;
                uploader.postDataSaveEvent(vitalData);
                uploader.postDataSaveRecordTime(v200RecordTimeRoom);
            }
        } else {
            uploader.postDataSaveEvent(vitalData);
        }

    }

    /** Decrypts the payload and routes it to the appropriate listener path. */
    public boolean decryptAndProcess(String sn, int rssi, VDICommonBleListener listener) {
        // 28 hex characters reach the end of the packet-type byte at 26-27, the minimum needed to
        // read both the length and the type.
        if (payload.isEmpty() || payload.length() < 28) {
            return false;
        }

        // The length byte at characters 14-15, minus 6 and doubled, gives the ciphertext length in
        // hex characters: 0x16 = 22 gives (22 - 6) * 2 = 32 characters, which is 16 bytes.
        int dataLength = (Integer.parseInt(this.payload.substring(14, 16), 16) - 1 - 4 - 1) * 2; //get data lenght
        int dataType = Integer.parseInt(this.payload.substring(26, 28), 16);  //get packet type
        // Type ff frames have a fixed 10-byte ciphertext ending at character 62. Other types need
        // at least 8 ciphertext bytes (the 4-byte tag plus 4 plaintext bytes) and a payload long
        // enough to hold them.
        if (dataType == 255) {
            if (payload.length() < 62) {
                return false;
            }
        } else if (dataLength < 16 || payload.length() < 28 + dataLength) {
            return false;
        }

        String dataTypeHex = this.payload.substring(26, 28);
        // The 13-byte nonce is characters 6-15 plus either characters 26-41 (type ff) or a fixed
        // 7-byte filler and the type byte. The key id is 18-25 and the associated data 10-25. A
        // fixed built-in password is used here, not the one from setPassword.
        String data = AesCcmCrypto.decrypt("on2f1tu8", this.payload.substring(18, 26),
                dataType == 255 ? (this.payload.substring(6, 16) + this.payload.substring(26, 42))
                        : this.payload.substring(6, 16) + "ff060504030201" + dataTypeHex
                , this.payload.substring(10, 26)
                , dataType == 255 ? this.payload.substring(42, 62) : this.payload.substring(28, 28 + dataLength), 4);

        if (data == "-1") {
            viLog.d("@@@Device", "decrypt false");
            return false;
        }

        viLog.d("@@@Device", "decrypt " + data);
        // Milliseconds since tempFilterB's latest update time, read before any filter update in
        // this call.
        long remainTime = System.currentTimeMillis() - getTempTime();
        // When not listening, the frame only refreshes cachedData, with no callback or storage.
        if (!isListening()) {
            handleRealtimeFrame(data, sn, rssi, dataType);
        }
        if (isListening()) {
            // Integer division makes this require at least 3000 ms: 2999 ms gives 2 and is
            // skipped, 3000 ms gives 3. Skipped frames are decrypted but change nothing.
            if (remainTime / 1000 > 2L) {
                float tempData = 0;
                int temp = Integer.parseInt(data.substring(0, 4), 16);
                tempData = temp * 0.0625f;
                if (temp >= 240 * 256) {// Negative temperature two's complement handling
                    tempData = (65535 - (temp & 0xffff) + 1) * 0.0625f * -1;
                }
                float tempDisplay = tempData + CommonFunction.getFloatPreferenceValue(this.address + "V200OffsetPrefix", CommonFunction.DEFAULT_OFFEST);
                applyOffset(CommonFunction.getFloatPreferenceValue(this.address + "V200OffsetPrefix", CommonFunction.DEFAULT_OFFEST));
                updateTemperature(tempData, System.currentTimeMillis());
                float medianTemp = compensate(tempData);
                CacheTempData newTemp = new CacheTempData(this.address, tempDisplay, medianTemp, System.currentTimeMillis(), this.patchFw, this.batteryLevel, sn, rssi, VDIType.FRAME_STATUS.REALTIME);
                newTemp.setTemperatureStatus(getTemperatureStatus());
                if (dataType == 255) { // Real-time frame (packet type ff)
                    this.batteryLevel = Integer.parseInt(data.substring(4, 6), 16);
                    this.patchFw = "V" + Integer.parseInt(data.substring(6, 7), 16) + "." + Integer.parseInt(data.substring(7, 8), 16);
                    newTemp.setPatchFW(this.patchFw);
                    newTemp.setPatchBatteryLevel(this.batteryLevel);
                    cachedData = newTemp;
                    DelegateDataReceiveCallback.getInstance().onCachedRealTemperatureUpdated(newTemp, listener);
                    recordVitalData(newTemp.getMacAddress(), newTemp.getSN(), newTemp.getTempTime(), System.currentTimeMillis(), newTemp.getRawTemperature(), newTemp.getDisplayTemperature(), newTemp.getPatchFW(),
                            newTemp.getRSSI(), newTemp.getPatchBatteryLevel(),false, newTemp.temperatureStatus, newTemp.deviceType);
                } else {
                    // A history frame's current reading is stored as a live record before its
                    // history is expanded.
                    recordVitalData(newTemp.getMacAddress(), newTemp.getSN(), newTemp.getTempTime(), System.currentTimeMillis(), newTemp.getRawTemperature(), newTemp.getDisplayTemperature(), newTemp.getPatchFW(),
                            newTemp.getRSSI(), newTemp.getPatchBatteryLevel(),false, newTemp.temperatureStatus, newTemp.deviceType);
                    if (data.substring(4, 8).equalsIgnoreCase("f8f8"))  // no history samples in this frame
                    {
                        cachedData = newTemp;
                        DelegateDataReceiveCallback.getInstance().onCachedHistoryTemperatureUpdated(newTemp, null, listener);
                        return true;
                    }
                    ArrayList<CacheTempData> cacheTempDataList = new ArrayList<>();
                    // Base time in seconds for this frame's history, moved back 12 s per type
                    // value; computeRecordTime then places slot i a further (type - 1) * 3000 + (i
                    // - 1) * 300 s earlier.
                    long currentTime = (System.currentTimeMillis() / 1000) - dataType * 12;
                    boolean expectDouble = true;

                    // Plaintext bytes 2-3 hold the absolute temperature of slot 1; each later byte
                    // is a signed 1/16-degree delta added to the running value.
                    int completeTemp = Integer.parseInt(data.substring(4, 8), 16);
                    float completeTempData = 0;
                    if (completeTemp >= 240 * 256)  // Negative temperature two's complement handling
                        completeTempData = (65535 - (completeTemp & 0xffff) + 1) * 0.0625f * -1;
                    else
                        completeTempData = completeTemp * 0.0625f;
                    float displayTemp = completeTempData + CommonFunction.getFloatPreferenceValue(this.address + "V200OffsetPrefix", CommonFunction.DEFAULT_OFFEST);
                    // Each history entry holds the display temperature, with -1 for the second
                    // temperature and the battery. The stored copy passes the display temperature
                    // as rawTemp, -1 as displayTemp and battery, flash true, and this.address as
                    // serial.
                    CacheTempData history_temp = new CacheTempData(this.address, displayTemp, -1f, computeRecordTime(currentTime, dataType, 1), this.patchFw, -1, sn, rssi, VDIType.FRAME_STATUS.HISTORY);
                    cacheTempDataList.add(history_temp);
                    recordVitalData(newTemp.getMacAddress(), this.address, computeRecordTime(currentTime, dataType, 1), System.currentTimeMillis(), displayTemp, -1f, this.patchFw,
                            rssi, -1, true, newTemp.temperatureStatus, newTemp.deviceType);
                    // The loop visits every plaintext byte after the first four. With 16
                    // ciphertext bytes there are 12 plaintext bytes, and i runs from 2 to 9 over
                    // characters 8-23.
                    for (int i = 2; i < dataLength / 2 - 4 - 2; i++) {
                        int singleData = Integer.parseInt(data.substring(8 + (i - 2) * 2, 10 + (i - 2) * 2), 16);
                        if (singleData > 127)
                            singleData -= 256;
                        // A byte of 127 or -128 is a marker: it adds nothing, and the next
                        // non-marker byte is skipped rather than added. Deltas 02, 7f, 05, 03 add
                        // 2/16 at slot 2, skip 05 at slot 4, and add 3/16 at slot 5.
                        if (singleData == 127 || singleData == -128) {
                            expectDouble = false;
                        } else {
                            if (!expectDouble) {
                                expectDouble = true;
                            } else {
                                completeTempData += singleData * 0.0625f;
                                displayTemp = completeTempData + CommonFunction.getFloatPreferenceValue(this.address + "V200OffsetPrefix", CommonFunction.DEFAULT_OFFEST);
                                history_temp = new CacheTempData(this.address, displayTemp, -1f, computeRecordTime(currentTime, dataType, i), this.patchFw, -1, sn, rssi, VDIType.FRAME_STATUS.HISTORY);
                                cacheTempDataList.add(history_temp);
                                recordVitalData(newTemp.getMacAddress(), this.address, computeRecordTime(currentTime, dataType, i), System.currentTimeMillis(), displayTemp, -1f, this.patchFw,
                                        rssi, -1, true, newTemp.temperatureStatus, newTemp.deviceType);
                            }
                        }
                    }
                    cachedData = newTemp;
                    DelegateDataReceiveCallback.getInstance().onCachedHistoryTemperatureUpdated(newTemp, cacheTempDataList, listener);
                }

            }
        }

        return true;
    }

    /**
     * Charger-frame counterpart of decryptWithPassword: it decrypts compenTemp rather than
     * payload, using getPassword.
     */
    public boolean decryptCompensation(String compenTemp, String sn, int rssi, VDICommonBleListener callback) {
        String deviceInfo = "";
        String password = getPassword();

        // Uses the type ff layout, so all 62 characters up to the end of the 10-byte ciphertext
        // are required.
        if (compenTemp == null || compenTemp.length() < 62) {
            return false;
        }

        if (!password.isEmpty()) {
            String deviceIdHex = compenTemp.substring(18, 26);
            String nonceHex = compenTemp.substring(6, 16) + compenTemp.substring(26, 42);
            String associatedDataHex = compenTemp.substring(10, 26);
            String cipherTextHex = compenTemp.substring(42, 62);
            deviceInfo = AesCcmCrypto.decrypt(password, deviceIdHex, nonceHex,
                    associatedDataHex, cipherTextHex, 4);
            if (deviceInfo != "-1") {
                if (compenTemp.substring(10, 14).equalsIgnoreCase("0a18")) //檢查回應封包
                {
                    // parseChargerInfo always returns true, so reaching it means success.
                    parseChargerInfo(sn, rssi, deviceIdHex, deviceInfo, callback);
                } else {
                    viLog.d("@@@Device", "not compenTemp message");
                    return false;
                }
            } else {
                viLog.d("@@@Device", "decrypt compenTemp fail");
                return false;
            }
        } else {
            viLog.d("@@@Device", "password empty for decrypt compenTemp");
            return false;
        }
        return true;
    }

    public boolean tryDecrypt() {
        String password = getPassword();
        if (password.isEmpty()) {
            return false;
        }
        return decryptWithPassword(password);
    }

    /** Decrypts with password; retries with "l" and "1" swapped when the first attempt fails. */
    public boolean decryptWithPassword(String password) {
        // Same fixed layout as type ff frames, so 62 characters are required.
        if (payload.isEmpty() || payload.length() < 62) {
            return false;
        }

        String deviceIdHex = payload.substring(18, 26); // key id
        String nonceHex = payload.substring(6, 16) + payload.substring(26, 42);
        String associatedDataHex = payload.substring(10, 26);
        String cipherTextHex = payload.substring(42, 62);
        String deviceInfo = AesCcmCrypto.decrypt(password, deviceIdHex, nonceHex,
                associatedDataHex, cipherTextHex, 4);
        // One retry only: if the password has any "l", every "l" becomes "1"; otherwise every "1"
        // becomes "l". So "al1" retries as "a11", never as "all".
        if (deviceInfo == "-1") {
            if (password.contains("l") || password.contains("1")) {
                if (password.contains("l")) {
                    deviceInfo = AesCcmCrypto.decrypt(password.replace("l", "1"), deviceIdHex, nonceHex,
                            associatedDataHex, cipherTextHex, 4);
                } else {
                    deviceInfo = AesCcmCrypto.decrypt(password.replace("1", "l"), deviceIdHex, nonceHex,
                            associatedDataHex, cipherTextHex, 4);
                }
            }
        }
        if (deviceInfo == "-1") {
            return false;
        }

        // Other packet kinds return false even after successful decryption.
        if (payload.substring(10, 14).equalsIgnoreCase("0918")) // check for a 0918 packet
        {
            parseTempFrame(deviceIdHex, deviceInfo);
            return true;
        }

        return false;
    }

    /** Stops device timers and clears cached crypto/state. */
    @Override
    public void stop() {
        super.stop();
        // Clearing the password makes tryDecrypt fail until setPassword is called again, except
        // for CACHED devices.
        password = "";
        elapsedTicks = -1;
        CommonFunction.saveStringPreferenceValue("Patch" + this.address + "Nonce", "");
    }
}
