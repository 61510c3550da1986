/*
 * Runs the SDK against a PatchStandIn under Robolectric. setUp switches Bluetooth on, starts
 * VitalClient and starts a patch with a serial of its own, and each test calls connect(), which
 * registers a data receiver and runs the hub's connect until the device is ready. Each test then
 * feeds the patch live or flash data, lead or battery changes, or a corrupted packet, and polls
 * the shared events and received lists with waitFor, which advances the main looper while other
 * threads run. tearDown shuts down the hub's master for the patch before it stops the patch and
 * the client.
 */
package com.brirotro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.core.NativeLibraryTest;
import com.brirotro.sdk.model.BatteryInfo;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType.DataKey;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import standin.patch.PatchStandIn;

/**
 * Behind the licence gate (the hub's real connect path), the SDK talks to the patch stand-in: the
 * connect sequence reads the patch's information, and the patch's live and flash data, lead and
 * battery events come out of the SDK's listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EcgPatchTest {
    private static int patches;
    /**
     * JUnit makes a new instance for each test, so the static counter gives each test its own
     * serial: the first instance gets 202101/C600001 and the second 202101/C600002. %02d only
     * pads, so a hundredth instance would get three digits.
     */
    private final String serial = String.format("202101/C6000%02d", ++patches); // a patch of its own for each test
    private PatchStandIn patch;
    /**
     * These are synchronized wrappers because the listeners that fill them and the test thread
     * that polls them need not share a thread; events keeps the connect callbacks in arrival
     * order.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<SampleData> received = Collections.synchronizedList(new ArrayList<>());

    @After
    public void tearDown() {
        // The master is looked up through the patch's device, so the patch field must still be set
        // here; it is shut down before the patch stops and the client is destroyed.
        DeviceMaster master = DeviceHub.getInstance().getDeviceMaster(patch.device());
        master.disconnectQuietly();
        master.destroy(); // VitalClient.destroy leaves the hub's masters (and their threads) to the next test
        patch.stop();
        VitalClient.getInstance().destroy();
    }

    private static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        // Polls done until it holds or the real-time deadline passes, and never fails by itself:
        // callers assert afterwards, so a timeout shows up as that assertion failing. seconds *
        // 1000L is computed as a long.
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Each round moves the main looper on by 100 ms of simulated time, which runs the
            // posted and delayed work that falls due, then sleeps 20 ms of real time so work on
            // other threads can go on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The SDK started, Bluetooth on, the patch on the air. */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceConnectTest.bluetoothOn(app);
        VitalClient.getInstance().init(app, new VitalClient.Builder());
        // tearDown finds the hub's master through this field, so it must be set before any test
        // body runs.
        patch = PatchStandIn.start(app, serial);
    }

    /** A data receiver registered, then the hub's connect until the device is ready and the SDK acks the patch's data. */
    private DeviceMaster_ECG connect() throws InterruptedException {
        Device device = patch.device();
        // The receiver is registered before the connect, so samples sent right after ready are not
        // missed. Only map entries whose "data" value is a SampleData are kept; anything else is
        // dropped.
        DeviceHub.getInstance().registerDataReceiver(device, new DataReceiveListener() {
            @Override
            public void onReceiveData(Device d, Map<String, Object> data) {
                if (data.get("data") instanceof SampleData) {
                    received.add((SampleData) data.get("data"));
                }
            }
        });
        DeviceHub.getInstance().connect(device, new BleConnectOptions.Builder().build(), new BluetoothConnectListener() {
            @Override public void onConnected(Device d) { events.add("connected"); }
            @Override public void onServiceReady(Device d) { events.add("serviceReady"); }
            @Override public void onDeviceReady(Device d) { events.add("ready"); }
            @Override public void onError(Device d, int code, String msg) { events.add("error " + code + " " + msg); }
        });
        // Waits up to 30 s for ready or the first error. The assert that follows compares the
        // whole list, so an error string or a missing or reordered callback shows up in its
        // failure message.
        waitFor(() -> events.contains("ready") || events.stream().anyMatch(e -> e.startsWith("error")), 30);
        assertEquals(List.of("connected", "serviceReady", "ready"), events);
        // This gives 3 s of simulated main-looper time (15 × 200 ms), well past that one-second
        // delay, with 20 ms of real sleep between rounds.
        for (int i = 0; i < 15; i++) { // the SDK acks the patch's data a second after ready
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        // The cast relies on the hub having made a DeviceMaster_ECG for this patch's device.
        return (DeviceMaster_ECG) DeviceHub.getInstance().getDeviceMaster(device);
    }

    @Test
    public void connectingReadsThePatchInformationAndStartsSampling() throws Exception {
        DeviceMaster_ECG master = connect();
        Device device = master.getDevice();
        // Model, versions, serial and both sampling rates are all filled in on the device during
        // the connect sequence. The serial must equal this test's own serial.
        assertEquals(DeviceModel.VV330_1, device.getModel());
        assertEquals(PatchStandIn.FIRMWARE, DeviceInfoUtils.getFwVersion(device));
        assertEquals(PatchStandIn.HARDWARE, DeviceInfoUtils.getHwVersion(device));
        assertEquals(serial, device.getSn());
        assertEquals(128, (int) DeviceInfoUtils.getEcgSamplingFrequency(device));
        assertEquals(5, (int) DeviceInfoUtils.getAccSamplingFrequency(device));
        assertTrue(master.isDeviceReady());
        assertTrue(patch.isSampling()); // the SDK starts sampling on connect
    }

    /** seconds of the patch's samples: an ECG at bpm, the acceleration of a patch lying still (z = 1 g) */
    private static int[] ecg(int seconds, int bpm, long seed) {
        // Builds a lead-II-like ECG at the patch's ECG rate with 0.03 mV of noise; the seed makes
        // each test's signal repeatable.
        return NativeLibraryTest.syntheticEcg(PatchStandIn.ECG_RATE, bpm, seconds, seed, 0.03);
    }

    private static int[][] still(int seconds) {
        // Makes ACC_RATE rows per second, each one x, y, z triple. Every row holds the same
        // triple, so the data shows no movement.
        int[][] acc = new int[seconds * PatchStandIn.ACC_RATE][];
        for (int i = 0; i < acc.length; i++) {
            acc[i] = new int[] {12, -30, 4096};
        }
        return acc;
    }

    private List<SampleData> receivedWhere(boolean flash) {
        List<SampleData> out = new ArrayList<>();
        // Iterating a synchronizedList needs its lock held by hand, because a listener adding at
        // the same time could break the loop. Boolean.valueOf(flash).equals keeps only samples
        // whose flash entry is exactly that Boolean, so a sample without the key goes into neither
        // list.
        synchronized (received) {
            for (SampleData d : received) {
                if (Boolean.valueOf(flash).equals(d.getData(DataKey.flash))) {
                    out.add(d);
                }
            }
        }
        return out;
    }

    @Test
    public void liveEcgComesOutOfTheDataReceiverWithItsValuesAndHeartRate() throws Exception {
        connect();
        int seconds = 30, bpm = 72;
        int[] ecg = ecg(seconds, bpm, 11);
        patch.feed(ecg, still(seconds), 36.6f);
        // Only 26 of the 30 seconds are awaited, which leaves four seconds of slack for samples
        // the SDK still holds when the wait ends.
        waitFor(() -> receivedWhere(false).size() >= seconds - 4, 30);
        List<SampleData> live = receivedWhere(false);
        assertTrue("live samples: " + live.size(), live.size() >= seconds - 4);
        long first = live.get(0).getTime();
        for (SampleData d : live) {
            // A sample's second index is its time offset from the first live sample, which assumes
            // the first one received is the patch's first second. For example, a sample 3000 ms
            // after the first has s = 3 and must carry ecg[384..512), at 128 values a second.
            int s = (int) ((d.getTime() - first) / 1000);
            int[] values = d.getData(DataKey.ecg);
            assertTrue(Arrays.equals(Arrays.copyOfRange(ecg, s * 128, s * 128 + 128), values));
        }
        SampleData last = live.get(live.size() - 1);
        // The newest sample's heart rate must be within 2 bpm of 72; its temperature only has to
        // be above 30, not equal to the 36.6 fed.
        assertEquals(bpm, ((Number) last.getData(DataKey.hr)).intValue(), 2);
        assertTrue(((Number) last.getData(DataKey.temperature)).floatValue() > 30);
    }

    @Test
    public void leadOffAndLowBatteryReachTheStatusListener() throws Exception {
        DeviceMaster_ECG master = connect();
        List<Object> status = Collections.synchronizedList(new ArrayList<>());
        DeviceHub.getInstance().registerDeviceStatusListener(master.getDevice(), new DeviceStatusListener() {
            @Override public void onLeadStatusChange(Device d, boolean connect) { status.add(connect); }
            @Override public void onBatteryChange(Device d, Map<String, Object> value) { status.add(value.get("data")); }
        });
        // The lead goes off before the battery change, and the asserts read status by index, so
        // they rely on the two events arriving in this order.
        patch.setLeadOn(false);
        patch.setBattery(3300, false);
        waitFor(() -> status.size() >= 2, 10);
        assertEquals(Boolean.FALSE, status.get(0));
        BatteryInfo battery = (BatteryInfo) status.get(1);
        // The 3300 mV comes back unchanged, flagged low and under 10 percent. The lead state is
        // also kept on the device as the patchLeadStatus extra.
        assertEquals(3300, battery.getVoltage());
        assertTrue(battery.isLowBattery());
        assertTrue("percent " + battery.getPercent(), battery.getPercent() < 10);
        assertEquals(Boolean.FALSE, master.getDevice().getExtraInfo("patchLeadStatus"));
    }

    @Test
    public void flashSyncDeliversTheStoredRecords() throws Exception {
        int seconds = 60;
        int[] ecg = ecg(seconds, 64, 5);
        // Integer division drops the milliseconds, so start is a whole second. For example, with
        // the clock at 1,234,567 ms, start = (1234 − 600) × 1000 = 634,000.
        long start = (System.currentTimeMillis() / 1000 - 600) * 1000; // recorded ten minutes ago
        patch.recordToFlash(start, ecg, still(seconds), 36.4f);
        // Sixty seconds must fill more than one flash page, so the sync has to take several pages.
        // The data is in flash before connect, and no sync call follows, so the sync happens as
        // part of connecting.
        assertTrue(patch.flashPages() > 1);
        connect();
        // Waits for both conditions: the records have arrived and the patch's flash is empty.
        waitFor(() -> receivedWhere(true).size() >= seconds - 1 && patch.flashPages() == 0, 30);
        List<SampleData> stored = receivedWhere(true);
        assertEquals(0, patch.flashPages()); // every page taken off the patch
        assertEquals(seconds - 1, stored.size()); // the QRS stage holds the newest second until the next comes
        for (int s = 0; s < stored.size(); s++) {
            // Stored records keep the recording's own times, one second apart from start, and
            // their ECG stays in order.
            assertEquals(start + s * 1000L, (long) stored.get(s).getTime());
            assertTrue(Arrays.equals(Arrays.copyOfRange(ecg, s * 128, s * 128 + 128), stored.get(s).getData(DataKey.ecg)));
        }
    }

    @Test
    public void aCorruptedPacketIsRefusedAndAskedForAgain() throws Exception {
        connect();
        int seconds = 5;
        int[] ecg = ecg(seconds, 80, 3);
        patch.corruptNextPacket(); // the first second's packet
        patch.feed(ecg, still(seconds), 36.6f);
        waitFor(() -> receivedWhere(false).size() >= seconds - 1, 20);
        assertTrue(patch.resendRequests() >= 1); // the parser's CRC check failed: the SDK acked "again"
        List<SampleData> live = receivedWhere(false);
        assertEquals(seconds - 1, live.size()); // each second once (the QRS stage holds the newest)
        for (int s = 0; s < live.size(); s++) {
            // Times must step by exactly 1000 ms from the first, and s also indexes the ECG. A
            // lost second, a second doubled by the resend, or a second out of order therefore
            // fails here.
            assertEquals(live.get(0).getTime() + s * 1000L, (long) live.get(s).getTime());
            assertTrue(Arrays.equals(Arrays.copyOfRange(ecg, s * 128, s * 128 + 128), live.get(s).getData(DataKey.ecg)));
        }
    }
}
