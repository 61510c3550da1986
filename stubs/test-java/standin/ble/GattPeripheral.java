/*
 * Stand-in for a Bluetooth LE peripheral's side of a GATT link, for runs under Robolectric's
 * Bluetooth shadows (4.18.1): the common part of the device stand-ins in standin/* (one per device
 * family). A device can't be had here; a subclass plays one so that the app's SDK runs its real
 * connect, read, command and data paths against it.
 *
 * How it works. The device takes the link the SDK opens to its address (the shadow's GATT
 * connection interceptor), puts itself between the shadow GATT and the SDK's callback, lists its
 * services (the subclass builds them), marks the link connected in the system's view and tells the
 * SDK; when the link ends, from either side, it leaves that view again. It advertises its name to
 * the phone's LE scans. A characteristic the SDK writes reaches the subclass (onWrite) on the
 * device's own thread, as does a notification or indication the SDK switches on (onSubscribed); a
 * read gets the value the subclass gives (onRead). The subclass answers with send(), which notifies
 * or indicates what the SDK subscribed to, from the device's thread, as a radio would.
 *
 * A link opened while the device's link is up is a second client on the same connection (the SDK's
 * DFU service): what it writes to a firmware-update target goes to onUpdateWrite with that client.
 *
 * API for runs: device(), dropLink() (the device ends the link), stop().
 * API for subclasses: device(), stop(), post(work), ask(question), send(uuid, bytes),
 * isSubscribed(uuid), disconnect(), restart(dropUpdateLink, ms), advertise(); builders service(),
 * readable(), writable(), notifying(), indicating(), deviceInformation(), battery();
 * sfloat()/float32() encode IEEE-11073 numbers.
 */
package standin.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import com.brirotro.sdk.model.Device;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

public abstract class GattPeripheral {
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID DEVICE_INFORMATION = sig(0x180A);
    public static final UUID BATTERY_SERVICE = sig(0x180F);
    public static final UUID BATTERY_LEVEL = sig(0x2A19);
    public static final UUID CURRENT_TIME_SERVICE = sig(0x1805);
    public static final UUID CURRENT_TIME = sig(0x2A2B);

    protected final String name;
    protected final String address;
    protected final Context context;
    private final BluetoothManager manager;
    private final ScheduledExecutorService radio;
    protected BluetoothDevice remote;
    private volatile boolean listedConnected;
    private Link link; // touched on the device's thread only

    protected GattPeripheral(Context context, String name, String address) {
        this.context = context;
        this.name = name;
        this.address = address;
        this.manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.radio = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, name));
    }

    /** A stable random-looking address for a device of this name. */
    protected static String addressFor(String name) {
        int h = name.hashCode();
        return String.format("C1:%02X:%02X:%02X:%02X:%02X", name.length() & 0xFF, (h >> 24) & 0xFF,
                (h >> 16) & 0xFF, (h >> 8) & 0xFF, h & 0xFF);
    }

    /** On the air: the next GATT link the phone opens to this address reaches this device. */
    protected void powerOn() {
        remote = manager.getAdapter().getRemoteDevice(address);
        shadowOf(remote).setName(advertisedName());
        shadowOf(remote).setGattConnectionInterceptor(this::onGattOpened);
        advertise();
    }

    /** The name the device advertises: the SDK's name for it, less the family prefix its scan adds. */
    protected String advertisedName() {
        return name;
    }

    /** The (16-bit) service the device announces in its advertisement; none unless a subclass says. */
    protected UUID advertisedService() {
        return null;
    }

    /** The device as the SDK's scan reports it (its model known from its name). */
    public Device device() {
        Device device = new Device(address, name, -55);
        com.brirotro.sdk.model.DeviceInfoUtils.initModel(device);
        return device;
    }

    /** The device's services, built for each new link. */
    protected abstract List<BluetoothGattService> services();

    /** A characteristic the phone wrote (device thread). */
    protected void onWrite(UUID characteristic, byte[] value) {
    }

    /** The phone switched on notifications or indications of this characteristic (device thread). */
    protected void onSubscribed(UUID characteristic) {
    }

    /** What a read of this characteristic gives; its stored value unless the subclass knows better. */
    protected byte[] onRead(BluetoothGattCharacteristic characteristic) {
        if (CURRENT_TIME.equals(characteristic.getUuid())) {
            byte[] t = Arrays.copyOf(dateTime(System.currentTimeMillis()), 10);
            t[7] = (byte) ((java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1); // 1 Monday .. 7 Sunday
            return t;
        }
        return characteristic.getValue();
    }

    /** Off the air: the link, if any, drops. */
    public void stop() {
        try {
            ask(() -> {
                disconnect();
                return null;
            });
        } catch (IllegalStateException stopped) {
            // already off
        }
        radio.shutdownNow();
    }

    /** The device drops the link, as when it goes out of range; the phone may link again. */
    public void dropLink() {
        post(this::disconnect);
    }

    /** The device ends the link (device thread). */
    protected void disconnect() {
        if (link != null) {
            Link l = link;
            link = null;
            l.shadow.notifyDisconnection(address);
        }
    }

    protected boolean isLinked() {
        return link != null;
    }

    protected boolean isSubscribed(UUID characteristic) {
        return link != null && link.subscribed.contains(characteristic);
    }

    /** Work for the device's thread; none once the device is off the air. */
    protected void post(Runnable work) {
        try {
            radio.execute(work);
        } catch (RejectedExecutionException offAir) {
            // stopped
        }
    }

    protected void postDelayed(Runnable work, long millis) {
        try {
            radio.schedule(work, millis, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException offAir) {
            // stopped
        }
    }

    protected <T> T ask(Callable<T> question) {
        try {
            return radio.submit(question).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Notifies (or indicates) a value to the phone, if it subscribed to the characteristic. */
    protected boolean send(UUID characteristic, byte[] value) {
        Link l = link;
        if (l == null || !l.subscribed.contains(characteristic) || !l.shadow.isConnected()) {
            return false;
        }
        BluetoothGattCharacteristic c = find(l.gatt, characteristic);
        c.setValue(value);
        l.phone.onCharacteristicChanged(l.gatt, c, value.clone());
        return true;
    }

    // ---- the link ----

    private void onGattOpened(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        Link l = new Link(gatt, shadow, shadow.getGattCallback());
        shadow.setGattCallback(l);
        postDelayed(() -> attach(l), 20);
    }

    private void attach(Link l) {
        for (BluetoothGattService service : services()) {
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                if (c.getValue() == null) {
                    c.setValue(new byte[0]); // the shadow answers a read only for a value it holds; onRead gives the real one
                }
                if ((c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                    l.shadow.allowCharacteristicNotification(c);
                }
            }
            l.shadow.addDiscoverableService(service);
        }
        if (link != null && link.up && !link.shadow.isClosed()) { // a second client on the same connection (the DFU service's)
            l.shadow.notifyConnection(address);
            return;
        }
        if (!listedConnected) { // the system's list of connected devices, which the SDK asks
            shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, remote);
            listedConnected = true;
        }
        link = l;
        l.shadow.notifyConnection(address);
    }

    /**
     * The characteristic as the phone's callback sees it, holding this value: what the device sends
     * afterwards on the same characteristic can't change what a read or a write reports.
     */
    private static BluetoothGattCharacteristic snapshot(BluetoothGattCharacteristic c, byte[] value) {
        BluetoothGattCharacteristic copy = new BluetoothGattCharacteristic(c.getUuid(), c.getProperties(), c.getPermissions());
        copy.setValue(value.clone());
        for (BluetoothGattDescriptor d : c.getDescriptors()) {
            copy.addDescriptor(new BluetoothGattDescriptor(d.getUuid(), d.getPermissions()));
        }
        new BluetoothGattService(c.getService().getUuid(), c.getService().getType()).addCharacteristic(copy);
        return copy;
    }

    private static BluetoothGattCharacteristic find(BluetoothGatt gatt, UUID uuid) {
        for (BluetoothGattService s : gatt.getServices()) {
            BluetoothGattCharacteristic c = s.getCharacteristic(uuid);
            if (c != null) {
                return c;
            }
        }
        throw new IllegalStateException("no characteristic " + uuid);
    }

    /** Between the shadow GATT and the SDK's callback: what the phone does reaches the device. */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadow;
        final BluetoothGattCallback phone;
        final Set<UUID> subscribed = java.util.Collections.synchronizedSet(new HashSet<>());
        volatile boolean up;

        Link(BluetoothGatt gatt, ShadowBluetoothGatt shadow, BluetoothGattCallback phone) {
            this.gatt = gatt;
            this.shadow = shadow;
            this.phone = phone;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            boolean nowUp = newState == BluetoothProfile.STATE_CONNECTED;
            if (nowUp == up) {
                return; // a link reports each change once (the shadow repeats a disconnect asked for while down)
            }
            up = nowUp;
            if (!up) {
                leaveConnectedList(manager, remote);
                listedConnected = false;
                post(() -> {
                    if (link == this) {
                        link = null;
                    }
                });
            }
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            // Answered from the device's thread, as over the air: the phone's read call doesn't wait on
            // the device, which may be busy telling the phone its link ended. A link gone gives no answer.
            post(() -> {
                if (up) {
                    byte[] now = onRead(c);
                    phone.onCharacteristicRead(g, snapshot(c, now), now.clone(), status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            if (status == BluetoothGatt.GATT_SUCCESS) { // the device has it before the phone hears it went: in write order
                UUID uuid = c.getUuid();
                SecureDfuTarget.Client client = SecureDfuTarget.client(gatt, phone, address);
                post(() -> {
                    if (SecureDfuTarget.isTarget(uuid)) {
                        onUpdateWrite(uuid, value, client);
                    } else {
                        onWrite(uuid, value);
                    }
                });
            }
            phone.onCharacteristicWrite(g, snapshot(c, value), status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            phone.onCharacteristicChanged(g, c, value);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status, byte[] value) {
            phone.onDescriptorRead(g, d, status, value);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (SecureDfuTarget.isTarget(d.getCharacteristic().getUuid())) { // an answer over the air, later
                postDelayed(() -> phone.onDescriptorWrite(g, d, status), 50);
            } else {
                phone.onDescriptorWrite(g, d, status);
            }
            if (CCCD.equals(d.getUuid()) && status == BluetoothGatt.GATT_SUCCESS) {
                UUID uuid = d.getCharacteristic().getUuid();
                if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                    subscribed.remove(uuid);
                } else {
                    subscribed.add(uuid);
                    post(() -> onSubscribed(uuid));
                }
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            phone.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            phone.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            phone.onPhyRead(g, txPhy, rxPhy, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            phone.onPhyUpdate(g, txPhy, rxPhy, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt g, int status) {
            phone.onReliableWriteCompleted(g, status);
        }
    }

    /** What the phone wrote on the firmware-update target (SecureDfuTarget), with the client it came on (device thread). */
    protected void onUpdateWrite(UUID characteristic, byte[] value, SecureDfuTarget.Client client) {
    }

    /**
     * The device restarts after [afterMillis] (device thread): every link drops, the update's
     * included, it leaves the system's connected list and is back on the air, advertising.
     */
    protected void restart(Runnable dropUpdateLink, long afterMillis) {
        postDelayed(() -> {
            dropUpdateLink.run();
            disconnect();
            leaveConnectedList(manager, remote);
            listedConnected = false;
            advertise();
        }, afterMillis);
    }

    /** On the air: its name advertised to the phone's LE scans, which then know it as an LE device. */
    protected void advertise() {
        shadowOf(remote).setType(BluetoothDevice.DEVICE_TYPE_LE);
        android.bluetooth.le.BluetoothLeScanner scanner = manager.getAdapter().getBluetoothLeScanner();
        byte[] n = advertisedName().getBytes(StandardCharsets.US_ASCII);
        ByteBuffer adv = ByteBuffer.allocate(9 + n.length).order(ByteOrder.LITTLE_ENDIAN);
        adv.put(new byte[]{2, 0x01, 0x06}); // flags: LE general discoverable, no BR/EDR
        if (advertisedService() != null) { // complete list of 16-bit service UUIDs
            adv.put(new byte[]{3, 0x03}).putShort((short) (advertisedService().getMostSignificantBits() >>> 32));
        }
        adv.put((byte) (n.length + 1)).put((byte) 0x09).put(n); // complete local name
        if (scanner != null) {
            org.robolectric.shadows.ShadowBluetoothLeScanner shadow = Shadow.extract(scanner);
            shadow.addScanResult(new android.bluetooth.le.ScanResult(remote, android.bluetooth.le.ScanRecord.parseFromBytes(Arrays.copyOf(adv.array(), adv.position())),
                    -55, android.os.SystemClock.elapsedRealtimeNanos()));
        }
    }

    /** The device's connection is gone: it leaves the system's list of connected devices, which the SDK asks. */
    public static void leaveConnectedList(BluetoothManager manager, BluetoothDevice device) {
        List<?> listed = org.robolectric.util.ReflectionHelpers.getField(Shadow.extract(manager), "bleDevices");
        listed.removeIf(d -> device.equals(org.robolectric.util.ReflectionHelpers.callInstanceMethod(d, "device")));
    }

    // ---- building services ----

    public static UUID sig(int shortUuid) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    protected static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService s = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : characteristics) {
            s.addCharacteristic(c);
        }
        return s;
    }

    protected static BluetoothGattCharacteristic readable(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value);
        return c;
    }

    protected static BluetoothGattCharacteristic readable(UUID uuid, String value) {
        return readable(uuid, value.getBytes(StandardCharsets.US_ASCII));
    }

    protected static BluetoothGattCharacteristic writable(UUID uuid) {
        return new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    protected static BluetoothGattCharacteristic notifying(UUID uuid, int moreProperties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | moreProperties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    protected static BluetoothGattCharacteristic indicating(UUID uuid, int moreProperties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_INDICATE | moreProperties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /** The Device Information service (0x180A): system id, model, serial, firmware, hardware, software, maker. */
    protected static BluetoothGattService deviceInformation(String model, String serial, String firmware,
                                                          String hardware, String software, String manufacturer) {
        return service(DEVICE_INFORMATION,
                readable(sig(0x2A23), new byte[]{1, 2, 3, 4, 5, 6, 7, 8}),
                readable(sig(0x2A24), model), readable(sig(0x2A25), serial), readable(sig(0x2A26), firmware),
                readable(sig(0x2A27), hardware), readable(sig(0x2A28), software), readable(sig(0x2A29), manufacturer));
    }

    /** The Battery service (0x180F) with a readable, notifying level. */
    protected static BluetoothGattService battery(int percent) {
        BluetoothGattCharacteristic level = notifying(BATTERY_LEVEL, BluetoothGattCharacteristic.PROPERTY_READ);
        level.setValue(new byte[]{(byte) percent});
        return service(BATTERY_SERVICE, level);
    }

    /** The Current Time service (0x1805): the device's clock, read and notified. */
    protected static BluetoothGattService currentTime() {
        return service(CURRENT_TIME_SERVICE, notifying(CURRENT_TIME, BluetoothGattCharacteristic.PROPERTY_READ));
    }

    /** A Bluetooth SIG date-time: year (16-bit, little-endian), month, day, hours, minutes, seconds. */
    public static byte[] dateTime(long millis) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(millis);
        int year = c.get(java.util.Calendar.YEAR);
        return new byte[]{(byte) year, (byte) (year >> 8), (byte) (c.get(java.util.Calendar.MONTH) + 1),
                (byte) c.get(java.util.Calendar.DAY_OF_MONTH), (byte) c.get(java.util.Calendar.HOUR_OF_DAY),
                (byte) c.get(java.util.Calendar.MINUTE), (byte) c.get(java.util.Calendar.SECOND)};
    }

    /** An IEEE-11073 16-bit SFLOAT (4-bit exponent, 12-bit mantissa), little-endian. */
    public static byte[] sfloat(double value, int exponent) {
        int mantissa = (int) Math.round(value / Math.pow(10, exponent));
        int raw = ((exponent & 0x0F) << 12) | (mantissa & 0x0FFF);
        return new byte[]{(byte) raw, (byte) (raw >> 8)};
    }

    /** An IEEE-11073 32-bit FLOAT (8-bit exponent, 24-bit mantissa), little-endian. */
    public static byte[] float32(double value, int exponent) {
        int mantissa = (int) Math.round(value / Math.pow(10, exponent));
        return new byte[]{(byte) mantissa, (byte) (mantissa >> 8), (byte) (mantissa >> 16), (byte) exponent};
    }
}
