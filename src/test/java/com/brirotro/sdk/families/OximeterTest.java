/*
 * Tests connect oximeters through FamilyRun and check what comes out. For the Checkme O2 that is
 * the stored file synced into O2FileCache and its live samples. For the C208S and the MightySat it
 * is the first reading at the data receiver. Each test starts its device with a serial and sets
 * its values before connecting, so the device already holds them when the hub's master reaches it.
 * The o2 field keeps whichever device was started so tearDown can stop it after ending the run;
 * each test also works with a typed local of the same name and assigns both.
 */
package com.brirotro.sdk.families;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster_Checkme_O2;
import com.brirotro.sdk.command.checkmeo2.CheckmeO2Constants;
import com.brirotro.sdk.command.checkmeo2.file.O2FileCache;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.O2File;
import com.brirotro.sdk.model.SampleData;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.oximeter.C208SStandIn;
import standin.oximeter.CheckmeO2StandIn;
import standin.oximeter.MightySatStandIn;

/**
 * The oximeters: a Checkme O2's stored recording is synced file by file and its live reading
 * streamed; a C208S's and a MightySat's readings stream as they take them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OximeterTest {
    private FamilyRun run;
    private standin.ble.GattPeripheral o2;

    @After
    public void tearDown() {
        run.end();
        o2.stop();
    }

    @Test
    public void storedRecordingIsSyncedWithItsValues() {
        run = new FamilyRun();
        CheckmeO2StandIn o2 = CheckmeO2StandIn.start(run.app, "0042");
        this.o2 = o2;
        // Truncated to whole seconds, so start / 1000 below is exact and the record times compare
        // without rounding.
        long start = (System.currentTimeMillis() - 3_600_000) / 1000 * 1000;
        int[] spo2 = new int[150], pr = new int[150]; // ten minutes, more than one file package
        for (int i = 0; i < spo2.length; i++) {
            // spo2 cycles through 92..98 and pr through 55..65, so a sample dropped or out of
            // place shows as a mismatch.
            spo2[i] = 92 + i % 7;
            pr[i] = 55 + i % 11;
        }
        o2.recordFile(start, spo2, pr);
        Device device = o2.device();
        run.connect(device);

        // Waits for both the cache to hold a file and the device's own file list to empty.
        FamilyRun.until(() -> !O2FileCache.getFileList(device.getId()).isEmpty() && o2.files().isEmpty());
        List<O2File> files = O2FileCache.getFileList(device.getId());
        // One file, though it came in several packages, so they are joined back together.
        assertEquals(1, files.size());
        List<O2File.Spo2Item> samples = files.get(0).spo2History;
        assertEquals(spo2.length, samples.size());
        for (int i = 0; i < spo2.length; i++) {
            assertEquals(spo2[i], samples.get(i).spo2);
            assertEquals(pr[i], samples.get(i).pr);
            // Times are in seconds, 4 s apart; for example, sample 10 is at start / 1000 + 40, and
            // 150 samples span 600 s.
            assertEquals(start / 1000 + 4L * i, samples.get(i).recordTime);
        }
        assertTrue(o2.files().isEmpty()); // synced, then the oximeter was reset
    }

    @Test
    public void liveReadingStreamsAfterTheStoredRecordingIsSynced() {
        run = new FamilyRun();
        CheckmeO2StandIn o2 = CheckmeO2StandIn.start(run.app, "0046");
        this.o2 = o2;
        // A stored file is recorded too, so the first live sample arrives only once files() is
        // empty, as checked below.
        o2.recordFile(System.currentTimeMillis() - 3_600_000, new int[] {95, 96}, new int[] {60, 61});
        o2.setReading(94, 62, 2.0f);
        run.connect(o2.device());

        FamilyRun.until(() -> !run.samples.isEmpty());
        assertTrue(o2.files().isEmpty());
        assertEquals(94, (int) run.samples.get(0).<Integer>getData(CheckmeO2Constants.DataKeys.spo2));
    }

    @Test
    public void liveReadingComesOutAsTheSameValues() {
        run = new FamilyRun();
        CheckmeO2StandIn o2 = CheckmeO2StandIn.start(run.app, "0043");
        this.o2 = o2;
        o2.setReading(96, 58, 3.1f);
        Device device = o2.device();
        ((DeviceMaster_Checkme_O2) DeviceHub.getInstance().getDeviceMaster(device)).setRTSWaveFormDataInterval(500);
        run.connect(device);

        FamilyRun.until(() -> !run.samples.isEmpty());
        SampleData live = run.samples.get(0);
        assertEquals(96, (int) live.<Integer>getData(CheckmeO2Constants.DataKeys.spo2));
        assertEquals(58, (int) live.<Integer>getData(CheckmeO2Constants.DataKeys.pr));
        // pi comes out as a Float here but as a Double for the C208S below.
        assertEquals(3.1f, live.<Float>getData(CheckmeO2Constants.DataKeys.pi), 0.001f);
        assertEquals(25, live.<int[]>getData(CheckmeO2Constants.DataKeys.waveform).length);
    }

    @Test
    public void c208sReadingComesOutAsTheSameValues() {
        run = new FamilyRun();
        C208SStandIn o2 = C208SStandIn.start(run.app, "0044");
        this.o2 = o2;
        o2.setReading(97, 66, 4.2f);
        run.connect(o2.device());

        FamilyRun.until(() -> !run.samples.isEmpty());
        SampleData reading = run.samples.get(0);
        assertEquals(97, (int) reading.<Integer>getData(CheckmeO2Constants.DataKeys.spo2));
        assertEquals(66, (int) reading.<Integer>getData(CheckmeO2Constants.DataKeys.pr));
        // A tolerance of 1e-9 rules out a widened float, which differs from 4.2 by about 2e-7, so
        // the value is built from tenths.
        assertEquals(4.2, reading.<Double>getData(CheckmeO2Constants.DataKeys.pi), 1e-9);
    }

    @Test
    public void c208sHighPerfusionIndexComesOutAsSent() {
        run = new FamilyRun();
        C208SStandIn o2 = C208SStandIn.start(run.app, "0045");
        this.o2 = o2;
        o2.setReading(98, 70, 15.0f); // 150 tenths: the mantissa goes past byte 10 as a signed byte
        run.connect(o2.device());

        FamilyRun.until(() -> !run.samples.isEmpty());
        // 15.0 means the 150 tenths were read unsigned; as a signed byte, 150 would be -106.
        assertEquals(15.0, run.samples.get(0).<Double>getData(CheckmeO2Constants.DataKeys.pi), 1e-9);
    }

    @Test
    public void mightySatReadingComesOutAsTheSameValues() {
        run = new FamilyRun();
        MightySatStandIn o2 = MightySatStandIn.start(run.app, "M1234");
        this.o2 = o2;
        o2.setReading(95, 61, 1.75f);
        run.connect(o2.device());

        // Waits on received rather than samples, since the assertions read keys straight from the
        // received map.
        FamilyRun.until(() -> !run.received.isEmpty());
        java.util.Map<String, Object> reading = run.received.get(0);
        assertEquals(95, reading.get(CheckmeO2Constants.DataKeys.spo2));
        assertEquals(61, reading.get(CheckmeO2Constants.DataKeys.pr));
        assertEquals(1.75f, (float) reading.get(CheckmeO2Constants.DataKeys.pi), 1e-6f);
        // Seven waveform points in this reading.
        assertEquals(7, ((int[]) reading.get(CheckmeO2Constants.DataKeys.waveform)).length);
    }
}
