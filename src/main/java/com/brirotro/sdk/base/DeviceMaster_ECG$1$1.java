package com.brirotro.sdk.base;

import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.model.cloud.CloudEvent;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.disk.SensorEventCache;

class DeviceMaster_ECG$1$1 implements Runnable {
    final DeviceMaster_ECG$1 listener;

    DeviceMaster_ECG$1$1(DeviceMaster_ECG$1 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Runs only while the lead is still reported off, so a lead-on in the meantime turns this
        // into a no-op.
        if (!((Boolean) this.listener.master.mDevice.getExtraInfo("patchLeadStatus")).booleanValue()) {
            long now = System.currentTimeMillis();
            // Fires once 100000 ms pass with no data. Otherwise it re-arms for the rest: last data
            // at 0 and now at 60000 waits 40000 ms more.
            if (DeviceMaster_ECG.getReceiveDataTime(this.listener.master) + 100000 <= now) {
                CloudEvent cloudEvent = new CloudEvent().setSubtype("LeadOff").setType("sensorEvent").setSensorId(this.listener.master.mDevice.getName()).setSubjectId((String) VitalClient.getInstance().getBuilder().getExtra("subjectId")).setRecordTime(System.currentTimeMillis()).setManual(1).setTimezone().setTimezoneName();
                DatabaseManager.postCloudEventSave(cloudEvent);
                SensorEventCache.put(this.listener.master.mDevice.getName(), cloudEvent);
                return;
            }
            DeviceMaster_ECG$1.checkLeadOffFor(this.listener, (DeviceMaster_ECG.getReceiveDataTime(this.listener.master) + 100000) - now);
        }
    }
}
