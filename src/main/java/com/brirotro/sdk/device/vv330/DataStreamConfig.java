/*
 * Wraps one firmware-specific IDataStreamConfig and forwards every interface call to it. The
 * implementation is chosen once, in the constructor, from the device's firmware version and, for
 * early firmware, its model. The constructor registers the object on the event bus, so destroy
 * must be called to unregister it. setDataStreamMode wraps the caller's callback so that the mode
 * before the switch is recorded and a DataModeChangeEvent is posted once the switch completes.
 * Device-reported CommandSwitchEvents update the wrapped flags and post a mode change when the
 * derived mode changes, and every DataModeChangeEvent writes the target mode into the device's
 * stored connect options.
 */
package com.brirotro.sdk.device.vv330;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import org.greenrobot.eventbus.Subscribe;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.device.vv330.v1_4_0.DataStreamConfig_v1_4_0;
import com.brirotro.sdk.device.vv330.v2_1_0.DataStreamConfig_v2_1_0;
import com.brirotro.sdk.device.vv330.v2_2_0.DataStreamConfig_v2_2_0;
import com.brirotro.sdk.device.vv330.v2_2_2.DataStreamConfig_v2_3_0;
import com.brirotro.sdk.device.vv330.vv310.DataStreamConfig_vv310;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.IDeviceDAO;
import com.brirotro.sdk.repository.local.database.VitalDevice;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DataStreamConfig implements IDataStreamConfig, Serializable {

    //
    // device info
    //
    protected Device mDevice;
    protected DeviceMaster_ECG ecgDeviceMaster;
    /**
     * The firmware-specific implementation that receives every call; it is fixed for the life of
     * this object.
     */
    protected IDataStreamConfig dataStreamConfig;
    protected String fwVersion;

    public DataStreamConfig(DeviceMaster_ECG ecgDeviceMaster, Device device) {
        // Registration happens before any field is assigned, so the event handlers below are
        // active from construction until destroy is called.
        EventBusHelper.getDefault().register(this);

        mDevice = device;
        this.ecgDeviceMaster = ecgDeviceMaster;
        fwVersion = DeviceInfoUtils.getFwVersion(mDevice);
        // Version ranges are checked from low to high and the first match wins. For example,
        // firmware "2.2.1" is not below 2.0.0 and not in [2.0.0, 2.2.0), but it is in [2.2.0,
        // 2.2.3), so it gets DataStreamConfig_v2_2_0. Any version that passes none of the three
        // checks gets DataStreamConfig_v2_3_0.
        if (isUnder_V2_0_0()) {
            if (DeviceInfoUtils.isVV310(mDevice) || DeviceInfoUtils.getModel(mDevice) == DeviceModel.VV310_1) {
                dataStreamConfig = new DataStreamConfig_vv310(this.ecgDeviceMaster, device);
            } else {
                dataStreamConfig = new DataStreamConfig_v1_4_0(this.ecgDeviceMaster, device);
            }
        } else if (isBetween_V2_0_0_And_Under_V2_2_0()) {
            dataStreamConfig = new DataStreamConfig_v2_1_0(this.ecgDeviceMaster, device);
        } else if (isBetween_V2_2_0_And_Under_V2_2_3()) {
            dataStreamConfig = new DataStreamConfig_v2_2_0(this.ecgDeviceMaster, device);
        } else {
            dataStreamConfig = new DataStreamConfig_v2_3_0(this.ecgDeviceMaster, device);
        }
    }


    //=============================== mode notification =======
    public static class DataModeChangeEvent {
        /**
         * The device whose mode changed, with the mode before the change and the mode it changed
         * to.
         */
        public Device device;
        public DataStreamMode preMode;
        public DataStreamMode target;
    }

    public static void postModeSwitchEvent(Device device, DataStreamMode preMode, DataStreamMode target) {
        // Equal modes post nothing. A null preMode, left that way when the wrapped implementation
        // never calls onStart, differs from any non-null target, so the event is still posted.
        if (preMode == target)
            return;
        DataModeChangeEvent event = new DataModeChangeEvent();
        event.device = device;
        event.preMode = preMode;
        event.target = target;
        EventBusHelper.getDefault().post(event);
    }

    //==================================== command switch notification =======
    public static class CommandSwitchEvent {
        /**
         * Map keys used in CommandSwitchEvent.values; the handler below matches on exactly these
         * four strings.
         */
        public static final String TAG_flashChannelEnable = "flashEnable";
        public static final String TAG_RTSChannelEnable = "rtsEnable";
        public static final String TAG_RTSDataSaveToFlash = "rtsFlashSave";
        public static final String TAG_RTSDataSend = "rtsSendOpen";

        public Device device;
        public Map<String, Boolean> values;
    }

    /**
     * Posts the map as given; it is not copied.
     */
    public static void postSwitchEvent(Device device, Map<String, Boolean> values) {
        CommandSwitchEvent event = new CommandSwitchEvent();
        event.device = device;
        event.values = values;
        EventBusHelper.getDefault().post(event);
    }


    //
    // callback
    //
    public class DataModeCallback implements Callback {

        /**
         * The caller's callback, which receives every call first or in place of this wrapper's own
         * work.
         */
        private Callback callback;
        private DataStreamMode preMode;
        private DataStreamMode targetMode;

        public DataModeCallback(DataStreamMode targetMode, Callback callback) {
            // A null caller callback throws here, so setDataStreamMode on this class needs a
            // non-null callback.
            Objects.requireNonNull(callback);
            this.callback = callback;
            this.targetMode = targetMode;
        }

        @Override
        public void onCancel() {
            callback.onCancel();
        }

        @Override
        public void onComplete(Map map) {
            // The caller is notified before the mode-change event is posted on the bus.
            callback.onComplete(map);
            postModeSwitchEvent(mDevice, preMode, targetMode);
        }

        @Override
        public void onDataPost(Map map) {
            CallbackNotifier.notifyData(callback, map);
        }

        @Override
        public void onError(int code, String msg) {
            callback.onError(code, msg);
        }

        @Override
        public void onStart() {
            // Reads the current mode from the wrapped implementation before the switch, so that
            // onComplete can report the transition.
            preMode = getDataStreamMode();
            callback.onStart();
        }
    }

    //
    // version config
    //
    public boolean isUnder_V2_0_0() {
        // compareVersion below zero is taken to mean the firmware is older than the given version.
        return VersionUtils.compareVersion(fwVersion, "2.0.0") < 0;
    }

    public boolean isBetween_V2_0_0_And_Under_V2_2_0() {
        return VersionUtils.compareVersion(fwVersion, "2.0.0") >= 0
                && VersionUtils.compareVersion(fwVersion, "2.2.0") < 0;
    }

    public boolean isBetween_V2_2_0_And_Under_V2_2_3() {
        return VersionUtils.compareVersion(fwVersion, "2.2.0") >= 0
                && VersionUtils.compareVersion(fwVersion, "2.2.3") < 0;
    }

    /**
     * Covers the range that the constructor's final else also catches.
     */
    public boolean is_moreThan_or_equalTo_V2_2_3() {
        return VersionUtils.compareVersion(fwVersion, "2.2.3") >= 0;
    }

    //
    // destroy
    //
    public void destroy() {
        // Must be called when this object is discarded, or the event bus keeps delivering events
        // to it.
        EventBusHelper.getDefault().unregister(this);
    }

    @Override
    public DataStreamMode getDataStreamMode() {
        // Each getter and setter below forwards to the wrapped implementation unchanged.
        return dataStreamConfig.getDataStreamMode();
    }

    @Override
    public Boolean isAnimalHrAlgoEnable() {
        // Delegates to the wrapped implementation, dataStreamConfig. The same holds
        // for setAnimalHrAlgoEnable.
        return dataStreamConfig.isAnimalHrAlgoEnable();
    }

    @Override
    public Boolean isFlashChannelEnable() {
        return dataStreamConfig.isFlashChannelEnable();
    }

    @Override
    public Boolean isRTSChannelEnable() {
        return dataStreamConfig.isRTSChannelEnable();
    }

    @Override
    public Boolean isRTSDataSaveToFlash() {
        return dataStreamConfig.isRTSDataSaveToFlash();
    }

    @Override
    public Boolean isRTSDataSend() {
        return dataStreamConfig.isRTSDataSend();
    }

    /**
     * Does not compare event.device with mDevice, so every registered instance handles the event
     * for any device. Only the first stored record for the device id is updated, and nothing
     * happens when no record exists.
     */
    @Subscribe
    public void onDataModeChange(DataModeChangeEvent event) {
        Device device = event.device;
        DataStreamMode target = event.target;
        IDeviceDAO deviceDAO = DatabaseManager.getInstance().getDeviceDAO();
        List<VitalDevice> vitalDevices = deviceDAO.query(device.getId());
        if (vitalDevices != null && !vitalDevices.isEmpty()) {
            VitalDevice vitalDevice = vitalDevices.get(0);
            // The stored "options" extra is cast to BleConnectOptions and gets its "dataMode"
            // entry replaced with the target mode.
            BleConnectOptions bleConnectOptions = (BleConnectOptions) vitalDevice.getExtra("options");
            bleConnectOptions.putExtra("dataMode", target);
            vitalDevice.putExtra("options", bleConnectOptions);
            // Writes the changed record back through insert.
            deviceDAO.insert(vitalDevice);
        }
    }

    @Subscribe
    public void onDataStreamModeCommandSwitchEvent(CommandSwitchEvent event) {
        // Events for other devices, or with a null values map, are ignored.
        if (event.device.equals(mDevice) && event.values != null) {
            DataStreamMode preMode = getDataStreamMode();
            for (Map.Entry<String, Boolean> entry : event.values.entrySet()) {
                String key = entry.getKey();
                Boolean enable = entry.getValue();
                // Unknown keys match no case and are skipped. A null value is passed straight to
                // the setter.
                switch (key) {
                    case CommandSwitchEvent.TAG_flashChannelEnable:
                        dataStreamConfig.setFlashChannelEnable(enable);
                        break;
                    case CommandSwitchEvent.TAG_RTSChannelEnable:
                        dataStreamConfig.setRTSChannelEnable(enable);
                        break;
                    case CommandSwitchEvent.TAG_RTSDataSaveToFlash:
                        dataStreamConfig.setRTSDataSaveToFlash(enable);
                        break;
                    case CommandSwitchEvent.TAG_RTSDataSend:
                        dataStreamConfig.setRTSDataSend(enable);
                        break;
                }

            }
            // Example: starting in LiveMode (RTS off, flash on, save off), a map {rtsEnable: true}
            // gives DualMode, so a LiveMode to DualMode event is posted.
            DataStreamMode sufMode = getDataStreamMode();
            if (preMode != sufMode)
                postModeSwitchEvent(mDevice, preMode, sufMode);
        }
    }

    @Override
    public void setAnimalHrAlgoEnable(Boolean enable) {
        dataStreamConfig.setAnimalHrAlgoEnable(enable);
    }

    @Override
    public void setDataStreamMode(DataStreamMode mode, Callback callback) {
        // The wrapper records the mode before the switch and posts the change event after the
        // caller's onComplete.
        dataStreamConfig.setDataStreamMode(mode, new DataModeCallback(mode, callback));
    }

    @Override
    public void setFlashChannelEnable(Boolean flashChannelEnable) {
        dataStreamConfig.setFlashChannelEnable(flashChannelEnable);
    }

    @Override
    public void setRTSChannelEnable(Boolean RTSChannelEnable) {
        dataStreamConfig.setRTSChannelEnable(RTSChannelEnable);
    }

    @Override
    public void setRTSDataSaveToFlash(Boolean RTSDataSaveToFlash) {
        dataStreamConfig.setRTSDataSaveToFlash(RTSDataSaveToFlash);
    }

    @Override
    public void setRTSDataSend(Boolean RTSDataSend) {
        dataStreamConfig.setRTSDataSend(RTSDataSend);
    }

    @Override
    public void switchToDualMode(Callback callback) {
        dataStreamConfig.switchToDualMode(callback);
    }

    @Override
    public void switchToFullDualMode(Callback callback) {
        dataStreamConfig.switchToFullDualMode(callback);
    }

    @Override
    public void switchToLiveMode(Callback callback) {
        dataStreamConfig.switchToLiveMode(callback);
    }

    @Override
    public void switchToNone(Callback callback) {
        dataStreamConfig.switchToNone(callback);
    }

    @Override
    public void switchToRTSMode(Callback callback) {
        dataStreamConfig.switchToRTSMode(callback);
    }
}
