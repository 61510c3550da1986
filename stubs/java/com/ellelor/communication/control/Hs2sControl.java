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

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The control of a connected HS2S scale: the commands DeviceMaster_HS2S sends, as frames (device
 * type 0xA5, see BleCommProtocol); the scale's frames come back as
 * iHealthDevicesCallback.onDeviceNotify actions. A user is sent as: id (length, ASCII), weight
 * x10 (2 bytes), gender, age, height, impedance, body building. A measurement record is 22 bytes:
 * time (seconds, 4 bytes), weight x100, body fat % x10, muscle x10, bone x10, water % x10, protein
 * % x10 (2 bytes each), visceral fat grade, body age, gender, age, height, body building. Keys:
 * 0xFB identify (answer 0xFD), 0x50 device info [battery, users, unit], 0x51 battery, 0x52 unit,
 * 0x53 users [count, then per user: id, weight x10, created (4 bytes), gender, age, height,
 * impedance, body building], 0x54 create or update user [status], 0x55 delete user [status], 0x56
 * the user on the scale [status], 0x57 stored counts [ids..., answer: a count per id], 0x58 stored
 * records of a user, 0x59 delete them, 0x5A factory settings; while measuring the scale sends
 * 0x5B weight now [weight x100], 0x5C stable weight [weight x100, status], 0x5D body composition
 * [record], 0x5F error [code].
 */
public class Hs2sControl implements DeviceControl, NewDataCallback {
    private static final byte DEVICE_TYPE = (byte) 0xA5;
    private final BaseComm comm;
    private final String mac;
    private final String type;
    private final BaseCommCallback commCallback;
    private final InsCallback insCallback;
    private final BleCommProtocol protocol;

    public Hs2sControl(BaseComm comm, String mac, String type, BaseCommCallback commCallback, InsCallback insCallback) {
        this.comm = comm;
        this.mac = mac;
        this.type = type;
        this.commCallback = commCallback;
        this.insCallback = insCallback;
        this.protocol = new BleCommProtocol(comm, mac, DEVICE_TYPE, this);
    }

    /** A command: its key, then bytes, strings (length, ASCII) and the rest as single bytes. */
    private void send(int key, Object... fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(key);
        for (Object field : fields) {
            if (field instanceof String) {
                byte[] text = ((String) field).getBytes(StandardCharsets.US_ASCII);
                out.write(text.length);
                out.write(text, 0, text.length);
            } else if (field instanceof Float) {
                int tenths = Math.round((Float) field * 10);
                out.write(tenths >> 8);
                out.write(tenths);
            } else {
                out.write((Integer) field);
            }
        }
        protocol.packageData(mac, out.toByteArray());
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

    public String getIDPS() {
        return iHealthDevicesManager.getInstance().getDevicesIDPS(mac);
    }

    public void getDeviceInfo() {
        send(0x50);
    }

    public void getBattery() {
        send(0x51);
    }

    public void setUnit(int unit) {
        send(0x52, unit);
    }

    public void getUserInfo() {
        send(0x53);
    }

    public void createOrUpdateUserInfo(String id, float weight, int gender, int age, int height, int impedance, int bodybuilding) {
        send(0x54, id, weight, gender, age, height, impedance, bodybuilding);
    }

    public void deleteUserInfo(String userId) {
        send(0x55, userId);
    }

    public void specifyOnlineUsers(String id, float weight, int gender, int age, int height, int impedance, int bodybuilding) {
        send(0x56, id, weight, gender, age, height, impedance, bodybuilding);
    }

    public void getOfflineDataCount(String[] ids) {
        Object[] fields = new Object[ids.length + 1];
        fields[0] = ids.length;
        System.arraycopy(ids, 0, fields, 1, ids.length);
        send(0x57, fields);
    }

    public void getOfflineData(String id) {
        send(0x58, id);
    }

    public void deleteOfflineData(String id) {
        send(0x59, id);
    }

    public void restoreFactorySettings() {
        send(0x5A);
    }

    private static double hundredths(ByteBuffer in) {
        return (in.getShort() & 0xFFFF) / 100.0;
    }

    private static double tenths(ByteBuffer in) {
        return (in.getShort() & 0xFFFF) / 10.0;
    }

    private static JSONObject record(ByteBuffer in) throws JSONException {
        return new JSONObject().put("measure_time", in.getInt() & 0xFFFFFFFFL).put("weight", hundredths(in))
                .put("body_fit_percentage", tenths(in)).put("muscle_mas", tenths(in))
                .put("bone_salt_content", tenths(in)).put("body_water_rate", tenths(in))
                .put("protein_rate", tenths(in)).put("visceral_fat_grade", in.get() & 0xFF)
                .put("physical_age", in.get() & 0xFF).put("gender", in.get() & 0xFF).put("age", in.get() & 0xFF)
                .put("height", in.get() & 0xFF).put("body_building", in.get() & 0xFF);
    }

    private static JSONObject status(int status) throws JSONException {
        return new JSONObject().put("status", status).put("describe", status == 0 ? "success" : "failed " + status);
    }

    @Override
    public void haveNewData(int key, int index, byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data);
        String action;
        Object message;
        try {
            switch (key) {
                case 0xFD:
                    commCallback.onConnectionStateChange(mac, type, 1, 0, null);
                    return;
                case 0x50:
                    action = "action_get_device_info";
                    message = new JSONObject().put("battery", data[0]).put("user_count", data[1]).put("unit_current", data[2]);
                    break;
                case 0x51:
                    action = "battery_hs";
                    message = new JSONObject().put("battery", data[0]);
                    break;
                case 0x52:
                    action = "action_set_unit_success";
                    message = new JSONObject();
                    break;
                case 0x53:
                    action = "action_get_user_info";
                    JSONArray users = new JSONArray();
                    for (int n = in.get(); n > 0; n--) {
                        byte[] id = new byte[in.get()];
                        in.get(id);
                        users.put(new JSONObject().put("user_id", new String(id, StandardCharsets.US_ASCII))
                                .put("weight", tenths(in)).put("create_time", in.getInt() & 0xFFFFFFFFL)
                                .put("gender", in.get()).put("age", in.get()).put("height", in.get() & 0xFF)
                                .put("impedance", in.get()).put("body_building", in.get()));
                    }
                    message = new JSONObject().put("user_info_array", users);
                    break;
                case 0x54:
                    action = "action_create_or_update_user_info";
                    message = status(data[0]);
                    break;
                case 0x55:
                    action = "action_delete_user_info";
                    message = status(data[0]);
                    break;
                case 0x56:
                    action = "action_specify_users";
                    message = status(data[0]);
                    break;
                case 0x57:
                    action = "action_history_data_num";
                    JSONArray counts = new JSONArray();
                    for (byte count : data) {
                        counts.put(new JSONObject().put("history_data_count", count & 0xFF));
                    }
                    message = new JSONObject().put("history_data_count_array", counts);
                    break;
                case 0x58:
                    action = "action_history_data";
                    JSONArray records = new JSONArray();
                    while (in.remaining() >= 22) {
                        records.put(record(in));
                    }
                    message = records;
                    break;
                case 0x59:
                    action = "action_delete_history_data";
                    message = new JSONObject();
                    break;
                case 0x5A:
                    action = "action_restore_factory_settings";
                    message = new JSONObject();
                    break;
                case 0x5B:
                    action = "action_online_real_time_weight";
                    message = new JSONObject().put("weight", hundredths(in));
                    break;
                case 0x5C:
                    action = "action_online_result";
                    message = new JSONObject().put("weight", hundredths(in)).put("status", in.get())
                            .put("dataID", mac + Long.toHexString(System.currentTimeMillis() / 1000));
                    break;
                case 0x5D:
                    action = "action_body_fat_result";
                    message = status(0).put("data_body_fat_result", record(in));
                    break;
                case 0x5F:
                    action = "action_error";
                    message = new JSONObject().put("error_num", data[0] & 0xFF).put("describe", "scale error " + (data[0] & 0xFF));
                    break;
                default:
                    return;
            }
        } catch (JSONException e) {
            return; // numbers and strings always go in
        }
        insCallback.onNotify(mac, type, action, message.toString());
    }
}
