/*
 * Downloads one block of raw accelerometer data, either starting a new download or asking for the
 * next block. Replies are routed by length: a 12-byte reply sets the block counters, 20-byte
 * packets fill a buffer, and a 5-byte reply ends with nothing to decode. At 520 buffered bytes the
 * block is decoded into a timestamp, a temperature and 160 samples. These are saved as eight
 * one-second records, and the command completes. saveData reads the counters, so they are 0 unless
 * the 12-byte reply came first.
 */
package com.brirotro.sdk.command.bp_abpm;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.bp_abpm.base.BaseCommand;
import com.brirotro.sdk.command.checkmeo2.PackageData;
import com.brirotro.sdk.device.sig.bp.BleSigBPConstants;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalData;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BP_ABPM_GetAccelerationRaw extends BaseCommand {

    /**
     * Set from the 12-byte reply and copied into every saved record; both stay 0 until that reply
     * arrives.
     */
    private int mAccelerationRawRemainingNum = 0;
    private int mAccelerationRawBlockNum = 0;

    private boolean isNext;
    private boolean isAllowUpload;
    /**
     * Holds the packets of a single block; it is never cleared, so an instance decodes at most one
     * block.
     */
    private List<Byte> mAccRawBytes = new ArrayList<>();

    public BP_ABPM_GetAccelerationRaw(Device device, CommandRequest cmdRequest, boolean isNext, boolean isAllowUpload, Callback callback) {
        super(device, cmdRequest, callback);
        this.priority = RealCommand.Priority.LOW;
        this.isNext = isNext;
        this.isAllowUpload = isAllowUpload;
    }

    /**
     * Decodes the bit-packed 4-byte timestamp of an acceleration block.
     */
    private long getAccelerationRawTimestamp(byte[] timeArray) {
        String accTimeString = "";
        StringBuffer accTimeSB = new StringBuffer();
        for (int i = 0; i < timeArray.length; i++) {
            byte b = timeArray[i];
            int intVal = b & 0xFF;
            String binaryString = Integer.toBinaryString(intVal);
            binaryString = String.format("%8s", binaryString).replace(' ', '0');
            accTimeSB.append(binaryString);
        }
        accTimeString = accTimeSB.toString();

        // The six year bits are bits 29-31 followed by bits 0-2 of the 32-bit string, added to
        // 2005.
        String yearBinary = accTimeString.substring(accTimeString.length() - 3, accTimeString.length()) + accTimeString.substring(0, 3);
        int year = Integer.parseInt(yearBinary, 2) + 2005;
        // Month, day, hour, minute and second follow at bits 3-6, 7-11, 12-16, 17-22 and 23-28.
        int month = Integer.parseInt(accTimeString.substring(3, 7), 2);
        int day = Integer.parseInt(accTimeString.substring(7, 12), 2);
        int hour = Integer.parseInt(accTimeString.substring(12, 17), 2);
        int minute = Integer.parseInt(accTimeString.substring(17, 23), 2);
        int second = Integer.parseInt(accTimeString.substring(23, 29), 2);

        // Built in the default time zone. Calendar months are zero-based, hence month - 1, and the
        // lenient default Calendar rolls an out-of-range day forward instead of failing.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    private void parsingAccData(byte[] data) {
        for (byte b : data) {
            mAccRawBytes.add(b);
        }
        if (mAccRawBytes.size() == 520) {//20x26

            //parse timestamp
            byte[] accTimeArray = {mAccRawBytes.get(2), mAccRawBytes.get(3), mAccRawBytes.get(4), mAccRawBytes.get(5)};
            long timestamp = getAccelerationRawTimestamp(accTimeArray);

            //parse temperature
            byte[] temperatureArray = {mAccRawBytes.get(17), mAccRawBytes.get(18)};
            // Read big-endian, masked to unsigned and scaled by 0.1: bytes 0x01 0x2C give 300, so
            // 30.0.
            int temperatureInt = ByteBuffer.wrap(temperatureArray).getShort() & 0xffff;
            float temperature = temperatureInt / 10.0f;

            Motion[] accelerations = new Motion[160];
            for (int i = 0; i < 160; i++) {
                // Sample i sits at offsets 31+3i to 33+3i, each axis unsigned 0-255; the last
                // sample ends at index 510.
                int mx = mAccRawBytes.get(i * 3 + 31) & 0xFF;
                int my = mAccRawBytes.get(i * 3 + 32) & 0xFF;
                int mz = mAccRawBytes.get(i * 3 + 33) & 0xFF;
                Motion a = new Motion(mx, my, mz);
                accelerations[i] = a;
            }

            // Group i of 20 samples is stamped i seconds after the block time, so group 3 is saved
            // at timestamp + 3000 ms.
            for (int i = 0; i < 8; i++) {
                Motion[] tempAccs = new Motion[20];
                for (int j = 0; j < 20; j++) {
                    tempAccs[j] = accelerations[i * 20 + j];
                }

                saveData(timestamp + i * 1000, tempAccs, temperature);
            }

            // Completion carries the remaining-block count and the block's base timestamp.
            Map<String, Object> extras = new HashMap<>();
            extras.put("remaining_num", mAccelerationRawRemainingNum);
            extras.put("timestamp", timestamp);
            onComplete(extras);
        }

    }

    private void saveData(long timestamp, Motion[] accs, float temperature) {
        SampleData sampleData = new SampleData();
        sampleData.deviceID = device.getId();
        sampleData.deviceId = device.getId();
        sampleData.setTime(timestamp);
        sampleData.putData(DataType.DataKey.deviceType, "ABPM ACC");
        sampleData.deviceModel = DeviceModel.BleSig_BP;
        sampleData.deviceName = device.getName();
        sampleData.putData(DataType.DataKey.acc, accs);
        sampleData.putData(DataType.DataKey.recordTime, timestamp);
        sampleData.putData(DataType.DataKey.temperature, temperature);
        sampleData.putData(DataType.DataKey.battery, device.getExtras().get("batteryLevel"));
        sampleData.putData(BleSigBPConstants.DataKeys.remainingBlocks, mAccelerationRawRemainingNum);
        sampleData.putData(BleSigBPConstants.DataKeys.blockNumber, mAccelerationRawBlockNum);
        // Without upload permission the record is built but never posted.
        if (isAllowUpload) {
            VitalData vitalData = new VitalData(sampleData);
            DatabaseManager.postDataSaveEvent(vitalData);
        }
    }

    @Override
    public int getType() {
        return 10012;
    }

    @Override
    public byte[] getRequestData() {
        PackageData pd = new PackageData();
        // In both variants the first byte equals the count of bytes after it: 7 for a continuation
        // and 8 for a fresh download, each ending in four zero bytes.
        if (isNext) {
            pd.addBytes((byte) 0x07);
            pd.addBytes((byte) 0x01);
            pd.addBytes((byte) 0x53);
            pd.addBytes((byte) 0x01);
        } else {
            //start new acceleration raw data download
            pd.addBytes((byte) 0x08);
            pd.addBytes((byte) 0x01);
            pd.addBytes((byte) 0x53);
            pd.addBytes((byte) 0x00);
            pd.addBytes((byte) 0x00);
        }

        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x00);
        return pd.getData();
    }

    public int intToBytes(byte[] data, int index) {
        // Reads four bytes big-endian: 00 00 01 02 gives 258, and a first byte of 0x80 or above
        // gives a negative int.
        return ((data[index + 3] & 0xFF) | ((data[index + 2] << 8) & 0xFF00) | ((data[index + 1] << 16) & 0xFF0000) | ((data[index] << 24) & 0xFF000000));
    }

    @Override
    public void onResponse(byte[] data) {

        // Only the reply length selects the branch; lengths other than 20, 12 or 5 fail with -3.
        if (data.length == 20) {
            //acceleration data packet
            parsingAccData(data);
        } else if (data.length == 12) {
            //bytes 4..7: block number
            mAccelerationRawBlockNum = intToBytes(data, 4);

            //bytes 8..11: remaining blocks
            mAccelerationRawRemainingNum = intToBytes(data, 8);

        } else if (data.length == 5) {
            // Completes without decoding any data, reporting zero remaining blocks and no
            // timestamp.
            Map<String, Object> extras = new HashMap<>();
            extras.put("remaining_num", 0);
            onComplete(extras);
        } else {
            onError(-3, "unknow error");
        }

    }
}
