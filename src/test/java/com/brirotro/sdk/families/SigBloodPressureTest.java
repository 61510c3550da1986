/*
 * Tests connect a Bluetooth SIG cuff through FamilyRun and check what a measurement produces. For
 * a good reading that is the sample at the data receiver and the model number on the device. For a
 * failed measurement it is a log entry in the database. tearDown stops the device before ending
 * the run, the reverse of the other family tests.
 */
package com.brirotro.sdk.families;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster_BleSigBP;
import com.brirotro.sdk.device.sig.bp.BleSigBPConstants;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.room.LogEvent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.sig.SigBloodPressureMonitor;

/** A Bluetooth SIG cuff: its readings reach the data receiver; a failed measurement does not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SigBloodPressureTest {
    private FamilyRun run;
    private SigBloodPressureMonitor cuff;

    @After
    public void tearDown() {
        cuff.stop();
        run.end();
    }

    @Test
    public void cuffReadingComesOutAsTheSameValues() {
        run = new FamilyRun();
        cuff = SigBloodPressureMonitor.start(run.app, "UA651-0042");
        Device device = cuff.device();
        run.connect(device);
        // Checks that the hub picked the SIG master for this device.
        assertTrue(DeviceHub.getInstance().getDeviceMaster(device) instanceof DeviceMaster_BleSigBP);

        cuff.measure(128, 82, 71);
        FamilyRun.until(() -> !run.samples.isEmpty());
        SampleData reading = run.samples.get(0);
        assertEquals(128, (int) reading.<Integer>getData(BleSigBPConstants.DataKeys.sys));
        assertEquals(82, (int) reading.<Integer>getData(BleSigBPConstants.DataKeys.dia));
        assertEquals(71, (int) reading.<Integer>getData(BleSigBPConstants.DataKeys.heartRate));
        assertEquals("mmHg", reading.getData(BleSigBPConstants.DataKeys.unit));
        // The model number ends up in the device's extra info.
        assertEquals("UA-651BLE", device.getExtraInfo("modelNumber"));
    }

    @Test
    public void aFailedMeasurementIsLoggedAndNotPosted() {
        run = new FamilyRun();
        cuff = SigBloodPressureMonitor.start(run.app, "UA651-0043");
        Device device = cuff.device();
        run.connect(device);

        // The failure is sent ahead of a good reading, so a single sample below shows the failure
        // posted nothing.
        cuff.measureFailed();
        cuff.measure(117, 76, 64);
        FamilyRun.until(() -> !run.samples.isEmpty());
        assertEquals(1, run.samples.size());
        assertEquals(117, (int) run.samples.get(0).<Integer>getData(BleSigBPConstants.DataKeys.sys));
        // The log entry is waited for on its own, since the sample's arrival does not show it is
        // written yet.
        FamilyRun.until(() -> DatabaseManager.getInstance().getLogEventDAO().queryAll().stream()
                .anyMatch(e -> "Abnormal BP".equals(e.eventType)));
        LogEvent abnormal = DatabaseManager.getInstance().getLogEventDAO().queryAll().stream()
                .filter(e -> "Abnormal BP".equals(e.eventType)).findFirst().orElse(null);
        // Compares ids null-safely, so a missing entry fails the assertion instead of throwing a
        // NullPointerException.
        assertEquals(device.getId(), abnormal == null ? null : abnormal.deviceID);
    }
}
