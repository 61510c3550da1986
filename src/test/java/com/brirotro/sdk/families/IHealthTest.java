/*
 * Tests connect a BP5S cuff, a KN-550BT cuff and an HS2S scale through FamilyRun, then call their
 * device masters directly, fetched from DeviceHub and cast to the concrete class. Results arrive
 * two ways: collect stores each completion map or error string in results, and FamilyRun's
 * receiver fills received and samples. The peripheral field holds whichever device the test
 * started, so tearDown can stop it after ending the run. connectBp5s is the shared setup for the
 * two BP5S tests: it connects, checks the unit and firmware, starts a measurement and waits until
 * the cuff is measuring.
 */
package com.brirotro.sdk.families;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster_BP5S;
import com.brirotro.sdk.base.ihealth.VViHealthCmdInstance;
import com.brirotro.sdk.base.ihealth.bp.DeviceMaster_iHealthBP_KN550BT;
import com.brirotro.sdk.base.ihealth.hs2s.DeviceMaster_HS2S;
import com.brirotro.sdk.base.ihealth.hs2s.HealthUser;
import com.brirotro.sdk.device.bp5s.BP5SConstant;
import com.brirotro.sdk.device.bp5s.ResultEnum;
import com.brirotro.sdk.device.ws.WeightScaleConstants;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.ble.GattPeripheral;
import standin.ihealth.Bp5sCuff;
import standin.ihealth.Hs2sScale;
import standin.ihealth.Kn550btCuff;

/**
 * The iHealth-style cuffs and scale through the vendor SDK stand-in: a BP5S reading and a KN-550BT
 * stored reading come out as systolic/diastolic/pulse, a cuff error reaches the caller as its code
 * maps, an HS2S measurement comes out as weight.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IHealthTest {
    private FamilyRun run;
    private GattPeripheral peripheral;
    /**
     * Holds maps from onComplete and code-plus-message strings from onError, in arrival order.
     */
    private final List<Object> results = Collections.synchronizedList(new ArrayList<>());

    @After
    public void tearDown() {
        run.end();
        peripheral.stop();
    }

    private final Callback collect = new Callback() {
        @Override
        public void onComplete(Map<String, Object> data) {
            results.add(data);
        }

        @Override
        public void onError(int code, String msg) {
            // Code and message are joined by a space, matching how the error test builds its
            // expected string from ResultEnum.
            results.add(code + " " + msg);
        }
    };

    /** What the device's thread added so far (the lists are synchronized, their streams are not). */
    private static <T> List<T> copy(List<T> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private DeviceMaster_BP5S connectBp5s() {
        run = new FamilyRun();
        Bp5sCuff cuff = Bp5sCuff.start(run.app, "0042");
        peripheral = cuff;
        Device device = cuff.device();
        run.connect(device);
        assertEquals(0, cuff.unit()); // set to mmHg on connect
        assertEquals("1.0.4", device.getExtraInfo("fwVersion")); // from the cuff's identification
        // The cast relies on the hub having made a DeviceMaster_BP5S for this device; any other
        // master throws ClassCastException here.
        DeviceMaster_BP5S master = (DeviceMaster_BP5S) DeviceHub.getInstance().getDeviceMaster(device);
        master.startMeasure(device, collect);
        // Returns only once the cuff reports measuring, so a later measure or fail call reaches a
        // measurement already under way.
        FamilyRun.until(cuff::isMeasuring);
        return master;
    }

    @Test
    public void bp5sReadingComesOutAsTheSameValues() {
        connectBp5s();
        ((Bp5sCuff) peripheral).measure(132, 85, 68);
        // Scans a copy, since results grows during the wait, and stops at the first map whose
        // action is ONLINE_RESULT_BP.
        FamilyRun.until(() -> copy(results).stream().anyMatch(r -> r instanceof Map
                && "ONLINE_RESULT_BP".equals(((Map<?, ?>) r).get("action"))));
        assertEquals("ZOREING_BP", ((Map<?, ?>) results.get(0)).get("action")); // the cuff zeroes first
        assertEquals("ZOREOVER_BP", ((Map<?, ?>) results.get(1)).get("action"));
        assertEquals(Map.of("pressure", 162, "action", "ONLINE_PRESSURE_BP"), results.get(2)); // as the cuff deflates
        // Takes the result as the last entry, expecting nothing to follow the ONLINE_RESULT_BP
        // map.
        SampleData reading = (SampleData) ((Map<?, ?>) results.get(results.size() - 1)).get("data");
        assertEquals(132, (int) reading.<Integer>getData(BP5SConstant.DataKeys.sys));
        assertEquals(85, (int) reading.<Integer>getData(BP5SConstant.DataKeys.dia));
        assertEquals(68, (int) reading.<Integer>getData(BP5SConstant.DataKeys.heartRate));
        assertEquals("mmHg", reading.getData(BP5SConstant.DataKeys.unit));
    }

    @Test
    public void cuffErrorReachesTheCallerAsItsCodeMaps() {
        connectBp5s();
        ((Bp5sCuff) peripheral).fail(4);
        // Three entries: the zeroing's two reports, then the error.
        FamilyRun.until(() -> results.size() >= 3);
        assertEquals(ResultEnum.BPError4.code + " " + ResultEnum.BPError4.msg, results.get(2)); // after the zeroing's start and end
    }

    @Test
    public void kn550btStoredReadingComesOutAndIsCleared() {
        run = new FamilyRun();
        Kn550btCuff cuff = Kn550btCuff.start(run.app, "0042");
        peripheral = cuff;
        // Stored one hour back, before connecting, so the reading is already on the cuff when its
        // master connects.
        cuff.store(121, 79, 66, System.currentTimeMillis() - 3600_000);
        Device device = cuff.device();
        run.connect(device);
        DeviceMaster_iHealthBP_KN550BT master = (DeviceMaster_iHealthBP_KN550BT) DeviceHub.getInstance().getDeviceMaster(device);
        // Sends command 10015 with collect; the test then checks what reaches the data receiver
        // and that the cuff's store empties.
        master.sendiHealthCommand(new VViHealthCmdInstance(device, 10015), collect);
        // Waits on both conditions, as the reading's arrival and the emptying of the store are
        // separate steps.
        FamilyRun.until(() -> !run.received.isEmpty() && cuff.storedCount() == 0);
        Map<String, Object> reading = run.received.get(0);
        assertEquals(121, reading.get(BP5SConstant.DataKeys.sys));
        assertEquals(79, reading.get(BP5SConstant.DataKeys.dia));
        assertEquals(66, reading.get(BP5SConstant.DataKeys.heartRate));
        // The received map marks this stored reading with flash set to true.
        assertEquals(true, reading.get("flash"));
    }

    @Test
    public void hs2sMeasurementComesOutAsWeight() {
        run = new FamilyRun();
        Hs2sScale scale = Hs2sScale.start(run.app, "0042");
        peripheral = scale;
        Device device = scale.device();
        run.connect(device);
        DeviceMaster_HS2S master = (DeviceMaster_HS2S) DeviceHub.getInstance().getDeviceMaster(device);
        // The user's details are filled in before specifyOnlineUsers; afterwards the scale reports
        // this user's id through userOnScale.
        HealthUser user = new HealthUser("patient-7");
        user.weight = 70f;
        user.sex = 1;
        user.age = 44;
        user.height = 175;
        master.specifyOnlineUsers(user, collect);
        // Any callback entry is taken as the user having been sent.
        FamilyRun.until(() -> !results.isEmpty());
        assertEquals("patient-7", scale.userOnScale());

        scale.stepOn(72.4f, 21.5f);
        // Polls for a map carrying bmi, since earlier maps carry only the settling weight.
        FamilyRun.until(() -> copy(run.received).stream().anyMatch(m -> m.containsKey(WeightScaleConstants.DataKeys.bmi)));
        assertTrue(run.received.get(0).containsKey("weight")); // the weight as it settles
        Map<String, Object> result = copy(run.received).stream()
                .filter(m -> m.containsKey(WeightScaleConstants.DataKeys.bmi)).findFirst().get();
        // Weight and body fat come out as strings with one decimal place.
        assertEquals("72.4", result.get(WeightScaleConstants.DataKeys.weight));
        assertEquals("21.5", result.get(WeightScaleConstants.DataKeys.bodyFatRate));
        // 72.4 / (1.75 × 1.75) = 72.4 / 3.0625 ≈ 23.64, which shows as 23.6.
        assertEquals("23.6", result.get(WeightScaleConstants.DataKeys.bmi)); // 72.4 kg at 1.75 m
    }

    @Test
    public void hs2sCountAskedForNoUsersComesOutAsNone() {
        run = new FamilyRun();
        Hs2sScale scale = Hs2sScale.start(run.app, "0042");
        peripheral = scale;
        Device device = scale.device();
        run.connect(device);
        DeviceMaster_HS2S master = (DeviceMaster_HS2S) DeviceHub.getInstance().getDeviceMaster(device);
        master.getOfflineDataCount(collect); // no user ids: the scale answers no counts
        FamilyRun.until(() -> !results.isEmpty());
        // The first completion map carries historyCount 0.
        assertEquals(0, ((Map<?, ?>) results.get(0)).get("historyCount"));
    }
}
