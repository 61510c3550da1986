/*
 * Stand-in for a piece of the iHealth-style devices' vendor SDK (com.ellelor.communication), which
 * no registry serves. Only the members the SDK and the vendor files in the tree call. See
 * iHealthDevicesManager.java.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.protocol.BleCommProtocol;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The control of a connected KN-550BT cuff: the commands DeviceMaster_iHealthBP_KN550BT sends, as
 * frames (device type 0xA4, see BleCommProtocol); the cuff's frames come back as
 * iHealthDevicesCallback.onDeviceNotify actions. Keys: 0xFB identify (answer 0xFD), 0x40 battery
 * [percent], 0x41 stored count [count], 0x42 stored records (11 bytes each: year-2000, month, day,
 * hour, minute, second, systolic high/low, diastolic, pulse, flags: 1 irregular heartbeat, 2 time
 * set by the cuff's own clock), 0x43 transfer finished (the cuff forgets what it sent), 0x44
 * display [backlight, clock], 0x45 set display [backlight, clock], 0x46 function info [flags,
 * memory capacity], 0x47 time [year-2000, month, day, hour, minute, second], 0x4F error [code].
 */
public class Bp550BTControl implements DeviceControl, NewDataCallback {
    private static final byte DEVICE_TYPE = (byte) 0xA4;
    private final BaseComm comm;
    private final String mac;
    private final String type;
    private final BaseCommCallback commCallback;
    private final InsCallback insCallback;
    private final BleCommProtocol protocol;

    public Bp550BTControl(BaseComm comm, String mac, String type, BaseCommCallback commCallback, InsCallback insCallback) {
        this.comm = comm;
        this.mac = mac;
        this.type = type;
        this.commCallback = commCallback;
        this.insCallback = insCallback;
        this.protocol = new BleCommProtocol(comm, mac, DEVICE_TYPE, this);
    }

    private void send(int... command) {
        byte[] bytes = new byte[command.length];
        for (int i = 0; i < command.length; i++) {
            bytes[i] = (byte) command[i];
        }
        protocol.packageData(mac, bytes);
    }

    @Override
    public void init() {
        send(0xFB);
    }

    @Override
    public void disconnect() {
        comm.disconnect(mac);
    }

    @Override
    public void destroy() {
    }

    public String getIdps() {
        return iHealthDevicesManager.getInstance().getDevicesIDPS(mac);
    }

    public void getBattery() {
        send(0x40);
    }

    public void getOfflineNum() {
        send(0x41);
    }

    public void getOfflineData() {
        send(0x42);
    }

    public void transferFinished() {
        send(0x43);
    }

    public void getStatusOfDisplay() {
        send(0x44);
    }

    public void setStatusOfDisplay(boolean backLightOn, boolean clockOn) {
        send(0x45, backLightOn ? 1 : 0, clockOn ? 1 : 0);
    }

    public void getFunctionInfo() {
        send(0x46);
    }

    public void getTime() {
        send(0x47);
    }

    private static String time(byte[] data, int at) {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", 2000 + data[at], data[at + 1],
                data[at + 2], data[at + 3], data[at + 4], data[at + 5]);
    }

    @Override
    public void haveNewData(int key, int index, byte[] data) {
        JSONObject message = new JSONObject();
        String action;
        try {
            switch (key) {
                case 0xFD:
                    commCallback.onConnectionStateChange(mac, type, 1, 0, null);
                    return;
                case 0x40:
                    action = "battery_bp";
                    message.put("battery", data[0] & 0xFF);
                    break;
                case 0x41:
                    action = "offlinenum";
                    message.put("offlinenum", data[0] & 0xFF);
                    break;
                case 0x42:
                    action = "historicaldata_bp";
                    JSONArray records = new JSONArray();
                    for (int at = 0; at + 11 <= data.length; at += 11) {
                        records.put(new JSONObject().put("time", time(data, at))
                                .put("sys", (data[at + 6] & 0xFF) << 8 | (data[at + 7] & 0xFF))
                                .put("dia", data[at + 8] & 0xFF).put("heartRate", data[at + 9] & 0xFF)
                                .put("arrhythmia", (data[at + 10] & 1) != 0).put("time_calibration", (data[at + 10] & 2) != 0));
                    }
                    message.put("data", records);
                    break;
                case 0x43:
                    action = "get_historical_over_bp";
                    break;
                case 0x44:
                    action = "action_show_config";
                    message.put("is_backLight_on_bp", data[0] != 0).put("is_clock_on_bp", data[1] != 0);
                    break;
                case 0x45:
                    action = "action_set_status_display_success";
                    break;
                case 0x46:
                    action = "function_info_bp";
                    message.put("function_measure_offline_open", (data[0] & 1) != 0)
                            .put("function_max_memory_capacity", data[1] & 0xFF);
                    break;
                case 0x47:
                    action = "action_get_time";
                    message.put("date", time(data, 0));
                    break;
                case 0x4F:
                    action = "error_bp";
                    message.put("error", data[0] & 0xFF);
                    break;
                default:
                    return;
            }
        } catch (JSONException e) {
            return; // numbers, booleans and strings always go in
        }
        insCallback.onNotify(mac, type, action, message.toString());
    }
}
