/*
 * Takes batches of decoded SampleData and drops points that lack a time or flash flag, or that are
 * flagged as firmware errors. It fills each remaining point with battery, data-mode and sensor
 * info, then routes flash points to DataHandlerFlash and real-time points to DataHandlerRTS. Both
 * sub-handlers share one DataPoster, which runs on a dedicated HandlerThread. Configuration and
 * lifecycle calls fan out to both sub-handlers. After onDestroy, onComplete rejects input until
 * initDataChain restarts the thread and the EventBus registration.
 */
package com.brirotro.sdk.dataparser.newparser;

import android.os.Handler;
import android.os.HandlerThread;

import com.brirotro.sdk.BuildConfig;
import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import org.greenrobot.eventbus.Subscribe;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.core.BrirotroLibrary;
import com.brirotro.sdk.dataparser.DataPoster;
import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo;
import com.brirotro.sdk.model.BatteryInfo;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.Profile;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType.DataKey;
import com.brirotro.sdk.open.RawData;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataHandler extends IDataHandler {

    private static final String TAG = "DataHandler";
    /**
     * It is false only between onDestroy and the next initDataChain, and during that time
     * onComplete rejects every batch.
     */
    private volatile boolean connected = true;
    private Device device;
    private DataPoster poster;
    private HandlerThread dataPosterThread;
    private Handler mHandler;

    private IDataHandler rtsHandler; //处理实时上传的数据
    /**
     * Both sub-handlers are built with the same poster, so everything they emit goes through the
     * one poster thread.
     */
    private IDataHandler flashHandler;

    private DeviceMaster_ECG deviceMaster;

    public DataHandler(DeviceMaster_ECG deviceMaster, Device device, DeviceDataListener sampleDataListener) {
        this.device = device;
        this.deviceMaster = deviceMaster;
        // The poster runs on this dedicated thread. onDestroy quits the thread, and initDataChain
        // starts a new one after that.
        startPosterThread();
        poster = new DataPoster();
        poster.registerCallback(sampleDataListener);
        poster.setHandler(mHandler);
        poster.setSync(true);
        flashHandler = new DataHandlerFlash(deviceMaster, device, poster);
        rtsHandler = new DataHandlerRTS(deviceMaster, device, poster);

        // Registration lets onSampleDataList receive the events sent by postSampleDataEvent;
        // onDestroy unregisters and initDataChain registers again.
        EventBusHelper.register(this);
    }

    private void startPosterThread() {
        dataPosterThread = new HandlerThread("DataPostHandler");
        dataPosterThread.start();
        // The Handler is bound to this thread's looper, so each restart creates a new Handler that
        // must be handed to the poster again, as initDataChain does.
        mHandler = new Handler(dataPosterThread.getLooper());
    }

    /**
     * Any caller can use this static method, and every DataHandler currently registered on the
     * EventBus receives and routes the same list.
     */
    public static void postSampleDataEvent(SampleData ... sampleDatas) {
        SampleDataEvent sampleDataEvent = new SampleDataEvent();
        sampleDataEvent.dataList = Arrays.asList(sampleDatas);
        EventBusHelper.getDefault().post(sampleDataEvent);
    }

    /**
     * sample data static data refine
     *
     * @param point
     */
    private void refineSampleData(SampleData point) {
        //battery info 电池信息
        if (point.isFlash()) {
            // A nonzero stored level from a flash sample is converted by calculatePercentage,
            // assuming the device is not charging; a missing or zero level falls through to the
            // time-based branch.
            if (point.getData(DataKey.battery) != null && (int) point.getData(DataKey.battery) != 0) {
                //Use the original sample data battery percent
                int percent = point.getData(DataKey.battery);
                percent = BrirotroLibrary.calculatePercentage(percent, BatteryInfo.ChargeStatus.NOT_INCHARGING, deviceMaster.getDevice().getProductType());
                point.putData(DataKey.battery, percent);
            } else {
                // For example, with sample time T and now equal to T+1,200,000 ms, the point is
                // inside the 1,800,000 ms window and gets the current percent; at T+2,400,000 ms
                // it gets -1.
                if (System.currentTimeMillis() <=  (long)point.getData(DataKey.time) + 1800000
                        && deviceMaster.getCurrentBatteryInfo() != null && deviceMaster.getCurrentBatteryInfo().get("batteryInfo") != null) {
                    //Within 30 minutes of the sample time, use the current battery percent, otherwise use -1.
                    int percent = ((BatteryInfo)deviceMaster.getCurrentBatteryInfo().get("batteryInfo")).getPercent();
                    point.putData(DataKey.battery, percent);
                } else {
                    //Over 30 minutes, battery percent is uncertain.
                    point.putData(DataKey.battery, -1);
                }
            }
        } else {
            // A real-time point gets the current percent only when battery info is known;
            // otherwise its battery value is left as it came.
            if (deviceMaster.getCurrentBatteryInfo() != null && deviceMaster.getCurrentBatteryInfo().get("batteryInfo") != null) {
                int percent = ((BatteryInfo)deviceMaster.getCurrentBatteryInfo().get("batteryInfo")).getPercent();
                point.putData(DataKey.battery, percent);
            }
        }
        //data mode 数据模式
        if (deviceMaster.getDataStreamConfig() != null) {
            // The same stream mode is written under both keys.
            point.putData(DataKey.dataStreamMode, deviceMaster.getDataStreamMode());
            point.putData(DataKey.dataMode, deviceMaster.getDataStreamMode());
        }
        //sensor info 传感器信息
        point.putData(DataKey.sensorBlocks, deviceMaster.getSensorBlocks());
    }

    /**
     * update RTS patch clock
     * 更新RTS时钟
     *
     * @param point
     */
    private void updatePatchClock(SampleData point) {
        long nowTime = point.getTime();
        long last = deviceMaster.getPatchClock();
        // The clock only moves forward: with a last value of 5000 and a sample time of 4000, it
        // stays at 5000.
        if (nowTime > last) {
            deviceMaster.setPatchClock(nowTime);
        }
    }

    /**
     * Data Handlers
     **/

    public DataSummaryInfo getDataIntegritySummaryInfo() {
        // The cast relies on flashHandler being the DataHandlerFlash built in the constructor;
        // this method and the getters below return null or 0 when it is absent.
        DataHandlerFlash flashDataHandler = null;
        if (null != flashHandler) {
            flashDataHandler = (DataHandlerFlash) flashHandler;
            return flashDataHandler.getDataIntegritySummaryInfo();
        }
        return null;
    }

    public void resetAllAboutFlashFileds() {
        DataHandlerFlash flashDataHandler = null;
        if (null != flashHandler) {
            flashDataHandler = (DataHandlerFlash) flashHandler;
            flashDataHandler.resetAllAboutFlashFileds();
        }
    }

    public void resetDataIntegrityCacheData() {
        DataHandlerFlash flashDataHandler = null;
        if (null != flashHandler) {
            flashDataHandler = (DataHandlerFlash) flashHandler;
            flashDataHandler.resetDataIntegrityCacheData();
        }
    }

    public long getConsumeFlashNum() {
        DataHandlerFlash flashDataHandler = null;
        if (null != flashHandler) {
            flashDataHandler = (DataHandlerFlash) flashHandler;
            return flashDataHandler.getConsumeFlashNum();
        }
        return 0;
    }

    public double gerUploadSpeed() {
        DataHandlerFlash flashDataHandler = null;
        if (null != flashHandler) {
            flashDataHandler = (DataHandlerFlash) flashHandler;
            return flashDataHandler.gerUploadSpeed();
        }
        return 0;
    }

    @Override
    public void setUseAlgorithm(boolean use) {
        rtsHandler.setUseAlgorithm(use);
        flashHandler.setUseAlgorithm(use);
    }

    @Override
    public void setSamplingFrequencyMultiple(int multiple) {
        rtsHandler.setSamplingFrequencyMultiple(multiple);
        flashHandler.setSamplingFrequencyMultiple(multiple);
    }

    @Override
    public void initProfile(Profile profile) {
        rtsHandler.initProfile(profile);
        flashHandler.initProfile(profile);
    }

    @Override
    long getPreInputTime() {
        // This dispatcher keeps no input time of its own, so it reports -1.
        return -1;
    }

    @Override
    public void resetRuntimeParameters() {
        rtsHandler.resetRuntimeParameters();
        flashHandler.resetRuntimeParameters();
    }

    @Override
    public synchronized boolean onComplete(SampleData... points) {
        if (!connected) {
            LogUtils.w(TAG, LogCommon.getPrefix(device, this) + ", device disconnected");
            // Returning false tells the caller the batch was not taken, because onDestroy has run
            // and initDataChain has not.
            return false;
        }
        if(points == null || points.length == 0) {
            LogUtils.w(TAG, LogCommon.getPrefix(device, this) + ", empty data array");
            // A null or empty batch counts as success.
            return true;
        }
        List<SampleData> flashList = new ArrayList<>();
        List<SampleData> rtsList = new ArrayList<>();
        for (SampleData onePoint :
                points) {
            // Points with no time, no flash flag or a set fwError flag are skipped; only the
            // fwError case is logged.
            if (onePoint.getTime() == null) {
                continue;
            }
            if (onePoint.isFlash() == null) {
                continue;
            }
            if (null != onePoint.getData(DataKey.fwError) && (boolean) onePoint.getData(DataKey.fwError)) {
                LogUtils.w(LogCommon.getPrefix(device) + ", error fw data: " + GSON.toJson(onePoint));
                continue;
            }
            //更新不同的数据模式信息
            refineSampleData(onePoint);
            //补充patch clock
            if (onePoint.isFlash()) {
                flashList.add(onePoint);
            } else {
                rtsList.add(onePoint);
                // Only real-time points advance the patch clock.
                updatePatchClock(onePoint);
            }
            LogUtils.i(false, LogCommon.getPrefix(device, this) +", onComplete: " + onePoint.getTime() + ", " + onePoint.isFlash() + ", dataMode = " + onePoint.getData(DataKey.dataStreamMode) + ", leadOn = " + onePoint.isLeadOn());
            //debug版本发送raw data
            if (BuildConfig.DEBUG) {
                EventBusHelper.getDefault().post(new RawData(onePoint, device));
            }
        }

        // Flash points take precedence: the real-time list is passed on only when the batch held
        // no flash points.
        if (!flashList.isEmpty()) {
            return flashHandler.onComplete(flashList.toArray(new SampleData[flashList.size()]));
        } else if (!rtsList.isEmpty()) {
            return rtsHandler.onComplete(rtsList.toArray(new SampleData[flashList.size()]));
        }
        return true;
    }

    @Override
    public void initDataChain(Device device, boolean keepData) {
        if (!connected) {
            // A restart is needed only after onDestroy, because the constructor has already
            // started the thread and registered.
            startPosterThread();
            poster.setHandler(mHandler);
            EventBusHelper.register(this);
        }
        rtsHandler.initDataChain(device, keepData);
        flashHandler.initDataChain(device, keepData);
        // connected is set last, after both sub-handlers have been re-initialized.
        connected = true;
    }

    @Override
    public void onDeviceReady() {
        rtsHandler.onDeviceReady();
        flashHandler.onDeviceReady();
    }

    @Subscribe()
    public void onSampleDataList(SampleDataEvent event) {
        // Event points do not pass through the filtering and enrichment in onComplete; each one
        // goes straight to its sub-handler, one at a time.
        for (int i = 0; i < event.dataList.size(); i++) {
            SampleData d = event.dataList.get(i);
            if (d.isFlash()) {
                flashHandler.onComplete(d);
            } else {
                rtsHandler.onComplete(d);
            }
        }
    }

    @Override
    public synchronized void onDestroy() {
        // onComplete and onDestroy share the instance lock, so no batch is routed while teardown
        // runs, and batches arriving after it are rejected.
        connected = false;
        rtsHandler.onDestroy();
        flashHandler.onDestroy();
        // quitSafely lets messages already due on the poster's queue run before the looper stops.
        dataPosterThread.quitSafely();
        EventBusHelper.unregister(this);
    }

    /**
     * This is the payload of postSampleDataEvent; dataList comes from Arrays.asList, so its size
     * is fixed.
     */
    public static class SampleDataEvent {
        public List<SampleData> dataList;
    }
}
