/*
 * Drives one AM6 device, identified by its mac, through the MediaBridge singleton. Each public
 * command first checks its arguments. Bad input is answered at once with an action_error JSON
 * carrying error 1003. Good input goes to the per-device CommandCacheControl with the action names
 * that end the command, a wait value and a lambda that makes the MediaBridge call. Results come
 * back asynchronously through a MediaBridge listener that forwards them to the InsCallback under
 * the AM6 device name. The constructor must run before any command, since it creates the cache
 * that every command uses.
 */
package com.ellelor.communication.control;

import android.net.Uri;

import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;

import app.base.ResultListener;

import app.media.MediaBridge;

import app.protocol.Am6Device;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class Am6Control {
    private final static String TAG = "Am6Control";
    private String mac;
    /**
     * Receives both results forwarded from MediaBridge and errors raised locally by notifyError,
     * always with "AM6" as the device name.
     */
    private InsCallback callback;
    /**
     * Created once in the constructor and shared by every command of this instance; each command
     * is queued here rather than sent to MediaBridge directly.
     */
    private CommandCacheControl commandCache;


    public Am6Control(final String mac, InsCallback callback) {
        this.mac = mac;
        this.callback = callback;

        // The method reference adapts notifyCallback to the listener's three-string shape, so
        // every result MediaBridge reports for this mac reaches the callback without further
        // parsing here.
        ResultListener resultListener = this::notifyCallback;
        MediaBridge.getInstance().addListener(mac, resultListener);
        // The cache is told this device's mac and kind and that "action_error" is its error
        // action, matching the error action notifyError emits.
        commandCache = new CommandCacheControl(mac, "AM6", "action_error");
        // Registering the cache in the shared manager map keyed by mac lets other code find this
        // device's cache by mac; a later Am6Control for the same mac puts its own cache under the
        // same key.
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(mac, commandCache);
    }

    public void setRaiseToLightRemind(int isOpen, int startTime, int endTime) {
        // isOpen must be exactly 0 or 1, and each time must be within 0..1439; for example endTime
        // 1440 or startTime -1 is rejected before anything is queued.
        if (!(isOpen == 0 || isOpen == 1) || startTime < 0 || startTime >= 1440
                || endTime < 0 || endTime >= 1440) {
            notifyError(1003, "InputParameterError");
            return;
        }
        // The list names the actions that finish this command: the specific success action, the
        // generic error action and the communication timeout action; 4500 is the wait value given
        // to the cache for this command.
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_setRaiseToLight", "action_error", "action_communication_timeout"), 4500, () -> setRaiseToLight(isOpen, startTime, endTime));
    }

    public void setPhonePlatform() {
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_setPhonePlatform", "action_error", "action_communication_timeout"), 4500, this::sendSetPhonePlatform);
    }


    public void setSedentaryRemind(final int isOpen, final int startTime, final int endTime) {
        if (!(isOpen == 0 || isOpen == 1) || startTime < 0 || startTime >= 1440
                || endTime < 0 || endTime >= 1440) {
            notifyError(1003, "InputParameterError");
            return;
        }
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_setSedentaryReminder", "action_error", "action_communication_timeout"), 4500, () -> sendSetSedentaryRemind(isOpen, startTime, endTime));
    }

    public void setTargetRemind(boolean isOpen, int stepTarget, int distanceTarget) {

        // Both targets must lie in 1..65534, so 0 and 65535 are rejected; isOpen is a boolean here
        // and needs no check.
        if (stepTarget <= 0 || stepTarget >= 65535 || distanceTarget <= 0 || distanceTarget >= 65535) {
            notifyError(1003, "InputParameterError");
            return;
        }
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_setTargetReminder", "action_error", "action_communication_timeout"), 4500, () -> sendSetTargetRemind(isOpen, stepTarget, distanceTarget));
    }

    public void setUserInfo(byte[] userOl, int gender, int age, int height, float weight) {
        // userOl must be exactly 16 bytes. age and height must each be in 1..255. Weight is tested
        // as !(weight > 0 && weight < 301), so NaN fails as well as 0 or 301; 300.5 passes.
        if (userOl == null || userOl.length != 16
                || age <= 0 || age >= 256
                || height <= 0 || height >= 256
                || !(weight > 0 && weight < 301)
                || !(gender == 0 || gender == 1)) {
            notifyError(1003, "InputParameterError");
            return;
        }
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_setUser", "action_error", "action_communication_timeout"), 4500, () -> sendSetUserInfo(userOl, gender, age, height, weight));
    }


    public void setWearHand(int wearHand) {
        if (!(wearHand == 0 || wearHand == 1)) {
            notifyError(1003, "InputParameterError");
            return;
        }
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_setWearHand", "action_error", "action_communication_timeout"), 4500, () -> sendSetWearHand(wearHand));
    }

    public void getDoNotDisturbMode() {
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_getDoNotDisturb", "action_error", "action_communication_timeout"), 4500, this::sendGetDoNotDisturbMode);
    }

    public void setDoNotDisturbMode(int mode, int startTime, int endTime) {
        if (!(mode == 0 || mode == 1) || startTime < 0 || startTime >= 1440
                || endTime < 0 || endTime >= 1440) {
            notifyError(1003, "InputParameterError");
            return;
        }
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_setDoNotDisturb", "action_error", "action_communication_timeout"), 4500, () -> sendSetDoNotDisturb(mode, startTime, endTime));
    }

    public void readySyncData() {
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_readySyncData", "action_error", "action_communication_timeout"), 4500, this::sendReadySyncData);
    }

    public void getStepData() {
        // Bulk data reads get a longer wait value of 15000 than the 4500 used for settings.
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_getStepData", "action_error", "action_communication_timeout"), 15000, this::sendGetStepData);
    }

    public void getAlarmClockList() {
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_getAlarmClockList", "action_error", "action_communication_timeout"), 4500, this::sendGetAlarmClockList);
    }

    public void setAlarmClockList(Am6Device.AlarmClock... alarmClocks) {
        // isAlarmClockListValid accepts every input, including null, so this branch does not
        // reject any list.
        if(!isAlarmClockListValid(alarmClocks)) {
            notifyError(1003, "InputParameterError");
            return;
        }
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_setAlarmClockList", "action_error", "action_communication_timeout"), 4500, () -> sendSetAlarmClockList(alarmClocks));
    }

    public void rebootDevice() {
        // Unlike the other commands, only the error and timeout actions are listed, with no
        // success action for the cache to wait on.
        commandCache.commandExecuteInsSet(Arrays.asList("action_error", "action_communication_timeout"), 4500, this::sendRebootDevice);
    }

    public void notifyMessage(long packageName, int type,int catagory, byte[] title, byte[] body) {
        // type must be 0..2, catagory 0..19, title at most 128 bytes and body at most 512; any
        // nonzero type also requires catagory 1, so type 2 with catagory 3 is rejected while type
        // 0 with catagory 3 passes.
        if (title == null || body == null || title.length > 128 || body.length > 512 || catagory < 0 || catagory > 19 || type < 0 || type > 2 || (type != 0 && catagory != 1)) {
            notifyError(1003, "InputParameterError");
            return;
        }
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_notifyMessage", "action_error", "action_communication_timeout"), 4500, () -> sendNotifyMessage(packageName, type, catagory, title, body));
    }

    /**
     * isSyncTime is passed unchanged to the sender; this method does no validation.
     */
    public void getDeviceInfoAndSyncTime(boolean isSyncTime) {
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_getDeviceInfoAndSetTime", "action_error", "action_communication_timeout"), 4500, () -> sendGetDeviceInfoAndSyncTime(isSyncTime));
    }


    public void getBloodOxygenData() {
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_getBloodOxygenData", "action_error", "action_communication_timeout"), 15000, this::sendGetBloodOxygenData);
    }

    public void getSedentaryRemind() {
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_getSedentaryReminder", "action_error", "action_communication_timeout"), 4500, this::sendGetSedentaryRemind);
    }

    public void getTime() {
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_getTime", "action_error", "action_communication_timeout"), 4500, this::sendGetTime);
    }

    public void getTargetRemind() {
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_getTargetReminder", "action_error", "action_communication_timeout"), 4500, this::sendGetTargetRemind);
    }


    public void getDailyData() {
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_getDailyData", "action_error", "action_communication_timeout"), 15000, this::sendGetDailyData);
    }

    public void getWearHand() {
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_getWearHand", "action_error", "action_communication_timeout"), 4500, this::sendGetWearHand);
    }

    public void startBind() {
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_startBind", "action_error", "action_communication_timeout"), 4500, this::sendStartBind);
    }

    public void bindUserSuccess(byte[] userOl) {
        // Same 16-byte rule as setUserInfo, so one user id value can be reused across bind, unbind
        // and user info.
        if (userOl == null || userOl.length != 16) {
            notifyError(1003, "InputParameterError");
            return;
        }
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_bindUserSuccess", "action_error", "action_communication_timeout"), 4500, () -> sendBindUserSuccess(userOl));
    }

    public void unBindUser(byte[] userOl) {
        if (userOl == null || userOl.length != 16) {
            notifyError(1003, "InputParameterError");
            return;
        }
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_unbindUser", "action_error", "action_communication_timeout"), 4500, () -> sendUnBindUser(userOl));
    }

    public void getRaiseToLightRemind() {
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_getRaiseToLight", "action_error", "action_communication_timeout"), 4500, this::sendGetRaiseToLight);
    }

    public void getActivityData() {
        // Activity data gets the largest wait value, 30000.
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_getActivityData", "action_error", "action_communication_timeout"), 30000, this::sendGetActivityData);
    }

    public void getSleepData() {
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_getSleepData", "action_error", "action_communication_timeout"), 15000, this::sendGetSleepData);
    }

    public void bindUserFail() {
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_bindUserFail", "action_error", "action_communication_timeout"), 4500, this::sendBindUserFail);
    }

    public void getHeartRateData() {
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_getHeartRateData", "action_error", "action_communication_timeout"), 15000, this::sendGetHeartRateData);
    }

    public void findDevice(int level) {
        // Only levels 0 and 1 are accepted; any other int reports error 1003 without queueing.
        if (!(level == 0 || level == 1)) {
            notifyError(1003, "InputParameterError");
            return;
        }
        commandCache.commandExecuteInsSet(Arrays.asList("am6_action_findDevice", "action_error", "action_communication_timeout"), 4500, () -> sendFindDevice(level));
    }

    public void disconnect() {
        // Goes straight to MediaBridge without the command cache, so it takes no action list or
        // wait value and produces no cache result.
        MediaBridge.getInstance().detachSession(mac);
    }

    public void destroy() {
    }

    public static String parseQrCode(String code) {
        // The whole string is lowercased before parsing, so both the parameter name and the
        // returned mac come out lowercase; it returns null when there is no mac query parameter,
        // and a null code throws NullPointerException.
        return Uri.parse(code.toLowerCase()).getQueryParameter("mac");
    }


    /**
     * Inserts the fixed "AM6" device name between MediaBridge's type and action; the JSON is
     * forwarded unchanged.
     */
    private void notifyCallback(String type, String action, String json) {
        callback.onNotify(type, "AM6", action, json);
    }


    /**
     * Each private sender below runs inside the lambda the cache invokes and makes one MediaBridge
     * call keyed by mac with the already validated arguments.
     */
    private void setRaiseToLight(int isOpen, int startTime, int endTime) {
        MediaBridge.getInstance().setRotation(mac, isOpen, startTime, endTime);
    }

    private void sendSetWearHand(int wearHand) {
        MediaBridge.getInstance().setLayer(mac, wearHand);
    }

    private void sendFindDevice(int level) {
        MediaBridge.getInstance().setQuality(mac, level);
    }

    private void sendSetPhonePlatform() {
        MediaBridge.getInstance().forceKeyFrame(mac);
    }

    private void sendSetTargetRemind(boolean isOpen, int stepTarget, int distanceTarget) {
        MediaBridge.getInstance().setMirror(mac, isOpen, stepTarget, distanceTarget);
    }

    private void sendStartBind() {
        MediaBridge.getInstance().muteSession(mac);
    }

    private void sendUnBindUser(byte[] userOl) {
        MediaBridge.getInstance().sendPayload(mac, userOl);
    }

    private void sendSetDoNotDisturb(int mode, int startTime, int endTime) {
        MediaBridge.getInstance().setDimensions(mac, mode, startTime, endTime);
    }

    private void sendSetSedentaryRemind(int isOpen, int startTime, int endTime) {
        MediaBridge.getInstance().setCrop(mac, isOpen, startTime, endTime);
    }

    private void sendGetWearHand() {
        MediaBridge.getInstance().stopPreview(mac);
    }

    private void sendGetAlarmClockList() {
        MediaBridge.getInstance().disableAudio(mac);
    }

    private void sendGetDeviceInfoAndSyncTime(boolean isSyncTime) {
        MediaBridge.getInstance().setSpeaker(mac, isSyncTime);
    }

    private void sendReadySyncData() {
        MediaBridge.getInstance().startSession(mac);
    }

    private void sendGetStepData() {
        MediaBridge.getInstance().startRecording(mac);
    }

    private void sendSetUserInfo(byte[] userOl, int gender, int age, int height, float weight) {
        MediaBridge.getInstance().setOverlay(mac, userOl, gender, age, height, weight);
    }

    /**
     * The varargs array from setAlarmClockList arrives here as the same array reference, possibly
     * null.
     */
    private void sendSetAlarmClockList(Am6Device.AlarmClock[] alarmClocks) {
        MediaBridge.getInstance().applyRegions(mac, alarmClocks);
    }

    private void sendGetSedentaryRemind() {
        MediaBridge.getInstance().flushSession(mac);
    }

    private void sendGetTargetRemind() {
        MediaBridge.getInstance().stopRecording(mac);
    }

    private void sendGetTime() {
        MediaBridge.getInstance().startPreview(mac);
    }

    private void sendRebootDevice() {
        MediaBridge.getInstance().stopSession(mac);
    }

    private void sendGetDailyData() {
        MediaBridge.getInstance().disableVideo(mac);
    }

    private void sendBindUserSuccess(byte[] userOl) {
        MediaBridge.getInstance().sendData(mac, userOl);
    }

    private void sendNotifyMessage(long packageName, int type,int catagory, byte[] title, byte[] body) {
        MediaBridge.getInstance().feedFrame(mac, packageName, type, catagory, title, body);
    }

    private void sendGetBloodOxygenData() {
        MediaBridge.getInstance().enableVideo(mac);
    }

    private void sendGetDoNotDisturbMode() {
        MediaBridge.getInstance().resumeSession(mac);
    }

    private void sendGetActivityData() {
        MediaBridge.getInstance().enableAudio(mac);
    }

    private void sendBindUserFail() {
        MediaBridge.getInstance().pauseSession(mac);
    }

    private void sendGetSleepData() {
        MediaBridge.getInstance().resetSession(mac);
    }

    private void sendGetRaiseToLight() {
        MediaBridge.getInstance().endCapture(mac);
    }

    private void sendGetHeartRateData() {
        MediaBridge.getInstance().beginCapture(mac);
    }

    /**
     * Reached only through deleteData, after its positive-value check.
     */
    private void sendDeleteData(int type) {
        MediaBridge.getInstance().setBitrate(mac, type);
    }

    /**
     * Every input returns true, so setAlarmClockList never reports an input error through this
     * check.
     */
    private boolean isAlarmClockListValid(Am6Device.AlarmClock[] alarmClocks) {
        // A null list is valid: Am6Device.setAlarmClockList sends it as zero alarm clocks.
        return true;
    }

    private void notifyError(int errorCode, String description) {
        // Builds the same two-field shape for every local error: error_num, such as 1003, and a
        // description string.
        JSONObject errJo = new JSONObject();
        try {
            errJo.put("error_num", errorCode);
            errJo.put("description", description);
        } catch (JSONException e) {
            // A JSONException is only printed, so the callback still fires with whatever fields
            // were added before it.
            e.printStackTrace();
        }
        // The first argument is mac, where notifyCallback passes MediaBridge's type; the action is
        // always action_error.
        callback.onNotify(mac, "AM6", "action_error", errJo.toString());
    }

    public void deleteData(final int dataType) {
        // Only positive dataType values are queued; 0 or any negative value reports error 1003 and
        // sends nothing.
        if(dataType>0) {
            commandCache.commandExecuteInsSet(Arrays.asList("am6_action_deleteData", "action_error", "action_communication_timeout"), 4500, () -> sendDeleteData(dataType));
        }else{
            notifyError(1003, "InputParameterError");
        }
    }
}
