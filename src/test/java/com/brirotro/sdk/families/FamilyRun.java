package com.brirotro.sdk.families;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.brirotro.sdk.DataReceiveListener;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/**
 * One run of the SDK against a device stand-in: the SDK started with storage on, Bluetooth on, and
 * the device connected through the hub's own connect path (behind the licence gate, which guards
 * VitalClient's connect in front of it).
 */
final class FamilyRun {
    final Application app = RuntimeEnvironment.getApplication();
    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    final List<SampleData> samples = Collections.synchronizedList(new ArrayList<>());
    final List<Map<String, Object>> received = Collections.synchronizedList(new ArrayList<>());
    private final List<Device> connected = new ArrayList<>();

    FamilyRun() {
        com.brirotro.sdk.DeviceConnectTest.bluetoothOn(app);
        VitalClient.getInstance().init(app, new VitalClient.Builder().allowSaveDataToDB(true));
    }

    /** Connects, with a data receiver registered, and waits until the device is ready. */
    void connect(Device device) {
        connected.add(device);
        DeviceHub.getInstance().registerDataReceiver(device, new DataReceiveListener() {
            @Override
            public void onReceiveData(Device d, Map<String, Object> data) {
                received.add(data);
                Object value = data.get("data");
                if (value instanceof SampleData) {
                    samples.add((SampleData) value);
                } else if (value instanceof List) {
                    for (Object o : (List<?>) value) {
                        if (o instanceof SampleData) {
                            samples.add((SampleData) o);
                        }
                    }
                }
            }
        });
        DeviceHub.getInstance().connect(device, new BleConnectOptions.Builder().build(), new BluetoothConnectListener() {
            @Override public void onConnected(Device d) { events.add("connected"); }
            @Override public void onDeviceReady(Device d) { events.add("ready"); }
            @Override public void onError(Device d, int code, String msg) { events.add("error " + code + " " + msg); }
        });
        until(() -> events.contains("ready") || events.stream().anyMatch(e -> e.startsWith("error")));
        assertTrue(events.toString(), events.contains("ready"));
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    static void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    void end() {
        for (Device device : connected) { // VitalClient.destroy leaves the hub's masters (and their threads)
            com.brirotro.sdk.base.DeviceMaster master = DeviceHub.getInstance().getDeviceMaster(device);
            master.disconnectQuietly();
            master.destroy();
        }
        VitalClient.getInstance().destroy();
    }
}
