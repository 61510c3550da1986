/*
 * Stand-in for a Checkme O2 pulse oximeter (the "O2" family): the oximeter's side of the GATT link,
 * for runs under Robolectric's Bluetooth shadows. An oximeter can't be had here.
 *
 * It offers the oximeter's service (14839ac4-...: commands written to 8B00ACE7-..., answers
 * notified on 0734594A-..., both in pieces of at most 20 bytes) and answers the SDK's command
 * frames (0xAA, type, reversed type, package number, length, payload, CRC-8) with its answer
 * frames (0x55, 0x00, 0xFF, package number, length, payload, CRC-8; 0x55, 0x01, 0xFE and a 4-byte
 * error code for a refused one), built with the SDK's own PackageData and CRC8. It serves: device
 * information (its JSON, with the stored files' names in "FileList"), the clock setting, the live reading (SpO2,
 * pulse rate, battery, charging, PI, lead and the pleth waveform), files (start: length; data: 512
 * bytes a package; end), the factory reset (which clears its files) and ping. A frame whose CRC does
 * not match is ignored, as the oximeter does. Files hold what the run recorded, in the oximeter's
 * file format: a 40-byte header (version, mode, start time, totals) and a 5-byte sample (SpO2,
 * pulse rate, motion, reserved) every 4 seconds; each is named by its start time (yyyyMMddHHmmss).
 *
 * It takes a firmware update (standin.ble.SecureDfuTarget) and restarts on the new firmware.
 *
 * API: CheckmeO2StandIn o2 = CheckmeO2StandIn.start(context, "0042"); // "O2 0042", branch 21070000
 *      CheckmeO2StandIn.start(context, "0043", "1.1.0"); o2.firmware(); // an older firmware, advertising
 *      o2.setReading(97, 64, 2.5f);            // SpO2 %, pulse rate, PI (%)
 *      o2.recordFile(startMillis, spo2[], pr[]); // a night's samples, one every 4 s
 *      o2.files(); o2.setBattery(76); o2.stop();
 */
package standin.oximeter;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import com.brirotro.sdk.command.checkmeo2.PackageData;
import com.brirotro.sdk.command.checkmeo2.base.BaseCommand;
import com.brirotro.sdk.command.checkmeo2.utils.CRC8;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import standin.ble.GattPeripheral;
import standin.ble.SecureDfuTarget;

public class CheckmeO2StandIn extends GattPeripheral {
    public static final UUID SERVICE = UUID.fromString("14839ac4-7d7e-415c-9a42-167340cf2339");
    public static final UUID WRITE = UUID.fromString("8B00ACE7-EB0B-49B0-BBE9-9AEE0A26E1A3");
    public static final UUID NOTIFY = UUID.fromString("0734594A-A8E7-4B1A-A6B1-CD5243059A57");
    private static final int FILE_PACKAGE = 512;
    private static final int NO_SUCH_FILE = 0x0002, UNKNOWN_COMMAND = 0x0001;

    private final String serial;
    private final Map<String, byte[]> files = new LinkedHashMap<>(); // device thread
    private String open;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private int spo2 = 98, pulseRate = 70, pi = 20, battery = 80;
    private int wavePhase;
    private String software = "1.5.0";
    private final SecureDfuTarget dfu = new SecureDfuTarget(this::restart);

    private CheckmeO2StandIn(Context context, String serial) {
        super(context, "O2 " + serial, addressFor("O2 " + serial));
        this.serial = serial;
    }

    public static CheckmeO2StandIn start(Context context, String serial) {
        CheckmeO2StandIn o2 = new CheckmeO2StandIn(context, serial);
        o2.powerOn();
        return o2;
    }

    /** What the finger clip reads now. */
    public void setReading(int spo2Percent, int pulsePerMinute, float perfusionIndex) {
        post(() -> {
            spo2 = spo2Percent;
            pulseRate = pulsePerMinute;
            pi = Math.round(perfusionIndex * 10);
        });
    }

    public void setBattery(int percent) {
        post(() -> battery = percent);
    }

    /** A recording the oximeter stored: one sample every 4 s from startMillis on. */
    public void recordFile(long startMillis, int[] spo2Samples, int[] pulseSamples) {
        byte[] file = file(startMillis, spo2Samples, pulseSamples);
        String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(startMillis);
        post(() -> files.put(name, file));
    }

    /** The names of the files it holds. */
    public List<String> files() {
        return ask(() -> List.copyOf(files.keySet()));
    }

    /** Pieces of a command frame come in writes of at most 20 bytes; the frame is whole at its length. */
    @Override
    protected void onWrite(UUID characteristic, byte[] piece) {
        if (!WRITE.equals(characteristic) || (received.size() == 0 && (piece.length == 0 || (piece[0] & 0xFF) != 0xAA))) {
            return;
        }
        received.writeBytes(piece);
        byte[] frame = received.toByteArray();
        if (frame.length < 8 || frame.length < 8 + le16(frame, 5)) {
            return;
        }
        received.reset();
        frame = Arrays.copyOf(frame, 8 + le16(frame, 5));
        if ((frame[frame.length - 1] & 0xFF) != CRC8.crc8(Arrays.copyOf(frame, frame.length - 1))) {
            return; // spoilt on the way: the oximeter ignores it
        }
        int type = frame[1] & 0xFF;
        int number = le16(frame, 3);
        byte[] payload = Arrays.copyOfRange(frame, 7, 7 + le16(frame, 5));
        switch (type) {
            case 0x14: // device information
                answer(number, info().getBytes(StandardCharsets.US_ASCII));
                break;
            case 0x15: // ping
            case 0x16: // parameters (the clock)
                answer(number, new byte[0]);
                break;
            case 0x18: // factory reset
                files.clear();
                answer(number, new byte[0]);
                break;
            case 0x03: { // file start: its name, 0-terminated
                String name = new String(payload, StandardCharsets.US_ASCII).trim().replace("\0", "");
                byte[] file = files.get(name);
                if (file == null) {
                    refuse(number, NO_SUCH_FILE);
                } else {
                    open = name;
                    answer(number, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(file.length).array());
                }
                break;
            }
            case 0x04: { // file data: package n of the open file
                byte[] file = open == null ? null : files.get(open);
                if (file == null) {
                    refuse(number, NO_SUCH_FILE);
                } else {
                    int from = Math.min(file.length, number * FILE_PACKAGE);
                    answer(number, Arrays.copyOfRange(file, from, Math.min(file.length, from + FILE_PACKAGE)));
                }
                break;
            }
            case 0x05: // file end
                open = null;
                answer(number, new byte[0]);
                break;
            case 27: // live reading with the pleth waveform
                answer(number, live());
                break;
            default:
                refuse(number, UNKNOWN_COMMAND);
        }
    }

    private String info() {
        return "{\"Region\":\"CE\",\"Model\":\"1652\",\"HardwareVer\":\"AA\",\"SoftwareVer\":\"" + software + "\","
                + "\"BootloaderVer\":\"0.1.0\",\"BranchCode\":\"21070000\",\"SN\":\"" + serial + "\","
                + "\"CurTIME\":\"" + new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss", Locale.US).format(System.currentTimeMillis())
                + "\",\"CurBAT\":\"" + battery + "%\",\"CurBatState\":\"0\",\"CurState\":\"1\",\"CurOxiThr\":\"90\",\"CurMotor\":\"50\","
                + "\"CurPedtar\":\"0\",\"CurMode\":\"0\",\"FileList\":\"" + String.join(",", files.keySet()) + "\"}";
    }

    private byte[] live() {
        int samples = 25;
        ByteBuffer b = ByteBuffer.allocate(12 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) spo2).putShort((short) pulseRate).put((byte) battery).put((byte) 0) // not charging
                .put((byte) pi).put((byte) 0) // lead on
                .put(new byte[3]).putShort((short) samples);
        for (int i = 0; i < samples; i++, wavePhase++) { // a pleth pulse at the pulse rate, 125 samples a second
            double beat = (wavePhase * pulseRate / 60.0 / 125.0) % 1.0;
            b.put((byte) (20 + Math.round(100 * Math.exp(-Math.pow((beat - 0.2) / 0.12, 2)))));
        }
        return b.array();
    }

    private static byte[] file(long startMillis, int[] spo2, int[] pr) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startMillis);
        int n = Math.min(spo2.length, pr.length);
        int min = 100, sum = 0;
        for (int i = 0; i < n; i++) {
            min = Math.min(min, spo2[i]);
            sum += spo2[i];
        }
        ByteBuffer b = ByteBuffer.allocate(40 + 5 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 3).put((byte) 0) // version, sleep mode
                .putShort((short) c.get(Calendar.YEAR)).put((byte) (c.get(Calendar.MONTH) + 1))
                .put((byte) c.get(Calendar.DAY_OF_MONTH)).put((byte) c.get(Calendar.HOUR_OF_DAY))
                .put((byte) c.get(Calendar.MINUTE)).put((byte) c.get(Calendar.SECOND))
                .putInt(40 + 5 * n) // writing point
                .putShort((short) (n * 4 / 60)).putShort((short) 0) // minutes recorded, asleep
                .put((byte) (n == 0 ? 0 : sum / n)).put((byte) min) // average and lowest SpO2
                .put((byte) 0).put((byte) 0).put((byte) 0).putShort((short) 0).put((byte) 0) // drops, time under 90 %
                .put((byte) 0xFF).putInt(0); // no O2 score, no steps
        b.position(40);
        for (int i = 0; i < n; i++) {
            b.put((byte) spo2[i]).putShort((short) pr[i]).put((byte) 0).put((byte) 0);
        }
        return b.array();
    }

    private void answer(int number, byte[] payload) {
        frame(0x00, number, payload);
    }

    private void refuse(int number, int code) {
        frame(0x01, number, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(code).array());
    }

    private void frame(int ack, int number, byte[] payload) {
        PackageData p = new PackageData();
        p.addBytes((byte) 0x55);
        p.addBytes((byte) ack);
        p.addBytes((byte) (0xFF - ack));
        p.addBytes(BaseCommand.getLittleEndian(number));
        p.addBytes(BaseCommand.getLittleEndian(payload.length));
        p.addBytes(payload);
        p.addBytes((byte) CRC8.crc8(p.getData()));
        byte[] data = p.getData();
        for (int i = 0; i < data.length; i += 20) { // one notification carries 20 bytes
            send(NOTIFY, Arrays.copyOfRange(data, i, Math.min(data.length, i + 20)));
        }
    }

    private static int le16(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    @Override
    protected List<BluetoothGattService> services() {
        return List.of(service(SERVICE, writable(WRITE), notifying(NOTIFY, 0)), dfu.service());
    }

    // ---- firmware update ----

    /** An oximeter on this firmware (e.g. older than the app's 1.2.0), advertising. */
    public static CheckmeO2StandIn start(Context context, String serial, String firmware) {
        CheckmeO2StandIn o2 = start(context, serial);
        o2.software = firmware;
        o2.advertise();
        return o2;
    }

    /** The firmware it runs now. */
    public String firmware() {
        return ask(() -> software);
    }

    @Override
    protected void onUpdateWrite(UUID characteristic, byte[] value, SecureDfuTarget.Client client) {
        dfu.onWrite(characteristic, value, client);
    }

    /** It restarts on the new firmware, if the update took one. */
    private void restart(String firmware, Runnable dropUpdateLink, long afterMillis) {
        if (firmware != null) {
            postDelayed(() -> software = firmware, afterMillis);
        }
        restart(dropUpdateLink, afterMillis);
    }
}
