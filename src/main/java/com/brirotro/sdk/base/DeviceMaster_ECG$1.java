package com.brirotro.sdk.base;

import com.brirotro.sdk.DelegateDataReceiveCallback;
import com.brirotro.sdk.DeviceStatusListener;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo;
import com.brirotro.sdk.log.EventLogger;
import com.brirotro.sdk.model.BatteryInfo;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.cloud.CloudEvent;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.disk.SensorEventCache;
import com.brirotro.sdk.utils.MapUtils;

import java.util.Map;

/**
 * Keeps the master's lead, battery and flash state up to date. Each event is then forwarded to
 * dataReceiveListener and then deviceStatusListener, skipping either when null.
 */
class DeviceMaster_ECG$1 implements DeviceDataListener {
    final DeviceMaster_ECG master;
    /**
     * A single instance is kept so removeCallbacks can cancel whichever check is pending.
     */
    private Runnable leadOffRunnable = new DeviceMaster_ECG$1$1(this);

    DeviceMaster_ECG$1(DeviceMaster_ECG master) {
        this.master = master;
    }

    @Override
    public void onLeadStatusChange(Device device, boolean leadOn) {
        // The status is stored before the check is scheduled, because the runnable reads it back
        // when it fires.
        this.master.updateDeviceInfo("patchLeadStatus", Boolean.valueOf(leadOn));
        EventLogger.logEvent(this.master.mDevice, "leadStatus", Boolean.valueOf(leadOn));
        if (leadOn) {
            // Lead back on cancels any pending lead-off check, so no LeadOff event is recorded for
            // this gap.
            this.master.mMainHandler.removeCallbacks(this.leadOffRunnable);
            this.master.sendDataAck(0);
        } else {
            // The runnable decides after 100000 ms whether data has truly stopped, using the last
            // receive time.
            checkLeadOff(100000);
        }
        if (this.master.dataReceiveListener != null) {
            this.master.dataReceiveListener.onLeadStatusChange(device, leadOn);
        }
        if (this.master.deviceStatusListener != null) {
            this.master.deviceStatusListener.onLeadStatusChange(device, leadOn);
        }
    }

    @Override
    public void onBatteryChange(Device patch, Map<String, Object> val) {
        // Signal strength is refreshed on every battery report.
        this.master.readRssi();
        // Battery info is updated only when "data" parses. Listeners still get the raw map either
        // way.
        BatteryInfo battery = MapUtils.parserMapValue(val, "data", BatteryInfo.class, null);
        if (battery != null) {
            this.master.updateBatteryInfo(battery);
        }
        if (this.master.dataReceiveListener != null) {
            this.master.dataReceiveListener.onBatteryChange(patch, val);
        }
        if (this.master.deviceStatusListener != null) {
            this.master.deviceStatusListener.onBatteryChange(patch, val);
        }
    }

    @Override
    public void onReceiveData(Device device, Map<String, Object> data) {
        // Any incoming data pushes back the LeadOff event, since the runnable measures 100000 ms
        // from this timestamp.
        DeviceMaster_ECG.setReceiveDataTime(this.master, System.currentTimeMillis());
        DelegateDataReceiveCallback.getInstance().onReceiveData(device, data, this.master.dataReceiveListener);
        DelegateDataReceiveCallback.getInstance().onReceiveSampleData(device, data, this.master.sampleDataReceiveListener);
    }

    @Override
    public void onFlashStatusChange(Device device, long blocks, double duration, long recordId) {
        DeviceMaster_ECG.setSensorBlocks(this.master, blocks);
        // Strictly above 30 arms the flag; exactly 30 does not.
        if (blocks > 30) {
            DeviceMaster_ECG.setFlashMore30Block(this.master, true);
        }
        // One FlashClear event per drain: armed above 30, sent and disarmed at 0. 45, 12, 0 sends
        // one; 20, 0 sends none.
        if (blocks == 0 && DeviceMaster_ECG.isFlashMore30Block(this.master)) {
            DeviceMaster_ECG.setFlashMore30Block(this.master, false);
            CloudEvent cloudEvent = new CloudEvent().setSubtype("FlashClear").setType("sensorEvent").setSensorId(this.master.mDevice.getName()).setManual(1).setTimezone().setTimezoneName().setSubjectId((String) VitalClient.getInstance().getBuilder().getExtra("subjectId")).setRecordTime(System.currentTimeMillis());
            DatabaseManager.postCloudEventSave(cloudEvent);
            SensorEventCache.put(this.master.mDevice.getName(), cloudEvent);
        }
        if (this.master.dataReceiveListener != null) {
            this.master.dataReceiveListener.onFlashStatusChange(device, blocks, duration, recordId);
        }
        if (this.master.deviceStatusListener != null) {
            this.master.deviceStatusListener.onFlashStatusChange(device, blocks, duration, recordId);
        }
    }

    // Lets the lead-off runnable reschedule itself
    static void checkLeadOffFor(DeviceMaster_ECG$1 listener, long delay) {
        listener.checkLeadOff(delay);
    }

    private void checkLeadOff(long delay) {
        // Removing before posting keeps at most one check queued, so repeated lead-off reports
        // restart the wait.
        this.master.mMainHandler.removeCallbacks(this.leadOffRunnable);
        this.master.mMainHandler.postDelayed(this.leadOffRunnable, delay);
    }

    @Override
    public void onDeviceInfoUpdate(Device device, Map<String, Object> info) {
        if (this.master.dataReceiveListener != null) {
            this.master.dataReceiveListener.onDeviceInfoUpdate(device, info);
        }
        if (this.master.deviceStatusListener != null) {
            this.master.deviceStatusListener.onDeviceInfoUpdate(device, info);
        }
    }

    @Override
    public void onDataDownloadSummaryInfo(Device device, DataSummaryInfo summaryInfo) {
        if (this.master.dataReceiveListener != null) {
            this.master.dataReceiveListener.onDataDownloadSummaryInfo(device, summaryInfo);
        }
        if (this.master.deviceStatusListener != null) {
            this.master.deviceStatusListener.onDataDownloadSummaryInfo(device, summaryInfo);
        }
    }

    @Override
    public void onFlashUploadFinish(Device device) {
        if (this.master.dataReceiveListener != null) {
            this.master.dataReceiveListener.onFlashUploadFinish(device);
        }
        if (this.master.deviceStatusListener != null) {
            this.master.deviceStatusListener.onFlashUploadFinish(device);
        }
    }

    /**
     * Same arming and FlashClear rule as the long overload, for an int block count.
     */
    @Override
    public void onFlashStatusChange(Device patch, int flashBlock) {
        DeviceMaster_ECG.setSensorBlocks(this.master, (long) flashBlock);
        if (flashBlock > 30) {
            DeviceMaster_ECG.setFlashMore30Block(this.master, true);
        }
        if (flashBlock == 0 && DeviceMaster_ECG.isFlashMore30Block(this.master)) {
            DeviceMaster_ECG.setFlashMore30Block(this.master, false);
            CloudEvent cloudEvent = new CloudEvent().setSubtype("FlashClear").setType("sensorEvent").setSensorId(this.master.mDevice.getName()).setManual(1).setTimezone().setTimezoneName().setSubjectId((String) VitalClient.getInstance().getBuilder().getExtra("subjectId")).setRecordTime(System.currentTimeMillis());
            DatabaseManager.postCloudEventSave(cloudEvent);
            SensorEventCache.put(this.master.mDevice.getName(), cloudEvent);
        }
        if (this.master.dataReceiveListener != null) {
            this.master.dataReceiveListener.onFlashStatusChange(patch, flashBlock);
        }
        if (this.master.deviceStatusListener != null) {
            this.master.deviceStatusListener.onFlashStatusChange(patch, flashBlock);
        }
    }
}
