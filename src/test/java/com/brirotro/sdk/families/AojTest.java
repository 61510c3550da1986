/*
 * Tests drive AOJ devices through FamilyRun. Each test builds a run and starts a device with a
 * serial, then connects it through the hub and waits for it to be ready. It then either starts a
 * measurement through a manager with the shared callback or has the device report on its own.
 * Results are read from two places: the callback's outcome list, which records completions and
 * errors as strings, and FamilyRun's samples, filled by its data receiver. tearDown ends the run
 * and then stops the device, so every test sets both run and aoj, the first four through connect.
 */
package com.brirotro.sdk.families;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.command.checkmeo2.CheckmeO2Constants;
import com.brirotro.sdk.command.vv200.VV200Constants;
import com.brirotro.sdk.device.aoj.AOJ_BPManager;
import com.brirotro.sdk.device.aoj.AOJ_TempManager;
import com.brirotro.sdk.device.sig.bp.BleSigBPConstants;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.aoj.AojDevice;

/**
 * The AOJ devices through the vendor plug-in: a cuff's and a thermometer's measurements started
 * from the SDK, and an oximeter's reading, come out as the same values; a cuff error code fails
 * the measurement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AojTest {
    /**
     * Assigned at the start of each test, since tearDown calls end on it unconditionally.
     */
    private FamilyRun run;
    private AojDevice aoj;
    /**
     * Copy-on-write so the polling in FamilyRun.until and the assertions can read it while the
     * callback appends. It keeps arrival order, which the assertions compare exactly.
     */
    private final List<String> outcome = new CopyOnWriteArrayList<>();
    private final Callback callback = new Callback() {
        @Override
        public void onComplete(Map<String, Object> data) {
            // A completion that carries a pressure key is recorded with its value, and any other
            // completion as plain complete. So a cuff test sees pressure 96 ahead of complete.
            outcome.add(data.containsKey("pressure") ? "pressure " + data.get("pressure") : "complete");
        }

        @Override
        public void onError(int code, String message) {
            // Only the code is kept, so the assertions compare error codes and not messages.
            outcome.add("error " + code);
        }
    };

    @After
    public void tearDown() {
        run.end();
        aoj.stop();
    }

    /**
     * Takes a factory rather than a device because the device needs the run's Application, which
     * exists only once FamilyRun is built. run.connect returns once the device reports ready, or
     * fails the test.
     */
    private Device connect(java.util.function.Function<Application, AojDevice> start) {
        run = new FamilyRun();
        aoj = start.apply(run.app);
        Device device = aoj.device();
        run.connect(device);
        return device;
    }

    @Test
    public void cuffMeasurementComesOutAsTheSameValues() {
        Device device = connect(app -> AojDevice.bloodPressure(app, "0042"));
        // The values are set before startBPMeasuring, so the reading checked below is 131/84/67.
        aoj.willMeasure(131, 84, 67);
        new AOJ_BPManager(device).startBPMeasuring(callback);

        // Waits on both the sample and the completion, since one comes through the data receiver
        // and the other through the callback.
        FamilyRun.until(() -> !run.samples.isEmpty() && outcome.contains("complete"));
        // Exact list: one pressure report, then completion, with no error.
        assertEquals(List.of("pressure 96", "complete"), outcome);
        SampleData reading = run.samples.get(0);
        assertEquals(131, (int) reading.<Integer>getData(BleSigBPConstants.DataKeys.sys));
        assertEquals(84, (int) reading.<Integer>getData(BleSigBPConstants.DataKeys.dia));
        assertEquals(67, (int) reading.<Integer>getData(BleSigBPConstants.DataKeys.heartRate));
        // User id and battery are not passed to willMeasure; the test expects user 1 and battery
        // 100 from the device itself.
        assertEquals(1, (int) reading.<Integer>getData(BleSigBPConstants.DataKeys.userId));
        assertEquals(100, (int) reading.<Integer>getData(com.brirotro.sdk.model.common.DataType.DataKey.battery));
    }

    @Test
    public void cuffErrorCodeFailsTheMeasurement() {
        Device device = connect(app -> AojDevice.bloodPressure(app, "0043"));
        // An error code is set instead of values, and the callback is expected to report it
        // unchanged as error 3.
        aoj.willFail(3);
        new AOJ_BPManager(device).startBPMeasuring(callback);

        // Two entries are awaited because the pressure report still comes before the error.
        FamilyRun.until(() -> outcome.size() == 2);
        assertEquals(List.of("pressure 96", "error 3"), outcome);
        // A failed measurement posts no sample to the data receiver.
        assertTrue(run.samples.isEmpty());
    }

    @Test
    public void thermometerMeasurementComesOutAsTheSameTemperature() {
        Device device = connect(app -> AojDevice.thermometer(app, "0007"));
        FamilyRun.until(() -> device.getExtraInfo("batteryLevel") != null); // the status the SDK asks for when ready
        aoj.willMeasure(36.8);
        new AOJ_TempManager(device).startTempMeasuring(callback);

        FamilyRun.until(() -> !run.samples.isEmpty());
        SampleData reading = run.samples.get(0);
        // The temperature comes out as the string 36.8 under displayTemp, not as a number.
        assertEquals("36.8", reading.getData(VV200Constants.DataKeys.displayTemp));
        assertEquals(85, (int) reading.<Integer>getData(com.brirotro.sdk.model.common.DataType.DataKey.battery));
    }

    @Test
    public void oximeterReadingComesOutAsTheSameValues() {
        connect(app -> AojDevice.oximeter(app, "0011"));
        // No manager call here: the oximeter is told to measure directly, and its reading is
        // checked only through the data receiver.
        aoj.measure(97, 72, 2.5);

        FamilyRun.until(() -> !run.samples.isEmpty());
        SampleData reading = run.samples.get(0);
        assertEquals(97, (int) reading.<Integer>getData(CheckmeO2Constants.DataKeys.spo2));
        assertEquals(72, (int) reading.<Integer>getData(CheckmeO2Constants.DataKeys.pr));
    }

    @Test
    public void secondDeviceConnectingMeanwhileIsRefused() {
        run = new FamilyRun();
        aoj = AojDevice.oximeter(run.app, "0012");
        AojDevice other = AojDevice.thermometer(run.app, "0008");
        // The second connect is posted to the main looper, so it runs only when run.connect idles
        // the looper while the first device is still connecting.
        new Handler(Looper.getMainLooper()).post(() -> DeviceHub.getInstance().connect(other.device(), new BleConnectOptions.Builder().build(), new BluetoothConnectListener() {
            @Override public void onError(Device d, int code, String msg) { outcome.add("error " + code); }
        }));
        run.connect(aoj.device()); // the thermometer is asked for while the oximeter is still connecting
        // Stopped here because tearDown stops only aoj.
        other.stop();
        // Only onError is overridden on this listener, so the list holds the refused connect's
        // error alone.
        assertEquals(List.of("error 7001"), outcome);
    }
}
