/*
 * Drives an HS2S body-composition scale through the vendor Hs2sControl and turns its notifications
 * into result maps and stored samples. Each public request first checks for a control, then wraps
 * a numbered request in an iHealthCommand and enqueues it on miHealthDispatcher. realExecute later
 * maps that number to the matching control call. The scale answers through onDeviceNotify, which
 * picks a branch by action string and calls onComplete or onError for the current command.
 * Measurement records pass through getParsedData, which fills a map of body metrics, gives it to
 * the delegate, and either caches it for sendDataToCloud or saves it at once. onConnected must run
 * first: it obtains the control and reads device info before the device is reported ready.
 */
package com.brirotro.sdk.base.ihealth.hs2s;

import android.content.Context;
import android.text.TextUtils;

import com.ellelor.communication.control.DeviceControl;
import com.ellelor.communication.control.Hs2sControl;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.ihealth.DeviceMaster_iHealth;
import com.brirotro.sdk.base.ihealth.VViHealthCmdInstance;
import com.brirotro.sdk.base.ihealth.iHealthCommand;
import com.brirotro.sdk.base.ihealth.iHealthCommandRequest;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.device.bp5s.ResultEnum;
import com.brirotro.sdk.device.ws.WeightScaleConstants;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.utils.LogCommon;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Shares mDevice, mDeviceControl, miHealthDispatcher, delegate, options and listener with
 * DeviceMaster_iHealth. Requests are identified by the numbers 10001 to 10011, which realExecute
 * maps to control calls.
 */
public class DeviceMaster_HS2S extends DeviceMaster_iHealth implements IHS2SManager {

    private static final String TAG = "DeviceMaster_HS2S";

    protected Map<String, Object> batteryInfo;

    /**
     * Holds the latest live measurement back from saving while isNeedNotifyToUpload is true. Each
     * new live result replaces it, and sendDataToCloud posts it.
     */
    private SampleData mCacheData;

    /**
     * Names the optional metrics getParsedData may add; null means all of them. Weight, sex,
     * fitness, height and age, plus the device and time keys, are added whatever this set holds,
     * so an empty set leaves just those.
     */
    private Set<String> mUploadFields;

    /**
     * When true, live (non-flash) results are cached in mCacheData rather than saved. History
     * records are saved at once either way.
     */
    private boolean isNeedNotifyToUpload = true;

    public DeviceMaster_HS2S(Context context, DeviceHub deviceHub, Device device) {
        super(context, deviceHub, device);
        // mType is passed to addCallbackFilterForDeviceType in onConnected, together with the
        // HS2SPRO type.
        mType = "HS2S";
    }

    /**
     * Formats to exactly one decimal with a US-locale NumberFormat. This rounds half-even
     * rather than truncating, and it always uses a dot as separator, e.g. 22.857 gives "22.9".
     * If formatting throws, Float.toString is used instead.
     */
    private String double1FloorDecimal(Float value) {
        try {
            NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
            format.setMaximumFractionDigits(1);
            format.setMinimumFractionDigits(1);
            // Grouping off keeps large values free of a thousands separator; for example, a BMR of
            // 1579.6 stays "1579.6" rather than "1,579.6".
            format.setGroupingUsed(false);
            return format.format(value);
        } catch (Exception e) {
            return value.toString();
        }
    }

    /**
     * Divides weight by height squared over 10000, with height squared as an int product before
     * the float division. Example: weight 70, height 175 gives 175*175 = 30625, then / 10000 =
     * 3.0625, and 70 / 3.0625 = 22.857, formatted as "22.9".
     */
    private String getBMI(float weight, int height) {
        return this.double1FloorDecimal(weight / (height * height / 10000.0F));
    }

    /**
     * Computes weight * (1 - fat / 100) * 21.6 + 370. Example: weight 70 and fat "20" give 70 *
     * 0.8 = 56, then 56 * 21.6 = 1209.6, plus 370 = "1579.6". The fat string must parse as a
     * float, or the NumberFormatException escapes to getParsedData's caller.
     */
    private String getBMR(float weight, String bodyFatPercentage) {
        return this.double1FloorDecimal(weight * (1.0F - Float.parseFloat(bodyFatPercentage) / 100.0F) * 21.6F + 370.0F);
    }

    /**
     * Returns the control only when mDeviceControl is an Hs2sControl. A missing or other control
     * gives null, which each public request treats as the SDK not being initialized.
     */
    private Hs2sControl getControl() {
        if (mDeviceControl == null) {
            return null;
        } else if (!(mDeviceControl instanceof Hs2sControl)) {
            return null;
        }
        return (Hs2sControl) mDeviceControl;
    }

    /**
     * Parses the IDPS JSON from the control and copies five identity fields, renamed, both into
     * the returned map and into mDevice's extra info, so later reads of the device see them. It
     * needs a non-null control; its caller is the action_get_device_info branch of onDeviceNotify.
     */
    private Map<String, Object> getIPS() {
        JSONObject json = JSON.parseObject(getControl().getIDPS());
        Map map = new HashMap();
        map.put("fwVersion", json.getString("firmwareversion"));
        map.put("hwVersion", json.getString("hardwareversion"));
        map.put("modelNumber", json.getString("modenumber"));
        map.put("sn", json.getString("serialnumber"));
        map.put("manufacturer", json.getString("manufacture"));

        mDevice.putExtraInfo("modelNumber", json.getString("modenumber"));
        mDevice.putExtraInfo("sn", json.getString("serialnumber"));
        mDevice.putExtraInfo("fwVersion", json.getString("firmwareversion"));
        mDevice.putExtraInfo("hwVersion", json.getString("hardwareversion"));
        mDevice.putExtraInfo("manufacturer", json.getString("manufacture"));

        return map;
    }

    /**
     * Returns weight minus its fat share; weight 70 with fat "20" gives 70 * 0.8 = "56.0". The
     * same parse rule as getBMR applies.
     */
    private String getLeanMass(float weight, String bodyFatPercentage) {
        return this.double1FloorDecimal(weight * (1.0F - Float.parseFloat(bodyFatPercentage) / 100.0F));
    }

    /**
     * Turns one measurement record into the key map sent to the delegate and stored. isFlash marks
     * a record read back from the scale's history rather than a live result, and message is
     * attached only to live results. Each metric absent from the JSON is set to the string "-1".
     * The derived BMI, BMR and lean mass need all their source keys present.
     */
    private Map<String, Object> getParsedData(JSONObject json, boolean isFlash, String message) {
        Map map = new HashMap();

        // Each optional metric is written only when mUploadFields is null or names it.
        if (mUploadFields == null || mUploadFields.contains(WeightScaleConstants.DataKeys.vfr)) {
            if (json.containsKey("visceral_fat_grade")) {
                map.put(WeightScaleConstants.DataKeys.vfr, json.getString(("visceral_fat_grade")));
            } else {
                map.put(WeightScaleConstants.DataKeys.vfr, "-1");
            }
        }

        if (mUploadFields == null || mUploadFields.contains(WeightScaleConstants.DataKeys.proteinRate)) {
            if (json.containsKey("protein_rate")) {
                map.put(WeightScaleConstants.DataKeys.proteinRate, json.getString("protein_rate"));
            } else {
                map.put(WeightScaleConstants.DataKeys.proteinRate, "-1");
            }
        }

        // Weight is written regardless of mUploadFields.
        if (json.containsKey("weight")) {
            map.put(WeightScaleConstants.DataKeys.weight, json.getString("weight"));
        } else {
            map.put(WeightScaleConstants.DataKeys.weight, "-1");
        }

        if (mUploadFields == null || mUploadFields.contains(WeightScaleConstants.DataKeys.boneMass)) {
            if (json.containsKey("bone_salt_content")) {
                map.put(WeightScaleConstants.DataKeys.boneMass, json.getString("bone_salt_content"));
            } else {
                map.put(WeightScaleConstants.DataKeys.boneMass, "-1");
            }
        }

        if (mUploadFields == null || mUploadFields.contains(WeightScaleConstants.DataKeys.bodyFatRate)) {
            // The scale sends body fat under body_fit_percentage; BMR and lean mass below read the
            // same key.
            if (json.containsKey("body_fit_percentage")) {
                map.put(WeightScaleConstants.DataKeys.bodyFatRate, json.getString("body_fit_percentage"));
            } else {
                map.put(WeightScaleConstants.DataKeys.bodyFatRate, "-1");
            }
        }

        if (json.containsKey("gender")) {
            map.put(WeightScaleConstants.DataKeys.sex, json.getString("gender"));
        } else {
            map.put(WeightScaleConstants.DataKeys.sex, "-1");
        }

        if (mUploadFields == null || mUploadFields.contains(WeightScaleConstants.DataKeys.bodyAge)) {
            if (json.containsKey("physical_age")) {
                map.put(WeightScaleConstants.DataKeys.bodyAge, json.getString("physical_age"));
            } else {
                map.put(WeightScaleConstants.DataKeys.bodyAge, "-1");
            }
        }

        if (json.containsKey("body_building")) {
            map.put(WeightScaleConstants.DataKeys.fitness, json.getString("body_building"));
        } else {
            map.put(WeightScaleConstants.DataKeys.fitness, "-1");
        }

        if (mUploadFields == null || mUploadFields.contains(WeightScaleConstants.DataKeys.bodyWaterPercent)) {
            if (json.containsKey("body_water_rate")) {
                map.put(WeightScaleConstants.DataKeys.bodyWaterPercent, json.getString("body_water_rate"));
            } else {
                map.put(WeightScaleConstants.DataKeys.bodyWaterPercent, "-1");
            }
        }

        if (json.containsKey("height")) {
            map.put(WeightScaleConstants.DataKeys.height, json.getString("height"));
        } else {
            map.put(WeightScaleConstants.DataKeys.height, "-1");
        }

        if (mUploadFields == null || mUploadFields.contains(WeightScaleConstants.DataKeys.bmi)) {
            if (json.containsKey("weight") && json.containsKey("height")) {
                map.put(WeightScaleConstants.DataKeys.bmi, getBMI(json.getFloatValue("weight"), json.getIntValue("height")));
            } else {
                map.put(WeightScaleConstants.DataKeys.bmi, "-1");
            }
        }

        if (json.containsKey("age")) {
            map.put(WeightScaleConstants.DataKeys.age, json.getString("age"));
        } else {
            map.put(WeightScaleConstants.DataKeys.age, "-1");
        }

        if (mUploadFields == null || mUploadFields.contains(WeightScaleConstants.DataKeys.muscle)) {
            if (json.containsKey("muscle_mas")) {
                map.put(WeightScaleConstants.DataKeys.muscle, json.getString("muscle_mas"));
            } else {
                map.put(WeightScaleConstants.DataKeys.muscle, "-1");
            }
        }

        if (mUploadFields == null || mUploadFields.contains(WeightScaleConstants.DataKeys.bmr)) {
            if (json.containsKey("weight") && json.containsKey("body_fit_percentage")) {
                map.put(WeightScaleConstants.DataKeys.bmr, getBMR(json.getFloatValue("weight"), json.getString("body_fit_percentage")));
            } else {
                map.put(WeightScaleConstants.DataKeys.bmr, "-1");
            }
        }

        if (mUploadFields == null || mUploadFields.contains(WeightScaleConstants.DataKeys.leanMass)) {
            if (json.containsKey("weight") && json.containsKey("body_fit_percentage")) {
                map.put(WeightScaleConstants.DataKeys.leanMass, getLeanMass(json.getFloatValue("weight"), json.getString("body_fit_percentage")));
            } else {
                map.put(WeightScaleConstants.DataKeys.leanMass, "-1");
            }
        }

        // the battery level is only attached to measurements taken within the last 30 minutes
        long currentTimeMillis = System.currentTimeMillis();
        // measure_time arrives in seconds; multiplying by 1000 gives epoch milliseconds to compare
        // with the clock.
        long measureTime = json.getLongValue("measure_time") * 1000;
        // Example: a measurement taken 10 minutes ago gives measureTime + 1800000 still after now,
        // so the stored battery is attached; one taken 40 minutes ago gets -1. A missing
        // measure_time reads as 0, long past, so it also gets -1, as does a time exactly equal to
        // now.
        if (measureTime == currentTimeMillis || measureTime + 1800000 < currentTimeMillis) {
            map.put(DataType.DataKey.battery, -1);
        } else {
            // Attaches whatever battery value the latest get-device-info or battery_hs
            // notification stored on the device.
            map.put(DataType.DataKey.battery, mDevice.getExtras().get(DataType.DataKey.battery));
        }

        map.put(DataType.DataKey.flash, isFlash);
        map.put(DataType.DataKey.deviceId, mDevice.getId());
        map.put(DataType.DataKey.deviceType, "WeightScale");
        // An empty or null serial is reported as N/A, here and in the SampleData below.
        map.put(DataType.DataKey.deviceSN, TextUtils.isEmpty(mDevice.getSn()) ? "N/A" : mDevice.getSn());
        map.put(DataType.DataKey.recordTime, json.getLongValue("measure_time") * 1000);
        if (!isFlash) {
            map.put(WeightScaleConstants.DataKeys.message, message);
        }

        // The SampleData carries the same map as extras, plus its own identity, model, record time
        // and receive time fields.
        SampleData sampleData = new SampleData();
        sampleData.deviceID = mDevice.getId();
        sampleData.deviceId = mDevice.getId();
        sampleData.deviceSN = !TextUtils.isEmpty(mDevice.getSn()) ? mDevice.getSn() : "N/A";
        sampleData.deviceModel = DeviceModel.HS2S;
        sampleData.putData(DataType.DataKey.deviceType, "WeightScale");
        sampleData.deviceName = mDevice.getName();
        sampleData.setTime(json.getLongValue("measure_time") * 1000);
        sampleData.putData(DataType.DataKey.receiveTime, System.currentTimeMillis());
        sampleData.addExtras(map);
        // A live result is cached only while uploads wait for a notify. The cache keeps just the
        // newest, so an earlier unposted live result is replaced. History records, and every
        // result when the flag is off, go straight to DatabaseManager.
        if (isNeedNotifyToUpload && !isFlash) {
            mCacheData = sampleData;
        } else {
            DatabaseManager.postDataSaveEvent(new VitalData(sampleData));
        }

        // The delegate sees every parsed record, whether cached or saved.
        if (delegate != null) {
            delegate.onReceiveData(mDevice, map);
        }

        return map;
    }

    /**
     * Handles a live body-fat result: the record sits under data_body_fat_result, and the describe
     * text becomes its message.
     */
    private void onDataParse(String message) {
        JSONObject json = JSON.parseObject(message);
        int status = json.getInteger("status").intValue();
        String describe = json.getString("describe");
        this.getParsedData(json.getJSONObject("data_body_fat_result"), false, describe);
    }


    @Override
    public void createOrUpdateUserInfo(String userId, float weight, int sex, int age, int height, int impedanceMark, int fitness, Callback callback) {
        // With no control, the callback gets onStart then onError with iHealth_SDK_NOT_Initialize,
        // and nothing is queued. Every request method below follows this pattern.
        if (this.getControl() == null) {
            callback.onStart();
            callback.onError(ResultEnum.iHealth_SDK_NOT_Initialize.code, ResultEnum.iHealth_SDK_NOT_Initialize.msg);
            return;
        }

        // Type 10004. The param keys and boxed types (Float weight, Integer for the rest) must
        // match the casts in realExecute, or the cast there fails. Sex goes out under the key
        // gender and fitness under bodybuilding.
        iHealthCommandRequest request = new iHealthCommandRequest.Builder()
                .setTimeout(5000)
                .setType(10004)
                .addParam("id", userId)
                .addParam("weight", weight)
                .addParam("gender", sex)
                .addParam("age", age)
                .addParam("height", height)
                .addParam("impedance", impedanceMark)
                .addParam("bodybuilding", fitness)
                .build();

        // The command is bound to miHealthDispatcher before it is enqueued; every request method
        // repeats this bind-then-enqueue order.
        iHealthCommand command = new iHealthCommand(mDevice, request, callback);
        command.setDispatcher(miHealthDispatcher);
        miHealthDispatcher.enqueue(command);
    }

    @Override
    public void deleteOfflineData(String id, Callback callback) {
        // Type 10011. The history branch of onDeviceNotify also calls this, after offline data for
        // an id has been read.
        if (this.getControl() == null) {
            callback.onStart();
            callback.onError(ResultEnum.iHealth_SDK_NOT_Initialize.code, ResultEnum.iHealth_SDK_NOT_Initialize.msg);
            return;
        }

        iHealthCommandRequest request = new iHealthCommandRequest.Builder()
                .setTimeout(5000)
                .setType(10011)
                .addParam("id", id)
                .build();

        iHealthCommand command = new iHealthCommand(mDevice, request, callback);
        command.setDispatcher(miHealthDispatcher);
        miHealthDispatcher.enqueue(command);
    }

    @Override
    public void deleteUserInfo(String userId, Callback callback) {
        // Type 10005 stores the id under the key userId, unlike the id key of the other user
        // calls; realExecute reads it by that name.
        if (this.getControl() == null) {
            callback.onStart();
            callback.onError(ResultEnum.iHealth_SDK_NOT_Initialize.code, ResultEnum.iHealth_SDK_NOT_Initialize.msg);
            return;
        }

        iHealthCommandRequest request = new iHealthCommandRequest.Builder()
                .setTimeout(5000)
                .setType(10005)
                .addParam("userId", userId)
                .build();

        iHealthCommand command = new iHealthCommand(mDevice, request, callback);
        command.setDispatcher(miHealthDispatcher);
        miHealthDispatcher.enqueue(command);
    }


    @Override
    public void getBattery(Callback callback) {
        // Type 10002 carries no params, so the inherited getCommandRequest builds it from just the
        // type and timeout.
        if (this.getControl() == null) {
            callback.onStart();
            callback.onError(ResultEnum.iHealth_SDK_NOT_Initialize.code, ResultEnum.iHealth_SDK_NOT_Initialize.msg);
            return;
        }

        iHealthCommand command = new iHealthCommand(mDevice, getCommandRequest(10002, 5000), callback);
        command.setDispatcher(miHealthDispatcher);
        miHealthDispatcher.enqueue(command);
    }

    @Override
    public void getOfflineData(String id, Callback callback) {
        // Type 10010. When its history_data reply is handled, a delete for the same id is queued.
        if (this.getControl() == null) {
            callback.onStart();
            callback.onError(ResultEnum.iHealth_SDK_NOT_Initialize.code, ResultEnum.iHealth_SDK_NOT_Initialize.msg);
            return;
        }

        iHealthCommandRequest request = new iHealthCommandRequest.Builder()
                .setTimeout(5000)
                .setType(10010)
                .addParam("id", id)
                .build();

        iHealthCommand command = new iHealthCommand(mDevice, request, callback);
        command.setDispatcher(miHealthDispatcher);
        miHealthDispatcher.enqueue(command);
    }

    @Override
    public void getOfflineDataCount(Callback callback, String... ids) {

        // Type 10009. The varargs array is cloned, so later writes to the caller's array do not
        // change the queued request. The reply total sums the counts of all ids asked for.
        if (this.getControl() == null) {
            callback.onStart();
            callback.onError(ResultEnum.iHealth_SDK_NOT_Initialize.code, ResultEnum.iHealth_SDK_NOT_Initialize.msg);
            return;
        }

        iHealthCommandRequest request = new iHealthCommandRequest.Builder()
                .setTimeout(5000)
                .setType(10009)
                .addParam("ids", ids.clone())
                .build();

        iHealthCommand command = new iHealthCommand(mDevice, request, callback);
        command.setDispatcher(miHealthDispatcher);
        miHealthDispatcher.enqueue(command);
    }

    @Override
    public void getUserInfo(Callback callback) {
        // Type 10003, built like getBattery with no params.
        if (this.getControl() == null) {
            callback.onStart();
            callback.onError(ResultEnum.iHealth_SDK_NOT_Initialize.code, ResultEnum.iHealth_SDK_NOT_Initialize.msg);
            return;
        }

        iHealthCommand command = new iHealthCommand(mDevice, getCommandRequest(10003, 5000), callback);
        command.setDispatcher(miHealthDispatcher);
        miHealthDispatcher.enqueue(command);
    }

    @Override
    public void onConnected(String address) {
        super.onConnected(address);
        // Registers for notifications of both the HS2S and HS2SPRO types under this client's
        // callback id, then fetches the control for the device's MAC. The control must be set
        // before readDeviceInfo runs; a null control fails the read at once, though the device is
        // still reported ready.
        iHealthDevicesManager.getInstance().addCallbackFilterForDeviceType(mClientCallbackId, mType, "HS2SPRO");
        mDeviceControl = iHealthDevicesManager.getInstance().getHs2sControl(getDeviceMac(mDevice.getId()));
        readDeviceInfo();
    }

    @Override
    protected void onDeviceNotify(String mac, String deviceType, String action, String message) {
        super.onDeviceNotify(mac, deviceType, action, message);
        LogUtils.i(TAG, "action=" + action + ", message=" + message);
        Map<String, Object> map;
        if ("action_get_device_info".equals(action)) {
            JSONObject parse = JSON.parseObject(message);
            int battery = parse.getIntValue("battery");
            int user_count = parse.getIntValue("user_count");
            int unit_current = parse.getIntValue("unit_current");
            // Battery is stored on the device before the reply is built, so getParsedData can
            // attach it to later results.
            mDevice.putExtraInfo(DataType.DataKey.battery, battery);
            // getIPS supplies the identity fields; the battery, user count and unit below are
            // added to the same map.
            map = this.getIPS();
            map.put("battery", battery);
            map.put("userCount", user_count);
            map.put("unit", unit_current);
            map.put("deviceName", mDevice.getName());
            map.put("cmdValue", miHealthDispatcher.getCurrentCommand().getTypeName());
            this.onComplete(map);
        } else if ("battery_hs".equals(action)) {
            int battery = JSON.parseObject(message).getIntValue("battery");
            // Refreshes the stored battery that getParsedData attaches to recent results.
            mDevice.putExtraInfo(DataType.DataKey.battery, battery);
            map = new HashMap();
            map.put("battery", battery);
            map.put("deviceName", mDevice.getName());
            map.put("cmdValue", miHealthDispatcher.getCurrentCommand().getTypeName());
            this.onComplete(map);
        } else if ("action_set_unit_success".equals(action)) {
            map = new HashMap();
            map.put("deviceName", mDevice.getName());
            map.put("cmdValue", miHealthDispatcher.getCurrentCommand().getTypeName());
            this.onComplete(map);
        } else if ("action_measure_finish_at_critical".equals(action)) {
            map = new HashMap();
            map.put("deviceName", mDevice.getName());
            // Here cmdValue is added only when a command is current, so the completion still goes
            // out with just deviceName otherwise.
            if (miHealthDispatcher.getCurrentCommand() != null) {
                map.put("cmdValue", miHealthDispatcher.getCurrentCommand().getTypeName());
            }
            this.onComplete(map);
        } else if ("action_create_or_update_user_info".equals(action)) {
            map = new HashMap();
            map.put("deviceName", mDevice.getName());
            map.put("cmdValue", miHealthDispatcher.getCurrentCommand().getTypeName());
            this.onComplete(map);
        } else if ("action_get_user_info".equals(action)) {
            JSONArray array = JSON.parseObject(message).getJSONArray("user_info_array");
            List<HealthUser> userList = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                JSONObject element = array.getJSONObject(i);
                HealthUser user = new HealthUser(element.getString("user_id"));
                user.weight = element.getFloatValue("weight");
                // create_time is in seconds and is stored in milliseconds.
                user.createTS = element.getLongValue("create_time") * 1000;
                user.sex = element.getIntValue("gender");
                user.age = element.getIntValue("age");
                user.height = element.getIntValue("height");
                user.impedanceMark = element.getIntValue("impedance");
                user.fitness = element.getIntValue("body_building");
                userList.add(user);
            }
            map = new HashMap();
            map.put("userInfo", userList);
            map.put("deviceName", mDevice.getName());
            map.put("cmdValue", miHealthDispatcher.getCurrentCommand().getTypeName());
            this.onComplete(map);
        } else if ("action_error".equals(action)) {
            JSONObject parse = JSON.parseObject(message);
            int error_num = parse.getIntValue("error_num");
            String describe = parse.getString("describe");
            // A scale error fails the current request with the scale's own error number and text.
            this.onError(error_num, describe);
        } else if ("action_delete_user_info".equals(action)) {
            JSONObject parse = JSON.parseObject(message);
            int status = parse.getIntValue("status");
            String describe = parse.getString("describe");
            // Status 0 means success; any other status fails the request, using that status as the
            // error code.
            if (status == 0) {
                map = new HashMap();
                map.put("deviceName", mDevice.getName());
                map.put("cmdValue", miHealthDispatcher.getCurrentCommand().getTypeName());
                this.onComplete(map);
            } else {
                this.onError(status, describe);
            }
        } else if ("action_anonymous_data_num".equals(action)) {
            int anonymous_data_count = JSON.parseObject(message).getIntValue("anonymous_data_count");
            map = new HashMap();
            map.put("count", anonymous_data_count);
            map.put("deviceName", mDevice.getName());
            map.put("cmdValue", miHealthDispatcher.getCurrentCommand().getTypeName());
            this.onComplete(map);
        } else if ("action_anonymous_data".equals(action)) {
            JSONArray array = JSON.parseArray(message);
            // An empty list completes with just an empty anonymousData list, without deviceName or
            // cmdValue.
            if (array.size() == 0) {
                map = new HashMap();
                map.put("anonymousData", new ArrayList());
                this.onComplete(map);
            } else {
                List<iHealthScaleAnonymousBean> anonymousList = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    iHealthScaleAnonymousBean element = new iHealthScaleAnonymousBean();
                    element.dataID = array.getJSONObject(i).getString("dataID");
                    element.weight = array.getJSONObject(i).getString("weight");
                    element.user_num = array.getJSONObject(i).getInteger("user_num");
                    element.gender = array.getJSONObject(i).getInteger("gender");
                    element.age = array.getJSONObject(i).getInteger("age");
                    element.height = array.getJSONObject(i).getInteger("height");
                    element.measure_time = array.getJSONObject(i).getLongValue("measure_time");
                    element.right_time = array.getJSONObject(i).getInteger("right_time");
                    element.body_building = array.getJSONObject(i).getInteger("body_building");
                    element.instruction_type = array.getJSONObject(i).getInteger("instruction_type");

                    ArrayList<iHealthScaleAnonymousBean.ImpedanceBean> list = new ArrayList();
                    // Each record's impedance array becomes a list of ImpedanceBean, one per
                    // entry.
                    for (int j = 0; j < array.getJSONObject(i).getJSONArray("impedance").size(); j++) {
                        iHealthScaleAnonymousBean.ImpedanceBean bean
                                = new iHealthScaleAnonymousBean.ImpedanceBean(array.getJSONObject(i)
                                .getJSONArray("impedance").getJSONObject(j).getIntValue("impedance"));
                        list.add(bean);
                    }
                    element.impedance = list;
                    anonymousList.add(element);
                }
                map = new HashMap();
                map.put("anonymousData", anonymousList);
                map.put("deviceName", mDevice.getName());
                map.put("cmdValue", miHealthDispatcher.getCurrentCommand().getTypeName());
                this.onComplete(map);
            }
        } else if ("action_delete_anonymous_data".equals(action)) {
            JSONObject parse = JSON.parseObject(message);
            int status = parse.getIntValue("status");
            String describe = parse.getString("describe");
            // Unlike user deletion, any status is passed back in the map rather than turned into
            // an error.
            map = new HashMap();
            map.put("status", status);
            map.put("deviceName", mDevice.getName());
            map.put("cmdValue", miHealthDispatcher.getCurrentCommand().getTypeName());
            this.onComplete(map);
        } else if ("action_restore_factory_settings".equals(action)) {
            map = new HashMap();
            map.put("deviceName", mDevice.getName());
            map.put("cmdValue", miHealthDispatcher.getCurrentCommand().getTypeName());
            this.onComplete(map);
        } else if ("action_history_data_num".equals(action)) {
            // history_data_count_array holds a count per id asked for; they are added up, so no
            // ids give 0.
            JSONArray array = JSON.parseObject(message).getJSONArray("history_data_count_array");
            int history_data_count = 0;
            for (int i = 0; i < array.size(); i++) {
                history_data_count += array.getJSONObject(i).getIntValue("history_data_count");
            }
            map = new HashMap();
            map.put("historyCount", history_data_count);
            map.put("deviceName", mDevice.getName());
            map.put("cmdValue", miHealthDispatcher.getCurrentCommand().getTypeName());
            this.onComplete(map);
        } else if ("action_history_data".equals(action)) {
            // A literal "[]" means no history, so the request completes without parsing or queuing
            // a delete. Other empty forms, such as one with spaces, fall through to parsing, which
            // then loops zero times.
            if (message.equals("[]")) {
                map = new HashMap();
                map.put("deviceName", mDevice.getName());
                map.put("cmdValue", miHealthDispatcher.getCurrentCommand().getTypeName());
                this.onComplete(map);
                return;
            }
            JSONArray array = JSON.parseArray(message);

            for (int i = 0; i < array.size(); i++) {
                // Each history record is parsed as flash, so it is saved at once, given to the
                // delegate, and carries no message.
                this.getParsedData(array.getJSONObject(i), true, "");
            }

            map = new HashMap();
            map.put("deviceName", mDevice.getName());
            map.put("cmdValue", miHealthDispatcher.getCurrentCommand().getTypeName());

            try {
                if (miHealthDispatcher.getCurrentCommand() != null) {
                    // After a getOfflineData (10010) read, the id is taken from the current
                    // request's params and a delete of that id's offline data is queued. Any
                    // exception here is swallowed, so the read still completes below.
                    if (miHealthDispatcher.getCurrentCommand().getType() == 10010) {
                        String id = (String) miHealthDispatcher.getCurrentCommand().getCurrentRequest().getParams().get("id");
                        // the result of the follow-up delete is not reported
                        deleteOfflineData(id, new Callback() {
                        });
                    }
                }
            } catch (Exception exception) {
            }

            // The read completes after the delete has been queued; the delete is a separate
            // command with its own empty callback.
            this.onComplete(map);
        } else if ("action_specify_users".equals(action)) {
            JSONObject parse = JSON.parseObject(message);
            int status = parse.getIntValue("status");
            String describe = parse.getString("describe");
            // Status 0 means success; any other status fails the request with that status.
            if (status == 0) {
                map = new HashMap();
                map.put("deviceName", mDevice.getName());
                map.put("cmdValue", miHealthDispatcher.getCurrentCommand().getTypeName());
                this.onComplete(map);
            } else {
                this.onError(status, describe);
            }
        } else if ("action_online_real_time_weight".equals(action)) {
            try {
                JSONObject parse = JSON.parseObject(message);
                // A real-time weight goes only to the delegate. On success this branch calls
                // neither onComplete nor onError.
                float weight = parse.getFloatValue("weight");
                map = new HashMap();
                map.put("weight", weight);
                if (delegate != null) {
                    delegate.onReceiveData(mDevice, map);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, LogCommon.getPrefix(mDevice, this) + ", " + e.getMessage());
                // On unparsable JSON, the error goes straight to the current command's poster with
                // DATA_JSON_ERROR, when a command is current.
                if (miHealthDispatcher.getCurrentCommand() != null) {
                    miHealthDispatcher.getCurrentCommand()
                            .getPoster()
                            .onError(ResultEnum.DATA_JSON_ERROR.code, ResultEnum.DATA_JSON_ERROR + ", " + e.getMessage());
                }
            }
        } else if ("action_online_result".equals(action)) {
            try {
                JSONObject parse = JSON.parseObject(message);
                float weight = parse.getFloatValue("weight");
                int status = parse.getIntValue("status");
                String id = parse.getString("dataID");
                map = new HashMap();
                map.put("weight", weight);
                map.put("status", status);
                map.put("dataID", id);
                this.onComplete(map);
            } catch (Exception e) {
                // Any parse failure still completes, with a null map.
                this.onComplete(null);
            }
        } else if ("action_body_fat_result".equals(action)) {
            // The body-fat result is parsed, stored and sent to the delegate, but this branch
            // calls no onComplete.
            this.onDataParse(message);
        } else if ("action_delete_history_data".equals(action)) {
            map = new HashMap();
            map.put("deviceName", mDevice.getName());
            map.put("cmdValue", miHealthDispatcher.getCurrentCommand().getTypeName());
            this.onComplete(map);
        }
    }

    @Override
    public void readDeviceInfo(Callback callback) {
        // Type 10001. The private readDeviceInfo also sends it after connecting.
        if (this.getControl() == null) {
            callback.onStart();
            callback.onError(ResultEnum.iHealth_SDK_NOT_Initialize.code, ResultEnum.iHealth_SDK_NOT_Initialize.msg);
            return;
        }

        iHealthCommand command = new iHealthCommand(mDevice, getCommandRequest(10001, 5000), callback);
        command.setDispatcher(miHealthDispatcher);
        miHealthDispatcher.enqueue(command);
    }

    @Override
    protected void readyDevice(BluetoothConnectListener listener) {
        addToDeviceTable(mDevice, options);
        deviceReady = true;
        LogUtils.i(LogCommon.getPrefix(mDevice, this) + ", BluetoothConnectListener#onDeviceReady()");
        if (listener != null) {
            listener.onDeviceReady(mDevice);
        }
    }

    @Override
    public void realExecute(iHealthCommandRequest request) {
        // super.realExecute runs first; then the request type picks the Hs2sControl call, and the
        // params stored by the request methods are cast back. An unknown type gets only the super
        // call. getControl is not checked again here, so the control must still be set.
        super.realExecute(request);
        int type = request.type;
        if (type == 10001) {
            this.getControl().getDeviceInfo();
        } else if (type == 10006) {
            // unit is an Integer, from setUnit or from ordinal + 1 in sendiHealthScaleCommand.
            this.getControl().setUnit((Integer) request.getParams().get("unit"));
        } else if (type == 10005) {
            this.getControl().deleteUserInfo((String) request.getParams().get("userId"));
        } else if (type == 10004) {
            this.getControl().createOrUpdateUserInfo((String) request.getParams().get("id"),
                    (Float) request.getParams().get("weight"),
                    (Integer) request.getParams().get("gender"),
                    (Integer) request.getParams().get("age"),
                    (Integer) request.getParams().get("height"),
                    (Integer) request.getParams().get("impedance"),
                    (Integer) request.getParams().get("bodybuilding"));
        } else if (type == 10002) {
            this.getControl().getBattery();
        } else if (type == 10011) {
            this.getControl().deleteOfflineData((String) request.getParams().get("id"));
        } else if (type == 10010) {
            this.getControl().getOfflineData((String) request.getParams().get("id"));
        } else if (type == 10009) {
            // ids is the String array cloned in getOfflineDataCount.
            this.getControl().getOfflineDataCount((String[]) request.getParams().get("ids"));
        } else if (type == 10008) {
            this.getControl().restoreFactorySettings();
        } else if (type == 10007) {
            this.getControl().specifyOnlineUsers((String) request.getParams().get("id"),
                    (Float) request.getParams().get("weight"),
                    (Integer) request.getParams().get("gender"),
                    (Integer) request.getParams().get("age"),
                    (Integer) request.getParams().get("height"),
                    (Integer) request.getParams().get("impedance"),
                    (Integer) request.getParams().get("bodybuilding"));
        } else if (type == 10003) {
            getControl().getUserInfo();
        }
    }

    @Override
    public void restoreFactorySettings(Callback callback) {
        // Type 10008, built like getBattery with no params.
        if (this.getControl() == null) {
            callback.onStart();
            callback.onError(ResultEnum.iHealth_SDK_NOT_Initialize.code, ResultEnum.iHealth_SDK_NOT_Initialize.msg);
            return;
        }

        iHealthCommand command = new iHealthCommand(mDevice, getCommandRequest(10008, 5000), callback);
        command.setDispatcher(miHealthDispatcher);
        miHealthDispatcher.enqueue(command);
    }

    public void sendDataToCloud() {
        // mCacheData is kept after posting, so each call posts the latest cached live result.
        if (mCacheData != null) {
            DatabaseManager.postDataSaveEvent(new VitalData(mCacheData));
        }
    }

    public void sendiHealthScaleCommand(VViHealthCmdInstance command, Callback callback) {
        // Routes a command object by cmdType to the matching request method. A missing user or
        // unit fails with a missing-parameter error, and unlike the not-initialized path, no
        // onStart is sent first. An unknown cmdType does nothing and never calls back.
        int cmdType = command.cmdType;

        if (cmdType == 10001) {
            readDeviceInfo(callback);
        } else if (cmdType == 10002) {
            getBattery(callback);
        } else if (cmdType == 10003) {
            getUserInfo(callback);
        } else if (cmdType == 10004) {
            HealthUser user = command.user;
            if (user == null) {
                callback.onError(ResultEnum.iHealth_SDK_MISSING_USER_PARAMETER.code, ResultEnum.iHealth_SDK_MISSING_USER_PARAMETER.msg);
                return;
            }
            createOrUpdateUserInfo(user.userId, user.weight, user.sex, user.age, user.height, user.impedanceMark, user.fitness, callback);
        } else if (cmdType == 10005) {
            HealthUser user = command.user;
            if (user == null) {
                callback.onError(ResultEnum.iHealth_SDK_MISSING_USER_PARAMETER.code, ResultEnum.iHealth_SDK_MISSING_USER_PARAMETER.msg);
                return;
            }
            deleteUserInfo(user.userId, callback);
        } else if (cmdType == 10006) {
            WeightScaleUnit unit = command.scaleUnit;
            if (unit == null) {
                callback.onError(ResultEnum.iHealth_SDK_MISSING_UNIT_PARAMETER.code, ResultEnum.iHealth_SDK_MISSING_UNIT_PARAMETER.msg);
                return;
            }
            // Units are numbered from 1: the first WeightScaleUnit constant (ordinal 0) is sent as
            // 1, the second as 2.
            setUnit(unit.ordinal() + 1, callback);
        } else if (cmdType == 10007) {
            HealthUser user = command.user;
            if (user == null) {
                callback.onError(ResultEnum.iHealth_SDK_MISSING_USER_PARAMETER.code, ResultEnum.iHealth_SDK_MISSING_USER_PARAMETER.msg);
                return;
            }
            specifyOnlineUsers(user, callback);
        } else if (cmdType == 10008) {
            restoreFactorySettings(callback);
        } else if (cmdType == 10009) {
            HealthUser user = command.user;
            // The offline count accepts either explicit ids or the user's id; ids take precedence
            // when both are set.
            if (user == null && command.ids == null) {
                callback.onError(ResultEnum.iHealth_SDK_MISSING_USER_PARAMETER.code, ResultEnum.iHealth_SDK_MISSING_USER_PARAMETER.msg);
                return;
            }
            if (command.ids != null) {
                getOfflineDataCount(callback, command.ids);
            } else if (user != null) {
                getOfflineDataCount(callback, user.userId);
            }
        } else if (cmdType == 10010) {
            HealthUser user = command.user;
            if (user == null) {
                callback.onError(ResultEnum.iHealth_SDK_MISSING_USER_PARAMETER.code, ResultEnum.iHealth_SDK_MISSING_USER_PARAMETER.msg);
                return;
            }
            getOfflineData(user.userId, callback);
        } else if (cmdType == 10011) {
            HealthUser user = command.user;
            if (user == null) {
                callback.onError(ResultEnum.iHealth_SDK_MISSING_USER_PARAMETER.code, ResultEnum.iHealth_SDK_MISSING_USER_PARAMETER.msg);
                return;
            }
            deleteOfflineData(user.userId, callback);
        }
    }

    public void setNeedNotifyToUpload(boolean needNotifyToUpload) {
        // Setting false saves live results at once instead of waiting for sendDataToCloud.
        isNeedNotifyToUpload = needNotifyToUpload;
    }

    @Override
    public void setUnit(int unit, Callback callback) {
        if (this.getControl() == null) {
            callback.onStart();
            callback.onError(ResultEnum.iHealth_SDK_NOT_Initialize.code, ResultEnum.iHealth_SDK_NOT_Initialize.msg);
            return;
        }

        iHealthCommandRequest request = new iHealthCommandRequest.Builder()
                .setTimeout(5000)
                .setType(10006)
                .addParam("unit", unit)
                .build();

        iHealthCommand command = new iHealthCommand(mDevice, request, callback);
        command.setDispatcher(miHealthDispatcher);
        miHealthDispatcher.enqueue(command);
    }

    public void setUploadFields(Set<String> fieldSet) {
        // A null set restores all optional metrics. The set is kept by reference, so later changes
        // to it affect parsing.
        mUploadFields = fieldSet;
    }

    @Override
    public void specifyOnlineUsers(HealthUser user, Callback callback) {
        // Type 10007 uses the same param keys and types as createOrUpdateUserInfo. user must be
        // non-null; sendiHealthScaleCommand checks this before calling.
        if (this.getControl() == null) {
            callback.onStart();
            callback.onError(ResultEnum.iHealth_SDK_NOT_Initialize.code, ResultEnum.iHealth_SDK_NOT_Initialize.msg);
            return;
        }

        iHealthCommandRequest request = new iHealthCommandRequest.Builder()
                .setTimeout(5000)
                .setType(10007)
                .addParam("id", user.userId)
                .addParam("weight", user.weight)
                .addParam("gender", user.sex)
                .addParam("age", user.age)
                .addParam("height", user.height)
                .addParam("impedance", user.impedanceMark)
                .addParam("bodybuilding", user.fitness)
                .build();

        iHealthCommand command = new iHealthCommand(mDevice, request, callback);
        command.setDispatcher(miHealthDispatcher);
        miHealthDispatcher.enqueue(command);
    }


    /**
     * Called from onConnected. readyDevice waits until the info read finishes either way, so the
     * device info and its stored battery are requested before readiness is reported to the
     * inherited listener.
     */
    private void readDeviceInfo() {
        // the device is reported ready whether or not the info could be read
        readDeviceInfo(new Callback() {
            @Override
            public void onComplete(Map<String, Object> map) {
                readyDevice(listener);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                readyDevice(listener);
            }
        });
    }

}
