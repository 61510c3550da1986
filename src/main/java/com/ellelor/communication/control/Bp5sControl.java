/*
 * Connects one device's command set to a per-device command cache so that app requests run as
 * queued commands. The constructor builds an A1InsSet_Bp5s and a CommandCacheControl, and it puts
 * the cache in the manager's map under deviceId. Most requests call commandExecuteInsSet with a
 * list of action names that answer the command and a wait value. A listener then sends the command
 * through insSet. Once destroy clears insSet, the guarded requests report error 101 through
 * insCallback instead. An inner UpDeviceControl routes firmware-upgrade steps to the same
 * IdentifyIns that the command set was given.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.commandcache.CommandCacheInterface;
import com.ellelor.communication.ins.A1InsSet_Bp5s;
import com.ellelor.communication.ins.DeviceInfoCallback;
import com.ellelor.communication.ins.IdentifyIns;
import com.ellelor.communication.ins.IdentifyInterface;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.communication.manager.iHealthDevicesUpgradeManager;
import com.ellelor.communication.utils.FirmWare;
import com.ellelor.communication.utils.Log;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Control module
 *
 */
public class Bp5sControl implements DeviceControl {

    /**
     * Commands Set
     */
    private A1InsSet_Bp5s insSet;
    /**
     * Context
     */
    private Context context;
    /**
     * BaseComm
     */
    private BaseComm comm;
    /**
     * InsCallback
     */
    private InsCallback insCallback;
    /**
     * deviceId
     */
    private String deviceId;
    /**
     * Client key
     */
    private final String clientKey;

    /**
     * Identify control
     */
    private IdentifyInterface identifyInterface;
    /**
     * Command Cache Control
     */
    private CommandCacheControl commandCacheControl;

    /**
     * Bp5sControl
     * @param context Context
     * @param comm BaseComm engine
     * @param mac The physical address of the device
     * @param deviceId Device Id
     * @param clientKey Client key
     * @param baseCommCallback BaseCommCallback
     * @param insCallback InsCallback
     */
    public Bp5sControl(Context context, BaseComm comm, String mac, String deviceId, String clientKey,
                       BaseCommCallback baseCommCallback, InsCallback insCallback) {
        this.comm = comm;
        this.context = context;
        this.deviceId = deviceId;
        this.clientKey = clientKey;
        this.insCallback = insCallback;
        // One IdentifyIns instance is handed to both insSet and upDeviceControl, so upgrade state
        // and info set through either are seen by the other.
        this.identifyInterface = new IdentifyIns();
        insSet = new A1InsSet_Bp5s(context, comm, mac, deviceId, clientKey, insCallback, baseCommCallback, false, identifyInterface);
        this.commandCacheControl = new CommandCacheControl(deviceId, clientKey, null);
        // Registering the cache keyed by deviceId lets manager code reach this device's command
        // queue by its id.
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(deviceId, commandCacheControl);
    }

    /**
     * delete all historical data for device's memory
     */
    public void deleteMemoryData() {
        if (insSet != null) {
            // The cache runs commandListener when it executes the command. The list names the
            // actions that answer it, including the shared error and timeout actions, and 4500L is
            // the wait given to the cache.
            this.commandCacheControl.commandExecuteInsSet(
                    Arrays.asList("action_delete_all_memory_success", "error_bp",
                            "action_communication_timeout"),
                    4500L, new CommandCacheInterface() {
                        @Override
                        public void commandListener() {
                            insSet.deleteMemoryData();
                        }
                    });
        } else {
            notifyInvalidState();
        }
    }

    /**
     * Destory
     */
    @Override
    public void destroy() {
        // The null check makes a second destroy do nothing. After insSet is cleared, every request
        // that checks it sends the invalid-state notice instead.
        if (insSet != null) {
            insSet.destroy();
            insSet = null;
        }

    }

    /**
     * disConnect Bluetooth 4.0 equipment
     */
    @Override
    public void disconnect() {
        Log.i("Bp5sControl", "bp5control disconnect");
        // While an upgrade is running for this device and client key, disconnect stops the upgrade
        // and does not call comm.disconnect.
        if (iHealthDevicesUpgradeManager.getInstance().isUpgradeState(this.deviceId, this.clientKey)) {
            iHealthDevicesUpgradeManager.getInstance().stopUpgrade(this.deviceId, this.clientKey);
        } else {
            comm.disconnect(deviceId);
        }
    }

    /**
     * Get battery level
     */
    public void getBattery() {
        if (insSet != null) {
            this.commandCacheControl.commandExecuteInsSet(
                    Arrays.asList("battery_bp", "error_bp",
                            "action_communication_timeout"),
                    4500L, new CommandCacheInterface() {
                        @Override
                        public void commandListener() {
                            insSet.getBattery();
                        }
                    });
        } else {
            notifyInvalidState();
        }
    }

    /**
     * Get the functions supported by the device
     */
    public void getFunctionInfo() {
        if (insSet != null) {
            this.commandCacheControl.commandExecuteInsSet(
                    Arrays.asList("function_info_bp", "error_bp",
                            "action_communication_timeout"),
                    4500L, new CommandCacheInterface() {
                        @Override
                        public void commandListener() {
                            insSet.getFunctionInfo();
                        }
                    });
        } else {
            notifyInvalidState();
        }
    }

    /**
     * *
     * Query historical data ,including result & time
     */
    public void getOfflineData() {
        if (insSet != null) {
            this.commandCacheControl.commandExecuteInsSet(
                    Arrays.asList("historicaldata_bp", "error_bp",
                            "action_communication_timeout"),
                    4500L, new CommandCacheInterface() {
                        @Override
                        public void commandListener() {
                            // Sends the same count request as getOfflineDataNum. Setting
                            // getOfflineData to true here tells insSet to go on to the records, so
                            // the command is answered by historicaldata_bp rather than offlinenum.
                            // The memory size is reset to 1 before each request.
                            insSet.getOfflineData = true;
                            insSet.setMemory_Size(1);
                            insSet.getOfflineDataNum();
                        }
                    });
        } else {
            notifyInvalidState();
        }
    }

    /**
     * Query the number of historical data which is not read by APP
     */
    public void getOfflineDataNum() {
        if (insSet != null) {
            this.commandCacheControl.commandExecuteInsSet(
                    Arrays.asList("offlinenum", "error_bp",
                            "action_communication_timeout"),
                    4500L, new CommandCacheInterface() {
                        @Override
                        public void commandListener() {
                            // Setting the flag to false limits insSet to the count, which answers
                            // with offlinenum. The flag is written inside the listener, just
                            // before sending, so a queued getOfflineData cannot overwrite it
                            // first.
                            insSet.getOfflineData = false;
                            insSet.setMemory_Size(1);
                            insSet.getOfflineDataNum();
                        }
                    });
        } else {
            notifyInvalidState();
        }
    }

    /**
     * Get the upgrade control module for the device
     * @return UpDeviceControl
     */
    public UpDeviceControl getUpDeviceControl() {
        // The field is set by its initializer when the object is built, so this returns the same
        // instance on every call.
        return upDeviceControl;
    }

    /**
     * Device's initialization
     */
    @Override
    public void init() {
        // Starts identification by calling insSet directly, without going through the command
        // cache.
        insSet.identify();
    }

    /**
     * Interrupt measurement
     */
    public void interruptMeasure() {
        if (insSet != null) {
            // Sent at once rather than queued through the command cache, unlike the requests
            // around it.
            insSet.interruptMeasure();
        } else {
            notifyInvalidState();
        }
    }

    /**
     * Set offline data storage mode
     * @param mode mode   0: does not preserved     1: Save historical data
     */
    public void setMode(final int mode) {
        if (insSet != null) {
            this.commandCacheControl.commandExecuteInsSet(
                    Arrays.asList("action_set_mode", "error_bp",
                            "action_communication_timeout"),
                    4500L, new CommandCacheInterface() {
                        @Override
                        public void commandListener() {
                            // Only 0 and 1 send anything. For example, mode 2 still queues the
                            // command under action_set_mode, but the listener sends nothing.
                            if (mode == 0) {
                                insSet.setOffLineDataOpen(false);
                            } else if (mode == 1) {
                                insSet.setOffLineDataOpen(true);
                            }
                        }
                    });
        } else {
            notifyInvalidState();
        }
    }

    /**
     * Set unit display
     * @param unit unit
     */
    public void setUnitDisplay(final int unit) {
        if (insSet != null) {
            this.commandCacheControl.commandExecuteInsSet(
                    Arrays.asList("action_show_unit_display", "error_bp",
                            "action_communication_timeout"),
                    4500L, new CommandCacheInterface() {
                        @Override
                        public void commandListener() {
                            insSet.setUnitDisplay(unit);
                        }
                    });
        } else {
            notifyInvalidState();
        }
    }

    /**
     * Start real-time measurement
     */
    public void startMeasure() {
        if (insSet != null) {
            // Passes -1L where the short queries pass 4500L. The command is answered by a result,
            // an interruption, a stop, an error or the timeout action.
            this.commandCacheControl.commandExecuteInsSet(
                    Arrays.asList("online_result_bp", "interrupted_bp",
                            "stop", "error_bp", "action_communication_timeout"),
                    -1L, new CommandCacheInterface() {
                        @Override
                        public void commandListener() {
                            insSet.startMeasure();
                        }
                    });
        } else {
            notifyInvalidState();
        }
    }

    /**
     * In a invalid state, notify Application
     */
    private void notifyInvalidState() {
        // Builds {"error":101,"description":"Invalid state."} and sends it as error_bp for this
        // device and client key, the same action the queued commands list for errors.
        JSONObject callbackData = new JSONObject();
        try {
            callbackData.put("error", 101);
            callbackData.put("description", "Invalid state.");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insCallback.onNotify(deviceId, clientKey, "error_bp", callbackData.toString());
    }

    /**
     * Start real-time measurement
     *
     * @param hightpressure upper limit
     * @param lowpressure lower limit
     * @param rrhigh upper limit
     * @param rrlow lower limit
     */
    public void startMeasure(final int hightpressure, final int lowpressure, final int rrhigh, final int rrlow) {
        if (this.insSet != null) {
            this.commandCacheControl.commandExecuteInsSet(
                    Arrays.asList("online_result_bp", "interrupted_bp",
                            "stop", "error_bp", "action_communication_timeout"),
                    -1L, new CommandCacheInterface() {
                        @Override
                        public void commandListener() {
                            // The four limits are captured as final parameters and passed to
                            // insSet unchanged when the command runs.
                            insSet.startMeasure(hightpressure,lowpressure,rrhigh,rrlow);
                        }
                    });
        } else {
            notifyInvalidState();
        }
    }

    /**
     * Device Upgrade control
     */
    private UpDeviceControl upDeviceControl = new UpDeviceControl() {

        @Override
        public boolean isUpgradeState() {
            // Returns true only while insSet exists and identifyInterface marks deviceId as in its
            // current state, so after destroy it is always false.
            return (insSet != null) && identifyInterface.getCurrentState(deviceId);
        }

        @Override
        public void judgeUpgrade(final DeviceInfoCallback callback) {
            // The info query is queued like the device commands and is answered by the up-info
            // action or the device-error action.
            commandCacheControl.commandExecuteInsSet(
                    Arrays.asList("action.up.device.up.info", "action.device.error"), 4500L,
                    new CommandCacheInterface() {
                        @Override
                        public void commandListener() {
                            identifyInterface.queryInformation(callback);
                        }
                    });
        }

        @Override
        public void setInformation(List<Byte> info) {
            // Stores the info bytes in identifyInterface, which is shared with insSet.
            identifyInterface.setInfo(info);
        }

        @Override
        public void setCurrentState(boolean isCurrentState) {
            // The state is kept per deviceId inside identifyInterface, and it is the value
            // isUpgradeState reads back.
            identifyInterface.setCurrentState(deviceId, isCurrentState);
        }

        @Override
        public void setData(FirmWare firmWare, List<byte[]> assetData) {
            // Hands the firmware and its data blocks to identifyInterface, where the update
            // started by startUpgrade can use them.
            identifyInterface.setFirmWare(firmWare, assetData);
        }

        @Override
        public void startUpgrade() {
            // Passes -1L and is answered by finish, stop, device error or error_bp, since the
            // update runs as one queued command.
            commandCacheControl.commandExecuteInsSet(
                    Arrays.asList("action.up.device.finish.up", "action.up.device.stop.up",
                            "action.device.error", "error_bp"),
                    -1L, new CommandCacheInterface() {
                        @Override
                        public void commandListener() {
                            identifyInterface.startUpdate();
                        }
                    });
        }

        @Override
        public void stopUpgrade() {
            // Calls identifyInterface directly without queuing. disconnect stops upgrades through
            // the upgrade manager instead.
            identifyInterface.stopUpdate();
        }

        @Override
        public String getCurrentMac() {
            return currentMac;
        }

        @Override
        public void setCurrentMac(String currentInefficacyMac) {
            currentMac = currentInefficacyMac;
        }
    };

    /**
     * Starts as null and changes only through setCurrentMac. It is separate from the mac given to
     * the constructor, which is passed only to insSet.
     */
    private String currentMac = null;

}
