/*
 * Drives a BG1A device through a Bg1aInsSet and a CommandCacheControl, both built in the
 * constructor from the same MAC and description. Each request method passes commandCache a list of
 * three names, a 4000 ms timeout and a lambda that calls one Bg1aInsSet method. The three names
 * are the command's own action, action_error and action_communication_timeout. The constructor
 * also registers the cache in iHealthDevicesManager's commandCacheControlMap under the MAC, so the
 * control must be constructed before any request. init sends identify, and destroy only
 * disconnects.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.ins.Bg1aInsSet;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;

import java.util.Arrays;
import java.util.List;

public class Bg1aControl implements DeviceControl {

    public Bg1aControl(Context mContext, BaseComm mComm,
                           String deviceType, String deviceMac, String deviceDescription,
                           InsCallback pInsCallback, BaseCommCallback CommCallback) {
        deviceKey = deviceDescription;
        context = mContext;
        comm = mComm;
        this.deviceMac = deviceMac;
        insCallback = pInsCallback;

        insSet = new Bg1aInsSet(deviceType, mComm, context, deviceMac, deviceDescription, CommCallback, pInsCallback);
        commandCache = new CommandCacheControl(deviceMac, deviceDescription, null);

        // Registration happens once, under the MAC given here; later requests reuse this same
        // commandCache instance.
        iHealthDevicesManager.getInstance().commandCacheControlMap
                .put(deviceMac, commandCache);
    }

    private final String deviceKey;
    private Context context;
    private BaseComm comm;

    private InsCallback insCallback;
    private Bg1aInsSet insSet;
    private CommandCacheControl commandCache;

    private String deviceMac;

    /**
     * 删除历史记录
     */
    public void deleteHistoryData() {
        if (insSet != null) {
            List l1 = Arrays.asList("action_delete_history_result",
                    "action_error", "action_communication_timeout");
            long timeOut = 4000L;
            // The lambda is the only code that touches insSet here; commandCache decides when it
            // runs.
            commandCache.commandExecuteInsSet(l1, timeOut, () -> deleteHistoryInternal());
        }
    }

    private void deleteHistoryInternal() {
        insSet.deleteHistoryData();
    }

    /**
     * 查询详细的设备信息。
     */
    public void getDeviceInfo() {
        if (insSet != null) {
            List l1 = Arrays.asList("action_get_device_info",
                    "action_error", "action_communication_timeout");
            long timeOut = 4000L;
            commandCache.commandExecuteInsSet(l1, timeOut, () -> requestDeviceInfo());
        }
    }

    /**
     * 获取历史数据
     */
    public void getHistoryData() {
        if (insSet != null) {
            List l1 = Arrays.asList("action_measure_result_history",
                    "action_error", "action_communication_timeout");
            long timeOut = 4000L;
            commandCache.commandExecuteInsSet(l1, timeOut, () -> requestHistoryData());
        }
    }

    @Override
    public void disconnect() {
        if (insSet != null) {
            // Disconnect goes straight to BaseComm by MAC and bypasses commandCache, so no names
            // or timeout are attached.
            comm.disconnect(deviceMac);
        }
    }

    @Override
    public void init() {
        if (insSet != null) {
            insSet.identify();
        }
    }

    @Override
    public void destroy() {
        // Teardown is only a disconnect; the cache entry registered in the constructor is left in
        // the manager's map.
        disconnect();
    }

    /**
     * 下发设备时间
     */
    public void setDeviceTime(final long timeStamp) {
        if (insSet != null) {
            List l1 = Arrays.asList("action_set_device_time",
                    "action_error", "action_communication_timeout");
            long timeOut = 4000L;
            // timeStamp is captured by the lambda and passed unchanged to
            // Bg1aInsSet.setDeviceTime, which decides its unit.
            commandCache.commandExecuteInsSet(l1, timeOut, () -> applyDeviceTime(timeStamp));
        }
    }

    /**
     * 设置测量模式：BloodMode 为 0，其余为 1
     */
    public void setMeasureMode(final Bg1aProfile.Bg1aModeType modeType) {
        if (insSet != null) {
            List l1 = Arrays.asList("action_set_measure_mode",
                    "action_error", "action_communication_timeout");
            long timeOut = 4000L;
            commandCache.commandExecuteInsSet(l1, timeOut, () -> applyMeasureMode(modeType));
        }
    }

    /**
     * BloodMode maps to 0, and every other Bg1aModeType value, including any added later, maps to
     * 1. For example, a non-blood mode sends setMeasureMode(1).
     */
    private void applyMeasureMode(final Bg1aProfile.Bg1aModeType modeType) {
        if (modeType == Bg1aProfile.Bg1aModeType.BloodMode) {
            insSet.setMeasureMode(0);
        } else {
            insSet.setMeasureMode(1);
        }
    }

    private void requestHistoryData() {
        insSet.getHistoryData();
    }

    private void requestDeviceInfo() {
        insSet.getDeviceInfo();
    }

    private void applyDeviceTime(long timeStamp) {
        insSet.setDeviceTime(timeStamp);
    }

}
