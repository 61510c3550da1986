/*
 * Drives an AOJ blood-pressure meter over Bluetooth by turning public calls into typed AOJCommand
 * requests on the inherited mAOJDispatcher, and turning parsed device packets into callback
 * results. Incoming data enters through onDataParse, which branches on the packet class. Final
 * readings go to onDataParseBP, which builds a SampleData, posts it for database storage and sends
 * it to SigDataManager and the delegate. The fields isMeasuring and mCompleteTime are shared by
 * the start/stop methods and by onDataParse, and each change to isMeasuring is reported through
 * the optional self callback. While the dispatcher's current command has type 5009, which is what
 * startBPMeasuring enqueues, most other requests are refused with error 7002.
 */
package com.brirotro.sdk.base.aoj;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pridevan.plugin.ble.data.BTDeviceInfo;
import com.pridevan.plugin.ble.data.IDeviceData;
import com.pridevan.plugin.ble.data.bpm.AHBpmConfig;
import com.pridevan.plugin.ble.data.bpm.AHBpmConfigData;
import com.pridevan.plugin.ble.data.bpm.AHBpmConfigSetting;
import com.pridevan.plugin.ble.data.bpm.AHBpmData;
import com.pridevan.plugin.ble.data.bpm.AHBpmErrorData;
import com.pridevan.plugin.ble.data.bpm.AHBpmProcessData;
import com.pridevan.plugin.ble.data.bpm.AHBpmStatus;
import com.pridevan.plugin.ble.data.bpm.AHBpmSyncResp;
import com.pridevan.plugin.ble.data.bpm.AHBpmSyncSetting;
import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.device.bp5s.BP5SConstant;
import com.brirotro.sdk.device.sig.SigDataManager;
import com.brirotro.sdk.device.sig.bp.BleSigBPConstants;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.utils.DateFormat;
import com.brirotro.sdk.utils.DeviceInfoGsonUtils;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;

import java.util.HashMap;
import java.util.Map;

/**
 * 血压计
 */
public class DeviceMaster_AOJ_BP extends DeviceMaster_AOJ {

    private static final String TAG = "DeviceMaster_AOJ_BP";

    /**
     * Latest status packet, stored by onDataParse; onDataParseBP reads its battery level, and it
     * stays null until the first status packet arrives.
     */
    private AHBpmStatus mAHBpmStatus;
    private boolean isMeasuring = false;
    /**
     * Elapsed-realtime stamp of the last start, stop, result or error; onDataParse uses it to
     * ignore progress packets that arrive within 2000 ms of that moment.
     */
    private long mCompleteTime = 0;
    /**
     * Receives maps of the form {"isMeasuring": value} whenever measuring state changes, and
     * device error codes; destroy clears it.
     */
    private Callback mDeviceSelfCallback;
    public DeviceMaster_AOJ_BP(Context context, DeviceHub delegate, Device device) {
        super(context, delegate, device);
    }

    /**
     * Builds a request carrying only a type and a timeout in milliseconds, with no parameters;
     * only the stop paths use it.
     */
    private AOJCommandRequest getCommandRequest(int type, int timeout) {
        return new AOJCommandRequest.Builder().setTimeout(timeout).setType(type).build();
    }

    /**
     * Converts the device's battery state into a percentage, so 2 becomes 66; any state outside 0
     * to 3 yields -1.
     */
    private int getRealBattery(int state) {
        if (state == 0) {
            return 0;
        }
        if (state == 1) {//低
            return 33;
        }
        if (state == 2) {//中
            return 66;
        }
        if (state == 3) {//高
            return 100;
        }
        return -1;
    }

    private void onDataParseBP(AHBpmData data) {
        // receiveTime and the fallback time come from two separate clock reads, so they can differ
        // by a few milliseconds.
        long receiveTime = System.currentTimeMillis();
        SampleData sampleData = new SampleData();
        sampleData.deviceID = mDevice.getId();
        sampleData.deviceId = mDevice.getId();
        sampleData.deviceModel = DeviceModel.AOJ_BP;
        sampleData.putData(DataType.DataKey.deviceType, getDeviceType());
        sampleData.deviceName = mDevice.getName();
        long time = System.currentTimeMillis();
        // Type 5011 is the history-read request that syncBPHistoryData enqueues, so flash is true
        // for records that arrive while that read is current.
        if (mAOJDispatcher.getCurrentCommand() != null
                && mAOJDispatcher.getCurrentCommand().getType() == 5011) {
            sampleData.putData(DataType.DataKey.flash, true);
        } else {
            sampleData.putData(DataType.DataKey.flash, false);
        }
        try {
            // If parsing throws, time keeps its current-clock value from above, and the catch
            // block reports battery as -1.
            time = DateFormat.parse(data.getMeasureTime(), "yyyy-MM-dd HH:mm:ss");
            // The live battery level is attached only to recent readings: one measured at 10:00
            // and received at 10:45 fails the check, because 10:00 plus 30 min is before 10:45,
            // and gets -1.
            if (time == receiveTime || time + 30 * 60 * 1000 < receiveTime) {
                sampleData.putData(DataType.DataKey.battery, -1);
            } else {
                if (mAHBpmStatus != null) {
                    sampleData.putData(DataType.DataKey.battery, getRealBattery(mAHBpmStatus.getBattery()));
                } else {
                    sampleData.putData(DataType.DataKey.battery, -1);
                }
            }
        }catch (Exception ex) {
            sampleData.putData(DataType.DataKey.battery, -1);
        }
        // 33B models always report user 0; every other name is treated as a 30B and takes the user
        // number stored in the reading.
        if (mDevice.getName().startsWith("BP_AOJ-33B")) {
            sampleData.putData(BleSigBPConstants.DataKeys.productType, "AOJ_BP_33B");
            sampleData.putData(BleSigBPConstants.DataKeys.userId, 0);
        } else {
            sampleData.putData(BleSigBPConstants.DataKeys.productType, "AOJ_BP_30B");
            sampleData.putData(BleSigBPConstants.DataKeys.userId, data.getUserNumber());
        }
        sampleData.putData(BleSigBPConstants.DataKeys.unit, "mmHg");
        sampleData.putData(BleSigBPConstants.DataKeys.sys, data.getSystolic());
        sampleData.putData(BleSigBPConstants.DataKeys.dia, data.getDiastolic());
        sampleData.putData(BleSigBPConstants.DataKeys.heartRate, data.getPulse());
        sampleData.putData(DataType.DataKey.deviceInfo, DeviceInfoGsonUtils.filterMapToJson(mDevice.getExtras()));
        sampleData.setTime(time);
        sampleData.putData(BP5SConstant.DataKeys.arrhythmia, data.isIrregularPulse());
        sampleData.deviceSN = TextUtils.isEmpty(mDevice.getSn()) ? "N/A" : mDevice.getSn();

        //存储数据
        sampleData.putData(DataType.DataKey.time, time);
        sampleData.putData(DataType.DataKey.receiveTime, receiveTime);
        VitalData vitalData = new VitalData(sampleData);
        // The record is posted for saving before it is logged and before it reaches SigDataManager
        // or the delegate.
        DatabaseManager.postDataSaveEvent(vitalData);
        Map ret = new HashMap();
        ret.put("data", sampleData);
        LogUtils.v(TAG, LogCommon.getPrefix(mDevice, this) + ", " + GSON.toJson(ret));
        SigDataManager.getInstance().notifySigBPData(ret);
        //发送血压数据
        DeviceDataListener delegate = this.delegate;
        if (delegate != null) {
            delegate.onReceiveData(mDevice, ret);
        }
    }

    public void setDeviceSelfCallback(Callback callback) {
        this.mDeviceSelfCallback = callback;
    }
    public boolean isMeasuring() {
        return isMeasuring;
    }

    /**
     * 手动停止血压测量
     */
    public void stopBPMeasuring(Callback callback) {
        // With no current command but a measurement marked active, the stop is sent at Immediately
        // priority and there is nothing to cancel.
        if (isMeasuring && mAOJDispatcher.getCurrentCommand() == null) {
            AOJCommand stopBPMeasureCommand =
                    new AOJCommand(mDevice, getCommandRequest(5010, 5000), callback);
            stopBPMeasureCommand.setDispatcher(mAOJDispatcher);
            stopBPMeasureCommand.setPriority(AOJCommand.Priority.Immediately);
            mAOJDispatcher.enqueue(stopBPMeasureCommand);
            mCompleteTime = SystemClock.elapsedRealtime();
            isMeasuring = false;
            if (mDeviceSelfCallback != null) {
                HashMap<String, Object> result = new HashMap<>();
                result.put("isMeasuring", isMeasuring);
                mDeviceSelfCallback.onComplete(result);
            }
        } else {
            // If the current command is a running start, the stop is queued and then the start is
            // cancelled. In any other state neither branch runs and the callback is never invoked.
            if (mAOJDispatcher.getCurrentCommand() != null
                    && mAOJDispatcher.getCurrentCommand().getType() == 5009) {
                AOJCommand stopBPMeasureCommand =
                        new AOJCommand(mDevice, getCommandRequest(5010, 5000), callback);
                stopBPMeasureCommand.setDispatcher(mAOJDispatcher);
                stopBPMeasureCommand.setPriority(AOJCommand.Priority.Immediately);
                mAOJDispatcher.enqueue(stopBPMeasureCommand);
                mAOJDispatcher.getCurrentCommand().onCancel();
                mCompleteTime = SystemClock.elapsedRealtime();
                isMeasuring = false;
                if (mDeviceSelfCallback != null) {
                    HashMap<String, Object> result = new HashMap<>();
                    result.put("isMeasuring", isMeasuring);
                    mDeviceSelfCallback.onComplete(result);
                }
            }
        }
    }

    /**
     * 开始血压测量
     */
    public void startBPMeasuring(Callback callback) {
        // A second start while one is current fails at once with 7002, and nothing is enqueued.
        if (mAOJDispatcher.getCurrentCommand() != null
                && mAOJDispatcher.getCurrentCommand().getType() == 5009) {
            callback.onError(7002,
                    "The device is measuring, please try again later.");
            return;
        }
        // isMeasuring is set here only when the dispatcher is idle. If another command is current,
        // the start is still queued, and isMeasuring becomes true later through progress packets.
        if (mAOJDispatcher.getCurrentCommand() == null) {
            isMeasuring = true;
            mCompleteTime = SystemClock.elapsedRealtime();
            if (mDeviceSelfCallback != null) {
                HashMap<String, Object> result = new HashMap<>();
                result.put("isMeasuring", isMeasuring);
                mDeviceSelfCallback.onComplete(result);
            }
        }
        // The 120000 ms timeout covers a full cuff cycle, while the other requests use 5000 ms.
        AOJCommandRequest commandRequest =
                new AOJCommandRequest.Builder().setTimeout(120000L).setType(5009).build();
        AOJCommand startBPMeasureCommand = new AOJCommand(mDevice, commandRequest, callback);
        startBPMeasureCommand.setDispatcher(mAOJDispatcher);
        mAOJDispatcher.enqueue(startBPMeasureCommand);
    }

    /**
     * 血压计状态同步
     */
    public void queryBPDeviceStatus(Callback callback) {
        // Only the current command is checked, so a start that is queued but not yet running does
        // not block this request.
        if (mAOJDispatcher.getCurrentCommand() != null
                && mAOJDispatcher.getCurrentCommand().getType() == 5009) {
            callback.onError(7002,
                    "The device is under measurement, please try again later.");
            return;
        }
        AOJCommandRequest commandRequest =
                new AOJCommandRequest.Builder().setTimeout(5000L).setType(5014).build();
        AOJCommand queryBPStatusCommand = new AOJCommand(mDevice, commandRequest, callback);
        queryBPStatusCommand.setDispatcher(mAOJDispatcher);
        mAOJDispatcher.enqueue(queryBPStatusCommand);
    }

    /**
     * 历史数据读取
     */
    public void syncBPHistoryData(int userId, Callback callback) {
        if (mAOJDispatcher.getCurrentCommand() != null
                && mAOJDispatcher.getCurrentCommand().getType() == 5009) {
            callback.onError(7002,
                    "The device is under measurement, please try again later.");
            return;
        }
        // The user id is passed as the "user" parameter, and the reply is handled by
        // AOJBPReadHistoryCommand rather than a plain AOJCommand.
        AOJCommandRequest commandRequest =
                new AOJCommandRequest.Builder().setTimeout(5000L).addParam("user", userId).setType(5011).build();
        AOJCommand syncBPDataCommand = new AOJBPReadHistoryCommand(mDevice, commandRequest, callback);
        syncBPDataCommand.setDispatcher(mAOJDispatcher);
        mAOJDispatcher.enqueue(syncBPDataCommand);
    }

    /**
     * 血压计关机
     */
    public void powerOffBPDevice(Callback callback) {
        if (mAOJDispatcher.getCurrentCommand() != null
                && mAOJDispatcher.getCurrentCommand().getType() == 5009) {
            callback.onError(7002,
                    "The device is under measurement, please try again later.");
            return;
        }
        AOJCommandRequest commandRequest =
                new AOJCommandRequest.Builder().setTimeout(5000L).setType(5016).build();
        AOJCommand syncBPDataCommand = new AOJCommand(mDevice, commandRequest, callback);
        syncBPDataCommand.setDispatcher(mAOJDispatcher);
        mAOJDispatcher.enqueue(syncBPDataCommand);
    }

    /**
     * 血压计用户切换
     */
    public void switchBPDeviceUser(int userId, Callback callback) {
        if (mAOJDispatcher.getCurrentCommand() != null
                && mAOJDispatcher.getCurrentCommand().getType() == 5009) {
            callback.onError(7002,
                    "The device is under measurement, please try again later.");
            return;
        }
        // AOJBPSwitchUserCommand handles the reply and receives the target user through the "user"
        // parameter.
        AOJCommandRequest commandRequest =
                new AOJCommandRequest.Builder().setTimeout(5000L).addParam("user", userId).setType(5013).build();
        AOJCommand switchUserCommand = new AOJBPSwitchUserCommand(mDevice, commandRequest, callback);
        switchUserCommand.setDispatcher(mAOJDispatcher);
        mAOJDispatcher.enqueue(switchUserCommand);
    }

    /**
     * 血压计设备时间同步
     */
    public void syncBPDeviceTime(Callback callback) {
        if (mAOJDispatcher.getCurrentCommand() != null
                && mAOJDispatcher.getCurrentCommand().getType() == 5009) {
            callback.onError(7002,
                    "The device is under measurement, please try again later.");
            return;
        }
        AOJCommandRequest commandRequest =
                new AOJCommandRequest.Builder().setTimeout(5000L).setType(5015).build();
        AOJCommand syncBPDataCommand = new AOJCommand(mDevice, commandRequest, callback);
        syncBPDataCommand.setDispatcher(mAOJDispatcher);
        mAOJDispatcher.enqueue(syncBPDataCommand);
    }

    /**
     * 血压计历史数据删除
     */
    public void deleteBPHistoryData(int userId, Callback callback) {
        if (mAOJDispatcher.getCurrentCommand() != null
                && mAOJDispatcher.getCurrentCommand().getType() == 5009) {
            callback.onError(7002, "The device is under measurement, please try again later.");
            return;
        }
        // The user id goes into the "user" parameter, and a plain AOJCommand handles the reply.
        AOJCommandRequest commandRequest =
                new AOJCommandRequest.Builder().setTimeout(5000L).addParam("user", userId).setType(5012).build();
        AOJCommand deleteHistoryCommand = new AOJCommand(mDevice, commandRequest, callback);
        deleteHistoryCommand.setDispatcher(mAOJDispatcher);
        mAOJDispatcher.enqueue(deleteHistoryCommand);
    }
    @Override
    protected void getDeviceInfo(String deviceName, BTDeviceInfo btDeviceInfo) {
        super.getDeviceInfo(deviceName, btDeviceInfo);
        // Requesting a status sync right after device info is read fills mAHBpmStatus, so later
        // readings can carry a battery level.
        pushSetting(new AHBpmConfigSetting(AHBpmConfig.StatusSync));
    }

    @Override
    protected void onDataParse(IDeviceData data) {
        if (data instanceof AHBpmData) {//血压全部数据信息
            // A final reading ends the measurement first, so the self callback sees isMeasuring
            // false. The sample is delivered to the delegate before onComplete(null) is called.
            mCompleteTime = SystemClock.elapsedRealtime();
            isMeasuring = false;
            onDataParseBP((AHBpmData) data);
            if (mDeviceSelfCallback != null) {
                HashMap<String, Object> result = new HashMap<>();
                result.put("isMeasuring", isMeasuring);
                mDeviceSelfCallback.onComplete(result);
            }
            onComplete(null);
        } else if (data instanceof AHBpmStatus) {//电池信息和历史信息
            // The status is kept for later battery lookups, and the version strings are written
            // into the device extras that onDataParseBP serialises as deviceInfo.
            mAHBpmStatus = (AHBpmStatus) data;
            mDevice.putExtraInfo("hwVersion", mAHBpmStatus.getHardwareVersion());
            mDevice.putExtraInfo("softwareVersion", mAHBpmStatus.getSoftwareVersion());
            HashMap<String, Object> result = new HashMap<>();
            result.put("historyData2", mAHBpmStatus.getHistoryData2());
            result.put("historyData1", mAHBpmStatus.getHistoryData1());
            result.put("softwareVersion", mAHBpmStatus.getSoftwareVersion());
            result.put("hwVersion", mAHBpmStatus.getHardwareVersion());
            result.put("currentUser", mAHBpmStatus.getCurrentUser());
            // The battery here uses the same mapping as readings, so state 3 is reported as 100.
            result.put("battery", getRealBattery(mAHBpmStatus.getBattery()));
            onComplete(result);
        } else if (data instanceof AHBpmConfigData) {//血压配置信息（多用户，时间，声音等）
            AHBpmConfigData mAHBpmConfigData = (AHBpmConfigData) data;
            HashMap<String, Object> result = new HashMap<>();
            result.put("currentUser", mAHBpmConfigData.getCurrentUser());
            result.put("timeState", mAHBpmConfigData.getTimeState());
            result.put("voiceState", mAHBpmConfigData.isVoiceState());
            result.put("config", mAHBpmConfigData.getConfig());
            result.put("resp", mAHBpmConfigData.getResp());
            // Config replies complete the current command only when one exists and it is not a
            // running measurement, so a config packet cannot end a start request.
            if (mAOJDispatcher.getCurrentCommand() != null
                    && mAOJDispatcher.getCurrentCommand().getType() != 5009) {
                onComplete(result);
            }
        } else if (data instanceof AHBpmProcessData) {//血压进程数据信息
            // Example: if a result was stamped at 100000 ms, a progress packet at 101500 ms leaves
            // isMeasuring false because 102000 is not less than 101500, while one at 102500 sets
            // it true.
            if (mCompleteTime + 2000 < SystemClock.elapsedRealtime()) {
                isMeasuring = true;
            }
            AHBpmProcessData mAHBpmProcessData = (AHBpmProcessData) data;
            Map<String, Object> process = new HashMap<>();
            process.put("pressure", mAHBpmProcessData.getPressure());
            process.put("pulseState", mAHBpmProcessData.getPulseState());
            // Cuff pressure and pulse state go to the current command's poster as progress rather
            // than ending the command.
            if (mAOJDispatcher.getCurrentCommand() != null) {
                mAOJDispatcher.getCurrentCommand().getPoster().onComplete(process);
            }
            if (mDeviceSelfCallback != null) {
                HashMap<String, Object> result = new HashMap<>();
                result.put("isMeasuring", isMeasuring);
                mDeviceSelfCallback.onComplete(result);
            }
        } else if (data instanceof AHBpmErrorData) {//错误信息回调
            // An error ends the measurement, reaches the self callback first, and is then passed
            // to onError with the same code and text.
            mCompleteTime = SystemClock.elapsedRealtime();
            isMeasuring = false;
            AHBpmErrorData error = (AHBpmErrorData) data;
            if (mDeviceSelfCallback != null) {
                mDeviceSelfCallback.onError(error.getCode(), error.toString());
            }
            onError(error.getCode(), error.toString());
        } else if (data instanceof AHBpmSyncResp) {
            // Only the record count from the sync response is reported.
            AHBpmSyncResp syncResp = (AHBpmSyncResp) data;
            Map<String, Object> config = new HashMap<>();
            config.put("count", syncResp.getCountOfData());
            onComplete(config);
        }
    }

    /**
     * Pushes the status setting directly, without the dispatcher, a timeout or the 5009 check used
     * by the overload that takes a callback.
     */
    public void queryBPDeviceStatus() {
        pushSetting(new AHBpmConfigSetting(AHBpmConfig.StatusSync));
    }

    /**
     * A userId of 0 asks the device for every user's records, and any other value limits the sync
     * to that user number.
     */
    public void getHistoryData(int userId) {
        AHBpmSyncSetting sync = new AHBpmSyncSetting(1);
        if (userId == 0) {
            sync.setSyncAll(true);
        } else {
            sync.setUserNum(userId);
        }
        pushSetting(sync);
    }

    @Override
    public void destroy() {
        // The field is cleared before super.destroy, and every use in onDataParse checks for null,
        // so packets parsed afterwards do not reach it.
        mDeviceSelfCallback = null;
        super.destroy();
    }

    @Override
    protected void readyDevice(BluetoothConnectListener listener) {
        super.readyDevice(listener);
        // Device time is synced as soon as the device is ready. The anonymous callback passes each
        // event to CallbackNotifier with itself as the source.
        syncBPDeviceTime(new Callback() {
            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onComplete(Map data) {
                CallbackNotifier.notifyComplete(this, data);
            }

            @Override
            public void onDataPost(Map post) {
                CallbackNotifier.notifyData(this, post);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }

            @Override
            public void onError(int errorCode, String error) {
                CallbackNotifier.notifyError(this, errorCode, error);
            }
        });
    }
}
