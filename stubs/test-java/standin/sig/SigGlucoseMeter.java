/*
 * Stand-in for a Bluetooth SIG blood-glucose meter (Glucose profile): the meter's side of the GATT
 * link, for runs under Robolectric's Bluetooth shadows. A meter can't be had here.
 *
 * It offers the Glucose service (0x1808: measurement 0x2A18 and context 0x2A34 notified, feature
 * 0x2A51, the Record Access Control Point 0x2A52 written and indicated), Device Information, Battery
 * and Current Time. It keeps the readings the run gives it as numbered records and serves the RACP
 * procedures on them: report stored records (all, first, last, from a sequence number on), report
 * their number, delete them, abort. Each reported record goes out as a measurement notification in
 * the profile's format (flags, sequence number, base time, concentration in kg/L as an SFLOAT,
 * capillary blood from a finger), then the RACP indication ends the procedure with its response
 * code ("success", or "no records found").
 *
 * API: SigGlucoseMeter meter = SigGlucoseMeter.start(context, "0042");
 *      meter.device();                       // "GL_<serial>"
 *      meter.addReading(104, timeMillis);    // mg/dL, when it was taken
 *      meter.failNextProcedure(8);           // the next procedure ends with this RACP response code
 *      meter.records(); meter.procedures(); meter.stop();
 */
package standin.sig;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import standin.ble.GattPeripheral;

public class SigGlucoseMeter extends GattPeripheral {
    public static final UUID GLUCOSE = sig(0x1808);
    public static final UUID MEASUREMENT = sig(0x2A18);
    public static final UUID CONTEXT = sig(0x2A34);
    public static final UUID FEATURE = sig(0x2A51);
    public static final UUID RACP = sig(0x2A52);
    // RACP op codes, operators and response codes (Glucose profile)
    private static final int REPORT = 1, DELETE = 2, ABORT = 3, REPORT_NUMBER = 4, NUMBER_RESPONSE = 5, RESPONSE = 6;
    private static final int ALL = 1, GREATER_OR_EQUAL = 3, FIRST = 5, LAST = 6;
    private static final int SUCCESS = 1, OP_CODE_NOT_SUPPORTED = 2, OPERATOR_NOT_SUPPORTED = 4, NO_RECORDS = 6;

    private final String serial;
    private final List<long[]> records = new ArrayList<>(); // {sequence, time, mg/dL}; device thread
    private int nextSequence = 1;
    private int failWith;
    private int procedures;

    private SigGlucoseMeter(Context context, String serial) {
        super(context, "GL_" + serial, addressFor("GL_" + serial));
        this.serial = serial;
    }

    public static SigGlucoseMeter start(Context context, String serial) {
        SigGlucoseMeter meter = new SigGlucoseMeter(context, serial);
        meter.powerOn();
        return meter;
    }

    @Override
    protected String advertisedName() {
        return serial;
    }

    @Override
    protected UUID advertisedService() {
        return GLUCOSE;
    }

    /** A reading the meter took (mg/dL) at that time, stored under the next sequence number. */
    public void addReading(int mgPerDl, long timeMillis) {
        post(() -> records.add(new long[]{nextSequence++, timeMillis, mgPerDl}));
    }

    /** The next RACP procedure fails with this response code (e.g. 8, procedure not completed). */
    public void failNextProcedure(int responseCode) {
        post(() -> failWith = responseCode);
    }

    public int records() {
        return ask(records::size);
    }

    /** How many RACP procedures the phone asked for. */
    public int procedures() {
        return ask(() -> procedures);
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        if (!RACP.equals(characteristic) || value.length < 2) {
            return;
        }
        int op = value[0] & 0xFF, operator = value[1] & 0xFF;
        procedures++;
        if (failWith != 0) {
            respond(op, failWith);
            failWith = 0;
            return;
        }
        List<long[]> chosen = new ArrayList<>();
        switch (operator) {
            case ALL:
                chosen.addAll(records);
                break;
            case FIRST:
                if (!records.isEmpty()) chosen.add(records.get(0));
                break;
            case LAST:
                if (!records.isEmpty()) chosen.add(records.get(records.size() - 1));
                break;
            case GREATER_OR_EQUAL: // filter type 1: sequence number (uint16)
                int from = value.length >= 5 ? (value[3] & 0xFF) | (value[4] & 0xFF) << 8 : 0;
                for (long[] r : records) {
                    if (r[0] >= from) chosen.add(r);
                }
                break;
            default:
                if (op != ABORT) {
                    respond(op, OPERATOR_NOT_SUPPORTED);
                    return;
                }
        }
        switch (op) {
            case REPORT:
                for (long[] r : chosen) {
                    send(MEASUREMENT, measurement(r));
                }
                respond(op, chosen.isEmpty() ? NO_RECORDS : SUCCESS);
                break;
            case DELETE:
                records.removeAll(chosen);
                respond(op, chosen.isEmpty() ? NO_RECORDS : SUCCESS);
                break;
            case REPORT_NUMBER:
                send(RACP, new byte[]{NUMBER_RESPONSE, 0, (byte) chosen.size(), (byte) (chosen.size() >> 8)});
                break;
            case ABORT:
                respond(op, SUCCESS);
                break;
            default:
                respond(op, OP_CODE_NOT_SUPPORTED);
        }
    }

    private void respond(int requestOp, int code) {
        send(RACP, new byte[]{RESPONSE, 0, (byte) requestOp, (byte) code});
    }

    private static byte[] measurement(long[] record) {
        ByteArrayOutputStream m = new ByteArrayOutputStream();
        m.write(0x02); // type and sample location present, concentration in kg/L
        m.write((int) record[0]);
        m.write((int) (record[0] >> 8));
        m.writeBytes(dateTime(record[1]));
        m.writeBytes(sfloat(record[2] * 1e-5, -5)); // mg/dL to kg/L
        m.write(0x11); // capillary whole blood, finger
        return m.toByteArray();
    }

    @Override
    protected List<BluetoothGattService> services() {
        BluetoothGattCharacteristic racp = indicating(RACP, BluetoothGattCharacteristic.PROPERTY_WRITE);
        return List.of(
                service(GLUCOSE, notifying(MEASUREMENT, 0), notifying(CONTEXT, 0),
                        readable(FEATURE, new byte[]{0x00, 0x00}), racp),
                deviceInformation("GM-550", serial, "2.0", "B", "2.0.1", "Glucose maker"),
                battery(90), currentTime());
    }
}
