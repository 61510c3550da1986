/*
 * Drives a BG1S device the same way as the BG1A control: each request passes commandCache a list
 * of names, a timeout and a callback that calls one Bg1sInsSet method. It also exposes
 * firmware-upgrade hooks through an anonymous UpDeviceControl. Those hooks share insSet,
 * commandCache and the mutable deviceMac with the rest of the class. setCurrentMac therefore
 * changes the MAC that disconnect, getIDPS and the upgrade-state calls use. The constructor
 * registers the cache in the manager's map under the MAC it was given.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.commandcache.CommandCacheInterface;
import com.ellelor.communication.ins.Bg1sInsSet;
import com.ellelor.communication.ins.DeviceInfoCallback;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.communication.utils.FirmWare;

import java.util.Arrays;
import java.util.List;

public class Bg1sControl implements DeviceControl {

    public Bg1sControl(Context mContext, BaseComm mComm, String deviceType,
                       String deviceMac, String deviceDescription,
                       InsCallback pInsCallback, BaseCommCallback CommCallback) {
        deviceKey = deviceDescription;
        context = mContext;
        comm = mComm;
        this.deviceMac = deviceMac;
        insCallback = pInsCallback;

        insSet = new Bg1sInsSet(deviceType, mComm, context, deviceMac,
                deviceDescription, CommCallback, pInsCallback);

        commandCache = new CommandCacheControl(deviceMac, deviceDescription,
                null);

        // The cache stays registered under the constructor's MAC even if setCurrentMac later
        // replaces deviceMac.
        iHealthDevicesManager.getInstance().commandCacheControlMap
                .put(deviceMac, commandCache);
    }

    private final String deviceKey;
    private Context context;
    private BaseComm comm;

    private InsCallback insCallback;
    private Bg1sInsSet insSet;
    private CommandCacheControl commandCache;

    private String deviceMac;


    @Override
    public void disconnect() {
        if (insSet != null) {
            comm.disconnect(deviceMac);
        }
    }

    @Override
    public void destroy() {
        disconnect();
    }

    @Override
    public void init() {
        if (insSet != null) {
            insSet.identify();
        }
    }

    /**
     * The IDPS is read from iHealthDevicesManager by the current deviceMac, not requested from the
     * device, so no cache entry or timeout is involved.
     */
    public String getIDPS() {
        return iHealthDevicesManager.getInstance().getDevicesIDPS(deviceMac);

    }

    /**
     * 获取设备状态
     */
    public void getDeviceStatus() {
        if (insSet != null) {
            List l1 = Arrays.asList("action_get_device_info",
                    "action_error", "action_communication_timeout");
            long timeOut = 4000L;
            // The anonymous CommandCacheInterface plays the role the lambdas play in the BG1A
            // control: commandListener is the single call into insSet.
            commandCache.commandExecuteInsSet(l1, timeOut,
                    new CommandCacheInterface() {
                        @Override
                        public void commandListener() {
                            insSet.getDeviceStatus();
                        }
                    });
        }
    }

    /**
     * 读取设备码
     */
    public void queryDeviceCode() {
        if (insSet != null) {
            List l1 = Arrays.asList("action_check_code",
                    "action_error", "action_communication_timeout");
            long timeOut = 4000L;
            commandCache.commandExecuteInsSet(l1, timeOut,
                    new CommandCacheInterface() {
                        @Override
                        public void commandListener() {
                            insSet.queryDeviceCode();
                        }
                    });
        }
    }

    /**
     * The byte array is handed to Bg1sInsSet.setDeviceCode as given, with no length or null check
     * here.
     */
    public void setDeviceCode(final byte[] code) {
        if (insSet != null) {
            List l1 = Arrays.asList("action_set_device_code",
                    "action_error", "action_communication_timeout");
            long timeOut = 4000L;
            commandCache.commandExecuteInsSet(l1, timeOut,
                    new CommandCacheInterface() {
                        @Override
                        public void commandListener() {
                            insSet.setDeviceCode(code);
                        }
                    });
        }
    }

    /**
     * 设置设备的测量模式
     */
    public void setMeasureMode(final int mode) {
        if (insSet != null) {
            List l1 = Arrays
                    .asList("action_set_measure_mode",
                            "action_error",
                            "action_communication_timeout");
            long timeOut = 4000L;
            commandCache.commandExecuteInsSet(l1, timeOut,
                    new CommandCacheInterface() {
                        @Override
                        public void commandListener() {
                            // mode is passed as a raw int, unlike the BG1A control, which maps an
                            // enum to 0 or 1 before sending.
                            insSet.setMeasureMode(mode);
                        }
                    });
        }
    }


    /**
     * The upgrade hooks reach the device only through this control's fields. Calls that use
     * deviceMac see any change made by setCurrentMac.
     */
    private UpDeviceControl upDeviceControl = new UpDeviceControl() {

        @Override
        public void judgeUpgrade(final DeviceInfoCallback infoCallback) {
            // The upgrade query waits on a different set of names from the regular commands
            // (up-info, device error and error_num) and uses 4500 ms instead of 4000 ms.
            List l = Arrays.asList("action.up.device.up.info",
                    "action.device.error", "error_num");
            long timeOut = 4500L;
            commandCache.commandExecuteInsSet(l, timeOut,
                    new CommandCacheInterface() {

                        @Override
                        public void commandListener() {
                            insSet.queryInformation(infoCallback);
                        }
                    });
        }

        @Override
        public void setInformation(List<Byte> dataList) {
            // setInformation and setData call insSet directly, bypassing commandCache and any null
            // check.
            insSet.setInfo(dataList);
        }

        @Override
        public void setData(FirmWare firmware, List<byte[]> dataList) {
            insSet.setFirmWare(firmware, dataList);
        }

        @Override
        public void startUpgrade() {
            List l = Arrays.asList("action.up.device.finish.up",
                    "action.up.device.stop.up", "action.device.error",
                    "error_num");
            // The start-upgrade command passes -1 instead of a positive timeout, unlike every
            // other command in this class. It waits on finish, stop and error names.
            long timeOut = -1;
            commandCache.commandExecuteInsSet(l, timeOut,
                    new CommandCacheInterface() {
                        @Override
                        public void commandListener() {
                            insSet.startUpdate();
                        }
                    });
        }

        @Override
        public void stopUpgrade() {
            // Stopping is sent straight to insSet, not through commandCache.
            insSet.stopUpdate();
        }

        @Override
        public String getCurrentMac() {
            return deviceMac;
        }

        @Override
        public boolean isUpgradeState() {
            // Returns false when insSet is null; otherwise the state comes from insSet for the
            // current deviceMac.
            if (null != insSet) {
                return insSet.getCurrentState(deviceMac);
            }
            return false;
        }

        @Override
        public void setCurrentMac(String currentMac) {
            // Replacing deviceMac redirects disconnect, getIDPS, getCurrentMac and the
            // upgrade-state calls to the new MAC. The commandCache map entry is not moved.
            deviceMac = currentMac;
        }

        @Override
        public void setCurrentState(boolean currentState) {
            // Unlike isUpgradeState, this does not check insSet for null. The state is stored
            // under the current deviceMac.
            insSet.setCurrentState(deviceMac, currentState);
        }
    };

    public UpDeviceControl getUpDeviceControl() {
        return upDeviceControl;
    }
}
