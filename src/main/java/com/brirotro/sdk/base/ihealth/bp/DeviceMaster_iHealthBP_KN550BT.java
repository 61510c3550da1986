/*
 * Drives a KN-550BT blood pressure monitor through the vendor control object. Each public request
 * checks that the control is bound, wraps a numeric command type with a 5000 timeout in an
 * iHealthCommand, and enqueues it on the inherited dispatcher. When the dispatcher runs a command,
 * realExecute maps its type to a control call. The device's answer arrives later in
 * onDeviceNotify, which turns the action string into a result map for the inherited onComplete.
 * onConnected binds the control, queues the startup reads and starts a five-minute battery poll,
 * and historical readings are parsed, saved and forwarded to the delegate.
 */
package com.brirotro.sdk.base.ihealth.bp;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.text.TextUtils;

import com.ellelor.communication.control.Bp550BTControl;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.ihealth.DeviceMaster_iHealth;
import com.brirotro.sdk.base.ihealth.VViHealthCmdInstance;
import com.brirotro.sdk.base.ihealth.iHealthCommand;
import com.brirotro.sdk.base.ihealth.iHealthCommandRequest;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.device.bp5s.BP5SConstant;
import com.brirotro.sdk.device.bp5s.ResultEnum;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.utils.DeviceInfoGsonUtils;
import com.brirotro.sdk.utils.GSON;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;


public class DeviceMaster_iHealthBP_KN550BT extends DeviceMaster_iHealth implements iHealthBPManager {

    /**
     * Used both as parameter names in the 10017 request and as result keys in the display-status
     * reply, so callers read and write the same two keys.
     */
    public static final String LIGHT_BACK_ON = "backLightOn";
    public static final String LIGHT_CLOCK_ON = "clockOn";

    private static final String TAG = "DeviceMaster_iHealthBP_KN550BT";


    /**
     * Subscription of the battery poll; startBatteryTask replaces it and destroy releases it.
     */
    private Disposable disposable;


    /**
     * Created lazily on first use and shared by the device-time reply parser and the history
     * record parser.
     */
    private SimpleDateFormat format;
    /**
     * 主设备的时间和设备的时间相差的毫秒值
     */
    private long mDeviceTimeDiff = 0;


    public DeviceMaster_iHealthBP_KN550BT(Context mContext, DeviceHub mDeviceHub, Device device) {
        super(mContext, mDeviceHub, device);
        // Also passed as the device type when registering the notification filter in onConnected.
        this.mType = "KN-550BT";
    }

    /**
     * Returns null both when nothing is bound and when the bound control is another model, and
     * every request method treats null as the SDK not being initialised.
     */
    private Bp550BTControl getControl() {
        if (this.mDeviceControl == null) {
            return null;
        }
        if (mDeviceControl instanceof Bp550BTControl) {
            return (Bp550BTControl) mDeviceControl;
        }
        return null;
    }

    /**
     * Reads the IDPS JSON from the control, renames the vendor keys (e.g. "firmwareversion"
     * becomes "fwVersion") and also stores them in the device extras, where getParsedData later
     * reads them into each record's deviceInfo; keys missing from the JSON come out as null
     * values.
     */
    private Map<String, Object> getIDPS() {
        String idps = getControl().getIdps();
        JSONObject registry = JSON.parseObject(idps);
        Map<String, Object> out = new HashMap<>();
        out.put("fwVersion", registry.getString("firmwareversion"));
        out.put("hwVersion", registry.getString("hardwareversion"));
        out.put("modelNumber", registry.getString("modenumber"));
        out.put("sn", registry.getString("serialnumber"));
        out.put("manufacturer", registry.getString("manufacture"));

        //保存到缓存
        mDevice.putExtraInfo("modelNumber", registry.getString("modenumber"));
        mDevice.putExtraInfo("sn", registry.getString("serialnumber"));
        mDevice.putExtraInfo("fwVersion", registry.getString("firmwareversion"));
        mDevice.putExtraInfo("hwVersion", registry.getString("hardwareversion"));
        mDevice.putExtraInfo("manufacturer", registry.getString("manufacture"));

        return out;
    }

    @Override
    public void readDeviceInfo(Callback callback) {
        // Without a control, the callback receives onStart and then onError with the
        // not-initialised code, and nothing is queued; every request method below follows the same
        // guard.
        if (getControl() == null) {
            callback.onStart();
            callback.onError(ResultEnum.iHealth_SDK_NOT_Initialize.code, ResultEnum.iHealth_SDK_NOT_Initialize.msg);
            return;
        }
        // Type 10012 is answered synchronously in realExecute from the IDPS data, not through a
        // device notification.
        iHealthCommand command = new iHealthCommand(mDevice, getCommandRequest(10012, 5000), callback);
        command.setDispatcher(miHealthDispatcher);
        miHealthDispatcher.enqueue(command);
    }


    @Override
    public void clearHistoryData(Callback callback) {
        if (getControl() == null) {
            callback.onStart();
            callback.onError(ResultEnum.iHealth_SDK_NOT_Initialize.code, ResultEnum.iHealth_SDK_NOT_Initialize.msg);
            return;
        }
        {
            iHealthCommand command = new iHealthCommand(mDevice, getCommandRequest(10018, 5000), callback);
            command.setDispatcher(miHealthDispatcher);
            miHealthDispatcher.enqueue(command);
        }
    }

    @Override
    public void destroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;

        super.destroy();
    }

    @Override
    public void getBattery(Callback callback) {
        if (getControl() == null) {
            callback.onStart();
            callback.onError(ResultEnum.iHealth_SDK_NOT_Initialize.code, ResultEnum.iHealth_SDK_NOT_Initialize.msg);
            return;
        }
        {
            iHealthCommand command = new iHealthCommand(mDevice, getCommandRequest(10013, 5000), callback);
            command.setDispatcher(miHealthDispatcher);
            miHealthDispatcher.enqueue(command);
        }
    }

    @Override
    public void getHistoryData(Callback callback) {
        if (getControl() == null) {
            callback.onStart();
            callback.onError(ResultEnum.iHealth_SDK_NOT_Initialize.code, ResultEnum.iHealth_SDK_NOT_Initialize.msg);
            return;
        }
        {
            iHealthCommand command = new iHealthCommand(mDevice, getCommandRequest(10015, 5000), callback);
            command.setDispatcher(miHealthDispatcher);
            miHealthDispatcher.enqueue(command);
        }
    }

    @Override
    public void getHistoryNum(Callback callback) {
        if (getControl() == null) {
            callback.onStart();
            callback.onError(ResultEnum.iHealth_SDK_NOT_Initialize.code, ResultEnum.iHealth_SDK_NOT_Initialize.msg);
            return;
        } else {
            iHealthCommand command = new iHealthCommand(mDevice, getCommandRequest(10014, 5000), callback);
            command.setDispatcher(miHealthDispatcher);
            miHealthDispatcher.enqueue(command);
        }

    }

    @Override
    public void getStatusOfDisplay(Callback callback) {
        if (getControl() == null) {
            callback.onStart();
            callback.onError(ResultEnum.iHealth_SDK_NOT_Initialize.code, ResultEnum.iHealth_SDK_NOT_Initialize.msg);
            return;
        } else {
            iHealthCommand command = new iHealthCommand(mDevice, getCommandRequest(10016, 5000), callback);
            command.setDispatcher(miHealthDispatcher);
            miHealthDispatcher.enqueue(command);
        }
    }

    @Override
    public void onConnected(String id) {
        super.onConnected(id);

        //这个要和对应的设备商保持一致
        iHealthDevicesManager.getInstance()
                .addCallbackFilterForDeviceType(mClientCallbackId, mType, "KN550BT");

        // The control is looked up by the MAC derived from the device id; if none is found,
        // getControl returns null and the queued requests fail with the not-initialised error.
        mDeviceControl = iHealthDevicesManager.getInstance().getBp550BTControl(this.getDeviceMac(mDevice.getId()));

        // Captured before the time request is queued, so any queue or transfer delay becomes part
        // of the computed clock offset.
        long curTimestamp = System.currentTimeMillis();

        //获取设备的当前时间
        getDeviceTime(new Callback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                if (result != null && result.containsKey("time")) {

                    // Positive when the device clock runs behind the host; the callback ignores
                    // replies without "time", and the offset then stays as it was.
                    mDeviceTimeDiff = curTimestamp - (long) result.get("time");
                }
            }
        });

        //获取设备功能信息
        getFuncInfo(new Callback() {
        });

        // 获取设备的基本信息
        getIDPS();

        //定时获取电量
        startBatteryTask();

        //读取设备信息后设备就绪
        readDeviceInfo();
    }

    /**
     * readyDevice runs on success and on error alike, so a failed info read still lets the device
     * become ready.
     */
    private void readDeviceInfo() {

        readDeviceInfo(new Callback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                readyDevice(listener);

            }

            @Override
            public void onError(int errorCode, String error) {
                readyDevice(listener);
            }
        });
    }

    /**
     * 用于处理设备onDeviceNotify信息的
     */
    @Override
    protected void onDeviceNotify(String mac, String model, String action, String message) {
        // Every branch, including unknown actions, ends in onComplete; most add the current
        // command's type name as "cmdValue" and the device name.
        super.onDeviceNotify(mac, model, action, message);

        LogUtils.i(TAG, "action=" + action + ", message=" + message);

        if ("get_historical_over_bp".equals(action)) {
            // 历史数据传输结束

            Map<String, Object> ret = new HashMap<>();
            ret.put("deviceName", mDevice.getName());
            ret.put("cmdValue", this.miHealthDispatcher.getCurrentCommand().getTypeName());
            onComplete(ret);
        } else if ("battery_bp".equals(action)) {
            //获取电量信息的
            JSONObject registry = JSON.parseObject(message);
            // getIntValue yields 0 when the key is absent; the value is cached in the extras so
            // device-info results and new records can include it.
            int battery = registry.getIntValue("battery");

            mDevice.putExtraInfo("batteryLevel", battery);
            Map<String, Object> out = new HashMap<>();
            out.put("battery", battery);
            out.put("deviceName", mDevice.getName());
            out.put("cmdValue", this.miHealthDispatcher.getCurrentCommand().getTypeName());
            onComplete(out);
        } else if ("error_bp".equals(action)) {
            // A device error notification is reported through onComplete with an empty map, not
            // through an error path.
            onComplete(new HashMap<String, Object>());
        } else if ("historicaldata_bp".equals(action)) {
            //获取血压历史值
            JSONObject registry = JSON.parseObject(message);
            // Each entry of "data" becomes one saved record; a message without "data" produces no
            // records but still continues below.
            if (registry.containsKey("data")) {
                JSONArray list = registry.getJSONArray("data");
                for (int i = 0; i < list.size(); i++) {
                    JSONObject data = list.getJSONObject(i);
                    getParsedData(data);
                }
            }
            // Queues a 10018 command after every history batch, so the readings are cleared on the
            // device once they have been read, even if the batch was empty.
            clearHistoryData(new Callback() {
            });

            Map<String, Object> out = new HashMap<>();
            out.put("deviceName", mDevice.getName());
            out.put("cmdValue", this.miHealthDispatcher.getCurrentCommand().getTypeName());
            onComplete(out);
        } else if ("offlinenum".equals(action)) {
            //获取离线数据的数目
            JSONObject registry = JSON.parseObject(message);
            // A missing "offlinenum" key reports 0.
            int num = registry.getIntValue("offlinenum");

            Map<String, Object> out = new HashMap<>();
            out.put("num", num);
            out.put("cmdValue", this.miHealthDispatcher.getCurrentCommand().getTypeName());
            out.put("deviceName", mDevice.getName());
            onComplete(out);
        } else if ("set_unit_success".equals(action)) {
            //设置单位
            onComplete(new HashMap<String, Object>());
        } else if ("function_info_bp".equals(action)) {
            //获取设备的信息
            Map<String, Object> out = new HashMap<>();
            // The function-info reply content is not read; only the empty completion is passed on.
            onComplete(out);
        } else if ("action_show_config".equals(action)) {
            //获取设备屏幕显示状态的
            JSONObject registry = JSON.parseObject(message);
            // The two device flags are returned under the LIGHT_BACK_ON and LIGHT_CLOCK_ON keys,
            // the same keys setStatusOfDisplay sends.
            boolean backLightOn = registry.getBoolean("is_backLight_on_bp");
            boolean clockOn = registry.getBoolean("is_clock_on_bp");
            Map<String, Object> out = new HashMap<>();
            out.put("cmdValue", this.miHealthDispatcher.getCurrentCommand().getTypeName());
            out.put("deviceName", mDevice.getName());
            out.put(LIGHT_BACK_ON, backLightOn);
            out.put(LIGHT_CLOCK_ON, clockOn);
            onComplete(out);
        } else if ("action_set_status_display_success".equals(action)) {
            //设置设备屏幕显示状态的
            Map<String, Object> out = new HashMap<>();
            out.put("cmdValue", this.miHealthDispatcher.getCurrentCommand().getTypeName());
            out.put("deviceName", mDevice.getName());
            onComplete(out);
        } else if ("action_get_time".equals(action)) {
            JSONObject registry = JSON.parseObject(message);
            String date = registry.getString("date");
            // Both parsers expect the same "yyyy-MM-dd HH:mm:ss" text and share this instance.
            if (format == null) {
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            Date d = null;
            try {
                d = format.parse(date);
            } catch (ParseException e) {
                // An unparseable date falls back to the host's current time, which makes the
                // offset computed in onConnected close to zero.
                d = new Date();
            }
            long time = d.getTime();
            Map<String, Object> out = new HashMap<>();
            // Only "time" is returned, with no cmdValue or device name; onConnected's callback
            // reads this key.
            out.put("time", time);
            onComplete(out);
        } else {
            onComplete(new HashMap<String, Object>());
        }
    }


    @Override
    public void realExecute(iHealthCommandRequest cmd) {
        super.realExecute(cmd);

        if (cmd.type == 10012) {
            // Battery is added only after a battery reply has cached "batteryLevel" in the extras.
            Map<String, Object> out = getIDPS();
            out.put("cmdValue", this.miHealthDispatcher.getCurrentCommand().getTypeName());
            out.put("deviceName", mDevice.getName());
            out.put("deviceId", mDevice.getId());
            if (mDevice.getExtraInfo("batteryLevel") != null) {
                out.put("battery", mDevice.getExtraInfo("batteryLevel"));
            }
            onComplete(out);
        } else if (cmd.type == 10013) {
            getControl().getBattery();
        } else if (cmd.type == 10014) {
            getControl().getOfflineNum();
        } else if (cmd.type == 10015) {
            getControl().getOfflineData();
        } else if (cmd.type == 10018) {
            getControl().transferFinished();
        } else if (cmd.type == 10016) {
            getControl().getStatusOfDisplay();
        } else if (cmd.type == 10019) {
            getControl().getFunctionInfo();
        } else if (cmd.type == 10017) {
            // The flags come from the params that setStatusOfDisplay put into the request.
            getControl()
                    .setStatusOfDisplay(
                            (Boolean) cmd.getParams().get(LIGHT_BACK_ON),
                            (Boolean) cmd.getParams().get(LIGHT_CLOCK_ON)
                    );
        } else if (cmd.type == 10020) {
            getControl().getTime();
        }
    }

    /**
     * 这里介绍一下，这类的设备有一个特点，就是传一些东西给设备后，会根据设备是否执行了该命令做出回调告知APP
     */
    public void sendiHealthCommand(VViHealthCmdInstance instance, Callback callback) {
        // Routes a numeric command type to the matching request method; for 10017 a missing flag
        // in extra defaults to true, and types not listed here never call the callback.
        if (instance.cmdType == 10012) {
            //获取设备基本信息
            readDeviceInfo(callback);
        } else if (instance.cmdType == 10013) {
            //获取设备电量
            getBattery(callback);
        } else if (instance.cmdType == 10014) {
            //获取离线数据的数目
            getHistoryNum(callback);
        } else if (instance.cmdType == 10015) {
            //获取离线数据
            getHistoryData(callback);
        } else if (instance.cmdType == 10018) {
            //清除离线数据
            clearHistoryData(callback);
        } else if (instance.cmdType == 10016) {
            // 获取屏幕状态
            getStatusOfDisplay(callback);
        } else if (instance.cmdType == 10019) {
            // 获取设备支持功能信息
            getFuncInfo(callback);
        } else if (instance.cmdType == 10020) {
            // 获取设备当前时间
            getDeviceTime(callback);
        } else if (instance.cmdType == 10017) {
            //设置屏幕状态
            setStatusOfDisplay(
                    instance.extra.containsKey(LIGHT_BACK_ON) ? (boolean) instance.extra.get(LIGHT_BACK_ON) : true,
                    instance.extra.containsKey(LIGHT_CLOCK_ON) ? (boolean) instance.extra.get(LIGHT_CLOCK_ON) : true,
                    callback
            );
        }
    }


    /**
     * 获取设备的当前时间
     */
    private void getDeviceTime(Callback callback) {
        // Type 10020 returns the device clock as the "action_get_time" action, parsed into epoch
        // milliseconds.
        if (getControl() == null) {
            callback.onStart();
            callback.onError(ResultEnum.iHealth_SDK_NOT_Initialize.code, ResultEnum.iHealth_SDK_NOT_Initialize.msg);
            return;
        }
        {
            iHealthCommand command = new iHealthCommand(mDevice, getCommandRequest(10020, 5000), callback);
            command.setDispatcher(miHealthDispatcher);
            miHealthDispatcher.enqueue(command);
        }
    }

    /**
     * 获取设备功能信息
     */
    private void getFuncInfo(Callback callback) {
        // Type 10019 returns as "function_info_bp" and completes with an empty map.
        if (getControl() == null) {
            callback.onStart();
            callback.onError(ResultEnum.iHealth_SDK_NOT_Initialize.code, ResultEnum.iHealth_SDK_NOT_Initialize.msg);
            return;
        }
        {
            iHealthCommand command = new iHealthCommand(mDevice, getCommandRequest(10019, 5000), callback);
            command.setDispatcher(miHealthDispatcher);
            miHealthDispatcher.enqueue(command);
        }
    }


    @Override
    public void setStatusOfDisplay(boolean backLightOn, boolean clockOn, Callback callback) {
        // Unlike the other requests, this builds its request with the two flags as parameters so
        // realExecute can pass them to the control; the device confirms with
        // "action_set_status_display_success".
        if (getControl() == null) {
            callback.onStart();
            callback.onError(ResultEnum.iHealth_SDK_NOT_Initialize.code, ResultEnum.iHealth_SDK_NOT_Initialize.msg);
            return;
        }
        iHealthCommandRequest request = new iHealthCommandRequest.Builder()
                .setTimeout(5000)
                .setType(10017)
                .addParam(LIGHT_BACK_ON, backLightOn)
                .addParam(LIGHT_CLOCK_ON, clockOn)
                .build();
        iHealthCommand command = new iHealthCommand(mDevice, request, callback);
        command.setDispatcher(miHealthDispatcher);
        miHealthDispatcher.enqueue(command);
    }


    /**
     * One map is reused for every battery change, holding only "batteryLevel", and the same
     * instance is passed to the delegate each time.
     */
    protected Map<String, Object> batteryInfo = new HashMap<>();

    public void startBatteryTask() {

        // Disposes a running poll first, so repeated connects do not stack timers.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }

        // The interval's first tick fires immediately and then every five minutes; ticks are
        // delivered on the Android main thread, and each one queues a battery command.
        Observable.interval(0, 5, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored here so destroy and the next startBatteryTask can cancel the
                        // poll.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {

                        //获取设备的电量的
                        getBattery(new Callback() {

                            @Override
                            public void onComplete(Map<String, Object> result) {
                                // Without a delegate the result is dropped, though the level is
                                // still cached in the extras by the notification handler.
                                if (delegate == null) {
                                    return;
                                }
                                if (result.containsKey("battery")) {
                                    batteryInfo.put("batteryLevel", result.get("battery"));
                                    delegate.onBatteryChange(mDevice, batteryInfo);
                                }
                            }
                        });
                    }

                    // Errors and completion are ignored; an interval does not complete on its own,
                    // so the poll runs until disposed.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 解析一条历史血压记录，保存并发送给前台
     * "time" 记录时间 yyyy-MM-dd HH:mm:ss
     * "time_calibration" 为true时，用设备时间差校准记录时间
     * "sys" 收缩压
     * "dia" 舒张压
     * "heartRate" 心率
     * "arrhythmia" 心律不齐
     */
    private void getParsedData(JSONObject data) {

        // A record whose time cannot be parsed is stamped with the host's current time.
        String time = data.getString("time");

        if (format == null) {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        Date d = null;
        try {
            d = format.parse(time);
        } catch (ParseException e) {
            d = new Date();
        }

        long recordTime = d.getTime();
        // getBooleanValue treats a missing flag as false, so only records that ask for calibration
        // are shifted by mDeviceTimeDiff.
        if (data.getBooleanValue("time_calibration")) {

            LogUtils.d(TAG, recordTime + "   " + mDeviceTimeDiff);

            //如果有校准的需要
            recordTime = d.getTime() + mDeviceTimeDiff;

            LogUtils.d(TAG, recordTime);

        }

        // Missing numeric fields become 0, while arrhythmia comes from getBoolean and can be null
        // when absent.
        int sys = data.getIntValue("sys");
        int dia = data.getIntValue("dia");
        int heart = data.getIntValue("heartRate");
        boolean arrhythmia = data.getBoolean("arrhythmia");


        long curTM = System.currentTimeMillis();

        //当前的一系列数据
        Map<String, Object> currentData = new HashMap<>();
        currentData.put(BP5SConstant.DataKeys.heartRate, heart);
        currentData.put(BP5SConstant.DataKeys.sys, sys);
        currentData.put(BP5SConstant.DataKeys.dia, dia);
        currentData.put(BP5SConstant.DataKeys.unit, "mmHg");
        currentData.put(BP5SConstant.DataKeys.arrhythmia, arrhythmia);

        // Flash is true when the record is more than 60 s older than receipt or exactly equal to
        // it; e.g. a record 90 000 ms old exceeds 60 000 and is flagged, a record 30 000 ms old is
        // not.
        if (recordTime == curTM || recordTime + 60 * 1000 < curTM) {
            //记录时间跟当前时间有一段时间上的误差
            currentData.put(DataType.DataKey.flash, true);
        } else {
            currentData.put(DataType.DataKey.flash, false);
        }
        currentData.put(DataType.DataKey.deviceId, mDevice.getId());
        currentData.put(DataType.DataKey.deviceType, "BP_KN550BT");
        currentData.put(DataType.DataKey.deviceSN, TextUtils.isEmpty(mDevice.getSn()) ? "N/A" : mDevice.getSn());
        currentData.put(DataType.DataKey.recordTime, recordTime);
        currentData.put(DataType.DataKey.receiveTime, curTM);

        // Battery is -1 unless a level is cached and the record is within 30 minutes of receipt; a
        // reading 40 minutes old gives 2 400 000 > 1 800 000, so -1.
        if (mDevice.getExtraInfo("batteryLevel") == null) {
            currentData.put(DataType.DataKey.battery, -1);
        } else if (recordTime == curTM || recordTime + 30 * 60 * 1000 < curTM) {
            //记录时间跟当前时间有一段时间上的误差
            currentData.put(DataType.DataKey.battery, -1);
        } else {
            currentData.put(DataType.DataKey.battery, mDevice.getExtraInfo("batteryLevel"));
        }
        SampleData sampleData = new SampleData();
        sampleData.deviceID = mDevice.getId();
        // Device info comes from the extras that getIDPS filled at connect time, together with any
        // cached battery level.
        sampleData.putData(DataType.DataKey.deviceInfo, DeviceInfoGsonUtils.filterMapToJson(mDevice.getExtras()));
        sampleData.deviceId = mDevice.getId();
        sampleData.setDeviceSN(TextUtils.isEmpty(mDevice.getSn()) ? "N/A" : mDevice.getSn());
        sampleData.deviceModel = DeviceModel.BP_KN550BT;
        sampleData.putData(DataType.DataKey.deviceType, "BP_KN550BT");
        // Read from the clock again, so it can differ by a few milliseconds from the receiveTime
        // stored in currentData.
        sampleData.putData(DataType.DataKey.receiveTime, System.currentTimeMillis());
        sampleData.deviceName = mDevice.getName();
        sampleData.setTime(recordTime);
        sampleData.addExtras(currentData);

        LogUtils.e(TAG, GSON.toJson(sampleData));

        //保存数据
        DatabaseManager.postDataSaveEvent(new VitalData(sampleData));

        //发送数据给前台
        if (delegate != null) {
            // The delegate is optional; when it is null the record is still saved.
            delegate.onReceiveData(mDevice, currentData);
        }
    }

}
