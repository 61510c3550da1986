/*
 * Talks to a SpiroLink spirometer over BLE using comma-separated text lines that end in CRLF.
 * onServiceReady records the device MAC and enables notifications on the FFE1 characteristic of
 * service FFE0. handleDataReceived turns each notification back into text and buffers it until a
 * CRLF arrives, and matchCommandCode then dispatches the line by its first field. A match request
 * is answered from the preset profile in mDetectedBean, while a data report is acknowledged, then
 * stored and passed to the delegate by handleVitalData. Every write goes to mCurrentMac, so
 * onServiceReady must run before startSPMeasure, stopSPMeasure or any reply.
 */
package com.brirotro.sdk.base.spirolink;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.text.TextUtils;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.common.ble.BleDeviceManager;
import com.brirotro.sdk.common.ble.connect.request.NotifyRequest;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.model.common.IVitalData;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.utils.DateFormat;
import com.brirotro.sdk.utils.LogCommon;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Implements of device operations.
 */
public class DeviceMaster_SpiroLink extends DeviceMaster {
    private static final String TAG = "DeviceMaster_SpiroLink";

    /**
     * Profile handed to SPBleUtils when answering match requests and data reports; the constructor
     * fills it through initHolderData.
     */
    private BleDetectedBean mDetectedBean = new BleDetectedBean();

    /**
     * Holds decoded text across notifications, since one line can arrive split over several
     * packets; it is emptied after each dispatch.
     */
    private StringBuffer mStrBuffer = new StringBuffer();

    private String mCurrentMac = "";

    //protocol service & char
    public static final UUID SPIROLINK_SERVICE_UUID = UUID.fromString("0000FFE0-0000-1000-8000-00805f9b34fb");
    /**
     * The same characteristic carries notifications from the device and writes to it.
     */
    private static final UUID SPIROLINK_CHARACTERISTIC_UUID = UUID.fromString("0000FFE1-0000-1000-8000-00805f9b34fb");

    public DeviceMaster_SpiroLink(Context context, DeviceHub deviceHub, Device device) {
        super(context, deviceHub, device);
        initHolderData();
    }

    /**
     * 上传数据存储
     */
    private void handleVitalData(PefDataFromBleBean data) {

        // A null reading, a PEF of 0 or an empty date string is logged and dropped, so nothing is
        // saved or delivered.
        if (data == null || data.getPefValue() == 0 || data.getDate().isEmpty()) {
            LogUtils.e("Illegal PEF data");
            return;
        }

        long receiveTime = System.currentTimeMillis();
        VitalData tempData = new VitalData();
        tempData.deviceID = mDevice.getId();
        tempData.deviceModel = DeviceModel.SpiroLink;
        tempData.deviceId = mDevice.getId();
        tempData.putData(DataType.DataKey.deviceType, tempData.deviceModel);

        tempData.deviceName = mDevice.getName();
        tempData.recordTime = receiveTime;// flash data uses recordTime to save the data time
        // A missing or empty serial number is stored as N/A.
        tempData.deviceSN = TextUtils.isEmpty(mDevice.getSn()) ? "N/A" : mDevice.getSn();

        tempData.putData(DataType.DataKey.deviceType, data.getType());
        tempData.putData(DataType.DataKey.receiveTime, receiveTime);

        try {
            // If the date parses, both time and recordTime take the measured time; if parsing
            // throws, recordTime stays at the receipt time and flash is set true.
            long time = DateFormat.parse(data.getDate(), "yyyy-MM-dd HH:mm:ss");
            tempData.time = time;
            tempData.recordTime = time;
            tempData.putData(DataType.DataKey.time, time);
            // flash is false only when the measurement is less than 60 000 ms older than receipt.
            // Measured 30 s before receipt gives false, 2 min before gives true, and a date later
            // than receipt also gives false.
            if (receiveTime - time < 60 * 1000) {
                tempData.putData(DataType.DataKey.flash, false);
            } else {
                tempData.putData(DataType.DataKey.flash, true);
            }
        } catch (Exception e) {
            tempData.putData(DataType.DataKey.flash, true);
        }

        tempData.putData(DataType.DataKey.battery, -1);
        tempData.putData(DataType.DataKey.pef, String.valueOf(data.getPefValue()));
        tempData.putData(DataType.DataKey.fev1, String.valueOf(data.getFev1Value()));
        tempData.putData(DataType.DataKey.fvc, String.valueOf(data.getFvcValue()));
        tempData.putData(DataType.DataKey.mef25, String.valueOf(data.getMef25Value()));
        tempData.putData(DataType.DataKey.mef50, String.valueOf(data.getMef50Value()));
        tempData.putData(DataType.DataKey.mef75, String.valueOf(data.getMef75Value()));
        tempData.putData(DataType.DataKey.mmef, String.valueOf(data.getMmefValue()));
        // The record is posted for saving before the delegate check, so it is stored even when no
        // delegate is set.
        DatabaseManager.postDataSaveEvent(tempData);

        if (delegate != null) {
            IVitalData sampleData = new SampleData(tempData);
            // pefGroups is put only on the SampleData handed to the delegate under the key data,
            // not on the stored tempData.
            sampleData.putData(DataType.DataKey.pefGroups, data.getPefGroups());
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("data", sampleData);
            delegate.onReceiveData(mDevice, dataMap);
        }
    }

    /**
     * Fills the profile used in replies with fixed values; the calibration fields, isUpdate, CRC
     * and the version string keep their defaults.
     */
    private void initHolderData() {
        mDetectedBean.setId(33);
        mDetectedBean.setAge(23);
        mDetectedBean.setPEF(659);

        mDetectedBean.setFVC((float) 4.56);
        mDetectedBean.setFEV1((float) 3.56);

        mDetectedBean.setGender(1);
        mDetectedBean.setHeight(183);
        mDetectedBean.setWeight(78);
    }

    /**
     * Has the completion callback shape that writeBytes passes as a method reference; it ignores
     * its arguments and only logs.
     */
    static void logWriteComplete(BluetoothGattCharacteristic gattCharacteristic, int cmdIndex, byte[] data) {
        LogUtils.i("write bytes to device OK.");
    }


    /**
     * Returns false for an unknown code or a failed match and true otherwise; handleDataReceived
     * ignores the result.
     */
    private boolean matchCommandCode(StringBuffer stb) {
        // The CRLF is not stripped first, so it stays attached to the last field.
        String[] contentStr = stb.toString().split(",");
        switch (contentStr[0]) {
            case "#db_sk_b1_ip":
                String[] msg = null;
                try {
                    LogUtils.i("Start match device: ", mDetectedBean.toString());
                    // Any exception from firstMatch ends handling with false before anything is
                    // written.
                    msg = SPBleUtils.firstMatch(contentStr, mDetectedBean); // Provide match bean
                } catch (Exception e) {
                    LogUtils.d("Error code 40001");
                    return false;
                }
                // Each returned piece is written on its own, with its comma restored on all but
                // the last, so pieces a, b and c go out as "a,", "b," and "c", with 30 ms between
                // writes.
                for (int i = 0; i < msg.length; i++) {
                    String sendMsg;
                    if (i != msg.length - 1)
                        sendMsg = msg[i] + ",";
                    else
                        sendMsg = msg[i];
                    try {
                        writeBytes(sendMsg.getBytes());
                        Thread.sleep(30);
                    } catch (NullPointerException e1) {
                        LogUtils.d(TAG, "Error code 40002");
                        e1.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "#db_sk_report_info_b1":// Upload data
                // The whole buffered line, command code included, is parsed into the reading
                // before the reply is built from that reading and mDetectedBean.
                PefDataFromBleBean dataFromBleBean = SPBleUtils.translate(stb);
                String replyinfo = SPBleUtils.receiveDataCallback(contentStr, dataFromBleBean, mDetectedBean);
                // With no reply the case breaks early, so the reading is neither acknowledged nor
                // stored, yet the method still returns true.
                if (replyinfo == null) {
                    break;
                }
                String[] replyinfos = replyinfo.split(",");

                for (int j = 0; j < replyinfos.length; j++) {
                    String replyinfophone;
                    if (j != (replyinfos.length - 1))
                        replyinfophone = replyinfos[j] + ",";
                    else
                        replyinfophone = replyinfos[j];
                    // A piece over 20 bytes is halved by its byte length and sent as two writes 20
                    // ms apart; a 30-byte ASCII piece goes out as characters 0 to 14, then 15 to
                    // 29.
                    if (replyinfophone.getBytes().length > 20) {
                        writeBytes(replyinfophone.substring(0, replyinfophone.getBytes().length / 2).getBytes());
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        writeBytes(replyinfophone.substring(replyinfophone.getBytes().length / 2).getBytes());
                    } else {
                        writeBytes(replyinfophone.getBytes());
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The reading is stored only after all reply pieces have been written.
                handleVitalData(dataFromBleBean);// Upload data storage
                break;
            // An update check is accepted without a reply and counts as handled.
            case "#db_sk_update":// check update
                break;
            default:
                LogUtils.d("Unknown command: " + stb.toString());
                return false;
        }
        return true;
    }

    /**
     * Writes to the FFE1 characteristic of the device at mCurrentMac, with logWriteComplete as the
     * completion callback.
     */
    private void writeBytes(byte[] bytes) {
        BleDeviceManager.getInstance().writeCharacter(mCurrentMac, SPIROLINK_SERVICE_UUID, SPIROLINK_CHARACTERISTIC_UUID, bytes, DeviceMaster_SpiroLink::logWriteComplete, true);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    protected void handleDataReceived(Device device, BluetoothGattCharacteristic characteristic, byte[] value) {
        super.handleDataReceived(device, characteristic, value);
        // The packet goes through SPBleUtils to hex and back to get the text that is appended to
        // the buffer.
        String stringDataInHex = SPBleUtils.byteToHexString(value);
        String stringData = SPBleUtils.toStringHex(stringDataInHex);
        mStrBuffer.append(stringData);

        // Dispatch waits for a CRLF anywhere in the buffer, so packets "#db_sk_b1_" and
        // "ip,...\r\n" are dispatched once, as one line. Any text after the last CRLF in the same
        // packet goes out with that line and is then cleared.
        if (-1 != mStrBuffer.lastIndexOf("\r\n")) {
            LogUtils.i("Receive Msg: " + mStrBuffer.toString());

            // A copy goes to matchCommandCode, and the shared buffer is emptied only after it
            // returns, so the next packet starts a new line.
            StringBuffer valueMsg = new StringBuffer(mStrBuffer.toString());
            matchCommandCode(valueMsg);
            mStrBuffer.setLength(0);
        }
    }

    @Override
    public void onServiceReady(final String mac) {
        super.onServiceReady(mac);
        // The MAC is stored before notifications are enabled, so replies to the first incoming
        // lines are written to this device.
        mCurrentMac = mac;
        enableNotification(new NotifyRequest.NotifyChangeListener() {

            @Override
            public void onStart() {
                LogUtils.d("onStart Device: " + mac);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtils.w(LogCommon.getPrefix(mDevice, this)
                        + ", enableNotification onError(code = " + errorCode + ", msg = " + errorMsg + ")");
            }

            @Override
            public void onComplete(boolean isFinish) {
                LogUtils.i(LogCommon.getPrefix(mDevice, this) + ", enableNotification onComplete: " + isFinish);
            }

        }, SPIROLINK_SERVICE_UUID, SPIROLINK_CHARACTERISTIC_UUID, true);
    }

    /**
     * 开始测量
     */
    public void startSPMeasure(Callback callback) {
        callback.onStart();
        // <protocol header>，<Device model type>，<IMEIIndication>，<Communication command code 1>，<local home hangs>，<Response code if any>，<CRC checksum>
        String imei = getDevice().getName().substring(3);
        // The IMEI is the device name minus its first three characters, so a name shorter than
        // three characters throws. The fifth field, 1 here, is the only field that differs from
        // the stop command, where it is 2.
        String startCMD = "#db_sk_b1_cmd,0b1," + imei + ",B8.01,1,7,0\r\n";
        writeBytes(startCMD.getBytes());
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // onComplete follows the write and a 20 ms pause without waiting for any reply from the
        // device, and it carries currentTime in epoch milliseconds.
        Map<String, Object> stringObjectMap = new LinkedHashMap<>();
        stringObjectMap.put("currentTime", System.currentTimeMillis());
        callback.onComplete(stringObjectMap);
    }

    /**
     * 停止测量
     */
    public void stopSPMeasure(Callback callback) {
        callback.onStart();
        // <protocol header>，<Device model type>，<IMEIIndication>，<Communication command code 1>，<local home hangs>，<Response code if any>，<CRC checksum>

        String imei = getDevice().getName().substring(3);
        // Same frame as startSPMeasure, with the command field set to 2 instead of 1.
        String stopCMD = "#db_sk_b1_cmd,0b1," + imei + ",B8.01,2,7,0\r\n";
        writeBytes(stopCMD.getBytes());
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Map<String, Object> stringObjectMap = new LinkedHashMap<>();
        stringObjectMap.put("currentTime", System.currentTimeMillis());
        callback.onComplete(stringObjectMap);
    }
}
