/*
 * Drives an ABPM device over BLE on top of the inherited SIG blood pressure master. It subscribes
 * to two vendor characteristics and builds numbered commands through the ABPM command factory.
 * Notification frames whose length and leading bytes match known patterns go to the vital BLE
 * manager, together with the dispatcher's current command. When the device signals it,
 * readABPMSettings sends sixteen reads that fill the cached settings bean, then pages through
 * acceleration raw data. The five write methods reject calls while that paging runs. When paging
 * ends, a stored custom settings bean is compared with the cache and only the differing values are
 * written.
 */
package com.brirotro.sdk.base.bp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.CommandDispatcher;
import com.brirotro.sdk.base.DeviceCommandHelper;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster_BleSigBP;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.base.handler.BP_ABPM_VitalBleManager;
import com.brirotro.sdk.ble.BleManager;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.command.bp_abpm.base.CommandFactory_BP_ABPM;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.connect.base.RequestCallbacks;
import com.brirotro.sdk.common.ble.connect.event.BondEvent;
import com.brirotro.sdk.common.ble.connect.event.CharacteristicChangedEvent;
import com.brirotro.sdk.common.ble.connect.request.CharacterRead;
import com.brirotro.sdk.common.ble.connect.request.NotifyRequest;
import org.greenrobot.eventbus.Subscribe;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.device.vv330.config.DeviceSetup;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class DeviceMaster_ABPM_BP extends DeviceMaster_BleSigBP {

    private static final String TAG = "DeviceMaster_ABPM_BP";
    /**
     * Two service and characteristic pairs are declared. internalEnableNotificationIndications
     * subscribes to both, while the initial characteristic read uses only the first pair.
     */
    public static final UUID BP_ABPM_SERVICE_UUID = UUID.fromString("11127000-b364-11e4-ab27-0800200c9a66");
    public static final UUID BP_ABPM_CHARACTERISTIC_UUID = UUID.fromString("11127001-b364-11e4-ab27-0800200c9a66");
    public static final UUID BP_ABPM_SERVICE_UUID2 = UUID.fromString("1A0934F0-B364-11E4-AB27-0800200C9A66");
    public static final UUID BP_ABPM_CHARACTERISTIC_UUID2 = UUID.fromString("1A0934F1-B364-11E4-AB27-0800200C9A66");

    /**
     * Cached device settings. The read commands fill it, the display, interval and start-time
     * writes update it on success, and setCustomABPMSettings compares against it to decide which
     * writes to send.
     */
    private ABPMSettingsBean mSettingsData = new ABPMSettingsBean();
    /**
     * Called once all sixteen settings reads in readABPMSettings have returned. destroy sets it to
     * null, and the callers check for null before using it.
     */
    public OnABPMSettingsListener onABPMSettingsListener;
    /**
     * Builds a RealCommand from each request's type code and timeout, binding it to mDevice and
     * the given callback.
     */
    protected CommandFactory_BP_ABPM mCommandFactory = new CommandFactory_BP_ABPM();
    /**
     * execute attaches this dispatcher to every command it dispatches, and onDataReceive asks it
     * for the current command to pass along with each forwarded frame.
     */
    protected CommandDispatcher mDispatcher = new CommandDispatcher();
    private BluetoothGattCharacteristic bpMeasurementCharacteristic;
    /**
     * Created in the constructor from mDevice and the inherited delegate; onDataReceive hands it
     * every accepted frame.
     */
    private BP_ABPM_VitalBleManager mBP_ABPM_VitalBleManager;
    // 绑定处理
    private boolean isBonded;
    /**
     * Set to true only when an acceleration fetch starts, and nothing in this class sets it back
     * to false. Until then getABPMSettingsData returns null and custom settings are only stored.
     */
    private boolean isSettingsReadComplete;
    /**
     * Pending custom settings. The field is kept after being applied, so every later end of an
     * acceleration fetch compares it with the cache again and resends whatever differs.
     */
    private ABPMSettingsBean mCustomSettingsBean;
    /**
     * True from the start of the first acceleration page until an error or a page reporting zero
     * remaining. While it is true, each of the five write methods fails at once with code -1.
     */
    private boolean isAccRawDataReceiving;

    /**
     * Marks the device bonded if the system's bonded-device list holds an address equal to
     * device.getId(). Otherwise isBonded stays false until onBondEventChanged sees BOND_BONDED,
     * and readDeviceInfo does nothing until then.
     */
    public DeviceMaster_ABPM_BP(Context context, DeviceHub deviceHub, Device device) {
        super(context, deviceHub, device);
        mBP_ABPM_VitalBleManager = new BP_ABPM_VitalBleManager(mDevice, delegate);
        // 当前设备是否被绑定
        Set<BluetoothDevice> bondDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        for (BluetoothDevice bluetoothDevice : bondDevices) {
            // String.equals is case-sensitive, so the id must use the same letter case as the
            // adapter reports for a match.
            if (bluetoothDevice.getAddress().equals(device.getId())) {
                isBonded = true;
                break;
            }
        }
    }

    /**
     * Stores the bean and applies it now only if the settings read is complete. Otherwise it stays
     * stored and is applied when the acceleration fetch ends.
     */
    public void setCustomABPMSettings(ABPMSettingsBean customABPMSettings) {
        mCustomSettingsBean = customABPMSettings;
        setCustomABPMSettings();
    }

    /**
     * Returns quietly until the first acceleration fetch has started and a custom bean is present.
     * It is called from the fetch callbacks only after isAccRawDataReceiving has been cleared, so
     * the write methods' guard lets the commands out. Each differing field becomes its own
     * command.
     */
    private void setCustomABPMSettings() {
        if (!isSettingsReadComplete || mCustomSettingsBean == null) {
            return;
        }
        // One shared callback receives the results of every write issued below and passes them to
        // CallbackNotifier. The caller of setCustomABPMSettings gets no result for individual
        // writes.
        Callback callback = new Callback() {
            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                CallbackNotifier.notifyError(this, errorCode, errorMsg);
            }

            @Override
            public void onComplete(Map map) {
                CallbackNotifier.notifyComplete(this, map);
            }

            @Override
            public void onDataPost(Map map) {
                CallbackNotifier.notifyData(this, map);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        };
        // The display and sleep flags are sent only when they differ from the cache, so an
        // identical bean sends no commands at all.
        boolean newDisplay = mCustomSettingsBean.isDisplay;
        if (newDisplay != mSettingsData.isDisplay) {
            setABPMDisplay(newDisplay, callback);
        }
        boolean newSleepMode = mCustomSettingsBean.isSleepSetting;
        if (newSleepMode != mSettingsData.isSleepSetting) {
            setABPMSleepMode(newSleepMode, callback);
        }
        // Example: custom intervalSection3 is 30 and cached is 15, so only setABPMInterval(3, 30,
        // ...) goes out for intervals. On success the cache becomes 30, and the next apply sends
        // nothing for that section.
        int newSectionInterval1 = mCustomSettingsBean.intervalSection1;
        if (newSectionInterval1 != mSettingsData.intervalSection1) {
            setABPMInterval(1, newSectionInterval1, callback);
        }
        int newSectionInterval2 = mCustomSettingsBean.intervalSection2;
        if (newSectionInterval2 != mSettingsData.intervalSection2) {
            setABPMInterval(2, newSectionInterval2, callback);
        }
        int newSectionInterval3 = mCustomSettingsBean.intervalSection3;
        if (newSectionInterval3 != mSettingsData.intervalSection3) {
            setABPMInterval(3, newSectionInterval3, callback);
        }
        int newSectionInterval4 = mCustomSettingsBean.intervalSection4;
        if (newSectionInterval4 != mSettingsData.intervalSection4) {
            setABPMInterval(4, newSectionInterval4, callback);
        }
        int newSectionInterval5 = mCustomSettingsBean.intervalSection5;
        if (newSectionInterval5 != mSettingsData.intervalSection5) {
            setABPMInterval(5, newSectionInterval5, callback);
        }
        int newSectionInterval6 = mCustomSettingsBean.intervalSection6;
        if (newSectionInterval6 != mSettingsData.intervalSection6) {
            setABPMInterval(6, newSectionInterval6, callback);
        }
        // Start times follow the same rule, keyed by section number 1 to 6.
        int newStartTime1 = mCustomSettingsBean.startTimeSection1;
        if (newStartTime1 != mSettingsData.startTimeSection1) {
            setABPMStartTime(1, newStartTime1, callback);
        }
        int newStartTime2 = mCustomSettingsBean.startTimeSection2;
        if (newStartTime2 != mSettingsData.startTimeSection2) {
            setABPMStartTime(2, newStartTime2, callback);
        }
        int newStartTime3 = mCustomSettingsBean.startTimeSection3;
        if (newStartTime3 != mSettingsData.startTimeSection3) {
            setABPMStartTime(3, newStartTime3, callback);
        }
        int newStartTime4 = mCustomSettingsBean.startTimeSection4;
        if (newStartTime4 != mSettingsData.startTimeSection4) {
            setABPMStartTime(4, newStartTime4, callback);
        }
        int newStartTime5 = mCustomSettingsBean.startTimeSection5;
        if (newStartTime5 != mSettingsData.startTimeSection5) {
            setABPMStartTime(5, newStartTime5, callback);
        }
        int newStartTime6 = mCustomSettingsBean.startTimeSection6;
        if (newStartTime6 != mSettingsData.startTimeSection6) {
            setABPMStartTime(6, newStartTime6, callback);
        }

        // Start and end are written as one pair, so a change in only endTime still resends both
        // values.
        long newStartTime = mCustomSettingsBean.startTime;
        long newEndTime = mCustomSettingsBean.endTime;
        if (newStartTime != mSettingsData.startTime || newEndTime != mSettingsData.endTime) {
            setABPMStartEndTime(newStartTime, newEndTime, callback);
        }
    }

    public void setABPMSettingsListener(OnABPMSettingsListener listener) {
        onABPMSettingsListener = listener;
    }


    /**
     * Accepts a frame only if its length and leading bytes match one of the patterns below; any
     * other frame is only logged. The checks are separate ifs, but their lengths and header bytes
     * differ, so a frame can match at most one of them.
     */
    @Override
    protected void onDataReceive(Device device, CharacteristicChangedEvent event) {
        LogUtils.i(TAG, bytesToHexString(event.data));
        byte[] value = event.data;
        // Twenty-byte frames are forwarded with no header check.
        if (value.length == 20) {
            mBP_ABPM_VitalBleManager.handleDataReceived(this, mDispatcher.getCurrentCommand(), event.data);
        }
        if (value.length == 12) {
            // Forwarded frames carry the command the dispatcher currently reports, along with this
            // master.
            if (value[0] == 0x0b && value[1] == 0 && value[2] == 0x53) {
                mBP_ABPM_VitalBleManager.handleDataReceived(this, mDispatcher.getCurrentCommand(), event.data);
            }
        }
        if (value.length == 6) {
            // The two 6-byte patterns differ only in their fourth byte.
            if (value[0] == 5 && value[1] == 0 && value[2] == 39 && value[3] == 0) {
                mBP_ABPM_VitalBleManager.handleDataReceived(this, mDispatcher.getCurrentCommand(), event.data);
            }
        }
        if (value.length == 5) {
            if (value[0] == 4 && value[1] == 0 && value[2] == 42 && value[3] == 2) {
                mBP_ABPM_VitalBleManager.handleDataReceived(this, mDispatcher.getCurrentCommand(), event.data);
            }
        }
        if (value.length == 6) {
            if (value[0] == 5 && value[1] == 0 && value[2] == 39 && value[3] == 1) {
                mBP_ABPM_VitalBleManager.handleDataReceived(this, mDispatcher.getCurrentCommand(), event.data);
            }
        }
        if (value.length == 14) {
            if (value[0] == 13 && value[1] == 0 && value[2] == 42) {
                mBP_ABPM_VitalBleManager.handleDataReceived(this, mDispatcher.getCurrentCommand(), event.data);
            }
        }
        if (value.length == 5) {
            if (value[0] == 4 && value[1] == 0 && value[2] == 83 && value[3] == 3) {
                mBP_ABPM_VitalBleManager.handleDataReceived(this, mDispatcher.getCurrentCommand(), event.data);
            }
        }
        if (value.length == 5) {
            // This 5-byte pattern is not forwarded. Instead it starts a full readABPMSettings
            // cycle, the same action the initial characteristic read can trigger.
            if (value[0] == 4 && value[1] == 0 && value[2] == 64 && value[3] == 0 && value[4] == 1) {
                readABPMSettings();
            }
        }
    }

    /**
     * After the parent's subscriptions, this subscribes to both vendor characteristics and issues
     * command 10013. It then reads the first characteristic to decide whether to load the
     * settings.
     */
    @Override
    protected void internalEnableNotificationIndications() {
        super.internalEnableNotificationIndications();
        // 开启数据接收通道
        BleManager.getInstance().enableNotification(mDevice.getId(), BP_ABPM_SERVICE_UUID2, BP_ABPM_CHARACTERISTIC_UUID2, new NotifyRequest.NotifyChangeListener() {
            @Override
            public void onComplete(boolean isSubscribe) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                RequestCallbacks.notifyError(this, errorCode, errorMsg);
            }

            @Override
            public void onStart() {
                RequestCallbacks.notifyStart(this);
            }
        }, true);
        BleManager.getInstance().enableNotification(mDevice.getId(), BP_ABPM_SERVICE_UUID, BP_ABPM_CHARACTERISTIC_UUID, new NotifyRequest.NotifyChangeListener() {
            @Override
            public void onComplete(boolean isSubscribe) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                RequestCallbacks.notifyError(this, errorCode, errorMsg);
            }

            @Override
            public void onStart() {
                RequestCallbacks.notifyStart(this);
            }
        }, true);

        // The error and completion bodies of this command are empty, so its outcome does not
        // affect the characteristic read that follows.
        CommandRequest request = new CommandRequest.Builder().setType(10013)
                .setTimeout(3000).build();
        RealCommand realCommand = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }

            @Override
            public void onComplete(Map map) {
            }

            @Override
            public void onDataPost(Map map) {
                CallbackNotifier.notifyData(this, map);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(realCommand);

        BleManager.getInstance().readCharacter(mDevice.getId(), BP_ABPM_SERVICE_UUID, BP_ABPM_CHARACTERISTIC_UUID, new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
                RequestCallbacks.notifyStart(this);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                RequestCallbacks.notifyError(this, errorCode, errorMsg);
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int status, byte[] value) {
                // Only a 5-byte value is examined. Its fifth byte, held in abpmSettingDownload,
                // must be 1 to start readABPMSettings. Any other length or byte leaves the
                // settings unread until a matching notification arrives in onDataReceive.
                if (value.length == 5) {
                    LogUtils.i(TAG, "ABPM init success " + GSON.toJson(value));
                    byte abpmSettingDownload = value[4];
                    if (abpmSettingDownload == 0x01) {
                        readABPMSettings();
                    }
                }
            }
        }, true);
    }

    /**
     * Formats bytes as comma-separated hex with a 0x prefix. Example: {0x0A, (byte) 0xFF} gives
     * 10, which prints as "a" and is padded to "0x0a", then 255, giving "0xff", so the result is
     * "0x0a,0xff".
     */
    public String bytesToHexString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null rather than an empty string.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns the signed byte into 0 to 255. Without it, (byte) 0xFF would print as
            // "ffffffff".
            int v = bytes[i] & 0xFF;
            stringBuilder.append("0x");
            String hv = Integer.toHexString(v);
            // Single-digit values get a leading zero, so every byte takes two hex digits.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
            // No comma follows the last byte.
            if (i != bytes.length - 1) {
                stringBuilder.append(",");
            }

        }
        return stringBuilder.toString();
    }


    /**
     * Clearing the listener after parent cleanup means a settings read still finishing skips the
     * callback, through the null checks in readABPMSettings.
     */
    @Override
    public void destroy() {
        super.destroy();
        onABPMSettingsListener = null;
    }

    /**
     * Binds the command to this master's dispatcher before dispatching, the same dispatcher
     * onDataReceive queries for the current command.
     */
    @Override
    public void execute(RealCommand realCommand) {
        realCommand.setDispatcher(mDispatcher);
        mDispatcher.dispatch(realCommand);
    }

    /**
     * The caller's callback is invoked directly on the guard path and in onError and onComplete,
     * so it must not be null. Start, data and cancel events go to CallbackNotifier, not to the
     * caller.
     */
    public void setABPMDisplay(final boolean display, final Callback callback) {
        if (isAccRawDataReceiving) {
            callback.onError(-1, "acceleration raw data is receiving");
            return;
        }
        CommandRequest request = new CommandRequest.Builder()
                .setType(10001)
                .setTimeout(3000)
                .addParam("display", display).build();
        RealCommand realCommand = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onComplete(Map map) {
                // The cache is updated before the caller hears of success, so a later apply of
                // custom settings sees the new value.
                mSettingsData.isDisplay = display;
                callback.onComplete(map);
            }

            @Override
            public void onDataPost(Map map) {
                CallbackNotifier.notifyData(this, map);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(realCommand);
    }

    /**
     * Same guard and forwarding as the display write. On success only the result map is passed on
     * to the caller.
     */
    public void setABPMSleepMode(boolean isSleepMode, final Callback callback) {
        if (isAccRawDataReceiving) {
            callback.onError(-1, "acceleration raw data is receiving");
            return;
        }
        CommandRequest request = new CommandRequest.Builder()
                .setType(10002)
                .setTimeout(3000)
                .addParam("is_sleep_mode", isSleepMode).build();
        RealCommand realCommand = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onComplete(Map map) {
                callback.onComplete(map);
            }

            @Override
            public void onDataPost(Map map) {
                CallbackNotifier.notifyData(this, map);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(realCommand);
    }

    /**
     * The acceleration guard is checked before the section range, so an out-of-range section
     * during paging reports the acceleration error. Example: section 7 while idle gives
     * onError(-1, "section must be 1-6"), and no command is built. The interval value itself is
     * not checked.
     */
    public void setABPMInterval(final int section, final int interval, final Callback callback) {


        if (isAccRawDataReceiving) {
            callback.onError(-1, "acceleration raw data is receiving");
            return;
        }

        if (section < 1 || section > 6) {
            callback.onError(-1, "section must be 1-6");
            return;
        }
        CommandRequest request = new CommandRequest.Builder()
                .setType(10004)
                .setTimeout(3000)
                .addParam("section", section)
                .addParam("interval", interval).build();
        RealCommand realCommand = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onComplete(Map map) {
                // The range check above means exactly one branch matches. The section and interval
                // captured at call time choose the cache field to update.
                if (section == 1) {
                    mSettingsData.intervalSection1 = interval;
                } else if (section == 2) {
                    mSettingsData.intervalSection2 = interval;
                } else if (section == 3) {
                    mSettingsData.intervalSection3 = interval;
                } else if (section == 4) {
                    mSettingsData.intervalSection4 = interval;
                } else if (section == 5) {
                    mSettingsData.intervalSection5 = interval;
                } else if (section == 6) {
                    mSettingsData.intervalSection6 = interval;
                }
                callback.onComplete(map);
            }

            @Override
            public void onDataPost(Map map) {
                CallbackNotifier.notifyData(this, map);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(realCommand);
    }

    /**
     * Mirrors setABPMInterval: acceleration guard first, then section 1 to 6, then the cache field
     * for that section is updated on success. The start time value is not checked.
     */
    public void setABPMStartTime(final int section, final int startTime, final Callback callback) {

        if (isAccRawDataReceiving) {
            callback.onError(-1, "acceleration raw data is receiving");
            return;
        }

        if (section < 1 || section > 6) {
            callback.onError(-1, "section must be 1-6");
            return;
        }
        CommandRequest request = new CommandRequest.Builder()
                .setType(10003)
                .setTimeout(3000)
                .addParam("section", section)
                .addParam("start_time", startTime).build();
        RealCommand realCommand = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onComplete(Map map) {
                if (section == 1) {
                    mSettingsData.startTimeSection1 = startTime;
                } else if (section == 2) {
                    mSettingsData.startTimeSection2 = startTime;
                } else if (section == 3) {
                    mSettingsData.startTimeSection3 = startTime;
                } else if (section == 4) {
                    mSettingsData.startTimeSection4 = startTime;
                } else if (section == 5) {
                    mSettingsData.startTimeSection5 = startTime;
                } else if (section == 6) {
                    mSettingsData.startTimeSection6 = startTime;
                }
                callback.onComplete(map);
            }

            @Override
            public void onDataPost(Map map) {
                CallbackNotifier.notifyData(this, map);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(realCommand);
    }

    /**
     * Has no section. Both long values are sent as params of one command, and the caller gets the
     * result map on success.
     */
    public void setABPMStartEndTime(long startTime, long endTime, final Callback callback) {

        if (isAccRawDataReceiving) {
            callback.onError(-1, "acceleration raw data is receiving");
            return;
        }

        CommandRequest request = new CommandRequest.Builder()
                .setType(10005)
                .setTimeout(3000)
                .addParam("start_time", startTime)
                .addParam("end_time", endTime).build();
        RealCommand realCommand = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onComplete(Map map) {
                callback.onComplete(map);
            }

            @Override
            public void onDataPost(Map map) {
                CallbackNotifier.notifyData(this, map);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(realCommand);
    }


    /**
     * The counter is a one-element array because the anonymous callback can only capture
     * effectively final locals, yet must increment the count. The reads counted against it add up
     * to sixteen: checkTime, display, sleep mode, two per section for six sections, and start/end.
     * Each call makes a fresh counter, so a repeated trigger counts from zero again.
     */
    private void readABPMSettings() {
        int[] doneTask = {0};
        final Callback callback = new Callback() {
            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Errors count toward the sixteen as well. The listener therefore fires even if
                // some reads failed, with whatever values the cache holds by then.
                doneTask[0] = doneTask[0] + 1;
                CallbackNotifier.notifyError(this, errorCode, errorMsg);
                if (doneTask[0] >= 16) {
                    if (onABPMSettingsListener != null) {
                        onABPMSettingsListener.onSettingsDataCallback(getSettingsBean(DeviceMaster_ABPM_BP.this));
                    }
                }
            }

            @Override
            public void onComplete(Map map) {
                doneTask[0] = doneTask[0] + 1;
                // 16条读取指令全部返回后回调设置数据
                if (doneTask[0] >= 16) {
                    if (onABPMSettingsListener != null) {
                        onABPMSettingsListener.onSettingsDataCallback(getSettingsBean(DeviceMaster_ABPM_BP.this));
                    }
                }
            }

            @Override
            public void onDataPost(Map map) {
                CallbackNotifier.notifyData(this, map);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        };

        checkTime(callback);
        readABPMDisplay(callback);
        readABPMSleepMode(callback);
        // i runs from 1 to 6 inclusive, reading each section's start time and then its interval.
        for (int i = 1; i < 7; i++) {
            readABPMSectionStartTime(i, callback);
            readABPMSectionInterval(i, callback);
        }
        readABPMStartEndTime(callback);
        // Started right after the reads are issued, with its own callback, so it is not counted
        // among the sixteen. It begins with isNext false.
        getAccelerationRawData(false);
    }

    /**
     * Returns null until the first acceleration fetch has started. getABPMSettings returns the
     * cache regardless.
     */
    public ABPMSettingsBean getABPMSettingsData() {
        if (isSettingsReadComplete) {
            return mSettingsData;
        }
        return null;
    }

    /**
     * On completion, "result" is unboxed to int. A value of 1 means true and any other value
     * false; a missing key throws on unboxing.
     */
    public void readABPMDisplay(final Callback callback) {
        CommandRequest request = new CommandRequest.Builder()
                .setType(10006)
                .setTimeout(3000)
                .build();
        RealCommand realCommand = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onComplete(Map map) {
                int display = (int) map.get("result");
                mSettingsData.isDisplay = display == 1;
                callback.onComplete(map);
            }

            @Override
            public void onDataPost(Map map) {
                CallbackNotifier.notifyData(this, map);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(realCommand);
    }

    /**
     * Same decoding as the display read: "result" equal to 1 sets isSleepSetting.
     */
    public void readABPMSleepMode(final Callback callback) {
        CommandRequest request = new CommandRequest.Builder()
                .setType(10007)
                .setTimeout(3000)
                .build();
        RealCommand realCommand = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onComplete(Map map) {
                int result = (int) map.get("result");
                mSettingsData.isSleepSetting = result == 1;
                callback.onComplete(map);
            }

            @Override
            public void onDataPost(Map map) {
                CallbackNotifier.notifyData(this, map);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(realCommand);
    }

    /**
     * The cache field is chosen from the "section" in the result map, not from the argument. A
     * returned section outside 1 to 6 updates nothing, but the caller still gets onComplete.
     */
    public void readABPMSectionStartTime(final int section, final Callback callback) {
        CommandRequest request = new CommandRequest.Builder()
                .setType(10008)
                .setTimeout(3000)
                .addParam("section", section)
                .build();
        RealCommand realCommand = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onComplete(Map map) {
                int result = (int) map.get("result");
                if ((int) map.get("section") == 1) {
                    mSettingsData.startTimeSection1 = result;
                } else if ((int) map.get("section") == 2) {
                    mSettingsData.startTimeSection2 = result;
                } else if ((int) map.get("section") == 3) {
                    mSettingsData.startTimeSection3 = result;
                } else if ((int) map.get("section") == 4) {
                    mSettingsData.startTimeSection4 = result;
                } else if ((int) map.get("section") == 5) {
                    mSettingsData.startTimeSection5 = result;
                } else if ((int) map.get("section") == 6) {
                    mSettingsData.startTimeSection6 = result;
                }
                callback.onComplete(map);
            }

            @Override
            public void onDataPost(Map map) {
                CallbackNotifier.notifyData(this, map);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(realCommand);
    }

    /**
     * Same section handling as readABPMSectionStartTime, writing the interval fields instead.
     */
    public void readABPMSectionInterval(final int section, final Callback callback) {
        CommandRequest request = new CommandRequest.Builder()
                .setType(10009)
                .setTimeout(3000)
                .addParam("section", section)
                .build();
        RealCommand realCommand = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onComplete(Map map) {
                int result = (int) map.get("result");
                if ((int) map.get("section") == 1) {
                    mSettingsData.intervalSection1 = result;
                } else if ((int) map.get("section") == 2) {
                    mSettingsData.intervalSection2 = result;
                } else if ((int) map.get("section") == 3) {
                    mSettingsData.intervalSection3 = result;
                } else if ((int) map.get("section") == 4) {
                    mSettingsData.intervalSection4 = result;
                } else if ((int) map.get("section") == 5) {
                    mSettingsData.intervalSection5 = result;
                } else if ((int) map.get("section") == 6) {
                    mSettingsData.intervalSection6 = result;
                }
                callback.onComplete(map);
            }

            @Override
            public void onDataPost(Map map) {
                CallbackNotifier.notifyData(this, map);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(realCommand);
    }

    /**
     * Both values are cast to long, so the map must hold boxed Long objects; an Integer would
     * throw ClassCastException.
     */
    public void readABPMStartEndTime(final Callback callback) {
        CommandRequest request = new CommandRequest.Builder()
                .setType(10010)
                .setTimeout(3000)
                .build();
        RealCommand realCommand = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onComplete(Map map) {
                long startTime = (long) map.get("start_time");
                long endTime = (long) map.get("end_time");
                mSettingsData.startTime = startTime;
                mSettingsData.endTime = endTime;
                callback.onComplete(map);
            }

            @Override
            public void onDataPost(Map map) {
                CallbackNotifier.notifyData(this, map);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(realCommand);
    }

    /**
     * The shared callback is passed straight to the factory, so this command's completion or error
     * counts as one of the sixteen.
     */
    private void checkTime(final Callback callback) {
        CommandRequest request = new CommandRequest.Builder()
                .setType(10011)
                .setTimeout(3000)
                .build();
        RealCommand realCommand = mCommandFactory.createCommand(mDevice, request, callback);
        DeviceCommandHelper.getInstance().internalExecute(realCommand);
    }

    /**
     * Fetches acceleration data one page per command. Each page's completion reports
     * "remaining_num", and while it is above zero the next page is requested with isNext true.
     */
    private void getAccelerationRawData(final boolean isNext) {
        CommandRequest request = new CommandRequest.Builder()
                .setType(10012)
                .setTimeout(3000)
                .addParam("is_next", isNext)
                .addParam("allow_upload", isAllowAccDataUpload())
                .build();
        // allow_upload is read anew for each page, so a change made mid-fetch applies to the
        // following page requests.
        RealCommand realCommand = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onStart() {
                // Both flags are set when a page starts, so the write methods start rejecting
                // calls and getABPMSettingsData starts returning the cache from the first page
                // onward.
                isAccRawDataReceiving = true;
                isSettingsReadComplete = true;
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The flag is cleared before the pending custom settings are applied, because the
                // write methods reject calls while it is true.
                isAccRawDataReceiving = false;
                CallbackNotifier.notifyError(this, errorCode, errorMsg);
                DeviceMaster_ABPM_BP.this.setCustomABPMSettings();
            }

            @Override
            public void onComplete(Map map) {
                // Example: remaining_num 2 requests the next page, a later page reporting 0 ends
                // the chain, and then the custom settings are applied.
                int remainingNum = (int) map.get("remaining_num");
                if (remainingNum > 0) {
                    // 有数据，将数据接收指针设置到下一个，直到没有数据为止
                    isAccRawDataReceiving = true;
                    getAccelerationRawData(true);
                } else {
                    // 已无更多数据，可以进行下一步操作
                    isAccRawDataReceiving = false;
                    // Same order as the error path: clear the flag first so the writes can go out.
                    DeviceMaster_ABPM_BP.this.setCustomABPMSettings();
                }
            }

            @Override
            public void onDataPost(Map map) {
                CallbackNotifier.notifyData(this, map);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(realCommand);
    }

    /**
     * Returns the live cache even before any read, so values may still be those of a freshly
     * constructed bean or only partly filled.
     */
    public ABPMSettingsBean getABPMSettings() {
        return mSettingsData;
    }

    /**
     * Static accessor used by readABPMSettings' callback to hand the cache to the settings
     * listener.
     */
    static ABPMSettingsBean getSettingsBean(DeviceMaster_ABPM_BP deviceMaster_abpm) {
        return deviceMaster_abpm.mSettingsData;
    }

    /**
     * Delivered through EventBus. The bond state comes from the event's intent, defaulting to
     * BOND_NONE. Only BOND_BONDED acts: it marks the device bonded and retries the device-info
     * read that readDeviceInfo skipped earlier, using the inherited listener and options.
     */
    @Subscribe
    public void onBondEventChanged(BondEvent bondEvent) {
        Intent intent = bondEvent.getData("intent");
        int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
        switch (bondState) {
            case BluetoothDevice.BOND_BONDED:
                isBonded = true;
                // 绑定完成之后, 执行读取设备信息操作
                readDeviceInfo(listener, options);
                break;
        }
    }

    /**
     * Unbonded devices return without reading. onBondEventChanged calls this again once bonding
     * completes.
     */
    @Override
    protected void readDeviceInfo(BluetoothConnectListener listener, BleConnectOptions options) {
        if (!isBonded) {
            return;
        }
        super.readDeviceInfo(listener, options);
    }

    /**
     * Marks the device ready, logs it, notifies the listener when one is given, and starts the
     * battery level task.
     */
    @Override
    protected void readyDevice(BluetoothConnectListener listener) {
        deviceReady = true;
        LogUtils.i(LogCommon.getPrefix(mDevice, this) + ", BluetoothConnectListener#onDeviceReady()");
        if (listener != null) {
            listener.onDeviceReady(mDevice);
        }

        startBatteryLevelTask();
    }

    // 获取是否支持上传加速度数据
    public boolean isAllowAccDataUpload() {
        // Read from the DeviceSetup singleton each time getAccelerationRawData builds a request.
        return DeviceSetup.getInstance().isAllowABPMAccUpload();
    }

    // 修改是否支持上传加速度数据
    public void setAllowAccDataUpload(boolean isUpload) {
        // Stored in DeviceSetup, so it takes effect on the next acceleration page request, not on
        // one already sent.
        DeviceSetup.getInstance().setAllowABPMAccUpload(isUpload);
    }
}
