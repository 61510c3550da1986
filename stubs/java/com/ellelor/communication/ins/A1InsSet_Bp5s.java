/*
 * Stand-in for a piece of the iHealth-style devices' vendor SDK (com.ellelor.communication), which
 * no registry serves. Only the members the SDK and the vendor files in the tree call. See
 * iHealthDevicesManager.java.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.protocol.BleCommProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The BP5S/BP5C cuff's instruction set: each command goes to the cuff as a frame (device type
 * 0xA1, see BleCommProtocol) and each frame the cuff sends comes back as an action with its JSON.
 * Keys: 0xFB identify (answer 0xFD), 0x20 battery [percent, status], 0x21 function info [flags:
 * 1 offline measuring on, 2 kPa shown, 4 up-air measuring; memory capacity], 0x22 unit [0 mmHg, 1
 * kPa], 0x23 offline measuring [0/1], 0x24 stored count [count], 0x25 stored records (11 bytes
 * each: year-2000, month, day, hour, minute, second, systolic high/low, diastolic, pulse, flags: 1
 * irregular heartbeat, 2 hypertension risk), 0x26 memory deleted, 0x30 start measuring [optional
 * limits], 0x37 interrupt; while measuring the cuff sends 0x31 zeroing, 0x32 zeroed, 0x33
 * pressure [high, low], 0x34 pulse wave [pressure high, low, beat, wave...], 0x35 result
 * [systolic high, low, diastolic, pulse, flags], 0x36 error [code].
 */
public class A1InsSet_Bp5s implements NewDataCallback {
    private static final byte DEVICE_TYPE = (byte) 0xA1;
    public boolean getOfflineData;
    private final String mac;
    private final String deviceId;
    private final String clientKey;
    private final InsCallback insCallback;
    private final BaseCommCallback baseCommCallback;
    private final BleCommProtocol protocol;

    public A1InsSet_Bp5s(Context context, BaseComm comm, String mac, String deviceId, String clientKey,
                         InsCallback insCallback, BaseCommCallback baseCommCallback, boolean needIdentify,
                         IdentifyInterface identifyInterface) {
        this.mac = mac;
        this.deviceId = deviceId;
        this.clientKey = clientKey;
        this.insCallback = insCallback;
        this.baseCommCallback = baseCommCallback;
        this.protocol = new BleCommProtocol(comm, mac, DEVICE_TYPE, this);
    }

    private void send(int... command) {
        byte[] bytes = new byte[command.length];
        for (int i = 0; i < command.length; i++) {
            bytes[i] = (byte) command[i];
        }
        protocol.packageData(mac, bytes);
    }

    private void notify(String action, JSONObject message) {
        insCallback.onNotify(deviceId, clientKey, action, message.toString());
    }

    public void identify() {
        send(0xFB);
    }

    public void destroy() {
    }

    public void deleteMemoryData() {
        send(0x26);
    }

    public void getBattery() {
        send(0x20);
    }

    public void getFunctionInfo() {
        send(0x21);
    }

    public void setMemory_Size(int size) {
    }

    public void getOfflineDataNum() {
        send(0x24);
    }

    public void interruptMeasure() {
        send(0x37);
    }

    public void setOffLineDataOpen(boolean open) {
        send(0x23, open ? 1 : 0);
    }

    public void setUnitDisplay(int unit) {
        send(0x22, unit);
    }

    public void startMeasure() {
        send(0x30);
    }

    public void startMeasure(int highPressure, int lowPressure, int rrHigh, int rrLow) {
        send(0x30, highPressure, lowPressure, rrHigh, rrLow);
    }

    @Override
    public void haveNewData(int key, int index, byte[] data) {
        try {
            JSONObject message = new JSONObject();
            switch (key) {
                case 0xFD:
                    baseCommCallback.onConnectionStateChange(deviceId, clientKey, 1, 0, null);
                    break;
                case 0x20:
                    notify("battery_bp", message.put("battery", data[0] & 0xFF).put("batteryStatus", data[1] & 0xFF));
                    break;
                case 0x21:
                    notify("function_info_bp", message.put("function_measure_offline_open", (data[0] & 1) != 0)
                            .put("function_show_unit", (data[0] & 2) != 0).put("upAirMeasureFlg", (data[0] & 4) != 0)
                            .put("function_max_memory_capacity", data[1] & 0xFF));
                    break;
                case 0x22:
                    notify("action_show_unit_display", message.put("unit", data[0]));
                    break;
                case 0x23:
                    notify("action_set_mode", message.put("mode", data[0]));
                    break;
                case 0x24:
                    int count = data[0] & 0xFF;
                    if (!getOfflineData) {
                        notify("offlinenum", message.put("offlinenum", count));
                    } else if (count > 0) {
                        send(0x25);
                    } else {
                        notify("historicaldata_bp", message.put("data", new JSONArray()));
                    }
                    break;
                case 0x25:
                    notify("historicaldata_bp", message.put("data", records(data)));
                    break;
                case 0x26:
                    notify("action_delete_all_memory_success", message);
                    break;
                case 0x31:
                    notify("zoreing_bp", message);
                    break;
                case 0x32:
                    notify("zoreover_bp", message);
                    break;
                case 0x33:
                    notify("online_pressure_bp", message.put("pressure", word(data, 0)));
                    break;
                case 0x34:
                    JSONArray wave = new JSONArray();
                    for (int i = 3; i < data.length; i++) {
                        wave.put(data[i] & 0xFF);
                    }
                    notify("online_pulsewave_bp", message.put("pressure", word(data, 0))
                            .put("heartbeat", data[2] != 0).put("wave", wave.toString()));
                    break;
                case 0x35:
                    long now = System.currentTimeMillis() / 1000;
                    notify("online_result_bp", message.put("sys", word(data, 0)).put("dia", data[2] & 0xFF)
                            .put("heartRate", data[3] & 0xFF).put("arrhythmia", (data[4] & 1) != 0)
                            .put("hsd", (data[4] & 2) != 0).put("dataID", dataId(now, data)));
                    break;
                case 0x36:
                    notify("error_bp", message.put("error", data[0] & 0xFF).put("description", "device error " + (data[0] & 0xFF)));
                    break;
                case 0x37:
                    notify("interrupted_bp", message);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // numbers, booleans and strings always go in
        }
    }

    private static int word(byte[] data, int at) {
        return (data[at] & 0xFF) << 8 | (data[at + 1] & 0xFF);
    }

    /** A record's id: the cuff, its time and its values. */
    private String dataId(long seconds, byte[] values) {
        StringBuilder id = new StringBuilder(mac).append(Long.toHexString(seconds));
        for (byte b : values) {
            id.append(String.format(Locale.US, "%02X", b));
        }
        return id.toString();
    }

    private JSONArray records(byte[] data) throws JSONException {
        JSONArray records = new JSONArray();
        for (int at = 0; at + 11 <= data.length; at += 11) {
            String time = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", 2000 + data[at],
                    data[at + 1], data[at + 2], data[at + 3], data[at + 4], data[at + 5]);
            byte[] values = java.util.Arrays.copyOfRange(data, at, at + 11);
            records.put(new JSONObject().put("time", time).put("sys", word(data, at + 6))
                    .put("dia", data[at + 8] & 0xFF).put("heartRate", data[at + 9] & 0xFF)
                    .put("flag_have_ihb", (data[at + 10] & 1) != 0).put("flag_hsd_status", (data[at + 10] & 2) >> 1)
                    .put("dataID", dataId(0, values)));
        }
        return records;
    }
}
