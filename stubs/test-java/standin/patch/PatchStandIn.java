/*
 * Stand-in for the ECG patch itself (the in-house VV330_1 patch with firmware 3.1.0.0016, which
 * encrypts its data): the far side of the Bluetooth link, for runs under Robolectric's Bluetooth
 * shadows (4.18.1). A device can't be had here; this plays one so that the app's SDK, and the parts
 * above it, run their real connect, command and data paths against it.
 *
 * What it does. It advertises as "ECGRec_<serial>" (an SDK scan finds it) and takes the GATT link
 * the SDK opens to its address: the patch's service and characteristics (the SDK's UuidInfo) and
 * the Device Information service. It answers each command the SDK writes the way the SDK's command
 * classes read the answer (serial, self test, status, clock, flash status, sampling, upload mode,
 * acceleration rate, ...; a command it doesn't know gets the patch's "unsupported" answer). Told a
 * new acceleration rate (5 to 250 a second), it acks, samples movement at it and restarts a second
 * later (its link drops, it is back on the air), as the SDK reads the rate only as it connects.
 * While sampling it turns the samples the run gives it into the patch's one-second records
 * (PatchFormat): with a live channel open and the SDK acking, live packets (0x51); otherwise, or
 * also when the upload mode says so, records in its flash, sent as 4096-byte pages (0x53) while the
 * flash channel is open. One packet is in flight at a time: the SDK's data ack (0x30) with operate
 * 0 takes it (a page then leaves the flash), operate 1 asks for it again. Lead changes and battery
 * changes go out as the patch's events (0x33, 0x07). It takes a firmware update
 * (standin.ble.SecureDfuTarget, on every link: the SDK's DFU service opens a second one), restarts
 * on the new firmware and is back on the air for the SDK to reconnect.
 *
 * API (all calls return at once; the patch works on its own thread):
 *   PatchStandIn patch = PatchStandIn.start(context, "202101/C600042"); // Bluetooth on first
 *   Device d = patch.device();                  // hand to DeviceHub/VitalClient connect
 *   patch.feed(ecg, acc, 36.6f);                // live: ECG 128 a second, acc {x,y,z} n a second
 *                                               //   (4096 = 1 g), sampled at the patch's rate
 *                                               //   (5 a second until the SDK sets one); kept only while sampling
 *   patch.recordToFlash(startMillis, ecg, acc, 36.6f); // records it stored before
 *   patch.setLeadOn(false); patch.setBattery(3300, false); // millivolts, charging
 *   patch.flashPages(); patch.isSampling(); patch.isSwitchedOff(); patch.resendRequests(); patch.corruptNextPacket();
 *   PatchStandIn.start(context, serial, "2.2.0.0049", "08"); // an older firmware on hardware 08
 *   patch.firmware(); patch.interruptUpdates();  // the firmware now; updates cut off mid-image
 *   patch.stop();
 */
package standin.patch;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.SystemClock;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.model.BatteryInfo;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.utils.TimeUtils;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import standin.ble.GattPeripheral;
import standin.ble.SecureDfuTarget;

public class PatchStandIn {
    public static final String FIRMWARE = "3.1.0.0016";
    public static final String HARDWARE = "01";
    public static final int ECG_RATE = 128;
    public static final int ACC_RATE = 5;
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int NOT_CHARGING = 2, CHARGING = 0;
    /** upload modes (the SDK's DataStreamMode numbers) */
    private static final int NONE = 0, DUAL = 1, LIVE = 2, FULL_DUAL = 3, RTS = 4;

    private final String serial;
    private final String name;
    private final String address;
    private final BluetoothManager manager;
    private final ScheduledExecutorService radio;
    private BluetoothDevice remote;
    private boolean listedConnected;
    private volatile boolean switchedOff; // by the shut-down command: takes no link again

    // the patch's state; touched on the radio thread only
    private Link link;
    private boolean acked;
    private boolean sampling;
    private boolean leadOn = true;
    private boolean charging;
    private int batteryMv = 4000;
    private float temperature = 25;
    private int mode = DUAL;
    private volatile int accRate = ACC_RATE; // movement samples a second, as the SDK last set it
    private boolean flashPaused;
    private long clockOffset;
    private long nextSecond;
    private final ArrayDeque<byte[]> live = new ArrayDeque<>();
    private final List<byte[]> flash = new ArrayList<>();
    private int pagesSent;
    private List<byte[]> inFlight;
    private int inFlightRecords;
    private boolean corruptNext;
    private int resendRequests;
    private String firmware = FIRMWARE, hardware = HARDWARE;
    private final SecureDfuTarget dfu = new SecureDfuTarget(this::restart);

    private PatchStandIn(Context context, String serial) {
        this.serial = serial;
        this.name = "ECGRec_" + serial;
        int h = serial.hashCode();
        this.address = String.format("C0:%02X:%02X:%02X:%02X:%02X", serial.length() & 0xFF, (h >> 24) & 0xFF,
                (h >> 16) & 0xFF, (h >> 8) & 0xFF, h & 0xFF);
        this.manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.radio = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "patch " + serial));
    }

    /** A patch with this serial (14 characters, as the patch's serial field holds), on the air. */
    public static PatchStandIn start(Context context, String serial) {
        PatchStandIn patch = new PatchStandIn(context, serial);
        BluetoothAdapter adapter = patch.manager.getAdapter();
        patch.remote = adapter.getRemoteDevice(patch.address);
        shadowOf(patch.remote).setName(patch.name);
        shadowOf(patch.remote).setGattConnectionInterceptor(patch::onGattOpened);
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            byte[] nameBytes = patch.name.getBytes(StandardCharsets.US_ASCII);
            byte[] adv = new byte[3 + 2 + nameBytes.length];
            adv[0] = 2;
            adv[1] = 0x01; // flags: LE general discoverable, no BR/EDR
            adv[2] = 0x06;
            adv[3] = (byte) (nameBytes.length + 1);
            adv[4] = 0x09; // complete local name
            System.arraycopy(nameBytes, 0, adv, 5, nameBytes.length);
            ShadowBluetoothLeScanner shadowScanner = Shadow.extract(scanner);
            shadowScanner.addScanResult(new ScanResult(patch.remote, ScanRecord.parseFromBytes(adv), -55,
                    SystemClock.elapsedRealtimeNanos()));
        }
        return patch;
    }

    public Device device() {
        return new Device(address, name, -55);
    }

    /**
     * Samples of whole seconds, just taken: kept only while the patch is sampling. The movement
     * may come at any whole number a second: the patch samples it at its own rate.
     */
    public void feed(int[] ecg, int[][] acc, float temperatureC) {
        int seconds = seconds(ecg, acc);
        radio.execute(() -> {
            if (!sampling) {
                return;
            }
            long now = patchNow() / 1000;
            long first = Math.max(nextSecond, now - seconds);
            nextSecond = first + seconds;
            temperature = temperatureC;
            for (int s = 0; s < seconds; s++) {
                byte[] record = record((first + s) * 1000, ecg, acc, s);
                boolean liveOpen = link != null && acked && rtsChannel();
                if (liveOpen) {
                    live.add(record);
                }
                if (!liveOpen || saveLiveToFlash()) {
                    flash.add(record);
                }
            }
            sendNext();
        });
    }

    /** Records the patch took before, from startMillis on, waiting in its flash. */
    public void recordToFlash(long startMillis, int[] ecg, int[][] acc, float temperatureC) {
        int seconds = seconds(ecg, acc);
        radio.execute(() -> {
            temperature = temperatureC;
            for (int s = 0; s < seconds; s++) {
                flash.add(record(startMillis / 1000 * 1000 + s * 1000L, ecg, acc, s));
            }
            sendNext();
        });
    }

    public void setLeadOn(boolean on) {
        radio.execute(() -> {
            leadOn = on;
            reply(0xFF, 0xFE, 0x33, on ? 1 : 0);
        });
    }

    public void setBattery(int millivolts, boolean inCharge) {
        radio.execute(() -> {
            batteryMv = millivolts;
            charging = inCharge;
            reply(0xFF, 0xFE, 0x07, chargeStatus(), level(), batteryMv >> 8 & 0xFF, batteryMv & 0xFF,
                    Math.round(temperature));
        });
    }

    /** The next data packet goes out with one byte changed after its CRC, as by noise on the air. */
    public void corruptNextPacket() {
        radio.execute(() -> corruptNext = true);
    }

    public int flashPages() {
        return ask(this::pendingPages);
    }

    public boolean isSampling() {
        return ask(() -> sampling);
    }

    /** Switched off by the SDK's shut-down command. */
    public boolean isSwitchedOff() {
        return switchedOff;
    }

    /** How often the SDK asked for a packet again (data ack with operate 1 while one was in flight). */
    public int resendRequests() {
        return ask(() -> resendRequests);
    }

    /** Off the air: the link, if any, drops, and a scan finds it no more. */
    @SuppressWarnings("unchecked")
    public void stop() {
        ask(() -> {
            if (link != null) {
                link.shadow.notifyDisconnection(address);
            }
            return null;
        });
        radio.shutdownNow();
        BluetoothLeScanner scanner = manager.getAdapter().getBluetoothLeScanner();
        if (scanner != null) {
            try {
                Field results = ShadowBluetoothLeScanner.class.getDeclaredField("scanResults");
                results.setAccessible(true);
                ((java.util.Set<ScanResult>) results.get(Shadow.extract(scanner))).removeIf(r -> r.getDevice().equals(remote));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Work for the patch's thread; none once the patch is off the air. */
    private void post(Runnable work) {
        try {
            radio.execute(work);
        } catch (RejectedExecutionException offAir) {
            // stopped
        }
    }

    private <T> T ask(Callable<T> question) {
        try {
            return radio.submit(question).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int seconds(int[] ecg, int[][] acc) {
        int seconds = ecg.length / ECG_RATE;
        if (ecg.length % ECG_RATE != 0 || seconds == 0 || acc.length % seconds != 0 || acc.length == 0) {
            throw new IllegalArgumentException("whole seconds: " + ECG_RATE + " ECG and the same number of acc samples each");
        }
        return seconds;
    }

    private byte[] record(long timeMillis, int[] ecg, int[][] acc, int second) {
        int given = acc.length / (ecg.length / ECG_RATE);
        int[][] sampled = new int[accRate][];
        for (int i = 0; i < accRate; i++) {
            sampled[i] = acc[second * given + i * given / accRate];
        }
        return PatchFormat.record(timeMillis, Arrays.copyOfRange(ecg, second * ECG_RATE, (second + 1) * ECG_RATE),
                sampled, temperature, leadOn, batteryMv);
    }

    private long patchNow() {
        return System.currentTimeMillis() + clockOffset;
    }

    private boolean rtsChannel() {
        return mode == DUAL || mode == FULL_DUAL || mode == RTS;
    }

    private boolean flashChannel() {
        return mode == DUAL || mode == FULL_DUAL || mode == LIVE;
    }

    private boolean saveLiveToFlash() {
        return mode != DUAL;
    }

    private int chargeStatus() {
        return charging ? CHARGING : NOT_CHARGING;
    }

    private int level() {
        return BatteryInfo.parseLevel(null, batteryMv, (byte) 0);
    }

    private int pendingPages() {
        int pages = 0;
        for (int i = 0; i < flash.size(); pages++) {
            i += Math.max(1, PatchFormat.pageRecords(flash, i));
        }
        return pages;
    }

    // ---- the link ----

    /** Called in the SDK's connectGatt: the patch takes the link and says it is connected. */
    private void onGattOpened(BluetoothGatt gatt) {
        if (switchedOff) {
            return; // a switched-off patch answers no connect
        }
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        Link l = new Link(gatt, shadow, shadow.getGattCallback());
        shadow.setGattCallback(l);
        try {
            radio.schedule(() -> attach(l), 20, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException offAir) {
            // stopped: the connection never comes up
        }
    }

    private void attach(Link l) {
        BluetoothGattService service = new BluetoothGattService(uuid("UUID_SERVICE"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(uuid("UUID_CHARACTER_WRITE"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        l.notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(l.notify);
        BluetoothGattService info = new BluetoothGattService(uuid("UUID_SERVICE_DEVICE_INFO"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // manufacturer;model;ECG rate;encryption;magnification;HR;acc rate;acc accuracy
        info.addCharacteristic(readable("UUID_CHARACTER_READ_DEVICE_INFO",
                "BRIROTRO;VV330_1;" + ECG_RATE + "Hz;ENC;1000*1;HR;" + accRate + "Hz;" + PatchFormat.ONE_G));
        info.addCharacteristic(readable("UUID_CHARACTER_READ_FIRMWARE_INFO", firmware));
        info.addCharacteristic(readable("UUID_CHARACTER_READ_HARDWARE_INFO", hardware));
        l.shadow.addDiscoverableService(service);
        l.shadow.addDiscoverableService(info);
        l.shadow.allowCharacteristicNotification(l.notify);
        if (addUpdateTarget(l)) {
            return;
        }
        if (!listedConnected) { // the system's list of connected devices, which the SDK asks
            shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, remote);
            listedConnected = true;
        }
        link = l;
        acked = false;
        inFlight = null;
        live.clear();
        l.shadow.notifyConnection(address);
    }

    private BluetoothGattCharacteristic readable(String uuidField, String value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(uuidField),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value.getBytes(StandardCharsets.US_ASCII));
        return c;
    }

    /** The SDK's service and characteristic ids (UuidInfo keeps them package-private). */
    private static UUID uuid(String field) {
        try {
            Field f = Class.forName("com.brirotro.sdk.base.UuidInfo").getDeclaredField(field);
            f.setAccessible(true);
            return (UUID) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void linkDown(Link l) {
        if (link == l) {
            link = null;
            acked = false;
            inFlight = null;
            live.clear();
        }
    }

    private void send(byte[] frame) {
        Link l = link;
        if (l == null || !l.notifying || !l.shadow.isConnected() || l.shadow.isClosed()) {
            return;
        }
        l.notify.setValue(frame);
        l.phone.onCharacteristicChanged(l.gatt, l.notify, frame);
    }

    /** A frame of the command channel: FF FE, type, body, then the 16-bit sum of the bytes before it. */
    private void reply(int... body) {
        int[] frame = Arrays.copyOf(body, body.length + 2);
        RealCommand.initCheckSum(frame);
        send(ByteUtils.intArray2ByteArray(frame));
    }

    private void ack(int code) {
        reply(0xFF, 0xFE, 0x0A, code, 0);
    }

    // ---- commands ----

    private void onCommand(byte[] w) {
        int[] in = new int[w.length];
        for (int i = 0; i < w.length; i++) {
            in[i] = w[i] & 0xFF;
        }
        if (in.length < 5 || in[0] != 0xFF || in[1] != 0xFE
                || RealCommand.getCheckSum(in) != (in[in.length - 2] << 8 | in[in.length - 1])) {
            return; // not a command frame: the patch ignores it
        }
        long now = patchNow();
        switch (in[2]) {
            case 0x00: // sampling mode: 2 start, 1 stop, 0 shut down
                if (in[3] == 2) {
                    sampling = true;
                    ack(7);
                } else if (in[3] == 1) {
                    sampling = false;
                    ack(8);
                } else {
                    sampling = false;
                    switchedOff = true;
                    ack(9);
                    Link off = link; // the link drops as the patch powers down, after its ack has gone out
                    radio.schedule(() -> off.shadow.notifyDisconnection(address), 1, TimeUnit.SECONDS);
                }
                break;
            case 0x03: // flash: 1 upload, 2 cancel the upload, 3 erase
                if (in[3] == 3) {
                    flash.clear();
                    pagesSent = 0;
                    inFlightRecords = 0; // a page in flight is gone too
                    ack(0x01);
                } else {
                    flashPaused = in[3] == 2;
                    ack(in[3] == 2 ? 0x12 : 0x11);
                    sendNext();
                }
                break;
            case 0x0B: { // serial number
                int[] r = new int[17];
                r[0] = 0xFF;
                r[1] = 0xFE;
                r[2] = 0x0C;
                byte[] sn = serial.getBytes(StandardCharsets.US_ASCII);
                for (int i = 0; i < 14 && i < sn.length; i++) {
                    r[3 + i] = sn[i];
                }
                reply(r);
                break;
            }
            case 0x0D: { // flash status: pages written since the erase, pages waiting, clock
                int waiting = pendingPages();
                byte[] total = TimeUtils.time2Bytes(pagesSent + waiting);
                byte[] pending = TimeUtils.time2Bytes(waiting);
                byte[] clock = TimeUtils.time2Bytes((int) (now / 1000));
                reply(0xFF, 0xFE, 0x08, total[0] & 0xFF, total[1] & 0xFF, total[2] & 0xFF, total[3] & 0xFF,
                        pending[0] & 0xFF, pending[1] & 0xFF, pending[2] & 0xFF, pending[3] & 0xFF,
                        clock[0] & 0xFF, clock[1] & 0xFF, clock[2] & 0xFF, clock[3] & 0xFF);
                break;
            }
            case 0x0E: // self test: passed, with the battery
                reply(0xFF, 0xFE, 0x09, 0, 0, chargeStatus(), level(), batteryMv >> 8 & 0xFF, batteryMv & 0xFF);
                break;
            case 0x0F: { // status: sampling, lead, 128 Hz, live send and save, battery, channels
                int flags = (sampling ? 1 : 0) | (leadOn ? 2 : 0) | 4 | (rtsChannel() ? 0 : 64) | (saveLiveToFlash() ? 0 : 128);
                int channels = (rtsChannel() ? 0 : 2) | (flashChannel() ? 0 : 4);
                reply(0xFF, 0xFE, 0x0E, flags, chargeStatus(), level(), batteryMv >> 8 & 0xFF, batteryMv & 0xFF, channels);
                break;
            }
            case 0x30: // data ack: operate 0 received, 1 send again
                onAck(in[3]);
                break;
            case 0x32: { // clock: seconds 1 reads it, other seconds set it
                long seconds = TimeUtils.bytes2Time(w[3], w[4], w[5], w[6]);
                if (seconds != 1) {
                    clockOffset = seconds * 1000 - System.currentTimeMillis();
                    now = seconds * 1000;
                }
                byte[] t = TimeUtils.time2Bytes((int) (now / 1000));
                int ms = (int) (now % 1000);
                reply(0xFF, 0xFE, 0x32, t[0] & 0xFF, t[1] & 0xFF, t[2] & 0xFF, t[3] & 0xFF, ms >> 8, ms & 0xFF);
                break;
            }
            case 0x43: // acceleration rate: the patch restarts on it, and the SDK reads it again as it reconnects
                if (in[3] != ACC_RATE && PatchFormat.accUnitType(in[3]) == 0) {
                    reply(0xFF, 0xFE, 0x0A, 0xFF, 0); // unsupported
                    break;
                }
                accRate = in[3];
                ack(0x42);
                restart(null, () -> { }, 1000);
                break;
            case 0x44: // acceleration rate
                reply(0xFF, 0xFE, 0x40, accRate);
                break;
            case 0x48: // upload mode
                mode = in[3];
                ack(0x48);
                sendNext();
                break;
            case 0x49:
                reply(0xFF, 0xFE, 0x49, mode);
                break;
            case 0x52: // sampling-rate multiple
                reply(0xFF, 0xFE, 0x52, 1);
                break;
            case 0x56: // hardware model: chip types, product type 0, battery type
                reply(0xFF, 0xFE, 0x56, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                break;
            case 0x59: // user channel number: none given
                reply(0xFF, 0xFE, 0x59, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                break;
            case 0x61: // acceleration chip temperature calibration: none
                reply(0xFF, 0xFE, 0x61, 0, 0);
                break;
            default:
                reply(0xFF, 0xFE, 0x0A, 0xFF, 0); // unsupported
        }
    }

    // ---- data ----

    private void onAck(int operate) {
        acked = true;
        if (inFlight != null && operate == 1) {
            resendRequests++;
            transmit(inFlight);
            return;
        }
        if (inFlight != null) {
            flash.subList(0, inFlightRecords).clear();
            pagesSent += inFlightRecords > 0 ? 1 : 0;
            inFlight = null;
        }
        sendNext();
    }

    /** Sends the next packet when none is in flight: live records first, then a flash page. */
    private void sendNext() {
        if (link == null || !acked || inFlight != null) {
            return;
        }
        int frameSize = Math.min(link.mtu - 3, 244);
        if (rtsChannel() && !live.isEmpty()) {
            inFlightRecords = 0;
            inFlight = PatchFormat.frames(PatchFormat.LIVE_PACKET, PatchFormat.livePacket(live.poll()), frameSize, serial, hardware);
        } else if (flashChannel() && !flashPaused && !flash.isEmpty()) {
            inFlightRecords = PatchFormat.pageRecords(flash, 0);
            inFlight = PatchFormat.frames(PatchFormat.FLASH_PACKET,
                    PatchFormat.flashPage(flash.subList(0, inFlightRecords)), frameSize, serial, hardware);
        } else {
            return;
        }
        if (corruptNext) {
            corruptNext = false;
            List<byte[]> noisy = new ArrayList<>(inFlight);
            byte[] f = noisy.get(0).clone();
            f[f.length - 1] ^= 0x5A;
            noisy.set(0, f);
            transmit(noisy);
        } else {
            transmit(inFlight);
        }
    }

    private void transmit(List<byte[]> frames) {
        for (byte[] f : frames) {
            send(f);
        }
    }

    // ---- firmware update ----

    /** A patch with this firmware on this hardware (e.g. an older firmware on hardware 08, which the app updates). */
    public static PatchStandIn start(Context context, String serial, String firmware, String hardware) {
        PatchStandIn patch = start(context, serial);
        patch.firmware = firmware;
        patch.hardware = hardware;
        return patch;
    }

    /** The firmware the patch runs now. */
    public String firmware() {
        return ask(() -> firmware);
    }

    /** From now on an update's link drops as the image comes in, and the patch restarts on its firmware. */
    public void interruptUpdates() {
        dfu.interruptUpdates();
    }

    /**
     * The update target (SecureDfuTarget) on each link. A link opened while the patch's link is up is
     * a second client on the same connection (the SDK's DFU service): it does not replace the patch's.
     */
    private boolean addUpdateTarget(Link l) {
        BluetoothGattService service = dfu.service();
        l.shadow.addDiscoverableService(service);
        l.shadow.allowCharacteristicNotification(service.getCharacteristic(SecureDfuTarget.CONTROL_POINT));
        if (link == null || !link.up || link.shadow.isClosed()) {
            return false;
        }
        l.shadow.notifyConnection(address);
        return true;
    }

    private void onUpdateWrite(Link l, BluetoothGattCharacteristic c) {
        UUID uuid = c.getUuid();
        byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
        SecureDfuTarget.Client client = SecureDfuTarget.client(l.gatt, l.phone, address);
        post(() -> dfu.onWrite(uuid, value, client));
    }

    /** The patch restarts, on the new firmware if the update took one: every link drops. */
    private void restart(String newFirmware, Runnable dropUpdateLink, long afterMillis) {
        radio.schedule(() -> {
            if (newFirmware != null) {
                firmware = newFirmware;
            }
            dropUpdateLink.run();
            if (link != null) {
                link.shadow.notifyDisconnection(address);
            }
            GattPeripheral.leaveConnectedList(manager, remote);
            listedConnected = false;
            shadowOf(remote).setType(BluetoothDevice.DEVICE_TYPE_LE); // back on the air: the phone's scans see an LE device
        }, afterMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * The SDK's callback, seen from the patch: everything passes on unchanged; what the SDK writes
     * to the patch's write characteristic, and its subscription, reach the patch.
     */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadow;
        final BluetoothGattCallback phone;
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid("UUID_CHARACTER_READ"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        final ConcurrentLinkedQueue<byte[]> written = new ConcurrentLinkedQueue<>();
        volatile boolean up;
        volatile boolean notifying;
        volatile int mtu = 23;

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
                post(() -> linkDown(this));
            }
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            phone.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            phone.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            boolean command = status == BluetoothGatt.GATT_SUCCESS && c.getValue() != null
                    && c.getUuid().equals(uuid("UUID_CHARACTER_WRITE"));
            if (command) {
                written.add(c.getValue().clone()); // in order, before the SDK writes its next one
            }
            if (status == BluetoothGatt.GATT_SUCCESS && SecureDfuTarget.isTarget(c.getUuid())) {
                onUpdateWrite(this, c);
            }
            phone.onCharacteristicWrite(g, c, status);
            if (command) {
                post(() -> {
                    for (byte[] w; (w = written.poll()) != null; ) {
                        onCommand(w);
                    }
                });
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            phone.onCharacteristicChanged(g, c);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            phone.onCharacteristicChanged(g, c, value);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            phone.onDescriptorRead(g, d, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status, byte[] value) {
            phone.onDescriptorRead(g, d, status, value);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (SecureDfuTarget.isTarget(d.getCharacteristic().getUuid())) {
                radio.schedule(() -> phone.onDescriptorWrite(g, d, status), 50, TimeUnit.MILLISECONDS); // an answer over the air, later
                return;
            }
            if (CCCD.equals(d.getUuid()) && status == BluetoothGatt.GATT_SUCCESS) {
                notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            phone.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt g, int status) {
            phone.onReliableWriteCompleted(g, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            phone.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mtu = newMtu;
            }
            phone.onMtuChanged(g, newMtu, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            phone.onPhyUpdate(g, txPhy, rxPhy, status);
        }

        @Override
        public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            phone.onPhyRead(g, txPhy, rxPhy, status);
        }

        @Override
        public void onServiceChanged(BluetoothGatt g) {
            phone.onServiceChanged(g);
        }

        @Override
        public void onConnectionUpdated(BluetoothGatt g, int interval, int latency, int timeout, int status) {
            phone.onConnectionUpdated(g, interval, latency, timeout, status);
        }
    }
}
