/*
 * Drives an ECG patch over Bluetooth LE. Once the link is up, it runs a fixed chain of
 * asynchronous commands, each started from the success callback of the one before. The chain reads
 * device data, version, serial number and status, syncs the patch clock, may start sampling, and
 * then marks the device ready and starts data acknowledgement. Notification bytes go to a
 * DataReceiveHandler chosen by model, which reports back through the delegate listener; the
 * delegate fans events out to the data and status listeners and saves cloud sensor events. For
 * VV330-type handlers, a repeating timer polls the flash block count to report download progress,
 * completion and a data summary.
 */
package com.brirotro.sdk.base;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.SystemClock;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.DelegateDataReceiveCallback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.DefaultCallback;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.base.handler.DataReceiveHandler;
import com.brirotro.sdk.base.handler.VV310_VitalBleManager;
import com.brirotro.sdk.base.handler.VV330_VitalBleManager;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.command.base.BaseCheckPatchStatus;
import com.brirotro.sdk.command.vv330_1.WriteTimeZone;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.connect.event.CharacteristicChangedEvent;
import com.brirotro.sdk.common.ble.connect.request.NotifyRequest;
import com.brirotro.sdk.common.ble.connect.request.ReadRemoteRssi;
import com.brirotro.sdk.common.ble.exception.BleCode;
import org.greenrobot.eventbus.Subscribe;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.StringUtils;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.data.stream.posture.PostureCalibrationHelper;
import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsProtocol;
import com.brirotro.sdk.device.vv330.DataStreamConfig;
import com.brirotro.sdk.device.vv330.DataStreamMode;
import com.brirotro.sdk.device.vv330.helper.VitalHelper;
import com.brirotro.sdk.log.EventLogger;
import com.brirotro.sdk.model.BatteryInfo;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.PatchStatusInfo;
import com.brirotro.sdk.model.cloud.CloudEvent;
import com.brirotro.sdk.open.VivaLINKMMKV;
import com.brirotro.sdk.open.evnet.TimezoneSyncEvent;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.disk.SensorEventCache;
import com.brirotro.sdk.utils.Arith;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;
import com.brirotro.sdk.utils.MapUtils;
import com.brirotro.sdk.utils.RxTimer;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Holds the state of one patch connection. Many connect steps end in disconnectQuietly, which here
 * is destroy, so a failed step releases the handler, the status config, the timer and the
 * dispatcher.
 */
public class DeviceMaster_ECG extends DeviceMaster {
    private static final String TAG = "DeviceMaster_ECG";
    private static final String FLASH_PROGRESS = "flashProgress";
    /**
     * Suffix of the per-device key under which the temperature compensation value is stored, so
     * each device id gets its own entry.
     */
    public static final String key_temperature_compensation_pre = "key_temperature_compensation_pre";
    /**
     * Null until ensureHandler runs inside doPrepareForDataReceiver, and null again after destroy.
     * Most callers check for null, but initCipher does not, so it must run after the handler
     * exists.
     */
    protected DataReceiveHandler mDataReceiveHandler;
    /**
     * Built in checkPatchStatus from the patch status and cleared in destroy. While null,
     * setDataStreamMode fails with 3210, getDataStreamMode reports None, and sendDataAck skips its
     * mode check.
     */
    protected DataStreamConfig dataStreamConfig;
    /**
     * Replaced by checkPatchStatus, by PatchStatusEvent bus events for this device and by
     * updatePatchStatusInfo. updateBatteryInfo also writes the latest battery into it.
     */
    protected PatchStatusInfo patchStatusInfo;
    /**
     * Passed to the data handler as its callback target. Each override keeps some local
     * bookkeeping, then forwards the event to dataReceiveListener and deviceStatusListener when
     * they are set.
     */
    protected DeviceDataListener delegate = new DeviceDataListener() {
        // Posted on the main handler while the lead is off. It raises a LeadOff cloud event only
        // after 100000 ms have passed since the last received data, and reschedules itself
        // otherwise.
        private Runnable leadOffRunnable = new Runnable() {
            @Override
            public void run() {
                // If the stored lead status has turned back to on, the run does nothing and does
                // not reschedule.
                if (!((Boolean) mDevice.getExtraInfo("patchLeadStatus")).booleanValue()) {
                    long now = System.currentTimeMillis();
                    // Example: if data last arrived at T and the run fires at T+100000 or later,
                    // the event is saved; if it fires at T+40000, it reschedules itself for 60000
                    // ms later.
                    if (receiveDataTime + 100000 <= now) {
                        // Marked manual and stamped with the current time, the device name and the
                        // subjectId extra from the client builder.
                        CloudEvent cloudEvent = new CloudEvent().setSubtype("LeadOff").setType("sensorEvent").setSensorId(mDevice.getName()).setSubjectId((String) VitalClient.getInstance().getBuilder().getExtra("subjectId")).setRecordTime(System.currentTimeMillis()).setManual(1).setTimezone().setTimezoneName();
                        DatabaseManager.postCloudEventSave(cloudEvent);
                        // Cached per device name as well as queued for database save.
                        SensorEventCache.put(mDevice.getName(), cloudEvent);
                        // Returning here ends the cycle, so one lead-off period yields at most one
                        // LeadOff event.
                        return;
                    }
                    // Waits only for the part of the 100000 ms window still left, measured from
                    // the last data time.
                    checkLeadOff((receiveDataTime + 100000) - now);
                }
            }
        };

        @Override
        public void onLeadStatusChange(Device device, boolean leadOn) {
            // The stored patchLeadStatus is what leadOffRunnable reads when it fires, so it must
            // be updated before the timer is started or cancelled.
            updateDeviceInfo("patchLeadStatus", Boolean.valueOf(leadOn));
            EventLogger.logEvent(mDevice, "leadStatus", Boolean.valueOf(leadOn));
            if (leadOn) {
                // Cancels any pending lead-off check, so a lead that comes back on within the
                // window never produces a LeadOff event.
                mMainHandler.removeCallbacks(this.leadOffRunnable);
                // Restarts acknowledgement with priority argument 0 when the lead is back on.
                sendDataAck(0);
            } else {
                // Starts the full 100000 ms window; checkLeadOff removes any earlier pending run
                // first.
                checkLeadOff(100000);
            }
            if (dataReceiveListener != null) {
                dataReceiveListener.onLeadStatusChange(device, leadOn);
            }
            if (deviceStatusListener != null) {
                deviceStatusListener.onLeadStatusChange(device, leadOn);
            }
        }

        @Override
        public void onBatteryChange(Device patch, Map<String, Object> val) {
            // Calls the base class's no-argument readRssi on every battery report.
            readRssi();
            // If the map has no parsable "data" entry, the result is null and the stored battery
            // is left unchanged, but listeners still receive the raw map.
            BatteryInfo battery = MapUtils.parserMapValue(val, "data", BatteryInfo.class, null);
            if (battery != null) {
                updateBatteryInfo(battery);
            }
            if (dataReceiveListener != null) {
                dataReceiveListener.onBatteryChange(patch, val);
            }
            if (deviceStatusListener != null) {
                deviceStatusListener.onBatteryChange(patch, val);
            }
        }

        @Override
        public void onReceiveData(Device device, Map<String, Object> data) {
            // Timestamp of the latest data, used by leadOffRunnable to measure the 100000 ms
            // silence window.
            receiveDataTime = (System.currentTimeMillis());
            // The same map goes to both listeners; DelegateDataReceiveCallback decides what each
            // receives.
            DelegateDataReceiveCallback.getInstance().onReceiveData(device, data, dataReceiveListener);
            DelegateDataReceiveCallback.getInstance().onReceiveSampleData(device, data, sampleDataReceiveListener);
        }

        @Override
        public void onFlashStatusChange(Device device, long blocks, double duration, long recordId) {
            // mSensorBlocks follows the latest reported count. flashStatusChange passes device
            // blocks plus file blocks here, so the stored value can include both.
            mSensorBlocks = (blocks);
            // Arms the FlashClear event once more than 30 blocks have been seen.
            if (blocks > 30) {
                isFlashMore30Block = (true);
            }
            // Example: a report of 45 arms the flag and a later report of 0 saves one FlashClear
            // event and disarms it; a further 0 saves nothing.
            if (blocks == 0 && isFlashMore30Block) {
                isFlashMore30Block = (false);
                CloudEvent cloudEvent = new CloudEvent().setSubtype("FlashClear").setType("sensorEvent").setSensorId(mDevice.getName()).setManual(1).setTimezone().setTimezoneName().setSubjectId((String) VitalClient.getInstance().getBuilder().getExtra("subjectId")).setRecordTime(System.currentTimeMillis());
                DatabaseManager.postCloudEventSave(cloudEvent);
                SensorEventCache.put(mDevice.getName(), cloudEvent);
            }
            if (dataReceiveListener != null) {
                dataReceiveListener.onFlashStatusChange(device, blocks, duration, recordId);
            }
            if (deviceStatusListener != null) {
                deviceStatusListener.onFlashStatusChange(device, blocks, duration, recordId);
            }
        }

        private void checkLeadOff(long delay) {
            // Removing before posting keeps at most one pending lead-off run, so a repeated
            // lead-off report restarts the window instead of stacking checks.
            mMainHandler.removeCallbacks(this.leadOffRunnable);
            mMainHandler.postDelayed(this.leadOffRunnable, delay);
        }

        @Override
        public void onDeviceInfoUpdate(Device device, Map<String, Object> info) {
            if (dataReceiveListener != null) {
                dataReceiveListener.onDeviceInfoUpdate(device, info);
            }
            if (deviceStatusListener != null) {
                deviceStatusListener.onDeviceInfoUpdate(device, info);
            }
        }

        @Override
        public void onDataDownloadSummaryInfo(Device device, DataSummaryInfo summaryInfo) {
            if (dataReceiveListener != null) {
                dataReceiveListener.onDataDownloadSummaryInfo(device, summaryInfo);
            }
            if (deviceStatusListener != null) {
                deviceStatusListener.onDataDownloadSummaryInfo(device, summaryInfo);
            }
        }

        @Override
        public void onFlashUploadFinish(Device device) {
            if (dataReceiveListener != null) {
                dataReceiveListener.onFlashUploadFinish(device);
            }
            if (deviceStatusListener != null) {
                deviceStatusListener.onFlashUploadFinish(device);
            }
        }

        @Override
        public void onFlashStatusChange(Device patch, int flashBlock) {
            // Same arming and FlashClear rule as the four-argument overload, applied to an int
            // block count.
            mSensorBlocks = ((long) flashBlock);
            if (flashBlock > 30) {
                isFlashMore30Block = (true);
            }
            if (flashBlock == 0 && isFlashMore30Block) {
                isFlashMore30Block = (false);
                CloudEvent cloudEvent = new CloudEvent().setSubtype("FlashClear").setType("sensorEvent").setSensorId(mDevice.getName()).setManual(1).setTimezone().setTimezoneName().setSubjectId((String) VitalClient.getInstance().getBuilder().getExtra("subjectId")).setRecordTime(System.currentTimeMillis());
                DatabaseManager.postCloudEventSave(cloudEvent);
                SensorEventCache.put(mDevice.getName(), cloudEvent);
            }
            if (dataReceiveListener != null) {
                dataReceiveListener.onFlashStatusChange(patch, flashBlock);
            }
            if (deviceStatusListener != null) {
                deviceStatusListener.onFlashStatusChange(patch, flashBlock);
            }
        }
    };
    /**
     * Set and cleared only through startPostureCalibrating and stopPostureCalibrating; no code in
     * this class reads it apart from its getter.
     */
    private boolean isPostureCalibrating;
    /**
     * Last battery seen through updateBatteryInfo; returned by getCurrentBatteryInfo and null
     * before the first update.
     */
    protected BatteryInfo currentBatteryInfo;
    /**
     * Starts null; checkPatchStatus sets it, with null from the patch counted as true, and the
     * close-baseline step may change it. It is passed to initDataChain.
     */
    private Boolean baselineOpen;
    /**
     * elapsedRealtime of the last BatteryLow event; limits such events to one per 10000 ms while
     * the battery reads 0 percent.
     */
    private long mBatteryLowEventTime = 0;
    /**
     * Written on every data callback and read by leadOffRunnable.
     */
    private long receiveDataTime;
    protected CommandDispatcher mCommandDispatcher;
    protected CommandFactory mCommandFactory;
    /**
     * Created lazily in startPatchFlashStatusTask and shared across restarts of the poll.
     */
    private RxTimer timer;
    /**
     * Flash block count read once during connection by the connect-time checkPatchFlashStatus; it
     * also seeds mSensorBlocks.
     */
    private long firstConnectSensorBlocks;
    /**
     * Compared with getConsumeFlashNum on each poll once the device is near empty; 0 means no
     * previous value. Reset to 0 only when the upload is declared finished.
     */
    private long preConsumeFlashNum = 0;// 消耗数量保持不变的情况
    /**
     * Counts polls whose consumed count matched the previous one; the second such poll ends the
     * upload.
     */
    private int consumeFlashNumKeepUnchangedCount = 0;// 消耗数量保持不变的情况
    /**
     * One-way latch: once set, calculateflashUploadProgress returns at once, so
     * onFlashUploadFinish fires at most once while the latch holds.
     */
    private boolean isDownloadFinished = false;

    /**
     * Used when the builder extra ecgDownLoadFinishedFlashNumThreshold is absent: fewer device
     * blocks than this lets the finish check run.
     */
    private int defaultEcgDownLoadFinishedFlashNumThreshold = 3;
    /**
     * Used when the builder extra ecgDownLoadFinishedSampleDataNumThreshold is absent. It is
     * multiplied by the samples-per-block ratio to get the file sample threshold.
     */
    private int defaultEcgDownLoadFinishedSampleDataNumThreshold = 3;
    /**
     * Summary snapshot taken in destroy while the handler still exists. callBackDataSummaryInfo
     * uses it when the handler is gone and then clears it.
     */
    private DataSummaryInfo mDataSummaryInfo;
    /**
     * Default minimum for getCompetedDownloadedData before a summary is reported, used when the
     * builder extra ecgDataSummaryFlashNumThreshold is absent.
     */
    private int defaultEcgDataSummaryFlashNumThreshold = 900;
    /**
     * Once set, later summaries are reported only when the call comes from a disconnect.
     */
    private boolean isDataSummaryInfoFinished = false;
    /**
     * Id of the running flash poll in the RxTimer; -1 means none has been started.
     */
    private long queryPatchFlashStatusTimerId = -1;
    /**
     * Poll interval in ms; replaced by getIntervalTimeByFrequency when polling starts. Twice this
     * value, in seconds, is the floor for the reported remaining time.
     */
    private long period = 20 * 1000;
    private PostureCalibrationHelper.CalibrationType postureCalibrationType;

    private long mSensorBlocks;
    private boolean isFlashMore30Block;

    /**
     * Stays -1 until inputSkipTempCalibration stores a value; returned as is by
     * getSkipTempCalibration.
     */
    private float mTempOffset = -1;

    public DeviceMaster_ECG(Context context, DeviceHub hub, Device device) {
        super(context, hub, device);
        // The dispatcher tracks the command in flight, which handleDataReceived passes to the
        // handler with each frame.
        mCommandDispatcher = new CommandDispatcher();
        mCommandFactory = new CommandFactory();
    }

    @Override
    public void disableNotification(Callback callback) {
        disableNotification(callback, true);
    }

    @Override
    public void enableNotification(NotifyRequest.NotifyChangeListener listener) {
        enableNotification(listener, true);
    }

    @Override
    public void readRemoteRssi(Callback callback) {
        readRemoteRssi(callback, true);
    }

    @Override
    public void disableNotification(final Callback callback, final boolean loggable) {
        // Every notification in this class uses the same service and read characteristic pair from
        // UuidInfo.
        disableNotification(callback, UuidInfo.UUID_SERVICE, UuidInfo.UUID_CHARACTER_READ, loggable);
    }

    @Override
    public void enableNotification(final NotifyRequest.NotifyChangeListener listener, final boolean loggable) {
        enableNotification(listener, UuidInfo.UUID_SERVICE, UuidInfo.UUID_CHARACTER_READ, loggable);
    }

    @Override
    public void readRemoteRssi(final Callback callback, final boolean loggable) {
        // Adapts the BLE RSSI listener to the generic Callback: success puts the value under
        // "rssi", and errors and the start event are passed through.
        mBleManager.readRemoteRssi(mDevice.getId(), new ReadRemoteRssi.ReadRssiListener() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onComplete(int rssi, int status) {
                if (loggable) {
                    LogUtils.i(LogCommon.getPrefix(mDevice, DeviceMaster_ECG.this) + ", readRemoteRssi onComplete(rssi = " + rssi + ", status = " + status + ")");
                }
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("rssi", rssi);
                callback.onComplete(data);
            }

            @Override
            public void onError(int code, String msg) {
                if (loggable) {
                    LogUtils.w(LogCommon.getPrefix(mDevice, DeviceMaster_ECG.this) + ", readRemoteRssi onError(code = " + code + ", msg = " + msg + ")");
                }
                callback.onError(code, msg);
            }
        }, loggable);
    }

    @Override
    protected void readRssi(final BluetoothConnectListener listener, final BleConnectOptions connectOptions) {
        // First link of the connect chain. Both success and failure go on to readDeviceInfo, so an
        // RSSI failure never stops the connection.
        readRemoteRssi(new Callback() {
            @Override
            public void onComplete(Map<String, Object> data) {
                // The value is stored only when it is present as an Integer; otherwise the device
                // keeps its old RSSI.
                if (data.get("rssi") != null && data.get("rssi") instanceof Integer) {
                    Integer rssi = (Integer) data.get("rssi");
                    mDevice.setRssi(rssi);
                }
                readDeviceInfo(listener, connectOptions);
            }

            @Override
            public void onError(int code, String msg) {
                readDeviceInfo(listener, connectOptions);
            }
        });
    }

    @Override
    protected void readDeviceInfo(final BluetoothConnectListener listener, final BleConnectOptions connectOptions) {
        // Command type 1018 with a 3000 ms timeout; a failure here aborts the connection.
        CommandRequest request = new CommandRequest.Builder().setType(1018).setTimeout(3000).build();
        RealCommand readDeviceInfoCmd = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onComplete(Map<String, Object> data) {
                // The reply is copied so the DeviceInfoUtils helpers work on a private map.
                Map<String, Object> deviceInfo = new HashMap<>(data);
                // The model is set on the device before any other extra is derived, since later
                // steps such as ensureHandler and the MTU branch test the model.
                DeviceModel model = DeviceInfoUtils.getModelFromVivalinkEcgDeviceInfo(deviceInfo);
                mDevice.setModel(model);
                Map<String, Object> extras = new LinkedHashMap<>();
                extras.put("model", model);
                // productType is stored as 0 here; readHardwareModelInformation later stores the
                // value reported by the patch.
                extras.put("productType", 0);
                extras.put("ecgSamplingFrequency", DeviceInfoUtils.getEcgSFFromDeviceAttributeTable(deviceInfo));
                extras.put("magnification", DeviceInfoUtils.getMagnification(deviceInfo));
                extras.put("encryption", DeviceInfoUtils.isEncryption(deviceInfo));
                extras.put("manufacturer", DeviceInfoUtils.getManufacturer(deviceInfo));
                extras.put("hasHR", DeviceInfoUtils.hasHR(deviceInfo));
                // accSamplingFrequency is not derived for the VV330_1 model; checkPatchStatus
                // stores the patch-reported ACC frequency later.
                if (!DeviceInfoUtils.isVV330_1(model)) {
                    extras.put("accSamplingFrequency", DeviceInfoUtils.getAccSFFromDeviceAttributeTable(deviceInfo));
                }
                extras.put("accSamplingAccuracy", DeviceInfoUtils.getAccSamplingAccuracy(deviceInfo));
                mDevice.putExtras(extras);
                // Continues the chain only after the extras are on the device.
                readPatchVersion(listener, connectOptions);
            }

            @Override
            public void onError(int code, String msg) {
                // disconnectQuietly here is destroy, so the handler and dispatcher are released
                // before the listener hears of the error.
                disconnectQuietly();
                if (listener != null) {
                    listener.onError(mDevice, code, msg);
                }
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(readDeviceInfoCmd);
    }

    protected void readPatchClock(PatchStatusInfo patchStatusInfo, BluetoothConnectListener listener, BleConnectOptions connectOptions) {
        // Firmware up to "1.4" skips the read and always writes the phone time.
        if (VersionUtils.compareVersion(DeviceInfoUtils.getFwVersion(mDevice), "1.4") <= 0) {
            //固件1.4及以下版本不读取补丁时间
            LogUtils.d("DeviceMaster_ECG", "Firmware 1.4 and below do not read patch time");
            setPatchClock(patchStatusInfo, listener, connectOptions);
            return;
        }
        CommandRequest request = new CommandRequest.Builder()
                .setType(1019)
                .setTimeout(3000)
                .build();
        RealCommand readPatchClockCmd = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onComplete(Map<String, Object> data) {
                LogUtils.i("DeviceMaster_ECG", "readPatchClock success, data=" + GSON.toJson(data));
                // A missing "time" defaults to now, so the difference becomes 0 and the patch time
                // is accepted.
                long time = MapUtils.parserMapValue(data, "time", Long.class, System.currentTimeMillis());
                long currentTime = System.currentTimeMillis();
                // Example: a patch 20000 ms behind the phone exceeds the 15000 ms limit and gets
                // the phone time written; one 10000 ms off is kept.
                if (Math.abs(time - currentTime) > 15 * 1000) {
                    //时间差大于15秒，校准补丁时间
                    setPatchClock(patchStatusInfo, listener, connectOptions);
                } else {
                    LogUtils.d("DeviceMaster_ECG", "Read patch time success, currentTime=" + currentTime + ", patchTime=" + time + ", Time difference greater than 15 seconds"); //补丁时间正确，不进行校正
                    // patchClock keeps the patch's own time when it is close enough.
                    patchClock = time;
                    autoSamplingIfNeed(patchStatusInfo, listener, connectOptions);
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.d("DeviceMaster_ECG", "Read patch time error, code=" + code + ", msg=" + msg);
                // 4017 is not fatal: the phone time is used as patchClock and the chain goes on.
                if (code == 4017) {
                    //设备不支持，设置补丁当前时间为系统时间
                    patchClock = System.currentTimeMillis();
                    autoSamplingIfNeed(patchStatusInfo, listener, connectOptions);
                } else if (VersionUtils.compareVersion(DeviceInfoUtils.getFwVersion(mDevice), "2.0.0.0014") > 0
                        && code == 4028) {
                    //固件版本2.0.0.0014以上，忽略该错误
                    patchClock = System.currentTimeMillis();
                    autoSamplingIfNeed(patchStatusInfo, listener, connectOptions);
                } else {
                    // Any other error tears down the connection and reports it.
                    disconnectQuietly();
                    if (listener != null) {
                        listener.onError(mDevice, code, msg);
                    }
                }
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(readPatchClockCmd);
    }

    private void autoSamplingIfNeed(PatchStatusInfo patchStatusInfo, BluetoothConnectListener listener, BleConnectOptions connectOptions) {
        // Sampling is started only if the client builder asks for it and the patch status says it
        // is not sampling.
        boolean autoStartSampling = VitalClient.getInstance().getBuilder().isAutoStartSampling();
        if (!patchStatusInfo.isSampling() && autoStartSampling) {
            CommandRequest request = new CommandRequest.Builder()
                    .setType(1009)
                    .setTimeout(3000)
                    .build();
            DeviceCommandHelper.getInstance().internalExecute(mDevice, request, new DefaultCallback() {
                @Override
                public void onComplete(Map<String, Object> data) {
                    // The chain continues whether start sampling succeeds or fails; a failure is
                    // only logged.
                    doSampleOperations(patchStatusInfo, listener, connectOptions);
                }

                @Override
                public void onError(int code, String msg) {
                    LogUtils.e(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_ECG.this) + ", startSampling code = " + code + ", msg = " + msg);
                    doSampleOperations(patchStatusInfo, listener, connectOptions);
                }
            });
        } else {
            doSampleOperations(patchStatusInfo, listener, connectOptions);
        }
    }

    protected void readPatchVersion(final BluetoothConnectListener listener, final BleConnectOptions connectOptions) {
        CommandRequest request = new CommandRequest.Builder().setType(1016).setTimeout(3000).build();
        RealCommand patchVersionCmd = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onComplete(Map<String, Object> data) {
                // Command 1016 reply; both versions are stored before any version comparison later
                // in the chain.
                String fwVersion = (String) data.get("fwVersion");
                String hwVersion = (String) data.get("hwVersion");
                DeviceInfoUtils.setFwVersion(mDevice, fwVersion);
                DeviceInfoUtils.setHwVersion(mDevice, hwVersion);
                // Derived from the advertised name, not read from the patch; readSN later sets the
                // serial read from the device.
                mDevice.putExtraInfo("sn", getSnFromDeviceName(mDevice));
                //FW: 1.0.9 且 1.0.9.0016 之前的版本是VVBP
                if (!StringUtils.isEmpty(fwVersion) && VersionUtils.compareVersion(fwVersion, "1.0.9.0001") > 0
                        && VersionUtils.compareVersion(fwVersion, "1.0.9.0016") < 0) {
                    // Both bounds are exclusive: 1.0.9.0001 and 1.0.9.0016 themselves keep the
                    // model from readDeviceInfo.
                    mDevice.setModel(DeviceModel.VVBP);
                }
                // Runs after any model override, because ensureHandler picks the handler class
                // from the model.
                doPrepareForDataReceiver(listener, connectOptions);

                DeviceModel deviceModel = mDevice.getModel();
                // VV330_1 and VV330_2 first request a larger MTU; doMtuRequest repeats the
                // receiver preparation before enabling notifications.
                if (deviceModel == DeviceModel.VV330_1 || deviceModel == DeviceModel.VV330_2) {
                    doMtuRequest(listener, connectOptions);
                } else {
                    enableNotify(listener, connectOptions);
                }
            }

            @Override
            public void onError(int code, String msg) {
                disconnectQuietly();
                if (listener != null) {
                    listener.onError(mDevice, code, msg);
                }
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(patchVersionCmd);
    }

    protected void checkPatchStatus(final BluetoothConnectListener listener, final BleConnectOptions connectOptions) {
        CommandRequest request = new CommandRequest.Builder().setType(1017).setTimeout(3000).build();
        // Command 1017 goes through VitalHelper rather than the command factory; its reply must
        // carry a PatchStatusInfo under "data".
        VitalHelper.handleRequest(mDevice, request, new Callback() {
            @Override
            public void onComplete(Map<String, Object> data) {
                // Stored before anything else because doSampleOperations later reads
                // samplingMultiple from this field.
                patchStatusInfo = (PatchStatusInfo) data.get("data");
                // A fresh config is built on each connection from the patch's stream flags.
                dataStreamConfig = new DataStreamConfig(DeviceMaster_ECG.this, mDevice);
                dataStreamConfig.setRTSDataSend(patchStatusInfo.RTSDataSend);
                dataStreamConfig.setRTSDataSaveToFlash(patchStatusInfo.RTSDataSaveToFlash);
                dataStreamConfig.setRTSChannelEnable(patchStatusInfo.RTSChannelEnable);
                dataStreamConfig.setFlashChannelEnable(patchStatusInfo.flashChannelEnable);
                updateBatteryInfo(patchStatusInfo.batteryInfo);
                updateDeviceInfoSet(patchStatusInfo);

                // A patch that does not report baseline state is treated as having it open.
                baselineOpen = patchStatusInfo.baseLineAlgoOpen == null ? true : patchStatusInfo.baseLineAlgoOpen;

                // Starts the clock and sampling sub-chain, which ends in doSampleOperations.
                closeBaseline(patchStatusInfo, listener, connectOptions);

                //保存采集频率倍数
                mDevice.putExtraInfo("samplingMultiple", patchStatusInfo.samplingMultiple);

                // These overwrite any frequencies derived in readDeviceInfo;
                // flashBlockToSampleData and getIntervalTimeByFrequency read them through
                // DeviceInfoUtils.
                mDevice.putExtraInfo("ecgSamplingFrequency", patchStatusInfo.ecgSampleFrequency);
                mDevice.putExtraInfo("accSamplingFrequency", patchStatusInfo.accSampleFrequency);
                // Polling starts from this callback and does not wait for the clock and sampling
                // steps to report back.
                startPatchFlashStatusTask();
            }

            @Override
            public void onError(int code, String msg) {
                disconnectQuietly();
                if (listener != null) {
                    listener.onError(mDevice, code, msg);
                }
            }
        });
    }

    /**
     * 关闭基线
     */
    private void closeBaseline(final PatchStatusInfo patchStatusInfo, final BluetoothConnectListener listener, final BleConnectOptions connectOptions) {
        // 做时钟校准
        if (DeviceInfoUtils.isVV310(mDevice)) {
            // For VV310, and for other devices whose baseline is already closed or that are not
            // VV330, no command is sent and the chain goes straight to the clock step.
            doPatchClock(patchStatusInfo, listener, connectOptions);
        } else if (!baselineOpen || !DeviceInfoUtils.isVV330(mDevice)) {
            doPatchClock(patchStatusInfo, listener, connectOptions);
        } else {
            // Only a VV330 with baseline open sends command 2003. Either outcome continues, and
            // baselineOpen records whether it is still open.
            closeBaseline(new Callback() {
                @Override
                public void onComplete(Map<String, Object> data) {
                    baselineOpen = false;
                    doPatchClock(patchStatusInfo, listener, connectOptions);
                }

                @Override
                public void onError(int code, String msg) {
                    // A failed close leaves the baseline treated as open, and that value is what
                    // initDataChain receives.
                    baselineOpen = true;
                    doPatchClock(patchStatusInfo, listener, connectOptions);
                }
            });
        }

    }

    /**
     * 发送关闭基线命令
     */
    protected void closeBaseline(final Callback callback) {
        // Command 2003 with a 3000 ms timeout; the wrapper only passes the result to the given
        // callback.
        CommandRequest request = new CommandRequest.Builder()
                .setType(2003)
                .setTimeout(3000)
                .build();
        RealCommand closeBaselineCmd = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onComplete(Map<String, Object> data) {
                callback.onComplete(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(closeBaselineCmd);
    }

    /**
     * 时钟校准逻辑
     */
    private void doPatchClock(PatchStatusInfo patchStatusInfo, BluetoothConnectListener listener, BleConnectOptions connectOptions) {
        // When the builder forces clock sync, the patch state factor is not checked at all.
        if (VitalClient.getInstance().getBuilder().isAllowForceClockSyncOnceConnected()) {
            //强制时钟校准
            if (VersionUtils.compareVersion(DeviceInfoUtils.getFwVersion(mDevice), "2.0.0") >= 0) {
                //固件 >= 2.0执行时间读取逻辑
                readPatchClock(patchStatusInfo, listener, connectOptions);
            } else {
                //固件2.0以下不读取时间，直接设置时间
                setPatchClock(patchStatusInfo, listener, connectOptions);
            }
        } else {
            // 时钟校准 条件因子
            long localTimestamp = System.currentTimeMillis();

            // Built from the patch status read on connect; the patch counts as charging for any
            // status other than NOT_INCHARGING.
            ClockSyncFactor factor = new ClockSyncFactor();
            BatteryInfo.ChargeStatus chargeStatus = patchStatusInfo.getBatteryInfo().getStatus();
            factor.setLeadOn(patchStatusInfo.isLeadOn())
                    .setSampling(patchStatusInfo.isSampling())
                    .setInCharging(!chargeStatus.equals(BatteryInfo.ChargeStatus.NOT_INCHARGING));
            LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_ECG.this) + ", ConnectProcess: Factor = " + GSON.toJson(factor));
            // Example: lead on, sampling and not charging needs no sync; lead off, not sampling,
            // or charging leads to setPatchClock.
            if (!factor.isNeedSyncClock()) {
                // Without a sync, the phone time stands in as patchClock.
                patchClock = localTimestamp;
                autoSamplingIfNeed(patchStatusInfo, listener, connectOptions);
            } else {
                setPatchClock(patchStatusInfo, listener, connectOptions);
            }
        }
    }

    protected void setPatchClock(PatchStatusInfo patchStatusInfo, BluetoothConnectListener listener, BleConnectOptions connectOptions) {
        // Captured before sending, so it is both the value written and the fallback if the reply
        // has no "time".
        final long localTimestamp = System.currentTimeMillis();
        CommandRequest request = new CommandRequest.Builder()
                .setType(1006)
                .addParam("time", localTimestamp)
                .setTimeout(3000)
                .build();
        RealCommand setPatchClockCmd = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onComplete(Map<String, Object> data) {
                LogUtils.i("DeviceMaster_ECG", "setPatchClock success, data=" + GSON.toJson(data));
                // Prefers the time echoed by the patch and falls back to the sent timestamp.
                patchClock = MapUtils.parserMapValue(data, "time", Long.class, localTimestamp);
                autoSamplingIfNeed(patchStatusInfo, listener, connectOptions);
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.d("DeviceMaster_ECG", "Set patch time error, code=" + code + ", msg=" + msg);
                // 4017, and 4028 on firmware above 2.0.0.0014, count as done using the sent
                // timestamp; other codes abort the connection.
                if (code == 4017) {
                    //设备不支持，设置补丁当前时间为系统时间
                    patchClock = localTimestamp;
                    autoSamplingIfNeed(patchStatusInfo, listener, connectOptions);
                } else if (VersionUtils.compareVersion(DeviceInfoUtils.getFwVersion(mDevice), "2.0.0.0014") > 0
                        && code == 4028) {
                    //固件版本2.0.0.0014以上，忽略该错误
                    patchClock = localTimestamp;
                    autoSamplingIfNeed(patchStatusInfo, listener, connectOptions);
                } else {
                    disconnectQuietly();
                    if (listener != null) {
                        listener.onError(mDevice, code, msg);
                    }
                }
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(setPatchClockCmd);
    }

    @Override
    public void execute(RealCommand command) {
        // All commands created by mCommandFactory for this device go through this dispatcher,
        // which also tracks the current command for frame handling.
        mCommandDispatcher.dispatch(command);
    }

    @Override
    protected void handleDataReceived(Device device, BluetoothGattCharacteristic characteristic, byte[] bytes) {
        // The first byte is read as unsigned; 0xfe marks a frame that is logged and dropped.
        int len = bytes[0] & 0xff;
        if (len == 0xfe) {
            LogUtils.w(LogCommon.getPrefix(mDevice) + ", error frame = " + ByteUtils.byteToString(bytes));
            return;
        }
        if (mDataReceiveHandler == null) {
            return;
        }
        // Frames arriving before ensureHandler or after destroy are dropped silently; otherwise
        // the handler gets the frame with the command in flight.
        mDataReceiveHandler.handleDataReceived(this, mCommandDispatcher.getCurrentCommand(), bytes);
    }

    protected void doSampleOperations(PatchStatusInfo patchStatusInfo, final BluetoothConnectListener listener, final BleConnectOptions connectOptions) {
        // Without a handler, the chain stops here: readyDevice and the ack are never reached.
        if (mDataReceiveHandler == null) {
            return;
        }

        //初始化数据处理链
        mDataReceiveHandler.initDataChain(mDevice, baselineOpen);

        //设置返回数据倍数
        mDataReceiveHandler.setSamplingFrequencyMultiple(this.patchStatusInfo.samplingMultiple);
        // For VV330_2, auto-ack is also turned off; sendDataAck already skips that model.
        if (DeviceInfoUtils.isVV330_2(mDevice)) {
            mDataReceiveHandler.setUseAlgorithm(false); //VV330不用该算法
            setAutoAck(false);
        }
        // readyDevice and onDeviceReady run 100 ms later on the main handler; the priority request
        // and ack follow 1000 ms after that.
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                readyDevice(listener);
                mDataReceiveHandler.onDeviceReady();
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doConnectionPriorityRequest(listener, connectOptions);
                    }
                }, 1000);
            }
        }, 100);
    }

    @Override
    protected void readyDevice(BluetoothConnectListener listener) {
        super.readyDevice(listener);
        // Time zone sync starts once the device has been marked ready by the base class.
        postTimeZoneSyncTask();
    }

    private void postTimeZoneSyncTask() {
        // Skipped when the product type is 0, which readHardwareModelInformation also stores when
        // the patch rejects the query with 4024 or 4026.
        if (mDevice.getProductType() == 0) {
            return;
        }
        final String fwVersion = DeviceInfoUtils.getFwVersion(mDevice);
        // Firmware before 3.0.0.0017 does not get time zone sync.
        if (VersionUtils.compareVersion(fwVersion, "3.0.0.0017") < 0) {
            return;
        }
        readPatchTimeZone(new Callback() {
            @Override
            public void onComplete(Map<String, Object> data) {
                Calendar calendar = Calendar.getInstance();
                // Phone offset in seconds including daylight saving. Example: UTC+1 during summer
                // time gives (3600000 + 3600000) / 1000 = 7200.
                int mobileOffsetSeconds = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 1000;
                if (VersionUtils.compareVersion(fwVersion, "3.0.0.0021") < 0) {
                    //旧固件按小时同步时区
                    int patchTimeZone = MapUtils.parserMapValue(data, "timeZone", Integer.class, 8);
                    // Integer division truncates: a +5:30 offset of 19800 s becomes 5 hours, so
                    // older firmware can only hold whole hours.
                    int mobileTimeZone = mobileOffsetSeconds / 3600;
                    // Nothing is written when the patch already matches; a missing value is read
                    // as 8 hours.
                    if (patchTimeZone == mobileTimeZone) {
                        return;
                    }
                    LogUtils.w(TAG, LogCommon.getPrefix(mDevice) + ", patch timeZone = " + patchTimeZone
                            + ", mobile timeZone = " + mobileTimeZone);
                    writePatchTimeZone(mobileTimeZone, new Callback() {
                        @Override
                        public void onComplete(Map<String, Object> data) {
                            LogUtils.w(TAG, LogCommon.getPrefix(mDevice) + ", time zone sync finish, sensor will restart now");
                        }
                    });
                } else {
                    //新固件按秒同步时区偏移
                    int patchOffset = MapUtils.parserMapValue(data, "timeZoneOffset", Integer.class, 28800);
                    // Newer firmware compares whole seconds, with 28800 assumed when the reply
                    // lacks the field.
                    if (patchOffset == mobileOffsetSeconds) {
                        return;
                    }
                    LogUtils.w(TAG, LogCommon.getPrefix(mDevice) + ", patch timeZone offset = " + patchOffset
                            + ", mobile timeZone offset = " + mobileOffsetSeconds);
                    writePatchTimeZone(mobileOffsetSeconds, new Callback() {
                        @Override
                        public void onComplete(Map<String, Object> data) {
                            LogUtils.w(TAG, LogCommon.getPrefix(mDevice) + ", time zone sync finish, sensor will restart now");
                        }
                    });
                }
            }
        });
    }

    private void doConnectionPriorityRequest(BluetoothConnectListener listener, BleConnectOptions connectOptions) {
        // Firmware before 2.2.0.0047 sends the ack at once without a priority request.
        if (VersionUtils.compareVersion(DeviceInfoUtils.getFwVersion(mDevice), "2.2.0.0047") < 0) {
            //固件<2.2，不支持connectionPriority，直接发送ack
            sendDataAck(1);
        } else {
            // Requests priority 1; the ack is sent whether the request succeeds or fails.
            requestConnectionPriority(1, new Callback() {
                @Override
                public void onComplete(Map<String, Object> data) {
                    sendDataAck(1);
                }

                @Override
                public void onError(int code, String msg) {
                    //忽略错误，直接发送ack
                    sendDataAck(1);
                }
            }, true);
        }
    }

    protected void sendDataAck(Integer priority) {
        // VV310 and VV330_2 never get an ack started from here.
        if (!DeviceInfoUtils.isVV310(mDevice) && !DeviceInfoUtils.isVV330_2(mDevice)) {
            // In None mode no ack starts; onDataModeChange calls this again when the mode leaves
            // None.
            if (dataStreamConfig != null && dataStreamConfig.getDataStreamMode() == DataStreamMode.None) {
                LogUtils.d(TAG, LogCommon.getPrefix(mDevice, this) + "， None mode, do not sendDataAck");
                return;
            }
            // Called only for its side effect; the result is not used.
            AbsProtocol.getFinishState(mDevice);
            int ackPriority = 0;
            // Firmware must be above 1.4.0.0006 for the priority to apply. Example: 1.4.0.0005
            // always acks with 0, while a newer patch gets the given value, or 1 when it is null.
            if (VersionUtils.compareVersion(DeviceInfoUtils.getFwVersion(mDevice), "1.4.0.0006") > 0) {
                ackPriority = priority == null ? 1 : priority;
            }
            if (mDataReceiveHandler != null) {
                // Starts the handler's ack task with the computed priority and the fixed arguments
                // 3000 and 0.
                mDataReceiveHandler.startAckRunnable(ackPriority, 3000, 0);
            }
        }
    }

    private void doPrepareForDataReceiver(final BluetoothConnectListener listener, final BleConnectOptions connectOptions) {
        // Registers this master for the device's data, then makes sure a handler exists and resets
        // its state for the new connection.
        mBleManager.registDataListener(mDevice.getId(), this);
        // Creates the handler only if none exists, so the repeat call from doMtuRequest keeps the
        // same instance.
        ensureHandler();
        if (mDataReceiveHandler != null) {
            mDataReceiveHandler.resetState();
        }
    }

    protected void doMtuRequest(final BluetoothConnectListener listener, final BleConnectOptions connectOptions) {
        // Asks for an MTU of 517; receiver preparation runs again after the MTU request succeeds
        // or is unsupported.
        requestMtu(517, new Callback() {
            @Override
            public void onComplete(Map<String, Object> data) {
                doPrepareForDataReceiver(listener, connectOptions);
                enableNotify(listener, connectOptions);
            }

            @Override
            public void onError(int code, String msg) {
                // 3209 lets the chain continue at the default MTU; any other code aborts the
                // connection.
                if (code == 3209) {
                    LogUtils.w("not support requestMtu request, mtu set to 23");
                    doPrepareForDataReceiver(listener, connectOptions);
                    enableNotify(listener, connectOptions);
                } else {
                    disconnectQuietly();
                    if (listener != null) {
                        listener.onError(mDevice, code, msg);
                    }
                }
            }
        }, false);
    }

    protected void enableNotify(final BluetoothConnectListener listener, final BleConnectOptions connectOptions) {
        // Subscribes to the read characteristic; only after that succeeds does the chain go on to
        // readSN.
        enableNotification(new NotifyRequest.NotifyChangeListener() {
            @Override
            public void onComplete(boolean enable) {
                if (listener != null) {
                    listener.onEnableNotify(mDevice);
                }
                LogUtils.i("BluetoothConnectListener#onEnableNotify()");
                // Notifications must be on before readSN, since command replies come back as
                // notification frames.
                readSN(listener, connectOptions);
            }

            @Override
            public void onError(int code, String msg) {
                disconnectQuietly();
                if (listener != null) {
                    listener.onError(mDevice, code, msg);
                }
            }
        });
    }

    private void readPatchTimeZone(Callback callback) {
        // Command 2034, used only after the device is ready.
        CommandRequest request = new CommandRequest.Builder().setType(2034).setTimeout(3000).build();
        RealCommand readPatchTimeZoneCmd = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onComplete(Map<String, Object> data) {
                callback.onComplete(data);
            }

            @Override
            public void onError(int code, String msg) {
                // A failure here tears down a connection that is already ready, using the listener
                // field rather than a parameter.
                disconnectQuietly();
                if (listener != null) {
                    listener.onError(mDevice, code, msg);
                }
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(readPatchTimeZoneCmd);
    }

    private void writePatchTimeZone(int timeZone, Callback callback) {
        // Command 2035 carries either whole hours or seconds, as chosen by the caller from the
        // firmware version.
        CommandRequest request = new CommandRequest.Builder()
                .setType(2035)
                .addParam(WriteTimeZone.Key_timeZone, timeZone)
                .setTimeout(3000)
                .build();
        RealCommand readPatchTimeZoneCmd = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onStart() {
                // Start, success and error are each posted as a TimezoneSyncEvent so other parts
                // can follow the sync.
                EventBusHelper.getDefault().post(TimezoneSyncEvent.onStart(mDevice));
            }

            @Override
            public void onComplete(Map<String, Object> data) {
                // The caller's callback runs before the success event is posted.
                callback.onComplete(data);
                EventBusHelper.getDefault().post(TimezoneSyncEvent.onSuccess(mDevice));
            }

            @Override
            public void onError(int code, String msg) {
                EventBusHelper.getDefault().post(TimezoneSyncEvent.onError(mDevice, code, msg));
                disconnectQuietly();
                if (listener != null) {
                    listener.onError(mDevice, code, msg);
                }
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(readPatchTimeZoneCmd);
    }

    protected void readSN(final BluetoothConnectListener listener, final BleConnectOptions connectOptions) {
        CommandRequest request = new CommandRequest.Builder()
                .setType(1015)
                .setTimeout(3000)
                .build();
        RealCommand readSNCmd = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onComplete(Map<String, Object> data) {
                // The chain continues only when the reply holds a non-empty sn; then the serial
                // and hardware version set up the handler cipher.
                String sn = (String) data.get("sn");
                if (!StringUtils.isEmpty(sn)) {
                    mDevice.setSn(sn);
                    initCipher(mDevice.getSn(), DeviceInfoUtils.getHwVersion(mDevice));
                    selfTest(listener, connectOptions);
                }
            }

            @Override
            public void onError(int code, String msg) {
                disconnectQuietly();
                if (listener != null) {
                    listener.onError(mDevice, code, msg);
                }
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(readSNCmd);
    }


    public void initCipher(String sn, String hwVersion) {
        // Needs a non-null handler; in the connect chain, doPrepareForDataReceiver has created it
        // by this point.
        mDataReceiveHandler.initCipher(sn, hwVersion);
    }

    protected void selfTest(final BluetoothConnectListener listener, final BleConnectOptions connectOptions) {
        CommandRequest request = new CommandRequest.Builder()
                .setType(1005)
                .setTimeout(3000)
                .build();
        RealCommand selfTestCmd = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onComplete(Map<String, Object> data) {
                // Command 1005 only gates the chain; its reply data is not used.
                readUserChannelNumber(listener, connectOptions);
            }

            @Override
            public void onError(int code, String msg) {
                disconnectQuietly();
                if (listener != null) {
                    listener.onError(mDevice, code, msg);
                }
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(selfTestCmd);
    }

    private void readUserChannelNumber(final BluetoothConnectListener listener, final BleConnectOptions connectOptions) {
        CommandRequest request = new CommandRequest.Builder()
                .setType(1021)
                .setTimeout(3000)
                .build();
        RealCommand channelNumberCmd = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onComplete(Map<String, Object> data) {
                // Stored even when null, so a reply without channelNumber clears the old extra.
                String channelNumber = MapUtils.parserMapValue(data, "channelNumber", String.class, null);
                mDevice.putExtraInfo("channelNumber", channelNumber);

                readHardwareModelInformation(listener, connectOptions);
            }

            @Override
            public void onError(int code, String msg) {
                // 4024 and 4026 are tolerated: the step is skipped and the chain goes on; other
                // codes abort.
                if (code == 4024 || code == 4026) {
                    readHardwareModelInformation(listener, connectOptions);
                } else {
                    disconnectQuietly();
                    if (listener != null) {
                        listener.onError(mDevice, code, msg);
                    }
                }
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(channelNumberCmd);
    }

    private void readHardwareModelInformation(final BluetoothConnectListener listener, final BleConnectOptions connectOptions) {
        CommandRequest request = new CommandRequest.Builder()
                .setType(2030)
                .setTimeout(3000)
                .build();
        RealCommand hardwareModelCmd = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onComplete(Map<String, Object> data) {
                // Missing productType is stored as 0, which later turns off time zone sync.
                Integer productType = MapUtils.parserMapValue(data, "productType", Integer.class, 0);
                mDevice.putExtraInfo("productType", productType);

                readAccChipTemperatureCalibration(listener, connectOptions);
            }

            @Override
            public void onError(int code, String msg) {
                if (code == 4024 || code == 4026) {
                    // Same default as a missing field when the patch rejects the query with 4024
                    // or 4026.
                    mDevice.putExtraInfo("productType", 0);
                    readAccChipTemperatureCalibration(listener, connectOptions);
                } else {
                    disconnectQuietly();
                    if (listener != null) {
                        listener.onError(mDevice, code, msg);
                    }
                }
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(hardwareModelCmd);
    }

    private void readAccChipTemperatureCalibration(final BluetoothConnectListener listener, final BleConnectOptions connectOptions) {
        CommandRequest request = new CommandRequest.Builder()
                .setType(1023)
                .setTimeout(3000)
                .build();
        RealCommand noTempCalibrationCmd = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onComplete(Map<String, Object> data) {
                // The calibration flag defaults to 0 when absent or when the query is rejected
                // with 4024 or 4026.
                Integer calibration = MapUtils.parserMapValue(data, "calibration", Integer.class, 0);
                mDevice.putExtraInfo("accChipTempCalibration", calibration);
                checkPatchFlashStatus(listener, connectOptions);
            }

            @Override
            public void onError(int code, String msg) {
                if (code == 4024 || code == 4026) {
                    mDevice.putExtraInfo("accChipTempCalibration", 0);
                    checkPatchFlashStatus(listener, connectOptions);
                } else {
                    disconnectQuietly();
                    if (listener != null) {
                        listener.onError(mDevice, code, msg);
                    }
                }
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(noTempCalibrationCmd);
    }

    protected void checkPatchFlashStatus(final BluetoothConnectListener listener, final BleConnectOptions connectOptions) {
        CommandRequest request = new CommandRequest.Builder()
                .setType(1001)
                .setTimeout(3000)
                .build();
        RealCommand flashStatusCmd = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onComplete(Map<String, Object> data) {
                try {
                    // If "number" is missing, unboxing the null throws; the catch logs it, the
                    // block fields keep their old values, and the chain still goes on.
                    Long flashNum = MapUtils.parserMapValue(data, "number", Long.class, null);
                    firstConnectSensorBlocks = flashNum;
                    // Seeds mSensorBlocks, which startPatchFlashStatusTask reports as the first
                    // progress value.
                    mSensorBlocks = firstConnectSensorBlocks;
                    LogUtils.e(FLASH_PROGRESS, getCommonLog() + " When the device is connected iniFlashNum=" + firstConnectSensorBlocks);
                } catch (Exception e) {
                    LogUtils.e(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_ECG.this) + ", e = " + e.getMessage());
                }
                // Errors in this step are ignored; the status check runs either way.
                checkPatchStatus(listener, connectOptions);
            }

            @Override
            public void onError(int code, String msg) {
                checkPatchStatus(listener, connectOptions);
            }
        });
        DeviceCommandHelper.getInstance().internalExecute(flashStatusCmd);
    }

    @Subscribe
    public void onDataModeChange(DataStreamConfig.DataModeChangeEvent event) {
        // Bus events are shared across devices, so each master acts only on its own device.
        if (!event.device.equals(mDevice)) {
            return;
        }
        // Restarts the ack when leaving None, since sendDataAck refuses to start one while the
        // mode is None.
        if (event.preMode == DataStreamMode.None) {
            sendDataAck(1);
        }
    }

    @Subscribe
    public void onPatchStatusInfo(BaseCheckPatchStatus.PatchStatusEvent event) {
        // An event without a device throws here instead of being skipped.
        Objects.requireNonNull(event.device);
        if (!mDevice.equals(event.device)) {
            return;
        }
        // Replaces the whole status object, then refreshes the lead, sampling and ACC flags from
        // it.
        patchStatusInfo = event.info;
        updateDeviceInfoSet(patchStatusInfo);
    }

    public void setDataStreamMode(DataStreamMode mode, Callback callback) {
        // Before checkPatchStatus, or after destroy, the mode cannot be changed and the caller
        // gets 3210.
        if (dataStreamConfig == null) {
            callback.onError(3210, "is your device not connected?");
            return;
        }
        dataStreamConfig.setDataStreamMode(mode, callback);
    }

    private void handleCharacteristicChangeEvent(CharacteristicChangedEvent event) {
        BluetoothDevice bluetoothDevice = event.device;
        // Drops events with no device or an empty address, then any event for another device id.
        if (bluetoothDevice == null || bluetoothDevice.getAddress().isEmpty()) {
            return;
        }
        if (!event.device.getAddress().equals(mDevice.getId())) {
            return;
        }
        BluetoothGattCharacteristic characteristic = event.characteristic;
        if (characteristic == null || characteristic.getUuid() == null) {
            return;
        }
        byte[] data = event.data;
        if (data == null || data.length == 0) {
            return;
        }
        // Passes only non-empty payloads on, because handleDataReceived reads the first byte
        // without a length check.
        handleDataReceived(mDevice, event.characteristic, data);
    }

    protected void ensureHandler() {
        // Created once per connection. initVVDeviceSN runs first, and the VV310 check picks the
        // handler class; every other model gets the VV330 handler.
        if (mDataReceiveHandler == null) {
            DeviceInfoUtils.initVVDeviceSN(mDevice);
            if (DeviceInfoUtils.isVV310(mDevice)) {
                mDataReceiveHandler = new VV310_VitalBleManager(this, mDevice, delegate);
            } else {
                mDataReceiveHandler = new VV330_VitalBleManager(this, mDevice, delegate);
            }
        }
    }

    public void inputSkipTempCalibration(float tempCalibration) {
        // Kept in memory only, unlike setTemperatureCompensation, which persists.
        mTempOffset = tempCalibration;
    }

    public double gerUploadSpeed() {
        // Only the VV330 handler reports speed; any other handler, or none, gives 0.
        if (mDataReceiveHandler != null && mDataReceiveHandler instanceof VV330_VitalBleManager) {
            return ((VV330_VitalBleManager) mDataReceiveHandler).gerUploadSpeed();
        }
        return 0;
    }

    public long getConsumeFlashNum() {
        if (mDataReceiveHandler != null && mDataReceiveHandler instanceof VV330_VitalBleManager) {
            return ((VV330_VitalBleManager) mDataReceiveHandler).getConsumeFlashNum();
        }
        return 0;
    }

    private void flashStatusChange(long consume, long remainingDevice, long remainInFiles, long remainInFilesFlashNum) {
        if (delegate == null) {
            return;
        }
        // Device blocks become sample units so they can be added to consumed and file counts.
        long remainInDeviceSampleData = flashBlockToSampleData(remainingDevice);
        LogUtils.e(FLASH_PROGRESS, getCommonLog() + " Quantity in files and queues=" + remainInFiles + " Convert the quantity in files and queues to FalshNum="
                + remainInFilesFlashNum + " Remaining equipment quantity=" + remainingDevice + " FlashNum converted quantity=" + remainInDeviceSampleData + " consumption volume=" + consume);

        // Example with 6 samples per block: consume 600, 100 samples in files and 50 blocks (300
        // samples) on the device give a total of 1000 and a ratio of 0.6.
        long total = consume + remainInFiles + remainInDeviceSampleData;
        // A zero count on either side would make the ratio meaningless, so no progress is
        // reported.
        if (consume == 0 || total == 0) {
            LogUtils.e(FLASH_PROGRESS, getCommonLog() + " The numerator or denominator is 0 consumption volume=" + consume + " total number=" + total);
            return;
        }
        try {
            Long remainingTime;
            // With nothing left on the device or in files, the remaining time starts at 0 before
            // the floor is applied.
            if (remainingDevice <= 0 && remainInFilesFlashNum <= 0) {
                remainingTime = 0L;
            } else {
                double uploadSpeed = gerUploadSpeed();
                // The ternary sets the divisor: speed 0 divides by 1.0; otherwise it divides by
                // speed × 1000. Example: 66 blocks at speed 0.002 give 66 / 2 = 33.
                remainingTime = Math.round((remainingDevice + remainInFilesFlashNum) / (uploadSpeed == 0 ? 1.0 : uploadSpeed * 1000));
            }

            // Floor of two poll intervals in seconds. Example: with a 20000 ms period, 33 is
            // raised to 40.
            if (remainingTime < 2 * period / 1000) {
                remainingTime = 2 * period / 1000;
            }

            // Arith.round shapes the ratio; values above 1 are logged and capped at 1.
            double percent = Arith.round(consume * 1.0 / total);
            if (percent > 1) {
                LogUtils.e(FLASH_PROGRESS, getCommonLog() + " onFlashStatusChange Percent exception=" + percent);
                percent = 1;
            }
            LogUtils.e(FLASH_PROGRESS, getCommonLog() + " onFlashStatusChange Accurate percentage=" + percent + " remaining time=" + remainingTime);
            // Reports device plus file blocks as the count. The delegate then stores that as
            // mSensorBlocks and applies the FlashClear rule to it.
            delegate.onFlashStatusChange(mDevice, remainingDevice + remainInFilesFlashNum, percent, remainingTime);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callBackDataSummaryInfo(boolean isDisconnect) {
        // The live handler summary wins; the snapshot kept by destroy is used only when no handler
        // summary is available.
        DataSummaryInfo dataSummaryInfo = getDataSummaryInfo();
        if (dataSummaryInfo == null) {
            dataSummaryInfo = mDataSummaryInfo;
        }
        LogUtils.e(FLASH_PROGRESS, "dataSummaryInfo==null?" + (dataSummaryInfo == null));
        if (dataSummaryInfo != null) {
            // The builder extra, when set, overrides the default of 900.
            Integer ecgDataSummaryFlashNumThreshold = VitalClient.getInstance().getBuilder().getExtra("ecgDataSummaryFlashNumThreshold");
            if (ecgDataSummaryFlashNumThreshold == null) {
                ecgDataSummaryFlashNumThreshold = defaultEcgDataSummaryFlashNumThreshold;
            }
            long competedDownloadedData = dataSummaryInfo.getCompetedDownloadedData();
            // Below the threshold nothing is reported, but the cache is still cleared below.
            boolean isBiggerThanThreshold = competedDownloadedData >= ecgDataSummaryFlashNumThreshold;
            LogUtils.e(FLASH_PROGRESS, getCommonLog() + " current morniting all Time="
                    + competedDownloadedData + " >=" + ecgDataSummaryFlashNumThreshold + "?= " + isBiggerThanThreshold);

            if (isBiggerThanThreshold) {
                long startRecordTime = dataSummaryInfo.getStartTime();
                long endRecordTime = dataSummaryInfo.getEndTime();
                long leadOffDuration = dataSummaryInfo.getAllLeadOffDuration();
                // A new object is reported, with start, end and lead-off duration each divided by
                // 1000.
                DataSummaryInfo info = new DataSummaryInfo();
                info.setReceivedAllSampleData(competedDownloadedData);
                info.setFirstTime(startRecordTime / 1000);
                info.setEndTime(endRecordTime / 1000);
                info.setAllLeadOffDuration(leadOffDuration / 1000);
                LogUtils.e(FLASH_PROGRESS, getCommonLog() + " DownloadedDataNum(one sampleData one second)=" + info.getCompetedDownloadedData() + " "
                        + "Collection duration(endRecordTime-startRecordTime)=" + info.getMonitoringDuration() + " startRecordTime=" + info.getStartTime() + " endRecordTime=" + info.getEndTime() + " leadOffDuration=" + info.getAllLeadOffDuration());
                LogUtils.e(FLASH_PROGRESS, getCommonLog() + " isDisconnect=" + isDisconnect + " Has it ever been recalled SummaryInfo?" + isDataSummaryInfoFinished);
                // The first report always goes out; after that only disconnect-triggered calls
                // report again.
                if (!isDataSummaryInfoFinished) {
                    isDataSummaryInfoFinished = true;
                    LogUtils.e(FLASH_PROGRESS, getCommonLog() + " dataSummaryInfoCallBack======");
                    if (delegate != null)
                        delegate.onDataDownloadSummaryInfo(mDevice, info);
                } else if (isDisconnect) {
                    LogUtils.e(FLASH_PROGRESS, getCommonLog() + " dataSummaryInfoCallBack======");
                    if (delegate != null)
                        delegate.onDataDownloadSummaryInfo(mDevice, info);
                }
            }
            // Runs whenever a summary was found, reported or not, so the same data is not reported
            // twice.
            mDataSummaryInfo = null;
            resetDataSummaryInfoCacheData();
        }
    }

    private long flashBlockToSampleData(long flashBlockNum) {
        int ecgFrequency = DeviceInfoUtils.getEcgSamplingFrequency(mDevice);
        int accFrequency = DeviceInfoUtils.getAccSamplingFrequency(mDevice);

        // Key format is ecg frequency, "+", acc frequency, such as "256+100".
        String key = ecgFrequency + "+" + accFrequency;
        LogUtils.e(FLASH_PROGRESS, getCommonLog() + " ecgFrequency=" + ecgFrequency + " accFrequency=" + accFrequency);
        long flashBlockToSampleData = flashBlockNum;
        // Example: "256+100" maps 10 blocks to 60 samples; "128+5" maps 10 blocks to 200.
        switch (key) {
            case "256+100":
            case "512+20":
                flashBlockToSampleData = 6 * flashBlockNum;
                break;
            case "256+250":
            case "512+100":
                flashBlockToSampleData = 4 * flashBlockNum;
                break;
            case "128+5":
                flashBlockToSampleData = 20 * flashBlockNum;
                break;
            case "512+200":
            case "128+200":
            case "128+250":
                flashBlockToSampleData = 3 * flashBlockNum;
                break;
            case "128+10":
                flashBlockToSampleData = 15 * flashBlockNum;
                break;
            case "128+25":
                flashBlockToSampleData = 13 * flashBlockNum;
                break;
            case "128+50":
                flashBlockToSampleData = 11 * flashBlockNum;
                break;
            case "256+10":
                flashBlockToSampleData = 10 * flashBlockNum;
                break;
            case "256+20":
                flashBlockToSampleData = 8 * flashBlockNum;
                break;
            case "256+50":
            case "128+125":
                flashBlockToSampleData = 7 * flashBlockNum;
                break;
            case "512+40":
                flashBlockToSampleData = 5 * flashBlockNum;
                break;
            // Unlisted pairs map one block to one sample, so flashBlockToSampleData(1) is at least
            // 1 and dividing by it is always defined.
            default:
                break;
        }
        return flashBlockToSampleData;
    }

    private long getIntervalTimeByFrequency() {
        int ecgFrequency = DeviceInfoUtils.getEcgSamplingFrequency(mDevice);
        int accFrequency = DeviceInfoUtils.getAccSamplingFrequency(mDevice);
        String key = ecgFrequency + "+" + accFrequency;
        // Seconds; unlisted pairs keep 20, the same as the field default of 20000 ms.
        long defaultTime = 20;
        LogUtils.e(FLASH_PROGRESS, getCommonLog() + " ecgFrequency=" + ecgFrequency + " accFrequency=" + accFrequency);
        switch (key) {
            case "256+100":
                defaultTime = 100;
                break;
            case "256+250":
            case "512+100":
            case "512+200":
            case "128+200":
            case "128+250":
                defaultTime = 300;
                break;
            case "128+25":
            case "128+50":
                defaultTime = 30;
                break;
            case "256+10":
            case "256+20":
            case "256+50":
            case "128+125":
                defaultTime = 50;
                break;
            case "512+20":
            case "512+40":
                defaultTime = 200;
                break;
            default:
                break;
        }
        // Converted to ms. Example: "128+25" gives 30 × 1000 = 30000 ms between polls.
        return 1000 * defaultTime;
    }

    @Override
    public void onDisconnected(String reason, boolean isAutoReconnect) {
        // The summary is reported with isDisconnect true before the base class handles the
        // disconnect.
        callBackDataSummaryInfo(true);
        super.onDisconnected(reason, isAutoReconnect);
    }

    @Override
    public void onError(String device, int error, String reason) {
        LogUtils.e(FLASH_PROGRESS, getCommonLog() + "code=" + error + " BleCode.BLUETOOTH_NOT_ENABLED=" + BleCode.BLUETOOTH_NOT_ENABLED);
        // Only the Bluetooth-not-enabled error triggers a summary report; for every error the
        // cached snapshot is then dropped.
        if (error == BleCode.BLUETOOTH_NOT_ENABLED) {
            callBackDataSummaryInfo(true);
        }
        mDataSummaryInfo = null;
        super.onError(device, error, reason);
    }

    @Override
    public void destroy() {
        LogUtils.e(FLASH_PROGRESS, getCommonLog() + "destroy========");
        // Stops polling first so no flash query is issued against a dispatcher that is being torn
        // down.
        stopPatchFlashStatusTimerTask();
        // Snapshot taken before the handler is destroyed below, so a later callBackDataSummaryInfo
        // still has data.
        DataSummaryInfo dataSummaryInfo = getDataSummaryInfo();
        if (dataSummaryInfo != null) {
            mDataSummaryInfo = dataSummaryInfo;
        }
        // The base teardown runs before the config, dispatcher and handler are released.
        super.destroy();

        if (dataStreamConfig != null) {
            dataStreamConfig.destroy();
            dataStreamConfig = null;
        }
        // The dispatcher is created only in the constructor, so it is not rebuilt after this call.
        mCommandDispatcher.destroy();
        if (mDataReceiveHandler != null) {
            mDataReceiveHandler.onDestroy();
            mDataReceiveHandler = null;
        }
    }

    @Override
    protected void updateNameAndRSSI(final Device device) {
        // Copies only useful values: an empty name and an RSSI of exactly -100 are not applied.
        if (device == null) {
            return;
        }
        if (!StringUtils.isEmpty(device.getName())) {
            mDevice.setName(device.getName());
        }
        if (device.getRssi() != -100) {
            mDevice.setRssi(device.getRssi());
        }
    }

    @Override
    @Subscribe
    public void onInitProfileEvent(DeviceMaster.PersonInitEvent event) {
        // The base class handles every event; only events for this device reach the handler.
        super.onInitProfileEvent(event);
        if (!mDevice.equals(event.device)) {
            return;
        }
        if (mDataReceiveHandler != null) {
            // Uses the profile field after the base call has handled the event.
            mDataReceiveHandler.initProfile(profile);
        }
    }

    public void updatePatchStatusInfo(PatchStatusInfo patchStatusInfo) {
        this.patchStatusInfo = patchStatusInfo;
    }

    public PatchStatusInfo getPatchStatusInfo() {
        return patchStatusInfo;
    }

    @Override
    public void disconnectQuietly() {
        // Quiet disconnects are a full destroy here, including the summary snapshot and timer
        // stop.
        destroy();
    }

    @Override
    public Map<String, Object> getCurrentBatteryInfo() {
        Map<String, Object> batteryInfo = new HashMap<>();
        // The value may be null before the first battery update.
        batteryInfo.put("batteryInfo", currentBatteryInfo);
        return batteryInfo;
    }

    @Override
    public void updateBatteryInfo(BatteryInfo batteryInfo) {
        this.currentBatteryInfo = batteryInfo;

        // Keeps the cached patch status in step so later reads see the latest battery.
        if (patchStatusInfo != null) {
            patchStatusInfo.batteryInfo = batteryInfo;
        }
        super.updateBatteryInfo(batteryInfo);
        updateDeviceInfo("batteryLevel", batteryInfo.getLevel());
        updateDeviceInfo("batteryStatus", batteryInfo.getStatus());
        // 0 percent raises a BatteryLow event at most once per 10000 ms; the first can fire once
        // elapsedRealtime passes 10000.
        if (batteryInfo.getPercent() == 0 && mBatteryLowEventTime + 10000 < SystemClock.elapsedRealtime()) {
            mBatteryLowEventTime = SystemClock.elapsedRealtime();
            CloudEvent cloudEvent = new CloudEvent()
                    .setSubtype("BatteryLow")
                    .setType("sensorEvent")
                    .setSensorId(mDevice.getName())
                    .setSubjectId((String) VitalClient.getInstance().getBuilder().getExtra("subjectId"))
                    .setRecordTime(System.currentTimeMillis())
                    .setManual(1)
                    .setTimezone()
                    .setTimezoneName();
            DatabaseManager.postCloudEventSave(cloudEvent);
            SensorEventCache.put(mDevice.getName(), cloudEvent);
        }
    }

    @Override
    public void updateDeviceInfoSet(PatchStatusInfo info) {
        // Lead and sampling are always written; the two ACC flags are written only when the status
        // carries them, and stay as they were otherwise.
        updateDeviceInfo("patchLeadStatus", info.isLeadOn());
        updateDeviceInfo("patchSamplingStatus", info.isSampling());
        Boolean leadOffAccEnable = info.getExtra("leadOffAccEnable");
        if (leadOffAccEnable != null) {
            updateDeviceInfo("leadOffAccEnable", leadOffAccEnable);
        }
        Boolean accSamplingEnable = info.getExtra("accSamplingEnable");
        if (accSamplingEnable != null) {
            updateDeviceInfo("accSamplingEnable", accSamplingEnable);
        }
    }

    private String getCommonLog() {
        return TAG + " deviceId=" + mDevice.getId() + " deviceName=" + mDevice.getName();
    }

    private String getSnFromDeviceName(Device device) {
        String deviceName = device.getName();
        // Empty or unknown names give an empty serial.
        if (StringUtils.isEmpty(deviceName)) {
            return "";
        }
        if (deviceName.startsWith("Vitalscout_")) {
            // Strips the matched prefix: 11 characters for the first prefix, 7 for the second.
            return deviceName.substring(11);
        } else if (deviceName.startsWith("ECGRec_")) {
            return deviceName.substring(7);
        }
        return "";
    }

    public void setAutoAck(boolean isAutoAck) {
        if (mDataReceiveHandler != null) {
            mDataReceiveHandler.setAutoAck(isAutoAck);
        }
    }

    public boolean isAutoAck() {
        if (mDataReceiveHandler != null) {
            return mDataReceiveHandler.isAutoAck();
        }
        // With no handler, auto-ack is reported as on.
        return true;
    }

    public DataStreamConfig getDataStreamConfig() {
        return dataStreamConfig;
    }

    public DataReceiveHandler getDataReceiveHandler() {
        return mDataReceiveHandler;
    }

    public void startPostureCalibrating(PostureCalibrationHelper.CalibrationType calibrationType) {
        isPostureCalibrating = true;
        postureCalibrationType = calibrationType;
    }

    public void stopPostureCalibrating() {
        isPostureCalibrating = false;
    }

    public void resetDataSummaryInfoCacheData() {
        if (mDataReceiveHandler != null && mDataReceiveHandler instanceof VV330_VitalBleManager) {
            ((VV330_VitalBleManager) mDataReceiveHandler).resetDataIntegrityCacheData();
        }
    }

    public void resetAllAboutFlashFileds() {
        if (mDataReceiveHandler != null && mDataReceiveHandler instanceof VV330_VitalBleManager) {
            ((VV330_VitalBleManager) mDataReceiveHandler).resetAllAboutFlashFileds();
        }
    }

    public void startPatchFlashStatusTask() {
        // Progress polling only runs for the VV330 handler; other models never start the timer.
        if (mDataReceiveHandler != null && mDataReceiveHandler instanceof VV330_VitalBleManager) {
            int ecgFrequency = DeviceInfoUtils.getEcgSamplingFrequency(mDevice);
            int accFrequency = DeviceInfoUtils.getAccSamplingFrequency(mDevice);
            // Samples still held in files for this device are counted as well as blocks on the
            // patch.
            long fileDataNum = VivaLINKMMKV.getItemsToMMKVByd_id(mDevice.getId());
            long fileFlashBlockNum = 0;
            if (fileDataNum > 0) {
                // Example with 6 samples per block: 40 file samples become 6 blocks, with the rest
                // dropped by integer division.
                fileFlashBlockNum = fileDataNum / flashBlockToSampleData(1);
            }
            LogUtils.e(FLASH_PROGRESS, getCommonLog() + "When the device is connected FlashNum=" + mSensorBlocks
                    + " Quantity in the file=" + fileDataNum + " Convert the amount of data in the file to flashNum=" + fileFlashBlockNum + " ecgFrequency=" + ecgFrequency + " accFrequency=" + accFrequency);
            // The starting progress is reported only when more than 2 blocks are pending, with a
            // ratio of 0.0 and -1 as the last argument.
            if ((mSensorBlocks + fileFlashBlockNum) > 2) {
                if (delegate != null)
                    delegate.onFlashStatusChange(mDevice, (mSensorBlocks + fileFlashBlockNum), 0.0, -1);
            }
            // The timer is reused and any earlier poll is cancelled, so a reconnect never leaves
            // two polls running.
            if (timer == null) {
                timer = new RxTimer();
            }
            if (queryPatchFlashStatusTimerId != -1) {
                timer.cancel(queryPatchFlashStatusTimerId);
            }
            // The interval depends on the frequencies checkPatchStatus stored just before this
            // call.
            period = getIntervalTimeByFrequency();
            LogUtils.e(FLASH_PROGRESS, getCommonLog() + "Initialize cycle detection interval duration based on ECG sampling frequency and ACC sampling frequency =" + period / 1000 + "seconds");
            // Each tick sends its own flash query; ticks do not wait for the previous reply.
            queryPatchFlashStatusTimerId = timer.interval(period, new RxTimer.RxAction() {
                @Override
                public void action(long number) {
                    LogUtils.e(FLASH_PROGRESS, " startPatchFlashStatusTask interval=" + number);
                    checkPatchFlashStatus();
                }
            });
        }
    }

    protected void checkPatchFlashStatus() {
        CommandRequest request = new CommandRequest.Builder()
                .setType(1001)
                .setTimeout(3000)
                .build();
        RealCommand flashStatusCmd = mCommandFactory.createCommand(mDevice, request, new Callback() {
            @Override
            public void onComplete(Map<String, Object> data) {
                try {
                    Long flashNum = MapUtils.parserMapValue(data, "number", Long.class, null);
                    // Replies without a count are ignored and leave mSensorBlocks unchanged.
                    if (flashNum == null) {
                        return;
                    }
                    mSensorBlocks = flashNum;
                    LogUtils.e(FLASH_PROGRESS, getCommonLog() + " Get every " + period / 1000 + "seconds FlashNum=" + flashNum);
                    try {
                        // Progress errors are caught here so one failing poll does not stop the
                        // timer's action.
                        calculateflashUploadProgress(flashNum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_ECG.this) + ", e = " + e.getMessage());
                }
            }

            // Poll errors are ignored; the next tick tries again.
            @Override
            public void onError(int code, String msg) {

            }
        });
        DeviceCommandHelper.getInstance().internalExecute(flashStatusCmd);
    }

    public void stopPatchFlashStatusTimerTask() {
        try {
            if (timer != null) {
                // Cancels the stored id; the timer object is kept for reuse.
                timer.cancel(queryPatchFlashStatusTimerId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void calculateflashUploadProgress(long flashBlockNum) {
        // After completion, polls still update mSensorBlocks but report nothing more.
        if (isDownloadFinished) {
            LogUtils.e(FLASH_PROGRESS, getCommonLog() + " It has already been recalled");
            return;
        }
        long competedDataNum = getConsumeFlashNum();
        // Builder extras override the default thresholds of 3 blocks and 3 blocks' worth of
        // samples.
        Integer ecgDownLoadFinishedBlockNumThreshold = VitalClient.getInstance().getBuilder().getExtra("ecgDownLoadFinishedFlashNumThreshold");
        Integer ecgDownLoadFinishedSampleDataNumThreshold = VitalClient.getInstance().getBuilder().getExtra("ecgDownLoadFinishedSampleDataNumThreshold");
        if (ecgDownLoadFinishedBlockNumThreshold == null) {
            ecgDownLoadFinishedBlockNumThreshold = defaultEcgDownLoadFinishedFlashNumThreshold;
        }
        if (ecgDownLoadFinishedSampleDataNumThreshold == null) {
            ecgDownLoadFinishedSampleDataNumThreshold = defaultEcgDownLoadFinishedSampleDataNumThreshold;
        }
        LogUtils.e(FLASH_PROGRESS, getCommonLog() + " ecg Remaining data threshold=" + ecgDownLoadFinishedBlockNumThreshold
                + " ECG data is stored in files and queues, with a threshold for the quantity=" + ecgDownLoadFinishedSampleDataNumThreshold);
        long remainingDataNum = VivaLINKMMKV.getItemsToMMKVByd_id(mDevice.getId());
        // Samples per block for the current frequencies, always at least 1.
        long flashBlockToSampleData = flashBlockToSampleData(1);
        long remainInFilesFlashNum = 0;
        if (remainingDataNum > 0) {
            // Whole blocks still held in files; a remainder below one block is dropped.
            remainInFilesFlashNum = remainingDataNum / flashBlockToSampleData;
        }
        // The finish check runs only when the patch holds fewer blocks than the threshold;
        // otherwise progress is reported.
        if (flashBlockNum < ecgDownLoadFinishedBlockNumThreshold) {

            // Example: threshold 3 at 6 samples per block means fewer than 18 samples left in
            // files counts as done.
            boolean isLess200sample = remainingDataNum < ecgDownLoadFinishedSampleDataNumThreshold * flashBlockToSampleData;
            LogUtils.e(FLASH_PROGRESS, getCommonLog() + " Quantity in files and queues=" + remainingDataNum + " Convert one flashNum to sampleData quantity="
                    + flashBlockToSampleData + " The quantity in the files and queue is less than" + ecgDownLoadFinishedSampleDataNumThreshold + "block?=" + isLess200sample);
            boolean isTheCachedQuantityDecreased = true;
            // A repeated consumed count counts only when a previous value exists; at the second
            // match the upload is treated as stalled and finished.
            if (preConsumeFlashNum > 0 && preConsumeFlashNum == competedDataNum) {
                consumeFlashNumKeepUnchangedCount++;
                LogUtils.e(FLASH_PROGRESS, getCommonLog() + " The consumption quantity has not changed, and the number of times has accumulated=" + consumeFlashNumKeepUnchangedCount);
                isTheCachedQuantityDecreased = consumeFlashNumKeepUnchangedCount != 2;
            }
            preConsumeFlashNum = competedDataNum;

            // Finishes when files are nearly empty or consumption has stopped.
            boolean isCurrentRecallAll = isLess200sample || !isTheCachedQuantityDecreased;

            if (isCurrentRecallAll) {
                // Latches completion and clears the stall tracking before the finish callbacks
                // run.
                isDownloadFinished = true;
                preConsumeFlashNum = 0;
                consumeFlashNumKeepUnchangedCount = 0;
                LogUtils.e(FLASH_PROGRESS, getCommonLog() + " onFlashUploadFinish====");
                resetAllAboutFlashFileds();
                if (delegate != null)
                    delegate.onFlashUploadFinish(mDevice);
                // The summary is reported as not coming from a disconnect, so it goes out only if
                // none has been reported yet.
                callBackDataSummaryInfo(false);
            } else {
                LogUtils.e(FLASH_PROGRESS, getCommonLog() + " The device has no data, but files and queues still have data。。。");
                // The patch is nearly empty but files still hold data, so progress is still
                // reported.
                flashStatusChange(competedDataNum, flashBlockNum, remainingDataNum, remainInFilesFlashNum);
            }
        } else {
            LogUtils.e(FLASH_PROGRESS, getCommonLog() + " The device has data。。。");
            flashStatusChange(competedDataNum, flashBlockNum, remainingDataNum, remainInFilesFlashNum);
        }

    }

    public DataStreamMode getDataStreamMode() {
        // Before checkPatchStatus, or after destroy, the mode reads as None.
        return dataStreamConfig == null ? DataStreamMode.None : dataStreamConfig.getDataStreamMode();
    }

    public DataSummaryInfo getDataSummaryInfo() {
        if (mDataReceiveHandler != null && mDataReceiveHandler instanceof VV330_VitalBleManager) {
            // Only the VV330 handler produces a summary; otherwise null is returned.
            return ((VV330_VitalBleManager) mDataReceiveHandler).getDataIntegritySummaryInfo();
        }
        return null;
    }

    public boolean isPostureCalibrating() {
        return isPostureCalibrating;
    }

    public PostureCalibrationHelper.CalibrationType getPostureCalibrationType() {
        return postureCalibrationType;
    }

    public long getSensorBlocks() {
        return mSensorBlocks;
    }

    public void setTemperatureCompensation(float offset) {
        // Persisted under the per-device key, so it survives across connections.
        VivaLINKMMKV.defaultMMKV().putFloat(getKeyTemperatureCompensation(), offset);
    }

    public float getTemperatureCompensation() {
        // Returns 0 when no value was stored for this device.
        return VivaLINKMMKV.defaultMMKV().getFloat(getKeyTemperatureCompensation(), 0f);
    }

    public float getSkipTempCalibration() {
        // Returns -1 until inputSkipTempCalibration is called.
        return mTempOffset;
    }

    private String getKeyTemperatureCompensation() {
        // Example: device id "A" gives the key "A_key_temperature_compensation_pre".
        return mDevice.getId() + "_" + key_temperature_compensation_pre;
    }

    /**
     * Patch state used by doPatchClock when forced sync is off; setters return this for chaining.
     */
    public static class ClockSyncFactor {
        public boolean leadOn;
        public boolean sampling;
        public boolean inCharging;
        public boolean userForceSync;

        public boolean isNeedSyncClock() {
            // Sync is needed unless the lead is on and sampling is running, or whenever it is
            // charging. userForceSync is not read here.
            return !(leadOn && sampling) || inCharging;
        }

        public ClockSyncFactor setLeadOn(boolean leadOn) {
            this.leadOn = leadOn;
            return this;
        }

        public ClockSyncFactor setSampling(boolean sampling) {
            this.sampling = sampling;
            return this;
        }

        public ClockSyncFactor setInCharging(boolean inCharging) {
            this.inCharging = inCharging;
            return this;
        }

        public ClockSyncFactor setUserForceSync(boolean userForceSync) {
            this.userForceSync = userForceSync;
            return this;
        }
    }

}
