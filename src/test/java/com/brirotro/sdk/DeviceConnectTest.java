/*
 * Starts the VitalClient SDK on a Robolectric application with Bluetooth switched on and checks
 * three paths: the limit on repeated scans through DeviceHub, an OTA update started from a Uri,
 * and connecting a device whose master and model are picked from its advertised name or, lacking
 * one, its address. Bluetooth is set up through Robolectric shadows: granted permissions, the LE
 * feature, an enabled adapter, and for the connect test a GATT with services to discover and a
 * link the system reports as connected. Scan and connect callbacks can come from SDK threads, so
 * the tests poll with short sleeps while idling the main looper, each loop capped by a round
 * count.
 */
package com.brirotro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import java.io.File;
import java.time.Duration;
import java.util.UUID;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import com.brirotro.sdk.base.DeviceMaster_C208S;
import com.brirotro.sdk.ble.BleManager;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.ble.BluetoothScanListener;
import com.brirotro.sdk.ble.dfu.DfuService;
import com.brirotro.sdk.ble.ota.OTAManager;
import com.brirotro.sdk.common.ble.scan.ScanOptions;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.cloud.CloudEvent;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.DeviceModel;
import java.util.ArrayList;
import java.util.List;
import no.nordicsemi.android.dfu.DfuBaseService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Behind the licence gate: the hub's connect path picks the handler by name and opens a GATT. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceConnectTest {

    @After
    public void tearDown() {
        VitalClient.getInstance().destroy(); // the next test starts the SDK on its own application
    }

    /** A phone with Bluetooth LE, switched on, and the app's Bluetooth permissions granted. */
    public static BluetoothAdapter bluetoothOn(Application app) {
        // Both the older BLUETOOTH and BLUETOOTH_ADMIN permissions and the newer BLUETOOTH_CONNECT
        // and BLUETOOTH_SCAN are granted, plus fine location, so checks for either permission set
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // Returned so a test can look up remote devices on this same adapter.
        return adapter;
    }

    @Test
    public void aSixthScanWithinThirtySecondsIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bluetoothOn(app);
        VitalClient.getInstance().init(app);
        // Synchronized because listeners add to it from SDK threads while the test thread reads
        // it.
        List<String> events = java.util.Collections.synchronizedList(new ArrayList<>());
        for (int i = 0; i < 6; i++) {
            int n = i + 1;
            BluetoothScanListener listener = new BluetoothScanListener() {
                @Override public void onStart() { events.add("start " + n); }
                @Override public void onDeviceFound(Device d) { }
                @Override public void onStop() { events.add("stop " + n); }
                @Override public void onError(int code, String msg) { events.add("error " + n + " " + code); }
            };
            int before = events.size();
            DeviceHub.getInstance().startScan(new ScanOptions.Builder().build(), listener);
            // Waits at most 100 rounds of 20 ms, about 2 s, for this listener's first event, which
            // is either a start or an error.
            for (int k = 0; k < 100 && events.size() == before; k++) { // the scan starts on the SDK's scan thread
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            DeviceHub.getInstance().stopScan(listener);
            // Ends on either the stop of a scan that ran or error 3003 for one that never started,
            // again capped near 2 s.
            for (int k = 0; k < 100 && !events.contains("stop " + n) && !events.contains("error " + n + " 3003"); k++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            Thread.sleep(50); // the hub records the finished scan right after telling the listener
        }
        // All six scans run back to back, well inside thirty seconds: scans 1 to 5 start, and scan
        // 6 gets error 3003 instead of onStart.
        assertTrue(events.toString(), events.contains("start 5"));
        assertTrue(events.toString(), events.contains("error 6 3003"));
        assertFalse(events.contains("start 6"));
    }

    @Test
    public void otaFromAUriHandsTheUriToTheDfuService() {
        Application app = RuntimeEnvironment.getApplication();
        bluetoothOn(app);
        VitalClient.getInstance().init(app);
        // The file is never written; the test only checks that the Uri is passed along.
        Uri uri = Uri.fromFile(new File(app.getFilesDir(), "CheckO2_app_brirotro_1.2.0.zip"));
        // Clears earlier starts so getNextStartedService returns the one that startOTA makes.
        shadowOf(app).clearStartedServices();
        new OTAManager(app).startOTA(new Device("C0:11:22:33:44:77", null, -50), uri, null, false);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DfuService.class.getName(), started.getComponent().getClassName());
        assertEquals(uri, started.getParcelableExtra(DfuBaseService.EXTRA_FILE_URI));
    }

    @Test
    public void ecgPatchIsChosenByItsNameAndConnectsToTheGatt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = bluetoothOn(app);
        // Saving to the database is switched on; the CloudEvent checked further down is read from
        // there.
        VitalClient.getInstance().init(app, new VitalClient.Builder().allowSaveDataToDB(true));

        List<String> events = new ArrayList<>();
        Device device = new Device("C0:11:22:33:44:55", "ECGRec_201905/C600012", -50);
        DeviceHub.getInstance().connect(device, new BleConnectOptions.Builder().build(), new BluetoothConnectListener() {
            @Override public void onConnecting(Device d) { events.add("connecting"); }
            @Override public void onConnected(Device d) { events.add("connected"); }
            @Override public void onServiceReady(Device d) { events.add("serviceReady"); }
            @Override public void onError(Device d, int code, String msg) { events.add("error " + code + " " + msg); }
        });
        // Ten rounds of looper idling with 20 ms sleeps give the hub time to choose a master and
        // start the GATT connection.
        for (int i = 0; i < 10; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(20); }

        // The name "ECGRec_201905/C600012" gives DeviceModel.VV330, and getDeviceMaster below
        // returns a DeviceMaster_ECG for it.
        assertEquals(DeviceModel.VV330, device.getModel());
        assertTrue(BleManager.getInstance().isConnecting(device.getId()));
        assertFalse(BleManager.getInstance().isDisconnecting(device.getId())); // connecting is not disconnecting
        DeviceMaster_ECG master = (DeviceMaster_ECG) DeviceHub.getInstance().getDeviceMaster(device);
        BluetoothDevice remote = adapter.getRemoteDevice(device.getId());
        // A non-empty list of shadow GATTs shows that a GATT connection was opened to this remote
        // device.
        List<BluetoothGatt> gatts = shadowOf(remote).getBluetoothGatts();
        assertFalse(gatts.isEmpty());
        // A primary service with one writable and one notifying characteristic is added to the
        // first GATT, so service discovery after connecting finds it; the notifying one carries
        // the standard 0x2902 client configuration descriptor through which notifications are
        // switched on.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("2344c100-7994-1cca-b98b-00ffd0b3ca8a"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("2344c101-7994-1cca-b98b-00ffd0b3ca8a"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString("2344c102-7994-1cca-b98b-00ffd0b3ca8a"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadowOf(gatts.get(0)).addDiscoverableService(service);
        // the system's view of the link, which the SDK asks before each command
        shadowOf((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, remote);
        // The simulated successful connection starts the callback chain; the loop below moves the
        // looper clock on by up to 40 × 100 ms until onServiceReady is reported.
        shadowOf(remote).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        for (int i = 0; i < 40 && !events.contains("serviceReady"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // connected and its services found; what follows (device information, patch commands) is
        // the patch's side of the talk
        assertEquals(List.of("connecting", "connected", "serviceReady"), events);
        // Besides the exact event order connecting, connected, serviceReady checked just above,
        // the ECG master itself must report the link as connected.
        assertTrue(master.isConnected());
        // the connection is recorded as a sensor event for upload
        List<CloudEvent> recorded = DatabaseManager.getInstance().getCloudEventDAO().query(device.getName());
        // Exactly one record is stored under the device name, with subtype "Connect".
        assertEquals(1, recorded.size());
        assertEquals("Connect", recorded.get(0).getSubtype());
        // The ECG master drops its link before the checks on other devices.
        master.disconnectQuietly();

        // another prefix, another master
        Device oximeter = new Device("C0:11:22:33:44:66", "O2_C208S_0042", -60);
        // initModel sets the model from the name alone, with no connection; getDeviceMaster then
        // returns the C208S master for it.
        DeviceInfoUtils.initModel(oximeter);
        assertEquals(DeviceModel.ChoiceMMed_C208S, oximeter.getModel());
        assertTrue(DeviceHub.getInstance().getDeviceMaster(oximeter) instanceof DeviceMaster_C208S);

        // one that advertises no name is told by its address
        Device nameless = new Device("B4:E7:82:33:44:77", null, -70);
        DeviceInfoUtils.initModel(nameless);
        // With no name, the address "B4:E7:82:33:44:77" gives DeviceModel.VV200.
        assertEquals(DeviceModel.VV200, nameless.getModel());
    }
}
