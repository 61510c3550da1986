package com.brirotro.sdk.families;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster_BleSigGlucose;
import com.brirotro.sdk.device.sig.glucose.BleSigGlucoseConstants;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.sig.SigGlucoseMeter;

/** A Bluetooth SIG glucose meter: its stored readings come out through RACP; a failed procedure is an error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SigGlucoseTest {
    private FamilyRun run;
    private SigGlucoseMeter meter;

    @After
    public void tearDown() {
        meter.stop();
        run.end();
    }

    @Test
    public void storedReadingsComeOutAsTheSameValues() {
        run = new FamilyRun();
        meter = SigGlucoseMeter.start(run.app, "0042");
        // The record time is compared exactly after the transfer, and SIG glucose base times carry
        // whole seconds only, so the milliseconds are cut off first (1700000000123 becomes
        // 1700000000000).
        long now = System.currentTimeMillis() / 1000 * 1000;
        meter.addReading(95, now - 3_600_000);
        meter.addReading(142, now - 60_000);
        Device device = meter.device();
        run.connect(device); // a ready meter is asked for its records

        FamilyRun.until(() -> run.samples.size() >= 2);
        assertEquals(2, run.samples.size());
        SampleData first = run.samples.get(0), second = run.samples.get(1);
        assertEquals("mg/dL", first.getData(BleSigGlucoseConstants.DataKeys.unit));
        // The SDK stores glucose as an integer scaled by this magnification, so dividing by it
        // gives back the mg/dL value that was added (95 stored as 95 × magnification).
        int magnification = first.<Integer>getData(BleSigGlucoseConstants.DataKeys.magnification);
        assertEquals(95, first.<Integer>getData(BleSigGlucoseConstants.DataKeys.glucose) / magnification);
        assertEquals(142, second.<Integer>getData(BleSigGlucoseConstants.DataKeys.glucose) / magnification);
        assertEquals(now - 3_600_000, (long) first.getTime());
        // Sequence numbers follow the order the readings were added, counting from 1, so the
        // second reading is number 2.
        assertEquals(2, (int) second.<Integer>getData(BleSigGlucoseConstants.DataKeys.sequenceNumber));
    }

    @Test
    public void aFailedRecordProcedureReachesTheCallerAsAnError() {
        run = new FamilyRun();
        meter = SigGlucoseMeter.start(run.app, "0043");
        Device device = meter.device();
        run.connect(device);
        // The connect makes the SDK ask for records on its own, and that first procedure ends with
        // "no records". Waiting for it makes sure the failure set below hits the explicit
        // getAllRecords call, not the automatic request.
        FamilyRun.until(() -> meter.procedures() > 0); // nothing stored: the first ends with "no records"
        meter.addReading(120, System.currentTimeMillis());
        meter.failNextProcedure(8); // procedure not completed

        // Callbacks can land on another thread while the test thread polls, hence the synchronized
        // list.
        List<String> outcome = Collections.synchronizedList(new ArrayList<>());
        DeviceMaster_BleSigGlucose master = (DeviceMaster_BleSigGlucose) DeviceHub.getInstance().getDeviceMaster(device);
        master.getAllRecords(new Callback() {
            @Override public void onError(int code, String msg) { outcome.add("error " + code); }
            @Override public void onComplete(java.util.Map<String, Object> data) { outcome.add("complete"); }
        });
        FamilyRun.until(() -> !outcome.isEmpty());
        // A RACP failure must come only through onError, with the SDK's code 4032, and never
        // through onComplete.
        assertEquals(List.of("error 4032"), outcome);
    }
}
