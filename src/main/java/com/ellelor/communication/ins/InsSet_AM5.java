/*
 * Connects the static DeviceControl layer to one InsCallback for a single device. The constructor
 * stores the device MAC and client id and registers nine listeners, and onDestory removes the same
 * nine. Public methods turn plain arguments into config objects and pass them to DeviceControl;
 * results come back later through the listeners. Each listener turns a device event into a JSON
 * string, built by hand with JSONObject or whole by Gson, and hands it with an action name to
 * callback.onNotify. Two pending flags decide whether alarm and time set results are forwarded.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.google.gson.Gson;
import com.ellelor.communication.model.AM5Alarm;
import com.ellelor.communication.utils.Log;

import java.util.ArrayList;
import java.util.List;

import control.DeviceControl;
import control.UnitStore;

import callback.CallNotifyListener;
import callback.MusicPlayCallback;
import callback.MusicType;
import callback.PlatformCheck;
import callback.ServerRegistry;
import callback.SetItem;
import callback.SetResultListener;
import callback.SyncManager;
import callback.UserBindOps;

import org.json.JSONException;
import org.json.JSONObject;

import healthdata.ActivityData;
import healthdata.BloodPressureData;
import healthdata.BloodPressureItem;
import healthdata.HeartRateData;
import healthdata.HeartRateItem;
import healthdata.SleepData;
import healthdata.SleepItem;
import healthdata.SportData;
import healthdata.SportItem;

import model.AccountManager;
import model.AlarmConfig;
import model.BasicInfo;
import model.BpRecordTutorialsView;
import model.DeviceService;
import model.FunctionTable;
import model.GoalConfig;
import model.HandGestureConfig;
import model.HandWearConfig;
import model.HeartRateIntervalConfig;
import model.HeartRateModeConfig;
import model.IncomingCallInfo;
import model.LiveData;
import model.NewMessageDetail;
import model.NotDisturbConfig;
import model.NoticeSwitchStatus;
import model.QuickSportMode;
import model.Sequence;
import model.SnInfo;
import model.SoftVersionInfo;
import model.TimeConfig;
import model.UnitConfig;
import model.UserInfo;

public class InsSet_AM5 {

    private Context context;

    /**
     * Receives every notification; all listeners and onSetResult dereference it, so it must be
     * non-null before any device event arrives.
     */
    private InsCallback callback;
    /**
     * Sent with every notification, together with clientId, so the receiver can tell which device
     * and client an event belongs to.
     */
    private String deviceMac;
    private String clientId;
    /**
     * Set by setAlarm and cleared by the next ALARM set result; while it is false, ALARM results
     * are dropped instead of forwarded.
     */
    private boolean alarmSetPending = false;
    /**
     * Plays the same role for TIME results: either setTime overload raises it, and the next TIME
     * result clears it whether or not that result was forwarded.
     */
    private boolean timeSetPending = false;


    /**
     * Registration is the last step, so the fields the listeners read are already assigned when
     * the first event can arrive; the instance stays registered with DeviceControl until onDestory
     * is called.
     */
    public InsSet_AM5(Context ctx, String deviceMac, String clientId,
                                   InsCallback callback) {

        context = ctx;
        this.callback = callback;
        this.deviceMac = deviceMac;
        this.clientId = clientId;
        registerCallbacks();
    }

    /**
     * Bind outcomes become action_user_bind notifications with status 3 on success, 4 on failure
     * and 5 on cancel; onNeedAuth and onReject send nothing.
     */
    private UserBindOps.BindListener bindCallback = new UserBindOps.BindListener() {

        @Override
        public void onNeedAuth() {
        }

        @Override
        public void onSuccess() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("status", 3);
                obj.put("action", "action_user_bind");
                obj.put("description", "no error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Bind and unbind results call callback.onNotify directly instead of going through
            // notifyListener, but they pass the same arguments.
            callback.onNotify(deviceMac, clientId, "action_user_bind", obj.toString());
        }

        public void onFailed(UserBindOps.BindError error) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("status", 4);
                obj.put("action", "action_user_bind");
                // The BindError object itself is stored under description, so its text in the JSON
                // depends on how JSONObject renders that type.
                obj.put("description", error);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onNotify(deviceMac, clientId, "action_user_bind", obj.toString());
        }

        public void onReject() {
        }

        @Override
        public void onCancel() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("status", 5);
                obj.put("action", "action_user_bind");
                obj.put("description", "bind cancel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onNotify(deviceMac, clientId, "action_user_bind", obj.toString());
        }

    };

    /**
     * Unbind uses the same status numbers as bind, 3 for success and 4 for failure, under
     * action_user_unbind.
     */
    private PlatformCheck.UnbindListener unbindCallback = new PlatformCheck.UnbindListener() {

        @Override
        public void onSuccess() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("status", 3);
                obj.put("action", "action_user_unbind");
                obj.put("description", "no error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onNotify(deviceMac, clientId, "action_user_unbind", obj.toString());
        }

        @Override
        public void onFailed() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("status", 4);
                obj.put("action", "action_user_unbind");
                obj.put("description", "unBind Fail");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onNotify(deviceMac, clientId, "action_user_unbind", obj.toString());
        }
    };

    /**
     * Device info replies arrive here. Function table, live data, activity count and basic info
     * are serialised whole with Gson, and the MAC address is built by hand. The other handlers are
     * empty, so those replies produce no notification.
     */
    private ServerRegistry infoCallback = new ServerRegistry() {

        @Override
        public void onGetHIDInfo(Sequence hidInfo) {
        }

        @Override
        public void onGetFunctionTable(FunctionTable info) {
            Log.i("Am5HealthDataParser", "onGetFunctionTable");
            // Gson serialises every field of the model, so the payload's keys follow that class's
            // field names.
            String json = new Gson().toJson(info);
            notifyListener(json, "action_function_support");
        }

        @Override
        public void onGetMacAddress(String mac) {
            JSONObject obj = new JSONObject();
            try {
                // Strips spaces and upper-cases, so "a1 b2" becomes "A1B2". A null mac throws
                // NullPointerException here before action is added; that exception is caught, and
                // an empty object "{}" is still sent.
                obj.put("macAddress", mac.replaceAll(" ", "").toUpperCase());
                obj.put("action", "action_mac_address");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            notifyListener(obj.toString(), "action_mac_address");
        }

        @Override
        public void onGetNoticeCenterSwitchStatus(NoticeSwitchStatus sw) {
        }

        @Override
        public void onGetLiveData(LiveData liveData) {
            String json = new Gson().toJson(liveData);
            notifyListener(json, "action_live_data");
        }

        @Override
        public void onGetActivityCount(BpRecordTutorialsView activity) {
            String json = new Gson().toJson(activity);
            notifyListener(json, "action_activity_count");
        }

        @Override
        public void onGetTime(TimeConfig time) {
        }

        @Override
        public void onGetSNInfo(SnInfo snInfo) {
        }

        @Override
        public void onGetDeviceSummarySoftVersionInfo(SoftVersionInfo versionInfo) {
        }

        @Override
        public void onGetBatteryInfo(DeviceService batteryInfo) {
        }

        @Override
        public void onGetBasicInfo(BasicInfo info) {
            String json = new Gson().toJson(info);
            notifyListener(json, "action_basic_info");
        }

    };

    /**
     * Every set result, success or failure, goes through onSetResult, which picks the action name
     * from the SetItem.
     */
    private SetResultListener setCallback = new SetResultListener() {

        @Override
        public void onSuccess(SetItem item) {
            onSetResult(true, item);
        }

        @Override
        public void onFailed(SetItem item) {
            onSetResult(false, item);
        }

    };

    /**
     * Call start, call stop and new-message events each send {result: true} under their own
     * action; onUnReadMessage sends nothing.
     */
    private CallNotifyListener noticeCallback = new CallNotifyListener() {

        @Override
        public void onCalling() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("result", true);
                obj.put("action", "action_notice_comming_call");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyListener(obj.toString(), "action_notice_comming_call");

        }

        @Override
        public void onUnReadMessage() {
        }

        @Override
        public void onNewMessage() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("result", true);
                obj.put("action", "action_notice_new_message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyListener(obj.toString(), "action_notice_new_message");
        }

        @Override
        public void onStopCall() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("result", true);
                obj.put("action", "action_notice_comming_call_stop");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyListener(obj.toString(), "action_notice_comming_call_stop");
        }

    };

    /**
     * Music control results are received, but no notification is sent for any MusicType, whether
     * it succeeds or fails.
     */
    private MusicPlayCallback musicPlayCallback = new MusicPlayCallback() {

        @Override
        public void onSuccess(MusicType type) {
            switch (type) {
                case MUSIC_PLAY_ENTER:
                    break;
            }
        }

        @Override
        public void onFailed(MusicType type) {
        }

    };

    /**
     * Reports the config sync lifecycle under action_sync_config: status 0 on start, 1 on stop, 3
     * on success and 4 on failure.
     */
    private SyncManager.SyncConfigListener syncConfigCallback = new SyncManager.SyncConfigListener() {

        @Override
        public void onSuccess() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("status", 3);
                obj.put("action", "action_sync_config");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyListener(obj.toString(), "action_sync_config");
        }

        @Override
        public void onFailed() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("status", 4);
                obj.put("action", "action_sync_config");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyListener(obj.toString(), "action_sync_config");
        }

        @Override
        public void onStart() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("status", 0);
                obj.put("action", "action_sync_config");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyListener(obj.toString(), "action_sync_config");
        }

        @Override
        public void onStop() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("status", 1);
                obj.put("action", "action_sync_config");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyListener(obj.toString(), "action_sync_config");
        }

    };

    /**
     * Health sync uses the same status numbers and adds status 2 for progress, which carries the
     * progress value. Success always reports progress 100, and failure adds a description.
     */
    private SyncManager.SyncHealthListener syncHealthCallback = new SyncManager.SyncHealthListener() {

        @Override
        public void onSuccess() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("status", 3);
                obj.put("progress", 100);
                obj.put("action", "action_sync_health_data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyListener(obj.toString(), "action_sync_health_data");
        }

        @Override
        public void onFailed() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("status", 4);
                obj.put("description", "sync fail");
                obj.put("action", "action_sync_health_data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyListener(obj.toString(), "action_sync_health_data");
        }

        @Override
        public void onStart() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("status", 0);
                obj.put("action", "action_sync_health_data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyListener(obj.toString(), "action_sync_health_data");
        }

        @Override
        public void onProgress(int progress) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("status", 2);
                obj.put("progress", progress);
                obj.put("action", "action_sync_health_data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyListener(obj.toString(), "action_sync_health_data");
        }

        @Override
        public void onStop() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("status", 1);
                obj.put("action", "action_sync_health_data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyListener(obj.toString(), "action_sync_health_data");
        }

        // Only the summary object is serialised; the item list passed alongside is not part of the
        // JSON. The same holds for the sleep, heart-rate and blood-pressure handlers below.
        @Override
        public void onGetSportData(SportData data, List<SportItem> items) {
            String json = new Gson().toJson(data);
            notifyListener(json, "action_sync_health_data_sport");
        }

        @Override
        public void onGetSleepData(SleepData data, List<SleepItem> items) {
            String json = new Gson().toJson(data);
            notifyListener(json, "action_sync_health_data_sleep");

        }

        @Override
        public void onGetHeartRateData(HeartRateData data,
                                       List<HeartRateItem> items) {
            String json = new Gson().toJson(data);
            notifyListener(json, "action_sync_health_data_heart_rate");

        }

        @Override
        public void onGetBloodPressureData(BloodPressureData data,
                                           List<BloodPressureItem> items) {
            String json = new Gson().toJson(data);
            notifyListener(json, "action_sync_health_data_blood_pressure");
        }

    };

    /**
     * Activity sync reports status 0, 1, 3 and 4 under action_sync_activity. Each ActivityData
     * record goes out separately under action_sync_activity_data.
     */
    private SyncManager.SyncActivityListener syncActivityCallback = new SyncManager.SyncActivityListener() {

        @Override
        public void onSuccess() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("status", 3);
                obj.put("action", "action_sync_activity");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyListener(obj.toString(), "action_sync_activity");
        }

        @Override
        public void onStart() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("status", 0);
                obj.put("action", "action_sync_activity");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyListener(obj.toString(), "action_sync_activity");
        }

        @Override
        public void onGetActivityData(ActivityData activityData) {
            String json = new Gson().toJson(activityData);
            notifyListener(json, "action_sync_activity_data");
        }

        @Override
        public void onFailed() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("status", 4);
                obj.put("action", "action_sync_activity");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyListener(obj.toString(), "action_sync_activity");
        }

        @Override
        public void onStop() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("status", 1);
                obj.put("action", "action_sync_activity");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyListener(obj.toString(), "action_sync_activity");
        }

    };

    // ********************************************************************
    // Set
    // ********************************************************************

    public void toSetUpHandGesture(boolean open, boolean is_time_open,
                                  String gesture_type, String start_hour,
                                  String start_minute, String end_hour,
                                  String end_minute) {

        // The time-window strings are parsed only when is_time_open is true, so they may be null
        // otherwise. gesture_type is always parsed, and a non-numeric string throws
        // NumberFormatException before anything is sent.
        HandGestureConfig config = new HandGestureConfig();
        // On maps to 170 and off to 85, the same pair setNotDisturbPara uses for enable.
        config.enable = open ? 170 : 85;
        config.useTime = is_time_open ? 1 : 0;
        config.gestureType = Integer.parseInt(gesture_type);
        if (is_time_open) {
            config.startHour = Integer.parseInt(start_hour);
            config.startMinute = Integer.parseInt(start_minute);
            config.endHour = Integer.parseInt(end_hour);
            config.endMinute = Integer.parseInt(end_minute);
        }
        DeviceControl.setUpHandGesture(config);
    }

    public void setHeartRateMode(int open, int mode, int start, int end,
                                 int duration, int interval) {
        HeartRateModeConfig config = new HeartRateModeConfig();
        // The threshold is chosen by mode: 0 gives 170, 1 gives 85 and 2 gives 136. Any other mode
        // keeps HeartRateModeConfig's default threshold, but mode is still stored as given.
        switch (mode) {
            case 0:
                config.threshold = 170;
                break;
            case 1:
                config.threshold = 85;
                break;
            case 2:
                config.threshold = 136;
                break;
        }
        // Range fields are filled only when open is 1. duration feeds rangeInterval and interval
        // feeds rangeCount, so callers must pass them in that order.
        if (open == 1) {
            config.rangeStart = start;
            config.rangeEnd = end;
            config.rangeInterval = duration;
            config.rangeCount = interval;
        }
        config.mode = mode;
        DeviceControl.setHeartRateMode(config);
    }

    public void setHeartRateInterval(int startHour, int startMin, int endHour,
                                     int endMin) {
        // Hours and minutes are passed through with no range check here.
        HeartRateIntervalConfig config = new HeartRateIntervalConfig();
        config.startHour = startHour;
        config.startMinute = startMin;
        config.endHour = endHour;
        config.endMinute = endMin;
        DeviceControl.setHeartRateInterval(config);
    }

    public void setNotDisturbPara(boolean sw, int startHour, int startMin,
                                  int endHour, int endMin) {
        NotDisturbConfig config = new NotDisturbConfig();
        config.enable = sw ? 170 : 85;
        config.startHour = startHour;
        config.startMinute = startMin;
        config.endHour = endHour;
        config.endMinute = endMin;
        DeviceControl.setNotDisturb(config);
    }

    /**
     * The caller's QuickSportMode object is sent as is; the QUICK_SPORT_MODE result comes back as
     * action_set_sport_mode.
     */
    public void setQuickSportMode(QuickSportMode m) {
        DeviceControl.setQuickSportMode(m);
    }

    /**
     * Unregisters the same nine listeners that registerCallbacks added. Without this call
     * DeviceControl keeps references to this instance, and its listeners keep forwarding events to
     * callback.
     */
    public void onDestory() {
        DeviceControl.unregisterBindListener(bindCallback);
        DeviceControl.unregisterUnbindListener(unbindCallback);
        DeviceControl.unregisterInfoListener(infoCallback);
        DeviceControl.unregisterSetResultListener(setCallback);
        DeviceControl.unregisterCallNotifyListener(noticeCallback);
        DeviceControl.unregisterMusicPlayCallback(musicPlayCallback);
        DeviceControl.unregisterSyncConfigListener(syncConfigCallback);
        DeviceControl.unregisterSyncHealthListener(syncHealthCallback);
        DeviceControl.unregisterSyncActivityListener(syncActivityCallback);
    }

    /**
     * Keep this list in step with onDestory; a listener added here but not removed there stays
     * registered after teardown.
     */
    private void registerCallbacks() {
        // Bind
        DeviceControl.registerBindListener(bindCallback);
        DeviceControl.registerUnbindListener(unbindCallback);
        // Info
        DeviceControl.registerInfoListener(infoCallback);
        // SetResult
        DeviceControl.registerSetResultListener(setCallback);
        // Notice Center
        DeviceControl.registerCallNotifyListener(noticeCallback);
        // Music
        DeviceControl.registerMusicPlayCallback(musicPlayCallback);
        // Sync
        DeviceControl.registerSyncConfigListener(syncConfigCallback);
        DeviceControl.registerSyncHealthListener(syncHealthCallback);
        DeviceControl.registerSyncActivityListener(syncActivityCallback);
    }

    /**
     * Builds {result, action} once and picks the action name from item; a SetItem with no case
     * here produces no notification. ALARM and TIME are forwarded only while their pending flag is
     * set, and the flag is cleared after either outcome. A result the device sends without a
     * matching request from this instance is therefore dropped.
     */
    private void onSetResult(boolean result, SetItem item) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("result", result);
            // The SetItem itself is stored as the action value, not the action string that is
            // passed to onNotify.
            obj.put("action", item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (item) {
            case NOT_DISTURB:
                callback.onNotify(deviceMac, clientId, "action_set_not_disturb",
                        obj.toString());
                break;
            case ALARM:
                if (alarmSetPending) {
                    callback.onNotify(deviceMac,clientId, "action_set_alarm", obj
                            .toString());
                }
                alarmSetPending = false;
                break;
            case GOAL:
                callback.onNotify(deviceMac,clientId, "action_set_goal", obj
                        .toString());
                break;
            case HAND_MODE:
                callback.onNotify(deviceMac,clientId, "action_set_hand_wear_mode",
                        obj.toString());
                break;
            case UP_HAND_GESTURE:
                callback.onNotify(deviceMac,clientId, "action_set_up_hand_gesture",
                        obj.toString());
                break;
            case HEART_RATE_INTERVAL:
                callback.onNotify(deviceMac,clientId,
                        "action_set_heart_rate_interval", obj.toString());
                break;
            case HEART_RATE_MEASURE_MODE:
                callback.onNotify(deviceMac,clientId,
                        "action_set_heart_rate_measure_mode", obj.toString());
                break;
            case LONG_SIT:
                callback.onNotify(deviceMac,clientId, "action_set_long_sit", obj
                        .toString());
                break;
            case ONE_KEY_RESET:
                callback.onNotify(deviceMac,clientId, "action_set_one_key_reset",
                        obj.toString());
                break;
            case QUICK_SPORT_MODE:
                callback.onNotify(deviceMac,clientId, "action_set_sport_mode", obj
                        .toString());
                break;
            case TIME:
                if (timeSetPending) {
                    callback.onNotify(deviceMac, clientId, "action_set_time",
                            obj.toString());
                }
                timeSetPending = false;
                break;
            case USER_INFO:
                callback.onNotify(deviceMac, clientId, "action_set_user_info",
                        obj.toString());
                break;
            case UNIT:
                callback.onNotify(deviceMac, clientId, "action_set_unit", obj.toString());
                break;
        }
    }

    /**
     * Shared path for listener events: it supplies the device and client id, so callers pass only
     * the payload and the action.
     */
    private void notifyListener(String json, String action) {
        callback.onNotify(deviceMac, clientId, action, json);
    }

    /**
     * Answers from DeviceControl's state, not from anything held in this instance.
     */
    public boolean isBind() {
        return DeviceControl.isBind();
    }

    public void unBindDevice() {
        DeviceControl.unbind();
    }

    public void bindDevice() {
        DeviceControl.bind();
    }

    /**
     * Only starts the sync. Status, progress and data arrive later through the sync listeners, not
     * as a return value; the same holds for the two sync methods below.
     */
    public void syncActivityData() {
        DeviceControl.syncActivityData();
    }

    public void syncConfigData() {
        DeviceControl.syncConfigData();
    }

    public void syncHealthData() {
        DeviceControl.syncHealthData();
    }

    public void stopSyncActivityData() {
        DeviceControl.stopSyncActivityData();
    }

    public void stopSyncConfigData() {
        DeviceControl.stopSyncConfigData();
    }

    public void stopSyncHealthData() {
        DeviceControl.stopSyncHealthData();
    }

    public void reboot() {
        DeviceControl.reboot();
    }

    /**
     * This and the getters below only send requests; the replies come back through infoCallback as
     * notifications.
     */
    public void getActivityCount() {
        DeviceControl.getActivityCount();
    }

    public void getBasicInfo() {
        DeviceControl.getBasicInfo();
    }

    public void getFunctionInfo() {
        DeviceControl.getFunctionTable();
    }

    public void getLiveData() {
        DeviceControl.getLiveData();
    }

    public void getMacAddress() {
        DeviceControl.getMacAddress();
    }

    /**
     * 0 selects left and 1 selects right; any other value sends the config with HandWearConfig's
     * default mode.
     */
    public void setHandWearMode(int mode) {
        HandWearConfig config = new HandWearConfig();
        if (mode == 0) {
            config.mode = HandWearConfig.HAND_WEAR_LEFT;
        } else if (mode == 1) {
            config.mode = HandWearConfig.HAND_WEAR_RIGHT;
        }
        DeviceControl.setHandWearMode(config);
    }

    public void setAlarm(List<AM5Alarm> mAM5Alarms) {
        // The flag is raised before sending so that the resulting ALARM set result is forwarded.
        // All alarms go to the device in one setAlarms call, and an empty list is sent as an empty
        // list.
        alarmSetPending = true;
        List<AlarmConfig> configs = new ArrayList<AlarmConfig>();
        for (int i = 0; i < mAM5Alarms.size(); i++) {
            AM5Alarm tmp = mAM5Alarms.get(i);
            AlarmConfig config = new AlarmConfig();
            config.setAlarmId(tmp.getAlarmId());
            config.setHour(tmp.getAlarmHour());
            config.setMinute(tmp.getAlarmMinute());
            config.setType(tmp.getAlarmType());
            config.setOnOff(tmp.getOn_off());
            config.setWeekRepeat(tmp.getWeekRepeat());
            configs.add(config);
        }
        DeviceControl.setAlarms(configs);
    }

    public void setGoal(String step) {
        GoalConfig config = new GoalConfig();
        // step must be a decimal integer string: "10000" gives goal 10000, and a non-numeric value
        // throws NumberFormatException before anything is sent.
        config.goal = Integer.parseInt(step);
        DeviceControl.setGoal(config);
    }

    public void setIncomingCallInfo(String name, String number) {
        IncomingCallInfo info = new IncomingCallInfo();
        info.name = name;
        info.number = number;
        DeviceControl.setIncomingCallInfo(info);
    }

    public void setLongSit(int startHour, int startMin, int endHour,
                           int endMin, int duration, boolean status, boolean[] weekRepeat) {
        // Packs the time window, interval, on/off switch and weekly repeat flags into the
        // AccountManager object that DeviceControl.setLongSit takes.
        AccountManager longSit = new AccountManager();
        longSit.setStartHour(startHour);
        longSit.setStartMinute(startMin);
        longSit.setEndHour(endHour);
        longSit.setEndMinute(endMin);
        longSit.setInterval(duration);
        longSit.setEnable(status);
        longSit.setRepeat(weekRepeat);
        DeviceControl.setLongSit(longSit);
    }

    public void setNewMessageDetailInfo(int type, String name, String newMessage,
                                        String content) {
        NewMessageDetail info = new NewMessageDetail();
        // The caller's type 0, 1 or 2 is sent as 1, 2 or 3; other values leave NewMessageDetail's
        // default type. name becomes the title, and newMessage is stored as the sender.
        switch (type) {
            case 0:
                info.type = 1;
                break;
            case 1:
                info.type = 2;
                break;
            case 2:
                info.type = 3;
                break;
        }
        info.title = name;
        info.sender = newMessage;
        info.content = content;
        DeviceControl.setNewMessageDetail(info);
    }

    public void setStopInComingCall() {
        DeviceControl.stopIncomingCall();
    }

    public void setTime() {
        // The flag is raised before the request so that the TIME result it triggers is forwarded.
        timeSetPending = true;
        DeviceControl.setCurrentTime();
    }

    public void setTime(int year, int month, int day, int hour, int min,
                        int sec, int week) {
        TimeConfig config = new TimeConfig();
        config.year = year;
        config.month = month;
        config.day = day;
        config.hour = hour;
        config.minute = min;
        config.second = sec;
        // week is shifted down by one, so a caller's 1 is sent as 0 and 7 as 6.
        config.week = week - 1;
        DeviceControl.setTime(config);

        // Raised after the request is sent, unlike in the no-argument overload.
        timeSetPending = true;
    }

    public void setUnit(int type, int unit) {
        // Starts from the stored unit config, so only the unit picked by type changes. If nothing
        // is stored, every field begins at 0.
        UnitConfig config = UnitStore.getUnitConfig();
        if (config == null) {
            config = new UnitConfig();
            config.distanceUnit = 0;
            config.temperatureUnit = 0;
            config.weightUnit = 0;
            config.heightUnit = 0;
            config.timeFormat = 0;
            config.dateFormat = 0;
            config.pressureUnit = 0;
            config.glucoseUnit = 0;
        }

        // type 0 to 7 selects distance, temperature, weight, height, time format, date format,
        // pressure or glucose. For example, type 2 with unit 1 sets only weightUnit to 1; any
        // other type sends the config unchanged.
        switch (type) {
            case 0:
                config.distanceUnit = unit;
                break;
            case 1:
                config.temperatureUnit = unit;
                break;
            case 2:
                config.weightUnit = unit;
                break;
            case 3:
                config.heightUnit = unit;
                break;
            case 4:
                config.timeFormat = unit;
                break;
            case 5:
                config.dateFormat = unit;
                break;
            case 6:
                config.pressureUnit = unit;
                break;
            case 7:
                config.glucoseUnit = unit;
                break;
        }
        // The whole config is sent, not just the field that changed.
        DeviceControl.setUnit(config);
    }

    public void setUserInfo(int gender, int height, int weight, int step,
                            int score, int type) {
        UserInfo userinfo = new UserInfo();
        userinfo.gender = gender;
        userinfo.height = height;
        userinfo.weight = weight;
        userinfo.stepLength = step;
        // score is stored as age and step as stepLength; the result comes back as
        // action_set_user_info.
        userinfo.age = score;
        userinfo.unit = type;
        DeviceControl.setUserInfo(userinfo);
    }

    /**
     * Builds the same UserInfo as setUserInfo but passes it to DeviceControl.setUserInfoPending
     * instead.
     */
    public void setUserInfoPending(int gender, int height, int weight, int step,
                            int score, int type) {
        UserInfo userinfo = new UserInfo();
        userinfo.gender = gender;
        userinfo.height = height;
        userinfo.weight = weight;
        userinfo.stepLength = step;
        userinfo.age = score;
        userinfo.unit = type;
        DeviceControl.setUserInfoPending(userinfo);
    }
}
