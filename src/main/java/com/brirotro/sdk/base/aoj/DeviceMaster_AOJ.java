/*
 * Connects one AOJ-family Bluetooth device through the shared AHDevicePlugin singleton and runs
 * queued commands on it. connect registers the device with the plugin and starts auto-connect with
 * mDataCallback, which turns plugin connection states into the DeviceMaster lifecycle callbacks.
 * Meanwhile a main-handler task fails and destroys the master if GattConnected does not arrive
 * within the connect timeout. Commands go through execute into the AOJDispatcher, and realExecute
 * turns a request type code into a plugin setting. Plugin results come back through onComplete and
 * onError to the dispatcher's current command, and subclasses receive measurement data via
 * onDataParse.
 */
package com.brirotro.sdk.base.aoj;

import android.content.Context;

import com.pridevan.plugin.ble.AHDevicePlugin;
import com.pridevan.plugin.ble.OnSettingListener;
import com.pridevan.plugin.ble.OnSyncingListener;
import com.pridevan.plugin.ble.data.BTConnectState;
import com.pridevan.plugin.ble.data.BTDeviceInfo;
import com.pridevan.plugin.ble.data.BTDeviceSyncSetting;
import com.pridevan.plugin.ble.data.BTDeviceType;
import com.pridevan.plugin.ble.data.BTManagerStatus;
import com.pridevan.plugin.ble.data.IDeviceData;
import com.pridevan.plugin.ble.data.bpm.AHBpmConfig;
import com.pridevan.plugin.ble.data.bpm.AHBpmConfigSetting;
import com.pridevan.plugin.ble.data.bpm.AHBpmRemoveSetting;
import com.pridevan.plugin.ble.data.bpm.AHBpmSyncSetting;
import com.pridevan.plugin.ble.data.po.AHSpO2Alarm;
import com.pridevan.plugin.ble.data.po.AHSpO2AlarmSetting;
import com.pridevan.plugin.ble.data.temp.AHTempCmd;
import com.pridevan.plugin.ble.data.temp.AHTempMode;
import com.pridevan.plugin.ble.data.temp.AHTempSetting;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.base.ScanHub;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.utils.BluetoothUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.device.bp5s.ResultEnum;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;

import java.util.Map;

public class DeviceMaster_AOJ extends DeviceMaster {

    private static final String TAG = "DeviceMaster_AOJ";

    /**
     * Last BTDeviceInfo delivered by onDeviceInfoUpdate; null until the plugin reports one.
     */
    protected BTDeviceInfo mBTDeviceInfo;
    // 0 = disconnected, 1 = connecting, 2 = connected
    protected volatile int mConnectStatus = 0;
    /**
     * Created in the constructor and attached to each command in execute, so commands can reach
     * this master through their dispatcher.
     */
    protected AOJDispatcher mAOJDispatcher;

    /**
     * Connect-timeout task, set only when this master added its device to the plugin. onConnected
     * removes it from the handler without clearing the field, so a non-null value also marks this
     * master as owning the plugin session, which connect and destroy both rely on.
     */
    private Runnable mConnectRunnable;

    /**
     * Maps plugin states to lifecycle callbacks: Connecting to onConnecting, GattConnected to
     * onConnected, ConnectSuccess to readyDevice, Disconnect to onDisconnected with the
     * user-disconnect flag. Other states are ignored, and each callback reports mDevice's id
     * rather than the plugin's deviceId.
     */
    private OnSyncingListener mDataCallback = new OnSyncingListener() {
        @Override
        public void onStateChanged(String deviceId, BTConnectState state) {
            if (state == BTConnectState.Connecting) {
                onConnecting(mDevice.getId());
            } else if (state == BTConnectState.GattConnected) {
                onConnected(mDevice.getId());
            } else if (state == BTConnectState.ConnectSuccess) {
                readyDevice(listener);
            } else if (state == BTConnectState.ConnectFailure) {
                // Goes straight to the listener and leaves the timeout task posted, so unless
                // GattConnected came first, the timeout still fires later.
                listener.onError(mDevice, ResultEnum.AOJ_CONNECT_FAILURE.code, ResultEnum.AOJ_CONNECT_FAILURE.msg);
            } else if (state == BTConnectState.Disconnect) {
                onDisconnected(mDevice.getId(), mUserDisconnected);
            } else if (state == BTConnectState.RequestDisconnect) {
                onDisConnecting(mDevice.getId(), true);
            }
        }

        @Override
        public void onDeviceInfoUpdate(String broadcastId, BTDeviceInfo btDeviceInfo) {
            LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_AOJ.this) + ", onDeviceInfoUpdate, broadcastId=" + broadcastId + ", BTDeviceInfo = " + btDeviceInfo.toString());
            getDeviceInfo(broadcastId, btDeviceInfo);
        }

        @Override
        public void onDeviceDataUpdate(String devMac, IDeviceData data) {
            LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_AOJ.this) + ", onDeviceInfoUpdate, devMac=" + devMac + ", IDeviceData = " + data.toString());
            // Hands data to onDataParse, which does nothing here and is meant for subclasses to
            // parse measurements.
            onDataParse(data);
        }
    };

    public DeviceMaster_AOJ(Context context, DeviceHub hub, Device device) {
        super(context, hub, device);
        mAOJDispatcher = new AOJDispatcher(this);
    }

    /**
     * True only when the plugin is syncing and reports ConnectSuccess for this device's id.
     */
    private boolean checkConnection() {
        BTManagerStatus managerStatus = AHDevicePlugin.getInstance().getManagerStatus();
        BTConnectState connectState = AHDevicePlugin.getInstance().checkConnectState(mDevice.getId());
        return managerStatus == BTManagerStatus.Syncing && connectState == BTConnectState.ConnectSuccess;
    }

    @Override
    public void connect(BleConnectOptions options, BluetoothConnectListener listener) {
        // When already connected, connect returns before storing options and listener and before
        // onStart, so the listener passed here receives nothing from this call.
        if (checkConnection()) {
            return;
        }
        this.options = options;
        this.listener = listener;
        onStart(mDevice.getId());

        BTDeviceInfo btDeviceInfo = new BTDeviceInfo();
        btDeviceInfo.setMacAddress(mDevice.getId());
        btDeviceInfo.setDeviceName(mDevice.getName());
        // Models other than AOJ_O2, AOJ_BP and AOJ_TEMP leave the device type unset.
        if (mDevice.getModel() == DeviceModel.AOJ_O2) {
            btDeviceInfo.setDeviceType(BTDeviceType.Oximeter.getValue());
        } else if (mDevice.getModel() == DeviceModel.AOJ_BP) {
            btDeviceInfo.setDeviceType(BTDeviceType.BloodPressureMeter.getValue());
        } else if (mDevice.getModel() == DeviceModel.AOJ_TEMP) {
            btDeviceInfo.setDeviceType(BTDeviceType.Thermometer.getValue());
        }

        BTManagerStatus managerStatus = AHDevicePlugin.getInstance().getManagerStatus();
        // If the plugin is already syncing, the device is not added, auto-connect is not started
        // and no timeout is armed. This master's own attempt keeps running; another device's
        // connect is refused, as only one AOJ device can be connected.
        if (managerStatus == BTManagerStatus.Syncing) {
            if (mConnectRunnable == null) {
                listener.onError(mDevice, 7001, "Other AOJ devices have already been connected, and only one AOJ device can be connected.");
            }
            return;
        }

        // From here this master has started the shared plugin session, which destroy undoes
        // through stopAutoConnect and removeDevice.
        AHDevicePlugin.getInstance().addDevice(btDeviceInfo);
        AHDevicePlugin.getInstance().startAutoConnect(mDataCallback);

        // A repeated connect drops the old timeout before arming a new one, so at most one timeout
        // per master is pending.
        if (mConnectRunnable != null) {
            mMainHandler.removeCallbacks(mConnectRunnable);
        }
        mConnectRunnable = new Runnable() {
            @Override
            public void run() {
                // This is the inherited three-argument onError reporting code 3105 for the device,
                // not the two-argument one that fails the current command. destroy then stops the
                // plugin because mConnectRunnable is set.
                onError(mDevice.getId(), 3105, "connect timeout");
                destroy();
            }
        };
        // Armed for options.getConnectTimeout() ms. Only onConnected (GattConnected) cancels it,
        // not ConnectSuccess or ConnectFailure.
        mMainHandler.postDelayed(mConnectRunnable, options.getConnectTimeout());
    }


    @Override
    public void onConnecting(String deviceId) {
        mConnectStatus = 1;
        LogUtils.i(LogCommon.getPrefix(mDevice, DeviceMaster_AOJ.this) + ", BluetoothConnectListener#onConnecting(" + deviceId + ")");
        if (null != listener) {
            listener.onConnecting(mDevice);
        }
    }

    @Override
    public void onStart(String deviceId) {
        if (null != listener) {
            listener.onStart(mDevice);
        }
    }

    @Override
    public void onConnected(String deviceId) {
        // Cancels the timeout at GattConnected, before readyDevice runs on ConnectSuccess.
        mMainHandler.removeCallbacks(mConnectRunnable);
        mConnectStatus = 2;
        // Resets the flag so a later drop that disconnect did not start is reported as not
        // user-initiated.
        mUserDisconnected = false;

        // If the scanner has seen this id, the device's name and RSSI are refreshed from that scan
        // entry.
        Device device = ScanHub.getInstance().lookup(deviceId);
        if (device != null) {
            updateNameAndRSSI(device);
        }

        LogUtils.i(LogCommon.getPrefix(mDevice, DeviceMaster_AOJ.this) + ", BluetoothConnectListener#onConnected(" + deviceId + ")");

        // onServiceReady follows onConnected at once, with no separate service discovery step
        // here.
        if (null != listener) {
            listener.onConnected(mDevice);
        }
        if (null != listener) {
            listener.onServiceReady(mDevice);
        }
    }

    @Override
    public void onDisconnected(String deviceId, boolean userDisconnected) {
        super.onDisconnected(deviceId, userDisconnected);
        // Set after the base handling, so getConnectStatus still returns the old value while
        // super.onDisconnected runs.
        mConnectStatus = 0;
    }

    protected void onDataParse(IDeviceData data) {
    }

    protected void getDeviceInfo(String devMac, BTDeviceInfo btDeviceInfo) {
        // Copies serial number, versions and manufacturer data from the plugin into the device's
        // extra info.
        mDevice.putExtraInfo("sn", btDeviceInfo.getDeviceSn());
        mDevice.putExtraInfo("fwVersion", btDeviceInfo.getFirmwareVersion());
        mDevice.putExtraInfo("hwVersion", btDeviceInfo.getHardwareVersion());
        mDevice.putExtraInfo("softwareVersion", btDeviceInfo.getSoftwareVersion());
        mDevice.putExtraInfo("manufacturer", btDeviceInfo.getManufactureData());
        mBTDeviceInfo = btDeviceInfo;
    }

    public void execute(AOJCommand command) {
        // The dispatcher is attached before enqueue, so the command can already reach this master
        // when the dispatcher starts it.
        command.setDispatcher(mAOJDispatcher);
        mAOJDispatcher.enqueue(command);
    }

    @Override
    public void destroy() {
        mConnectStatus = 0;
        // Only a master that started the shared plugin stops it, so a refused one leaves the other
        // device's sync running.
        if (mConnectRunnable != null) {
            AHDevicePlugin.getInstance().stopAutoConnect();
            AHDevicePlugin.getInstance().removeDevice(mDevice.getId());
        }
        mMainHandler.removeCallbacks(mConnectRunnable);
        // Pending commands are cleared before the dispatcher itself is destroyed.
        mAOJDispatcher.clear();
        mAOJDispatcher.destroy();
        super.destroy();
    }

    /**
     * Set by disconnect and passed along with the plugin's Disconnect state; onConnected sets it
     * back to false.
     */
    protected boolean mUserDisconnected = false;

    @Override
    public void disconnect() {
        // Skips only when this master counts the device as disconnected and the system also does
        // not report it connected; either one saying connected lets the disconnect go ahead.
        if (mConnectStatus == 0 && !BluetoothUtils.isDeviceConnected(mContext, mDevice.getId())) {
            return;
        }
        mUserDisconnected = true;
        super.disconnect();
        // destroy follows super.disconnect, stopping the plugin session if this master owns it and
        // dropping queued commands.
        destroy();
    }

    @Override
    public int getConnectStatus() {
        return mConnectStatus;
    }

    /**
     * Fails the dispatcher's current command; with no current command the error is dropped.
     */
    protected void onError(int errCode, String errMsg) {
        if (mAOJDispatcher.getCurrentCommand() != null) {
            mAOJDispatcher.getCurrentCommand().onError(errCode, errMsg);
        }
    }

    protected void onComplete(Map<String, Object> rst) {
        // Same forwarding for success; the success listeners in this file pass null as the result.
        if (mAOJDispatcher.getCurrentCommand() != null) {
            mAOJDispatcher.getCurrentCommand().onComplete(rst);
        }
    }

    protected String getDeviceType() {
        try {
            // For a name "AB-CD_EF" this gives "AB_CD". A name without "-", where index 1 is out
            // of range, or a null name throws and falls back to the model enum's name.
            return mDevice.getName().split("-")[0] + "_" + mDevice.getName().split("-")[1].split("_")[0];
        } catch (Exception exception) {
            return mDevice.getModel().name();
        }
    }

    protected void realExecute(AOJCommandRequest request) {
        // Codes 5001 to 5006 are thermometer commands, 5007 and 5008 SpO2 alarm, and 5009 to 5016
        // blood pressure. 5001 and codes sent with pushSettingNoRespond complete as soon as the
        // plugin accepts the setting, while pushSetting codes wait for device data. Unknown codes
        // push nothing, so neither onComplete nor onError is called from here.
        switch (request.getType()) {
            case 5001: {
                // Completes on plugin success the same way pushSettingNoRespond does, with the
                // listener written inline.
                AHTempSetting ahTempSetting = new AHTempSetting(AHTempCmd.NewSyncData);
                AHDevicePlugin.getInstance().pushSetting(mDevice.getId(), ahTempSetting, new OnSettingListener() {

                    @Override
                    public void onSuccess(String deviceId) {
                        super.onSuccess(deviceId);
                        LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_AOJ.this) + ", push " + ahTempSetting.toString() + " setting success, device id: " + deviceId);
                        DeviceMaster_AOJ.this.onComplete(null);
                    }

                    @Override
                    public void onFailure(int code) {
                        super.onFailure(code);
                        LogUtils.e(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_AOJ.this) + ", push " + ahTempSetting.toString() + " setting error: " + code);
                        DeviceMaster_AOJ.this.onError(code, "aoj error code = " + code);
                    }
                });
                break;
            }
            case 5002:
                pushSettingNoRespond(new AHTempSetting(AHTempCmd.ClearData));
                break;
            case 5003:
                pushSetting(new AHTempSetting(AHTempCmd.QueryStatus));
                break;
            case 5004: {
                AHTempSetting setting = new AHTempSetting(AHTempCmd.ConfigMode);
                // The "mode" param must be an AHTempMode, otherwise the cast throws
                // ClassCastException.
                setting.setMode((AHTempMode) request.params.get("mode"));
                pushSettingNoRespond(setting);
                break;
            }
            case 5005:
                pushSettingNoRespond(new AHTempSetting(AHTempCmd.NewSyncTime));
                break;
            case 5006:
                pushSetting(new AHTempSetting(AHTempCmd.NewStartMeasuring));
                break;
            case 5007:
                pushSetting(new AHSpO2AlarmSetting());
                break;
            case 5008: {
                AHSpO2Alarm alarm = new AHSpO2Alarm();
                alarm.setMaxPulseRate((Integer) request.params.get("maxPulseRate"));
                // Maximum SpO2 is fixed at 100; only the pulse-rate limits and minimum SpO2 come
                // from params.
                alarm.setMaxSpo2(100);
                alarm.setMinPulseRate((Integer) request.params.get("minPulseRate"));
                alarm.setMinSpo2((Integer) request.params.get("minSpo2"));
                pushSettingNoRespond(new AHSpO2AlarmSetting(alarm));
                break;
            }
            case 5009:
                pushSetting(new AHBpmConfigSetting(AHBpmConfig.StartMeasuring));
                break;
            case 5010:
                pushSettingNoRespond(new AHBpmConfigSetting(AHBpmConfig.StopMeasuring));
                break;
            case 5011: {
                // The "user" param must be present as an Integer, since intValue on a missing
                // value throws NullPointerException; any non-zero value selects that single user.
                AHBpmSyncSetting setting = new AHBpmSyncSetting(1);
                // user 0 means all users
                if (((Integer) request.params.get("user")).intValue() == 0) {
                    setting.setSyncAll(true);
                } else {
                    setting.setUserNum((Integer) request.params.get("user"));
                }
                pushSetting(setting);
                break;
            }
            case 5012: {
                AHBpmRemoveSetting setting = new AHBpmRemoveSetting(1);
                // As with 5011, user 0 removes data for all users and any other value removes one
                // user's data.
                if (((Integer) request.params.get("user")).intValue() == 0) {
                    setting.setRemoveAll(true);
                } else {
                    setting.setUserNum((Integer) request.params.get("user"));
                }
                pushSettingNoRespond(setting);
                break;
            }
            case 5013:
                // Here "user" is passed as the index for SwitchUser, and it must be present or
                // intValue throws NullPointerException.
                pushSetting(new AHBpmConfigSetting(AHBpmConfig.SwitchUser, ((Integer) request.params.get("user")).intValue()));
                break;
            case 5014:
                pushSetting(new AHBpmConfigSetting(AHBpmConfig.StatusSync));
                break;
            case 5015:
                pushSettingNoRespond(new AHBpmConfigSetting(AHBpmConfig.TimeSync));
                break;
            case 5016:
                pushSettingNoRespond(new AHBpmConfigSetting(AHBpmConfig.PowerOff));
                break;
            default:
                break;
        }
    }

    /**
     * Completes the current command with null as soon as the plugin reports the setting pushed, or
     * fails it with the plugin code; no device reply is awaited.
     */
    protected void pushSettingNoRespond(BTDeviceSyncSetting setting) {
        AHDevicePlugin.getInstance().pushSetting(mDevice.getId(), setting, new OnSettingListener() {

            @Override
            public void onSuccess(String deviceId) {
                super.onSuccess(deviceId);
                LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_AOJ.this) + ", push " + setting.toString() + " setting success, device id: " + deviceId);
                DeviceMaster_AOJ.this.onComplete(null);
            }

            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                LogUtils.e(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_AOJ.this) + ", push " + setting.toString() + " setting error: " + code);
                DeviceMaster_AOJ.this.onError(code, "aoj error code = " + code);
            }
        });
    }

    /**
     * Success only logs and does not complete the command, so completion has to come from device
     * data, for example through onDataParse in a subclass. Failure reports the plugin code as its
     * error.
     */
    protected void pushSetting(BTDeviceSyncSetting setting) {
        AHDevicePlugin.getInstance().pushSetting(mDevice.getId(), setting, new OnSettingListener() {

            @Override
            public void onSuccess(String deviceId) {
                super.onSuccess(deviceId);
                LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_AOJ.this) + ", push " + setting.toString() + " setting success, device id: " + deviceId);
            }

            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                LogUtils.e(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_AOJ.this) + ", push " + setting.toString() + " setting error: " + code);
                DeviceMaster_AOJ.this.onError(code, "aoj error code = " + code);
            }

            @Override
            public void onStateChanged(String deviceId, int state, int reason) {
                super.onStateChanged(deviceId, state, reason);
                LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_AOJ.this) + ", push setting onStateChanged, " + deviceId + "   , " + state + "  , " + reason);
            }

            @Override
            public void onDataUpdate(Object o) {
                super.onDataUpdate(o);
                LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_AOJ.this) + ", push setting onDataUpdate, " + GSON.toJson(o));
            }

            @Override
            public void onProgressUpdate(String deviceId, int progress) {
                super.onProgressUpdate(deviceId, progress);
                LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_AOJ.this) + ", push setting onProgressUpdate, " + deviceId + "   , " + progress);
            }
        });
    }
}
