/*
 * Talks to a Bluetooth LE device through a frame protocol: public methods build command frames
 * that begin with getPacketHeader() and a command byte, and pass them to the inherited enqueue,
 * sendCommand or connection.send. Incoming bytes travel from gattCallback into the FrameSender
 * made in initialize, which calls handleResponse with a response type and payload. handleResponse
 * turns each payload into a JSON string and hands it to the ResultListener under an action name.
 * Paged downloads keep state across responses: every page is appended to a per-kind queue or list,
 * and the next page is requested until the device marks the last one, when a parse method drains
 * the collected bytes. initialize must come first, since it sets params and connection and sends
 * the challenge frame whose replies are types 251 to 254.
 */
package app.protocol;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import app.callback.DataCallback;
import ble.Params;
import bluetooth.GattCallback;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;
import protocol.FrameSender;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on KeyExchange, which provides connection, enqueue, sendCommand, acknowledge and the
 * authentication frame builders used here.
 */
public class Am6Device extends KeyExchange {
    private static final String TAG = "";
    /**
     * Output array for a blood oxygen download; it is created on the first type 36 page when null
     * and replaced by a fresh array after each report.
     */
    private JSONArray bloodOxygenArray;
    /**
     * These six public fields are written only by the type 17 branch of handleResponse, so they
     * hold the most recently reported device info and keep their defaults until one arrives.
     */
    public int batteryLevel;
    public String hardwareVersion;
    public String sdkVersion;
    public String firmwareVersion;
    public int bindStatus;
    public int chargeStatus;
    /**
     * Set by initialize; every listener report takes its device id from here, and the
     * authentication outcome callbacks are invoked on it.
     */
    private Params params;
    /**
     * Output arrays for daily, step, sleep and heart rate downloads; each is created on its first
     * page when null and filled by its parse method once the last page arrives.
     */
    private JSONArray dailyDataArray;
    private JSONArray stepDataArray;
    private JSONArray sleepDataArray;
    private JSONArray heartRateDataArray;
    /**
     * Joined payload pages of the activity being downloaded; concatBytes grows it page by page,
     * and it is reset to empty once the page with result 0 has been filed.
     */
    private byte[] pendingActivityBytes = new byte[0];

    /**
     * Registered with params by initialize; read completions and raw incoming bytes are both
     * passed on to connection, which decodes frames and calls messageListener.
     */
    private final GattCallback gattCallback = new GattCallback() {
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            connection.onResponse();
        }

        @Override
        public void onDataReceived(byte[] data) {
            connection.receive(data);
        }
    };

    /**
     * Sends every decoded (type, data) pair from the FrameSender to handleResponse; because it is
     * final, both constructors assign it.
     */
    private final DataCallback messageListener;
    private ResultListener listener;
    /**
     * Byte queues that collect paged payloads in arrival order; parse methods consume them from
     * the front with pollUnsignedByte, so page order is byte order.
     */
    private Queue<Byte> dailyDataQueue;
    private Queue<Byte> stepDataQueue;
    private Queue<Byte> sleepDataQueue;
    private Queue<Byte> heartRateQueue;
    private Queue<Byte> bloodOxygenQueue;
    /**
     * Seven-byte activity headers taken from the activity list, waiting to have their data pages
     * fetched one activity at a time.
     */
    private Queue<byte[]> activityPacketQueue;
    /**
     * Finished activities, filed by the low two bits of header byte 6: value 0 adds the header and
     * payload to activityHeaders and activityPointPayloads, value 1 adds the payload to
     * activityReportPayloads; parseActivityData pairs the lists by index.
     */
    private List<byte[]> activityHeaders;
    private List<byte[]> activityPointPayloads;
    private List<byte[]> activityReportPayloads;

    /**
     * Sets only messageListener; every queue and list stays null and listener stays unset, so the
     * response handlers need the public constructor.
     */
    private Am6Device() {
        messageListener = (type, data) -> handleResponse(type, data);
    }

    /**
     * Requests heart rate page i with command 35; the type 35 branch calls it again with the next
     * page number while byte 0 of a response is 1, and the byte cast sends page 256 as 0.
     */
    private void getHeartRateData(int i) {
        byte[] bArr = new byte[3];
        bArr[0] = getPacketHeader();
        bArr[1] = 35;
        bArr[2] = (byte) i;
        sendCommand(bArr);
    }

    /**
     * Reads a two-byte little-endian record count, then for each record a four-byte packed time
     * for decodeDateTime and a one-byte value, five bytes per record. The count is trusted: past
     * the end of the queue pollUnsignedByte returns 0, so surplus records come out with zeroed
     * fields. Example: count bytes 0x03 0x00 give 3 records and consume 2 + 3 × 5 = 17 bytes.
     */
    private void parseBloodOxygenData(JSONArray jSONArray) {
        try {
            int pollUnsignedByte = pollUnsignedByte(this.bloodOxygenQueue) + (pollUnsignedByte(this.bloodOxygenQueue) * 256);
            for (int i = 0; i < pollUnsignedByte; i++) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("am6_getBloodOxygenData_date", decodeDateTime(pollUnsignedByte(this.bloodOxygenQueue) + (pollUnsignedByte(this.bloodOxygenQueue) << 8) + (pollUnsignedByte(this.bloodOxygenQueue) << 16) + (pollUnsignedByte(this.bloodOxygenQueue) << 24)));
                jSONObject.put("", pollUnsignedByte(this.bloodOxygenQueue));
                jSONArray.put(jSONObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests blood oxygen page i with command 36; getBloodOxygenData starts it at 1 and the type
     * 36 branch asks for the following pages.
     */
    private void getBloodOxygenData(int i) {
        byte[] bArr = new byte[3];
        bArr[0] = getPacketHeader();
        bArr[1] = 36;
        bArr[2] = (byte) i;
        sendCommand(bArr);
    }

    /**
     * Builds one JSON object per finished activity from the i-th header, point payload and report
     * payload. The count is the smallest of the three list sizes, so entries beyond it in a longer
     * list are skipped. Every object gets the time from header bytes 0–3; point blocks, and a
     * report when the report payload is long enough, are added only when bits 2–6 of header byte 6
     * equal 3.
     */
    private void parseActivityData(JSONArray activityDataObj) {
        JSONObject jSONObj;
        try {
            int activityCount = Math.min(this.activityReportPayloads.size(), Math.min(this.activityPointPayloads.size(), this.activityHeaders.size()));
            for (int i = 0; i < activityCount; i++) {
                jSONObj = new JSONObject();
                byte[] activityHeaderData = this.activityHeaders.get(i);
                byte[] activityReportData = this.activityReportPayloads.get(i);
                byte[] activityPointData = this.activityPointPayloads.get(i);
                // Header bytes 0–3 form a little-endian packed time in the layout decodeDateTime
                // reads.
                jSONObj.put("am6_getActivityData_date", decodeDateTime( (activityHeaderData[0] & 255) + ((activityHeaderData[1] & 255) << 8) + ((activityHeaderData[2] & 255) << 16) + ((activityHeaderData[3] & 255) << 24)));
                byte b = activityHeaderData[4];
                byte b2 = activityHeaderData[5];
                // The >> on a negative byte sign-extends, but the & 31 mask keeps just bits 2–6,
                // so the check compares those five bits with 3.
                if (((activityHeaderData[6] >> 2) & 31) == 3) {
                    JSONArray jSONArray2 = new JSONArray();
                    int pointCount;
                    int index;
                    // Each block: 4-byte point count, 4-byte packed date, then 5 bytes per point
                    for (int offset = 10; offset + 7 < activityPointData.length; offset = index) {
                        // Blocks start at byte 10 of the point payload and one is read only while
                        // at least eight bytes remain for its four-byte count and four-byte time;
                        // offset takes index after each block, so the next block begins right
                        // after the previous block's last point.
                        pointCount = (activityPointData[offset] & 255) + ((activityPointData[offset + 1] & 255) << 8) + ((activityPointData[offset + 2] & 255) << 16) + ((activityPointData[offset + 3] & 255) << 24);
                        String strDecodeDateTime = decodeDateTime((activityPointData[offset + 4] & 255) + ((activityPointData[offset + 5] & 255) << 8) + ((activityPointData[offset + 6] & 255) << 16) + ((activityPointData[offset + 7] & 255) << 24));
                        index = offset + 8;
                        // The declared count is clamped to the whole five-byte points left, which
                        // also covers a negative count from a set top bit. Example: a 40-byte
                        // payload with a block at offset 10 has points from index 18, so (40 − 18)
                        // / 5 = 4 and a declared count of 9 becomes 4.
                        int availablePoints = (activityPointData.length - index) / 5;
                        if (pointCount < 0 || pointCount > availablePoints) {
                            pointCount = availablePoints;
                        }
                        ArrayList arrayList = new ArrayList();
                        ArrayList arrayList2 = new ArrayList();
                        ArrayList arrayList3 = new ArrayList();
                        ArrayList arrayList4 = new ArrayList();
                        for (int i15 = 0; i15 < pointCount; i15++) {
                            // Calorie, step and heart rate are one unsigned byte each within the
                            // five-byte point.
                            arrayList.add(Integer.valueOf(activityPointData[index] & 255));
                            arrayList2.add(Integer.valueOf(activityPointData[index + 1] & 255));
                            arrayList3.add(Integer.valueOf(activityPointData[index + 2] & 255));
                            // Distance is two bytes little-endian divided by 10 with integer
                            // division: 0x2C 0x01 is 300, stored as 30, and 305 would also give
                            // 30.
                            arrayList4.add(Integer.valueOf(((activityPointData[index + 3] & 255) + ((activityPointData[index + 4] & 255) << 8)) / 10));
                            index += 5;
                        }
                        JSONObject jSONObject2 = new JSONObject();
                        jSONObject2.put("am6_getActivityDataPoint_calorie", arrayList);
                        jSONObject2.put("am6_getActivityDataPoint_step", arrayList2);
                        jSONObject2.put("am6_getActivityDataPoint_heartRate", arrayList3);
                        jSONObject2.put("am6_getActivityDataPoint_distance", arrayList4);
                        jSONObject2.put("am6_getActivityDataPoint_Date", strDecodeDateTime);
                        jSONArray2.put(jSONObject2);
                    }
                    jSONObj.put("am6_getActivityData_point", jSONArray2);
                    // The report fields run up to index 73, so a report is decoded only from at
                    // least 74 bytes; shorter report payloads leave the object without a report
                    // key.
                    if (activityReportData.length > 73) {
                        JSONObject jSONObj2 = new JSONObject();
                        // Report fields start at byte 11 and are little-endian; most take four
                        // bytes, total calorie, max step frequency and estimated recovery time
                        // take two, and the three heart rates, max oxygen uptake and body energy
                        // cost take one.
                        jSONObj2.put("am6_getActivityData_startDate", decodeDateTime( (activityReportData[11] & 255) + ((activityReportData[12] & 255) << 8) + ((activityReportData[13] & 255) << 16) + ((activityReportData[14] & 255) << 24)));
                        jSONObj2.put("am6_getActivityData_endDate", decodeDateTime( (activityReportData[15] & 255) + ((activityReportData[16] & 255) << 8) + ((activityReportData[17] & 255) << 16) + ((activityReportData[18] & 255) << 24)));
                        jSONObj2.put("am6_getActivityData_totalTime", (activityReportData[19] & 255) + ((activityReportData[20] & 255) << 8) + ((activityReportData[21] & 255) << 16) + ((activityReportData[22] & 255) << 24));
                        jSONObj2.put("am6_getActivityData_totalDistance", (activityReportData[23] & 255) + ((activityReportData[24] & 255) << 8) + ((activityReportData[25] & 255) << 16) + ((activityReportData[26] & 255) << 24));
                        jSONObj2.put("am6_getActivityData_totalCalorie", (activityReportData[27] & 255) + ((activityReportData[28] & 255) << 8));
                        jSONObj2.put("am6_getActivityData_maxPace", (activityReportData[29] & 255) + ((activityReportData[30] & 255) << 8) + ((activityReportData[31] & 255) << 16) + ((activityReportData[32] & 255) << 24));
                        jSONObj2.put("am6_getActivityData_minPace", (activityReportData[33] & 255) + ((activityReportData[34] & 255) << 8) + ((activityReportData[35] & 255) << 16) + ((activityReportData[36] & 255) << 24));
                        jSONObj2.put("am6_getActivityData_totalStep", (activityReportData[37] & 255) + ((activityReportData[38] & 255) << 8) + ((activityReportData[39] & 255) << 16) + ((activityReportData[40] & 255) << 24));
                        jSONObj2.put("am6_getActivityData_maxStepFrequency", (activityReportData[41] & 255) + ((activityReportData[42] & 255) << 8));
                        jSONObj2.put("am6_getActivityData_aveHeartRate", activityReportData[43] & 255);
                        jSONObj2.put("am6_getActivityData_maxHeartRate", activityReportData[44] & 255);
                        jSONObj2.put("am6_getActivityData_minHeartRate", activityReportData[45] & 255);
                        jSONObj2.put("am6_getActivityData_trainingEffect", (activityReportData[46] & 255) + ((activityReportData[47] & 255) << 8) + ((activityReportData[48] & 255) << 16) + ((activityReportData[49] & 255) << 24));
                        jSONObj2.put("am6_getActivityData_maxOxygenUptake", activityReportData[50] & 255);
                        jSONObj2.put("am6_getActivityData_bodyEnergyCost", activityReportData[51] & 255);
                        jSONObj2.put("am6_getActivityData_estimatedRecoveryTime", (activityReportData[52] & 255) + ((activityReportData[53] & 255) << 8));
                        jSONObj2.put("am6_getActivityData_peakTime", (activityReportData[54] & 255) + ((activityReportData[55] & 255) << 8) + ((activityReportData[56] & 255) << 16) + ((activityReportData[57] & 255) << 24));
                        jSONObj2.put("am6_getActivityData_anaerobicTime", (activityReportData[58] & 255) + ((activityReportData[59] & 255) << 8) + ((activityReportData[60] & 255) << 16) + ((activityReportData[61] & 255) << 24));
                        jSONObj2.put("am6_getActivityData_cardioTime", (activityReportData[62] & 255) + ((activityReportData[63] & 255) << 8) + ((activityReportData[64] & 255) << 16) + ((activityReportData[65] & 255) << 24));
                        jSONObj2.put("am6_getActivityData_fatReductionTime", (activityReportData[66] & 255) + ((activityReportData[67] & 255) << 8) + ((activityReportData[68] & 255) << 16) + ((activityReportData[69] & 255) << 24));
                        jSONObj2.put("am6_getActivityData_warmUpTime", (activityReportData[70] & 255) + ((activityReportData[71] & 255) << 8) + ((activityReportData[72] & 255) << 16) + ((activityReportData[73] & 255) << 24));
                        jSONObj.put("am6_getActivityData_report", jSONObj2);
                    }
                }
                // An activity whose header fails the bits 2–6 check is still added, holding only
                // its date.
                activityDataObj.put(jSONObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests activity list page i with command 37; each type 37 reply adds its seven-byte
     * headers to activityPacketQueue before data pages are requested.
     */
    private void getActivityList(int i) {
        byte[] bArr = new byte[3];
        bArr[0] = getPacketHeader();
        bArr[1] = 37;
        bArr[2] = (byte) i;
        sendCommand(bArr);
    }

    /**
     * Unpacks a 32-bit time word where bits 26–31 hold years after 2000, 22–25 the month, 17–21
     * the day, 12–16 the hour, 6–11 the minute and 0–5 the second, giving yyyy-MM-dd HH:mm:ss. The
     * year uses a signed shift, so a word with its top bit set yields a year below 2000.
     * sendMessage packs time the same way, so its words decode back to the same fields.
     */
    private String decodeDateTime(int i) {
        int year = (i >> 26) + 2000;
        int month = (i >> 22) & 15;
        StringBuilder sb;
        // Each field below 10 gets a leading "0": a minute field of 7 prints as "07" while 42
        // stays "42"; day, hour, minute and second follow the same rule.
        if (month > 9) {
            sb = new StringBuilder();
            sb.append("");
        } else {
            sb = new StringBuilder();
            sb.append("0");
        }
        String monthString = sb.append(month).toString();
        int day = (i >> 17) & 31;
        StringBuilder sb2;
        if (day > 9) {
            sb2 = new StringBuilder();
            sb2.append("");
        } else {
            sb2 = new StringBuilder();
            sb2.append("0");
        }
        String dayString = sb2.append(day).toString();
        int hour = (i >> 12) & 31;
        StringBuilder sb3;
        if (hour > 9) {
            sb3 = new StringBuilder();
            sb3.append("");
        } else {
            sb3 = new StringBuilder();
            sb3.append("0");
        }
        String hourString = sb3.append(hour).toString();
        int minute = (i >> 6) & 63;
        StringBuilder sb4;
        if (minute > 9) {
            sb4 = new StringBuilder();
            sb4.append("");
        } else {
            sb4 = new StringBuilder();
            sb4.append("0");
        }
        String minuteString = sb4.append(minute).toString();
        int second = i & 63;
        return year + "-" + monthString + "-" + dayString + " " + hourString + ":" + minuteString + ":" + (second > 9 ? "" + second : "0" + second);
    }

    /**
     * Sends command 28 with argument 0; the type 28 branch calls it before reporting
     * am6_action_rejectCall.
     */
    private void retry() {
        byte[] bArr = new byte[3];
        bArr[0] = getPacketHeader();
        bArr[1] = 28;
        bArr[2] = 0;
        sendCommand(bArr);
    }

    /**
     * Removes the head byte and returns it as 0–255, or returns 0 for an empty queue without
     * throwing; every parser depends on this, so reading past the collected bytes gives zeros
     * instead of an exception.
     */
    private int pollUnsignedByte(Queue<Byte> queue) {
        if (!queue.isEmpty()) {
            byte value = queue.element().byteValue();
            queue.remove();
            return value & 255;
        }
        return 0;
    }

    /**
     * Handles one decoded response by type: status replies report byte 0 or fixed fields, types 32
     * to 38 drive paged downloads, and 251 to 254 continue or finish authentication.
     * acknowledge(type) runs first for every type, even those that only log, such as 27, and those
     * no branch matches. Branches index data directly without length checks, so each type needs a
     * payload long enough for its highest index.
     */
    private void handleResponse(int type, byte[] data) {
        int result;
        int enable;
        int battery;
        String hardwareVersion;
        String sdkVersion;
        String firmwareVersion;
        int bindStatus;
        int chargeStatus;
        int status;
        JSONObject jSONObject;
        int i = 0;
        acknowledge(type);
        // Type 17 reads up to index 19, so it needs at least 20 bytes: byte 0 battery, bytes 7–9,
        // 10–12 and 13–15 as three dotted version strings, byte 16 bind status and byte 19 charge
        // status, stored in the public fields and reported together.
        if (type == 17) {
            Log.i(TAG, "Am6 set user info");
            battery = data[0] & 255;
            StringBuilder sb = new StringBuilder();
            sb.append(data[7] & 255);
            sb.append(".");
            sb.append(data[8] & 255);
            sb.append(".");
            sb.append(data[9] & 255);
            hardwareVersion = sb.toString();
            StringBuilder sb2 = new StringBuilder();
            sb2.append(data[10] & 255);
            sb2.append(".");
            sb2.append(data[11] & 255);
            sb2.append(".");
            sb2.append(data[12] & 255);
            sdkVersion = sb2.toString();
            StringBuilder sb3 = new StringBuilder();
            sb3.append(data[13] & 255);
            sb3.append(".");
            sb3.append(data[14] & 255);
            sb3.append(".");
            sb3.append(data[15] & 255);
            firmwareVersion = sb3.toString();
            bindStatus = data[16] & 255;
            int i2 = data[17];
            int i3 = data[18];
            chargeStatus = data[19] & 255;
            this.batteryLevel = battery;
            this.hardwareVersion = hardwareVersion;
            this.sdkVersion = sdkVersion;
            this.firmwareVersion = firmwareVersion;
            this.bindStatus = bindStatus;
            this.chargeStatus = chargeStatus;
            JSONObject jSONObject2 = new JSONObject();
            try {
                jSONObject2.put("am6_getDeviceInfo_battery", battery);
                jSONObject2.put("am6_getDeviceInfo_hardware_version", hardwareVersion);
                jSONObject2.put("am6_getDeviceInfo_sdk_version", sdkVersion);
                jSONObject2.put("am6_getDeviceInfo_firmware_version", firmwareVersion);
                jSONObject2.put("am6_getDeviceInfo_bind_status", bindStatus);
                jSONObject2.put("am6_getDeviceInfo_charge", chargeStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.listener.onResult(this.params.getDeviceId(), "am6_action_getDeviceInfoAndSetTime", jSONObject2.toString());
        } else if (type == 18) {
            Log.i(TAG, "Am6 set user info");
            status = data[0];
            JSONObject jSONObject3 = new JSONObject();
            try {
                jSONObject3.put("am6_setUser_result", status);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            this.listener.onResult(this.params.getDeviceId(), "am6_action_setUser", jSONObject3.toString());
        } else if (type != 20) {
            if (type == 21) {
                Log.i(TAG, "Am6 set phone platform success");
                this.listener.onResult(this.params.getDeviceId(), "am6_action_setPhonePlatform", "");
            } else if (type == 24) {
                Log.i(TAG, "Am6 notify message");
                battery = data[0];
                JSONObject jSONObject4 = new JSONObject();
                try {
                    jSONObject4.put("am6_notifyMessage_result", battery);
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
                this.listener.onResult(this.params.getDeviceId(), "am6_action_notifyMessage", jSONObject4.toString());
            } else if (type == 28) {
                Log.i(TAG, "Am6 reject call");
                retry();
                this.listener.onResult(this.params.getDeviceId(), "am6_action_rejectCall", "");
            } else if (type == 25) {
                Log.i(TAG, "Am6 find device");
                battery = data[0];
                JSONObject jSONObject5 = new JSONObject();
                try {
                    jSONObject5.put("am6_findDevice_status", battery);
                } catch (JSONException e4) {
                    e4.printStackTrace();
                }
                this.listener.onResult(this.params.getDeviceId(), "am6_action_findDevice", jSONObject5.toString());
            } else if (type == 26) {
                Log.i(TAG, "Am6 find phone");
                requestFindPhone();
                battery = data[0] & 255;
                JSONObject jSONObject6 = new JSONObject();
                try {
                    jSONObject6.put("am6_findPhone_status", battery);
                } catch (JSONException e5) {
                    e5.printStackTrace();
                }
                this.listener.onResult(this.params.getDeviceId(), "am6_action_findPhone", jSONObject6.toString());
            } else if (type == 27) {
                Log.i(TAG, "Am6 reboot device");
            } else if (type == 29) {
                Log.i(TAG, "Am6 app exit background");
                this.listener.onResult(this.params.getDeviceId(), "am6_action_appExitBackground", "");
            } else if (type == 30) {
                Log.i(TAG, "Am6 get time");
                JSONObject jSONObject7 = new JSONObject();
                String decodeDateTime = decodeDateTime( (data[1] & 255) + ((data[2] & 255) << 8) + ((data[3] & 255) << 16) + ((data[4] & 255) << 24));
                battery = data[5] & 1;
                try {
                    jSONObject7.put("am6_getTime_time_format", battery);
                    jSONObject7.put("am6_getTime_time", decodeDateTime);
                } catch (JSONException e6) {
                    e6.printStackTrace();
                }
                this.listener.onResult(this.params.getDeviceId(), "am6_action_getTime", jSONObject7.toString());
            } else if (type == 32) {
                Log.i(TAG, "Am6 get daily data");
                if (this.dailyDataArray == null) {
                    this.dailyDataArray = new JSONArray();
                }
                battery = data[0] & 255;
                int pageIndex = data[1] & 255;
                for (byte dailyData : ByteBufferUtil.bufferCut(data, 3, data.length - 3)) {
                    this.dailyDataQueue.offer(dailyData);
                }
                if (battery == 1) {
                    requestDailyDataPage(pageIndex + 1);
                } else {
                    parseDailyData(this.dailyDataArray);
                    this.listener.onResult(this.params.getDeviceId(), "am6_action_getDailyData", this.dailyDataArray.toString());
                    this.dailyDataArray = new JSONArray();
                }
            } else if (type == 33) {
                Log.i(TAG, "Am6 get step data");
                if (this.stepDataArray == null) {
                    this.stepDataArray = new JSONArray();
                }
                battery = data[0] & 255;
                int pageIndex = data[1] & 255;
                for (byte stepData : ByteBufferUtil.bufferCut(data, 3, data.length - 3)) {
                    this.stepDataQueue.offer(stepData);
                }
                if (battery == 1) {
                    requestStepDataPage(pageIndex + 1);
                } else {
                    parseStepData(this.stepDataArray);
                    this.listener.onResult(this.params.getDeviceId(), "am6_action_getStepData", this.stepDataArray.toString());
                }
            } else if (type == 34) {
                Log.i(TAG, "Am6 get sleep data");
                if (this.sleepDataArray == null) {
                    this.sleepDataArray = new JSONArray();
                }
                battery = data[0] & 255;
                int pageIndex = data[1] & 255;
                for (byte sleepData : ByteBufferUtil.bufferCut(data, 3, data.length - 3)) {
                    this.sleepDataQueue.offer(sleepData);
                }
                if (battery == 1) {
                    requestSleepDataPage(pageIndex + 1);
                } else {
                    parseSleepData(this.sleepDataArray);
                    this.listener.onResult(this.params.getDeviceId(), "am6_action_getSleepData", this.sleepDataArray.toString());
                    this.sleepDataArray = new JSONArray();
                }
            } else if (type == 35) {
                Log.i(TAG, "Am6 get heart rate data");
                if (this.heartRateDataArray == null) {
                    this.heartRateDataArray = new JSONArray();
                }
                battery = data[0] & 255;
                int pageIndex = data[1] & 255;
                for (byte heartRateData : ByteBufferUtil.bufferCut(data, 3, data.length - 3)) {
                    this.heartRateQueue.offer(heartRateData);
                }
                if (battery == 1) {
                    getHeartRateData(pageIndex + 1);
                } else {
                    parseHeartRateData(this.heartRateDataArray);
                    this.listener.onResult(this.params.getDeviceId(), "am6_action_getHeartRateData", this.heartRateDataArray.toString());
                    this.heartRateDataArray = new JSONArray();
                }
            } else if (type == 36) {
                Log.i(TAG, "Am6 get blood oxygen data");
                if (this.bloodOxygenArray == null) {
                    this.bloodOxygenArray = new JSONArray();
                }
                battery = data[0] & 255;
                int pageIndex = data[1] & 255;
                for (byte bloodOxygenData : ByteBufferUtil.bufferCut(data, 3, data.length - 3)) {
                    this.bloodOxygenQueue.offer(bloodOxygenData);
                }
                if (battery == 1) {
                    getBloodOxygenData(pageIndex + 1);
                } else {
                    parseBloodOxygenData(this.bloodOxygenArray);
                    this.listener.onResult(this.params.getDeviceId(), "am6_action_getBloodOxygenData", this.bloodOxygenArray.toString());
                    this.bloodOxygenArray = new JSONArray();
                }
            } else if (type == 37) {
                Log.i(TAG, "Am6 get activity list");
                battery = data[0] & 255;
                int pageIndex = data[1] & 255;
                byte[] activityList = ByteBufferUtil.bufferCut(data, 3, data.length - 3);
                // The list holds 7-byte activity headers
                int packetCount = activityList.length / 7;
                // Bytes past the last whole header are ignored: a 23-byte list gives 23 / 7 = 3
                // headers and drops 2 bytes.
                for (int i5 = 0; i5 < packetCount; i5++) {
                    int i4 = i5 * 7;
                    this.activityPacketQueue.offer(new byte[]{activityList[i4], activityList[i4 + 1], activityList[i4 + 2], activityList[i4 + 3], activityList[i4 + 4], activityList[i4 + 5], activityList[i4 + 6]});
                }
                // Byte 0 equal to 0 marks the last list page: with no headers queued an empty
                // array is reported at once, otherwise page 1 of the first header is requested;
                // any other value asks for the next list page.
                if (battery == 0) {
                    if (this.activityPacketQueue.size() == 0) {
                        this.listener.onResult(this.params.getDeviceId(), "am6_action_getActivityData", new JSONArray().toString());
                    } else {
                        requestActivityDataPage(pollPacket(this.activityPacketQueue), 1);
                    }
                } else {
                    getActivityList(pageIndex + 1);
                }
            } else if (type == 38) {
                Log.i(TAG, "Am6 get activity data");
                JSONArray activityDataObj = new JSONArray();
                byte[] bArr = {data[0], data[1], data[2], data[3], data[4], data[5], data[6]};
                result = data[7] & 255;
                enable = data[8] & 255;
                this.pendingActivityBytes = concatBytes(this.pendingActivityBytes, ByteBufferUtil.bufferCut(data, 10, data.length - 10));
                // On the last page a copy of the joined payload is filed by the low two bits of
                // header byte 6: 0 keeps the header with it as point data, 1 files it as a report,
                // and values 2 and 3 file nothing.
                if (result == 0) {
                    byte[] bArr4 = new byte[this.pendingActivityBytes.length];
                    System.arraycopy(this.pendingActivityBytes, 0, bArr4, 0, this.pendingActivityBytes.length);
                    status = bArr[6] & 3;
                    if (status == 0) {
                        this.activityHeaders.add(bArr);
                        this.activityPointPayloads.add(bArr4);
                    } else if (status == 1) {
                        this.activityReportPayloads.add(bArr4);
                    }
                    this.pendingActivityBytes = new byte[0];
                    // Activities are fetched one after another: once no header remains, every
                    // stored activity is parsed and reported in one array and the three lists are
                    // cleared for the next run; otherwise the next header's first page is
                    // requested.
                    if (this.activityPacketQueue.size() == 0) {
                        parseActivityData(activityDataObj);
                        this.listener.onResult(this.params.getDeviceId(), "am6_action_getActivityData", activityDataObj.toString());
                        this.activityHeaders.clear();
                        this.activityPointPayloads.clear();
                        this.activityReportPayloads.clear();
                    } else {
                        requestActivityDataPage(pollPacket(this.activityPacketQueue), 1);
                    }
                } else {
                    // A non-zero byte 7 requests page enable + 1 for the same header, using the
                    // seven echoed bytes.
                    requestActivityDataPage(bArr, enable + 1);
                }
            } else if (type == 39) {
                Log.i(TAG, "Am6 ready sync data");
                status = data[0];
                JSONObject jSONObj = new JSONObject();
                try {
                    jSONObj.put("am6_readySyncData_status", status);
                } catch (JSONException e8) {
                    e8.printStackTrace();
                }
                this.listener.onResult(this.params.getDeviceId(), "am6_action_readySyncData", jSONObj.toString());
            } else if (type == 46) {
                Log.i(TAG, "Am6 delete data");
                status = data[0];
                JSONObject jSONObj = new JSONObject();
                try {
                    jSONObj.put("am6_deleteData_result", status);
                } catch (JSONException e9) {
                    e9.printStackTrace();
                }
                this.listener.onResult(this.params.getDeviceId(), "am6_action_deleteData", jSONObj.toString());
            } else if (type == 47) {
                Log.i(TAG, "Am6 request sync data");
                this.listener.onResult(this.params.getDeviceId(), "am6_action_requestSyncData", "");
            } else if (type == 82) {
                Log.i(TAG, "Am6 set target reminder");
                status = data[0];
                JSONObject jSONObj = new JSONObject();
                try {
                    jSONObj.put("am6_setTargetReminder_result", status);
                } catch (JSONException e10) {
                    e10.printStackTrace();
                }
                this.listener.onResult(this.params.getDeviceId(), "am6_action_setTargetReminder", jSONObj.toString());
            } else if (type == 83) {
                Log.i(TAG, "Am6 get target reminder");
                status = data[0] & 255;
                if ((data[1] & 255) == 3) {
                    i = 1;
                }
                int calorie = (data[3] & 255) + ((data[4] & 255) << 8) + ((data[5] & 255) << 16) + ((data[6] & 255) << 24);
                int step = (data[7] & 255) + ((data[8] & 255) << 8) + ((data[9] & 255) << 16) + ((data[10] & 255) << 24);
                JSONObject jSONObj = new JSONObject();
                try {
                    jSONObj.put("am6_getTargetReminder_result", status);
                    jSONObj.put("am6_getTargetReminder_enable", i != 0);
                    jSONObj.put("am6_getTargetReminder_calorie", calorie);
                    jSONObj.put("am6_getTargetReminder_step", step);
                } catch (JSONException e11) {
                    e11.printStackTrace();
                }
                this.listener.onResult(this.params.getDeviceId(), "am6_action_getTargetReminder", jSONObj.toString());
            } else if (type == 84) {
                Log.i(TAG, "Am6 set sedentary reminder");
                status = data[0] & 255;
                JSONObject jSONObj = new JSONObject();
                try {
                    jSONObj.put("am6_setSedentaryReminder_result", status);
                } catch (JSONException e12) {
                    e12.printStackTrace();
                }
                this.listener.onResult(this.params.getDeviceId(), "am6_action_setSedentaryReminder", jSONObj.toString());
            } else if (type == 85) {
                Log.i(TAG, "Am6 get sedentary reminder");
                status = data[0] & 255;
                enable = data[1] & 255;
                int _s1 = (data[5] & 255) + ((data[6] & 255) << 8) + ((data[7] & 255) << 16) + ((data[8] & 255) << 24);
                int _s2 = (_s1 >> 12) & 31;
                chargeStatus = (_s1 >> 6) & 63;
                int startTime = (_s2 * 60) + chargeStatus;
                int _e1 = (data[9] & 255) + ((data[10] & 255) << 8) + ((data[11] & 255) << 16) + ((data[12] & 255) << 24);
                int _e2 = (_e1 >> 12) & 31;
                bindStatus = (_e1 >> 6) & 63;
                int endTime = (_e2 * 60) + bindStatus;
                JSONObject jSONObj = new JSONObject();
                try {
                    jSONObj.put("am6_getSedentaryReminder_result", status);
                    jSONObj.put("am6_getSedentaryReminder_enable", enable);
                    jSONObj.put("am6_getSedentaryReminder_startTime", startTime);
                    jSONObj.put("am6_getSedentaryReminder_endTime", endTime);
                } catch (JSONException e13) {
                    e13.printStackTrace();
                }
                this.listener.onResult(this.params.getDeviceId(), "am6_action_getSedentaryReminder", jSONObj.toString());
            } else if (type == 86) {
                Log.i(TAG, "Am6 set raise to light");
                status = data[0];
                JSONObject jSONObj = new JSONObject();
                try {
                    jSONObj.put("am6_setRaiseToLight_result", status);
                } catch (JSONException e14) {
                    e14.printStackTrace();
                }
                this.listener.onResult(this.params.getDeviceId(), "am6_action_setRaiseToLight", jSONObj.toString());
            } else if (type == 87) {
                Log.i(TAG, "Am6 get raise to light");
                status = data[0];
                chargeStatus = data[1];
                int _s1 = (data[5] & 255) + ((data[6] & 255) << 8) + ((data[7] & 255) << 16) + ((data[8] & 255) << 24);
                int _s2 = (_s1 >> 12) & 31;
                enable = (_s1 >> 6) & 63;
                int startTime = (_s2 * 60) + enable;
                int _e1 = (data[9] & 255) + ((data[10] & 255) << 8) + ((data[11] & 255) << 16) + ((data[12] & 255) << 24);
                int _e2 = (_e1 >> 12) & 31;
                bindStatus = (_e1 >> 6) & 63;
                int endTime = (_e2 * 60) + bindStatus;
                JSONObject jSONObject8 = new JSONObject();
                try {
                    jSONObject8.put("am6_getRaiseToLight_result", status);
                    jSONObject8.put("am6_getRaiseToLight_enable", chargeStatus);
                    jSONObject8.put("am6_getRaiseToLight_startTime", startTime);
                    jSONObject8.put("am6_getRaiseToLight_endTime", endTime);
                } catch (JSONException e15) {
                    e15.printStackTrace();
                }
                this.listener.onResult(this.params.getDeviceId(), "am6_action_getRaiseToLight", jSONObject8.toString());
            } else if (type == 88) {
                Log.i(TAG, "Am6 set do not disturb mode");
                status = data[0];
                JSONObject jSONObj = new JSONObject();
                try {
                    jSONObj.put("am6_setDoNotDisturb_result", status);
                } catch (JSONException e16) {
                    e16.printStackTrace();
                }
                this.listener.onResult(this.params.getDeviceId(), "am6_action_setDoNotDisturb", jSONObj.toString());
            } else if (type == 89) {
                Log.i(TAG, "Am6 get do not disturb mode");
                status = data[0];
                int enabled = data[1];
                int _s1 = (data[5] & 255) + ((data[6] & 255) << 8) + ((data[7] & 255) << 16) + ((data[8] & 255) << 24);
                int _s2 = (_s1 >> 12) & 31;
                enable = (_s1 >> 6) & 63;
                int startTime = (_s2 * 60) + enable;
                int _e1 = (data[9] & 255) + ((data[10] & 255) << 8) + ((data[11] & 255) << 16) + ((data[12] & 255) << 24);
                int _e2 = (_e1 >> 12) & 31;
                bindStatus = (_e1 >> 6) & 63;
                int endTime = (_e2 * 60) + bindStatus;
                JSONObject jSONObj = new JSONObject();
                try {
                    jSONObj.put("am6_getDoNotDisturb_result", status);
                    jSONObj.put("am6_getDoNotDisturb_enable", enabled);
                    jSONObj.put("am6_getDoNotDisturb_startTime", startTime);
                    jSONObj.put("am6_getDoNotDisturb_endTime", endTime);
                } catch (JSONException e17) {
                    e17.printStackTrace();
                }
                this.listener.onResult(this.params.getDeviceId(), "am6_action_getDoNotDisturb", jSONObj.toString());
            } else if (type == 90) {
                Log.i(TAG, "Am6 set hand");
                status = data[0];
                JSONObject jSONObj = new JSONObject();
                try {
                    jSONObj.put("am6_setWearHand_result", status);
                } catch (JSONException e17) {
                    e17.printStackTrace();
                }
                this.listener.onResult(this.params.getDeviceId(), "am6_action_setWearHand", jSONObj.toString());
            } else if (type == 91) {
                Log.i(TAG, "Am6 get hand");
                status = data[0];
                enable = data[1];
                JSONObject jSONObj = new JSONObject();
                try {
                    jSONObj.put("am6_getWearHand_result", status);
                    jSONObj.put("am6_getWearHand_hand", enable);
                } catch (JSONException e18) {
                    e18.printStackTrace();
                }
                this.listener.onResult(this.params.getDeviceId(), "am6_action_getWearHand", jSONObj.toString());
            } else if (type == 99) {
                Log.i(TAG, "Am6 set alarm clock list");
                status = data[0] & 255;
                JSONObject jSONObj = new JSONObject();
                try {
                    jSONObj.put("am6_setAlarmClockList_Status", status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                this.listener.onResult(this.params.getDeviceId(), "am6_action_setAlarmClockList", jSONObj.toString());
            } else if (type != 100) {
                // Type 251 is the reply expected for the challenge frame that initialize queues;
                // onAuthReply answers it and waits for 252 or 253.
                if (type == 251) {
                    onAuthReply(data);
                } else if (type == 252) {
                    // Types 252 and 254 both signal failure but call different methods on params;
                    // 253 signals success.
                    Log.e(TAG, "Am6 auth fail");
                    this.params.onAuthFail();
                } else if (type == 253) {
                    Log.i(TAG, "Am6 auth success");
                    this.params.onAuthSuccess();
                } else if (type == 254) {
                    Log.i(TAG, "Am6 auth fail");
                    this.params.onAuthFailed();
                } else if (type == 240) {
                    // Types 240, 246 and 247 report only an action name with an empty result
                    // string.
                    Log.i(TAG, "Am6 bind token");
                    this.listener.onResult(this.params.getDeviceId(), "am6_action_startBind", "");
                } else if (type == 246) {
                    Log.i(TAG, "Am6 bind user success");
                    this.listener.onResult(this.params.getDeviceId(), "am6_action_bindUserSuccess", "");
                } else if (type == 247) {
                    Log.i(TAG, "Am6 bind user fail");
                    this.listener.onResult(this.params.getDeviceId(), "am6_action_bindUserFail", "");
                } else if (type == 248) {
                    Log.i(TAG, "Am6 unbind user");
                    status = data[0] & 255;
                    JSONObject jSONObj = new JSONObject();
                    try {
                        jSONObj.put("am6_unbindUser_status", status);
                    } catch (JSONException e19) {
                        e19.printStackTrace();
                    }
                    this.listener.onResult(this.params.getDeviceId(), "am6_action_unbindUser", jSONObj.toString());
                }
            } else {
                // The count in byte 2 is capped by how many six-byte entries fit after index 3, so
                // reads stay inside data. Example: byte 2 says 5 but data has 21 bytes, so (21 −
                // 3) / 6 = 3 entries are read, the last ending at index 20.
                Log.i(TAG, "Am6 get alarm clock list");
                status = data[0] & 255;
                int alarmClockListCount = Math.min(data[2] & 255, Math.max(0, (data.length - 3) / 6));
                jSONObject = new JSONObject();
                try {
                    jSONObject.put("am6_getAlarmClockList_status", status);
                    JSONArray jSONArray = new JSONArray();
                    for (int i6 = 0; i6 < alarmClockListCount; i6++) {
                        JSONObject jSONObj4 = new JSONObject();
                        int n = i6 * 6;
                        // Each entry reads bytes n+4 to n+8: a flag byte whose bit 7 is the enable
                        // value and whose bits 0–6 fill the seven-element week array in bit order,
                        // then a packed word of which only hour and minute are kept as minutes of
                        // the day. Example: flag 0x81 gives enable 1 and only the first week
                        // element true.
                        int _s1 = data[n + 4] & 255;
                        int _s2 = (data[n + 5] & 255) + ((data[n + 6] & 255) << 8) + ((data[n + 7] & 255) << 16) + ((data[n + 8] & 255) << 24);
                        int alarmEnable = _s1 >> 7;
                        JSONArray jSONArray2 = new JSONArray();
                        boolean week = (_s1 & 1) == 1;
                        jSONArray2.put(week);
                        boolean week2 = ((_s1 >> 1) & 1) == 1;
                        jSONArray2.put(week2);
                        boolean week3 = ((_s1 >> 2) & 1) == 1;
                        jSONArray2.put(week3);
                        boolean week4 = ((_s1 >> 3) & 1) == 1;
                        jSONArray2.put(week4);
                        boolean week5 = ((_s1 >> 4) & 1) == 1;
                        jSONArray2.put(week5);
                        boolean week6 = ((_s1 >> 5) & 1) == 1;
                        jSONArray2.put(week6);
                        boolean week7 = ((_s1 >> 6) & 1) == 1;
                        jSONArray2.put(week7);
                        jSONObj4.put("am6_getAlarmClockList_time", ((_s2 >> 12) & 31) * 60 + ((_s2 >> 6) & 63));
                        jSONObj4.put("am6_getAlarmClockList_enable", alarmEnable);
                        jSONObj4.put("am6_getAlarmClockList_week", jSONArray2);
                        jSONArray.put(jSONObj4);
                    }
                    jSONObject.put("am6_getAlarmClockList_list", jSONArray);
                } catch (JSONException e20) {
                    e20.printStackTrace();
                }
                this.listener.onResult(this.params.getDeviceId(), "am6_action_getAlarmClockList", jSONObject.toString());
            }
        } else {
            Log.i(TAG, "Am6 ble config update");
        }
    }

    /**
     * Consumes whole 31-byte records, all little-endian: a four-byte date, four skipped bytes,
     * four-byte step, two-byte calorie, six one-byte values, two packed times and a three-byte
     * effective stand count. Example: 70 queued bytes give 70 / 31 = 2 records, and the final
     * clear drops the 8 left over.
     */
    private void parseDailyData(JSONArray activityDataObj) {
        try {
            int dataOfPackage = this.dailyDataQueue.size() / 31;
            for (int i = 0; i < dataOfPackage; i++) {
                JSONObject jSONObject = new JSONObject();
                String strDecodeDateTime = decodeDateTime(pollUnsignedByte(this.dailyDataQueue) + (pollUnsignedByte(this.dailyDataQueue) << 8) + (pollUnsignedByte(this.dailyDataQueue) << 16) + (pollUnsignedByte(this.dailyDataQueue) << 24));
                // These four bytes between the date and the step count are read only to move past
                // them.
                pollUnsignedByte(this.dailyDataQueue);
                pollUnsignedByte(this.dailyDataQueue);
                pollUnsignedByte(this.dailyDataQueue);
                pollUnsignedByte(this.dailyDataQueue);
                int pollUnsignedByte = pollUnsignedByte(this.dailyDataQueue) + (pollUnsignedByte(this.dailyDataQueue) << 8) + (pollUnsignedByte(this.dailyDataQueue) << 16) + (pollUnsignedByte(this.dailyDataQueue) << 24);
                int pollUnsignedByte2 = pollUnsignedByte(this.dailyDataQueue) + (pollUnsignedByte(this.dailyDataQueue) << 8);
                int pollUnsignedByte3 = pollUnsignedByte(this.dailyDataQueue);
                int pollUnsignedByte4 = pollUnsignedByte(this.dailyDataQueue);
                int pollUnsignedByte5 = pollUnsignedByte(this.dailyDataQueue);
                int pollUnsignedByte6 = pollUnsignedByte(this.dailyDataQueue);
                int pollUnsignedByte7 = pollUnsignedByte(this.dailyDataQueue);
                int pollUnsignedByte8 = pollUnsignedByte(this.dailyDataQueue);
                String strDecodeDateTime2 = decodeDateTime(pollUnsignedByte(this.dailyDataQueue) + (pollUnsignedByte(this.dailyDataQueue) << 8) + (pollUnsignedByte(this.dailyDataQueue) << 16) + (pollUnsignedByte(this.dailyDataQueue) << 24));
                String strDecodeDateTime3 = decodeDateTime(pollUnsignedByte(this.dailyDataQueue) + (pollUnsignedByte(this.dailyDataQueue) << 8) + (pollUnsignedByte(this.dailyDataQueue) << 16) + (pollUnsignedByte(this.dailyDataQueue) << 24));
                int pollUnsignedByte9 = pollUnsignedByte(this.dailyDataQueue) + (pollUnsignedByte(this.dailyDataQueue) << 8) + (pollUnsignedByte(this.dailyDataQueue) << 16);
                jSONObject.put("am6_getDailyData_date", strDecodeDateTime);
                jSONObject.put("am6_getDailyData_step", pollUnsignedByte);
                jSONObject.put("am6_getDailyData_calorie", pollUnsignedByte2);
                jSONObject.put("am6_getDailyData_bloodOxygen", pollUnsignedByte3);
                jSONObject.put("am6_getDailyData_heartRate", pollUnsignedByte4);
                jSONObject.put("am6_getDailyData_minHeartRate", pollUnsignedByte5);
                jSONObject.put("am6_getDailyData_maxHeartRate", pollUnsignedByte6);
                jSONObject.put("am6_getDailyData_meanHeartRate", pollUnsignedByte7);
                jSONObject.put("am6_getDailyData_restHeartRate", pollUnsignedByte8);
                jSONObject.put("am6_getDailyData_minHeartRateTime", strDecodeDateTime2);
                jSONObject.put("am6_getDailyData_maxHeartRateTime", strDecodeDateTime3);
                jSONObject.put("am6_getDailyData_maxHeartRateTime", strDecodeDateTime3);
                jSONObject.put("am6_getDailyData_effectiveStand", pollUnsignedByte9);
                activityDataObj.put(jSONObject);
            }
            // Clearing discards a partial record so it cannot shift the next daily download.
            this.dailyDataQueue.clear();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends command 38 with seven header bytes and a one-byte page number; bArr needs at least
     * seven bytes, which holds because callers pass either a header polled after checking the
     * queue is non-empty or the seven bytes echoed in a data page.
     */
    private void requestActivityDataPage(byte[] bArr, int i) {
        sendCommand(new byte[]{getPacketHeader(), 38, bArr[0], bArr[1], bArr[2], bArr[3], bArr[4], bArr[5], bArr[6], (byte) i});
    }

    /**
     * Command 32 for daily page i; getDailyData starts at 1 and the type 32 branch requests the
     * following pages.
     */
    private void requestDailyDataPage(int i) {
        sendCommand(new byte[]{getPacketHeader(), 32, (byte) i});
    }

    /**
     * Consumes whole 148-byte days: a four-byte packed date, then 24 entries of step, calorie and
     * distance, each two bytes little-endian, since 4 + 24 × 6 = 148. Bytes short of a full day
     * stay queued until getStepData clears them. Example: entry bytes 0x10 0x27 give 16 + 39 × 256
     * = 10000.
     */
    private void parseStepData(JSONArray activityDataObj) {
        try {
            int hourOfData = this.stepDataQueue.size() / 148;
            for (int i = 0; i < hourOfData; i++) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("am6_getStepData_date", decodeDateTime(pollUnsignedByte(this.stepDataQueue) + (pollUnsignedByte(this.stepDataQueue) << 8) + (pollUnsignedByte(this.stepDataQueue) << 16) + (pollUnsignedByte(this.stepDataQueue) << 24)));
                JSONArray jSONArray = new JSONArray();
                for (int i2 = 0; i2 < 24; i2++) {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("am6_getStepData_step", pollUnsignedByte(this.stepDataQueue) + (pollUnsignedByte(this.stepDataQueue) * 256));
                    jSONObject2.put("am6_getStepData_calorie", pollUnsignedByte(this.stepDataQueue) + (pollUnsignedByte(this.stepDataQueue) * 256));
                    jSONObject2.put("am6_getStepData_distance", pollUnsignedByte(this.stepDataQueue) + (pollUnsignedByte(this.stepDataQueue) * 256));
                    jSONArray.put(jSONObject2);
                }
                jSONObject.put("am6_getStepData_list", jSONArray);
                activityDataObj.put(jSONObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the next queued header, or an empty array when none is left.
     */
    private byte[] pollPacket(Queue<byte[]> queue) {
        return !queue.isEmpty() ? queue.poll() : new byte[0];
    }

    /**
     * Answers a type 26 reply with command 26 and argument 1.
     */
    private void requestFindPhone() {
        byte[] bArr = new byte[3];
        bArr[0] = getPacketHeader();
        bArr[1] = 26;
        bArr[2] = 1;
        sendCommand(bArr);
    }

    /**
     * Command 33 for step page i; the type 33 branch advances it while byte 0 is 1.
     */
    private void requestStepDataPage(int i) {
        sendCommand(new byte[]{getPacketHeader(), 33, (byte) i});
    }

    /**
     * Reads blocks until the queue is empty: a four-byte packed date, a two-byte count, then count
     * two-byte entries. Each entry holds the hour in bits 11–15, the minute in bits 5–10 and a
     * mode in bits 0–2, so 23490 gives "11:30" with mode 2. A block cut short by the end of the
     * queue is filled with zeros by pollUnsignedByte, and the loop then ends because peek returns
     * null.
     */
    private void parseSleepData(JSONArray activityDataObj) {
        try {
            while (true) {
                String str4;
                if (this.sleepDataQueue.peek() != null) {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("am6_getSleepData_date", decodeDateTime(pollUnsignedByte(this.sleepDataQueue) + (pollUnsignedByte(this.sleepDataQueue) << 8) + (pollUnsignedByte(this.sleepDataQueue) << 16) + (pollUnsignedByte(this.sleepDataQueue) << 24)));
                    int pollUnsignedByte = pollUnsignedByte(this.sleepDataQueue) + (pollUnsignedByte(this.sleepDataQueue) * 256);
                    JSONArray jSONArray = new JSONArray();
                    for (int i = 0; i < pollUnsignedByte; i++) {
                        JSONObject jSONObject2 = new JSONObject();
                        int pollUnsignedByte2 = pollUnsignedByte(this.sleepDataQueue) + (pollUnsignedByte(this.sleepDataQueue) * 256);
                        int i2 = (pollUnsignedByte2 >> 11) & 31;
                        int i3 = (pollUnsignedByte2 >> 5) & 63;
                        String str3 = "";
                        if (i2 > 9) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(str3);
                            sb.append(i2);
                            str4 = sb.toString();
                        } else {
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append("0");
                            sb2.append(i2);
                            str4 = sb2.toString();
                        }
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append(str4);
                        sb3.append(":");
                        if (i3 > 9) {
                            StringBuilder sb4 = new StringBuilder();
                            sb4.append(str3);
                            sb4.append(i3);
                            str3 = sb4.toString();
                        } else {
                            StringBuilder sb5 = new StringBuilder();
                            sb5.append("0");
                            sb5.append(i3);
                            str3 = sb5.toString();
                        }
                        sb3.append(str3);
                        String sb3ToString = sb3.toString();
                        jSONObject2.put("am6_getSleepData_mode", pollUnsignedByte2 & 7);
                        jSONObject2.put("am6_getSleepData_mode_date", sb3ToString);
                        jSONArray.put(jSONObject2);
                    }
                    jSONObject.put("am6_getSleepData_list", jSONArray);
                    activityDataObj.put(jSONObject);
                } else {
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Command 34 for sleep page i; getSleepData starts at 1.
     */
    private void requestSleepDataPage(int i) {
        sendCommand(new byte[]{getPacketHeader(), 34, (byte) i});
    }

    /**
     * Consumes whole 292-byte blocks: a four-byte packed date followed by 288 one-byte readings,
     * each placed in its own object; bytes short of a full block stay in heartRateQueue.
     */
    private void parseHeartRateData(JSONArray jSONArray) {
        try {
            int heartRateSize = this.heartRateQueue.size() / 292;
            for (int i = 0; i < heartRateSize; i++) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("am6_getHeartRateData_date", decodeDateTime(pollUnsignedByte(this.heartRateQueue) + (pollUnsignedByte(this.heartRateQueue) << 8) + (pollUnsignedByte(this.heartRateQueue) << 16) + (pollUnsignedByte(this.heartRateQueue) << 24)));
                JSONArray jSONArray2 = new JSONArray();
                int i2 = 0;
                while (i2 < 288) {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("am6_getHeartRateData_heartRate", pollUnsignedByte(this.heartRateQueue));
                    jSONArray2.put(jSONObject2);
                    i2++;
                }
                jSONObject.put("am6_getHeartRateData_list", jSONArray2);
                jSONArray.put(jSONObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the low 16 bits of i high byte first, unlike the little-endian fields decoded
     * elsewhere: 300 goes out as 0x01, 0x2C.
     */
    public void deleteData(int i) {
        enqueue(new byte[]{getPacketHeader(), 46, (byte) (i >> 8), (byte) i}, 46);
    }

    /**
     * Command 25 with the low byte of i; the type 25 reply reports its status byte.
     */
    public void findDevice(int i) {
        enqueue(new byte[]{getPacketHeader(), 25, (byte) i}, 25);
    }

    /**
     * Starts the activity download: list pages first (type 37), then each activity's data pages
     * (type 38), ending in one combined report.
     */
    public void getActivityList() {
        getActivityList(1);
    }

    /**
     * Command 100 without an argument; the type 100 branch decodes the alarm list.
     */
    public void getAlarmClockList() {
        enqueue(new byte[]{getPacketHeader(), 100}, 100);
    }

    public void getBloodOxygenData() {
        getBloodOxygenData(1);
    }

    /**
     * Starts the daily download at page 1 without clearing dailyDataQueue, which parseDailyData
     * empties at the end of each run.
     */
    public void getDailyData() {
        requestDailyDataPage(1);
    }

    /**
     * Lead byte of every frame built here, also passed to the KeyExchange frame builders.
     */
    public byte getPacketHeader() {
        return -86;
    }

    public void setDeviceTime(boolean z) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        long i = ((long) (instance.get(1) - 2000) << 26) + ((instance.get(2) + 1) << 22) + (instance.get(5) << 17) + (instance.get(11) << 12) + (instance.get(12) << 6) + instance.get(13);
        enqueue(new byte[]{}, 17);
    }

    /**
     * Empty payload handed to buildAuthResponse by onAuthReply.
     */
    public byte[] emptyPayload() {
        return new byte[]{};
    }

    public void getDoNotDisturb() {
        enqueue(new byte[]{getPacketHeader(), 89}, 89);
    }

    public void getHeartRateData() {
        getHeartRateData(1);
    }

    /**
     * Goes out through connection.send directly, with no expected response type passed; the type
     * 87 branch decodes the reply.
     */
    public void getRaiseToLight() {
        connection.send(new byte[]{getPacketHeader(), 87});
    }

    public void getSedentaryReminder() {
        connection.send(new byte[]{getPacketHeader(), 85});
    }

    /**
     * Clears leftover bytes and drops the previous output before page 1, so the type 34 branch
     * starts from an empty queue and creates a new array.
     */
    public void getSleepData() {
        this.sleepDataQueue.clear();
        this.sleepDataArray = null;
        requestSleepDataPage(1);
    }

    /**
     * Clears leftovers and the step array before page 1; parseStepData leaves partial days queued,
     * so this reset keeps them out of the next download.
     */
    public void getStepData() {
        this.stepDataQueue.clear();
        this.stepDataArray = null;
        requestStepDataPage(1);
    }

    public void getTargetReminder() {
        connection.send(new byte[]{getPacketHeader(), 83});
    }

    /**
     * Command 30; the reply is decoded into a time string and a 0/1 format flag.
     */
    public void getTime() {
        enqueue(new byte[]{getPacketHeader(), 30}, 30);
    }

    public void getWearHand() {
        enqueue(new byte[]{getPacketHeader(), 91}, 91);
    }

    /**
     * Must run before any other command: it stores params, registers gattCallback, creates the
     * FrameSender that connection refers to with messageListener as its receiver, and queues the
     * challenge frame answered by type 251. Calling it again replaces connection with a new
     * sender.
     */
    public void initialize(Params params2) {
        params = params2;
        params.setGattCallback(gattCallback);
        connection = new FrameSender(params2, 20, messageListener);
        enqueue(buildChallengeFrame(getPacketHeader()), 251);
    }

    /**
     * Returns a new array holding bArr followed by bArr2, leaving both inputs unchanged; lengths 3
     * and 4 give a 7-byte result.
     */
    public byte[] concatBytes(byte[] bArr, byte[] bArr2) {
        int length = bArr.length;
        int length2 = bArr2.length;
        byte[] bArr3 = new byte[(length + length2)];
        System.arraycopy(bArr, 0, bArr3, 0, length);
        System.arraycopy(bArr2, 0, bArr3, length, length2);
        return bArr3;
    }

    /**
     * Builds a fixed 654-byte frame: the packed time of j at bytes 2–5 low byte first, i at byte
     * 7, i2 little-endian at 8–9, the title from 14 and the content from 142; untouched bytes stay
     * 0. A title over 128 bytes runs into the content area and is overwritten by the content copy,
     * and either array reaching past index 653 throws ArrayIndexOutOfBoundsException.
     */
    public void sendMessage(long j, int i, int i2, byte[] bArr, byte[] bArr2) {
        Log.i("", "title: len: " + bArr.length);
        Log.i("", "content: len: " + bArr2.length);
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(j);
        // Packs years after 2000, month, day, hour, minute and second in the bit layout
        // decodeDateTime reads; Calendar months start at 0, hence the + 1.
        int time = ((instance.get(1) - 2000) << 26) + ((instance.get(2) + 1) << 22) + (instance.get(5) << 17) + (instance.get(11) << 12) + (instance.get(12) << 6) + instance.get(13);
        byte[] bArr3 = new byte[654];
        bArr3[0] = getPacketHeader();
        bArr3[1] = (byte) 24;
        bArr3[2] = (byte) (time & 255);
        bArr3[3] = (byte) ((time >> 8) & 255);
        bArr3[4] = (byte) ((time >> 16) & 255);
        bArr3[5] = (byte) ((time >> 24) & 255);
        bArr3[6] = (byte) 1;
        bArr3[7] = (byte) i;
        bArr3[8] = (byte) (i2 & 255);
        bArr3[9] = (byte) ((i2 >> 8) & 255);
        bArr3[10] = (byte) 128;
        bArr3[11] = (byte) 0;
        bArr3[12] = (byte) 0;
        bArr3[13] = (byte) 2;
        for (int i3 = 0; i3 < bArr.length; i3++) {
            bArr3[i3 + 14] = bArr[i3];
        }
        for (int i4 = 0; i4 < bArr2.length; i4++) {
            bArr3[i4 + 142] = bArr2[i4];
        }
        enqueue(bArr3, 24);
    }

    public void readySyncData() {
        enqueue(new byte[]{getPacketHeader(), 39}, 39);
    }

    /**
     * Sent through sendCommand; a type 27 reply only logs.
     */
    public void rebootDevice() {
        sendCommand(new byte[]{getPacketHeader(), 27});
    }

    /**
     * The frame holds four lead bytes plus six per alarm, with the alarm count in byte 3; a null
     * array counts as zero alarms and gives a four-byte frame.
     */
    public void setAlarmClockList(AlarmClock... alarmClockArr) {
        int i;
        if (alarmClockArr != null) {
            i = alarmClockArr.length;
        } else {
            i = 0;
        }
        int i2 = (i * 6) + 4;
        byte[] bArr = new byte[i2];
        bArr[0] = getPacketHeader();
        bArr[1] = (byte) 99;
        bArr[2] = (byte) 1;
        bArr[3] = (byte) i;
        if (i > 0) {
            AlarmClock alarmClock = alarmClockArr[0];
            throw null;
        }
        enqueue(bArr, 99);
    }

    public void setDoNotDisturb(int i, int i2, int i3) {
        int i4 = ((i2 / 60) << 12) + ((i2 % 60) << 6);
        int i5 = ((i3 / 60) << 12) + ((i3 % 60) << 6);
        enqueue(new byte[]{}, 88);
    }

    /**
     * Only the low byte of i is sent; the type 21 reply is reported with an empty result string.
     */
    public void setPhonePlatform(int i) {
        byte b = (byte) i;
        enqueue(new byte[]{getPacketHeader(), 21, b}, 21);
    }

    public void setRaiseToLight(int i, int i2, int i3) {
        int i4 = ((i2 / 60) << 12) + ((i2 % 60) << 6);
        int i5 = ((i3 / 60) << 12) + ((i3 % 60) << 6);
        enqueue(new byte[]{}, 86);
    }

    public void setSedentaryReminder(int i, int i2, int i3) {
        int i4 = ((i2 / 60) << 12) + ((i2 % 60) << 6);
        int i5 = ((i3 / 60) << 12) + ((i3 % 60) << 6);
        enqueue(new byte[]{}, 84);
    }

    public void setTargetReminder(boolean z, int i, int i2) {
        byte remData = 0;
        if (z) {
            remData = 3;
        }
        enqueue(new byte[]{}, 82);
    }

    /**
     * Copies bArr after the two lead bytes, then writes five bytes at fixed indices 18–22, so bArr
     * must be 16 bytes: a shorter array leaves the frame too short for index 22 and throws, a
     * longer one has its bytes from index 16 on overwritten. f is scaled by 100 and sent high byte
     * first, so 72.5 becomes 7250, sent as 0x1C, 0x52.
     */
    public void setUserInfo(byte[] bArr, int i, int i2, int i3, float f) {
        byte[] bArr2 = new byte[(bArr.length + 7)];
        bArr2[0] = getPacketHeader();
        bArr2[1] = (byte) 18;
        System.arraycopy(bArr, 0, bArr2, 2, bArr.length);
        bArr2[18] = (byte) i;
        bArr2[19] = (byte) i2;
        bArr2[20] = (byte) i3;
        int i4 = (int) (f * 100.0f);
        bArr2[21] = (byte) ((0xff00 & i4) >> 8);
        bArr2[22] = (byte) (i4 & 255);
        enqueue(bArr2, 18);
    }

    /**
     * Only the low byte of i is sent; the type 91 branch reads the stored hand back.
     */
    public void setWearHand(int i) {
        byte b = (byte) i;
        enqueue(new byte[]{getPacketHeader(), 90, b}, 90);
    }

    /**
     * Command byte -16 is 240 when read unsigned, the same number given to enqueue and matched by
     * the type 240 branch.
     */
    public void startBind() {
        enqueue(new byte[]{getPacketHeader(), -16}, 240);
    }

    /**
     * Command byte -8 (248 unsigned) followed by bArr; the type 248 reply reports byte 0 as
     * status.
     */
    public void unbindUser(byte[] bArr) {
        byte[] bArr2 = new byte[(bArr.length + 2)];
        bArr2[0] = getPacketHeader();
        bArr2[1] = -8;
        System.arraycopy(bArr, 0, bArr2, 2, bArr.length);
        enqueue(bArr2, 248);
    }

    /**
     * Command byte -9, which is 247 unsigned, matching the expected reply type.
     */
    public void bindUserFail() {
        enqueue(new byte[]{getPacketHeader(), -9}, 247);
    }

    /**
     * Command byte -10 (246 unsigned) followed by bArr; the type 246 reply reports success without
     * data.
     */
    public void bindUserSuccess(byte[] bArr) {
        byte[] bArr2 = new byte[(bArr.length + 2)];
        bArr2[0] = getPacketHeader();
        bArr2[1] = -10;
        System.arraycopy(bArr, 0, bArr2, 2, bArr.length);
        enqueue(bArr2, 246);
    }

    /**
     * Called from the type 251 branch with the device's reply; the answer from buildAuthResponse
     * is queued with 252 and 253 as expected replies, which handleResponse maps to the failure and
     * success callbacks on params.
     */
    public void onAuthReply(byte[] bArr) {
        enqueue(super.buildAuthResponse(bArr, getPacketHeader(), emptyPayload()), 252, 253);
    }

    /**
     * The only constructor that creates the queues and lists the response handlers fill;
     * resultListener receives every report.
     */
    public Am6Device(ResultListener resultListener) {
        this.messageListener = (type, data) -> handleResponse(type, data);
        this.listener = resultListener;
        this.dailyDataQueue = new LinkedList();
        this.stepDataQueue = new LinkedList();
        this.sleepDataQueue = new LinkedList();
        this.heartRateQueue = new LinkedList();
        this.bloodOxygenQueue = new LinkedList();
        this.activityPacketQueue = new LinkedList();
        this.activityHeaders = new ArrayList();
        this.activityPointPayloads = new ArrayList();
        this.activityReportPayloads = new ArrayList();
    }

    public static class AlarmClock {
    }
}
