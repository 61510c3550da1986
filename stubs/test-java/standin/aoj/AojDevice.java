/*
 * Stand-in for the AOJ devices (blood-pressure cuff, forehead thermometer, fingertip oximeter): the
 * device's side of the GATT link, for runs under Robolectric's Bluetooth shadows. The devices can't
 * be had here.
 *
 * Each offers the AOJ serial service (0xFFE0: frames notified on 0xFFE1, commands written to 0xFFE2)
 * and Device Information. It answers the commands the SDK's plug-in writes, in the frames AojPacket
 * reads, each ended by the sum of its bytes:
 *  - cuff: commands BE B0 len payload sum; its frames D0 type len payload sum. Status (D8) gives
 *    battery, user and stored counts (none: it keeps no readings), and so does a history request
 *    (CB, answered D7); a start (C0) gives a cuff pressure (CB) and then the reading
 *    the run gave (CC systolic diastolic pulse flags year month day hour minute second), or, for a
 *    failed measurement, its error code in the systolic byte with diastolic and pulse 0.
 *  - thermometer: commands AA 01 cmd len payload sum; a status query (03) gives 83 (mode, battery as
 *    two decimal digits), a start (0A) gives the reading the run gave as 8A (number, 1/100 degree,
 *    mode); a measurement taken on the thermometer itself goes out the same, unasked.
 *  - oximeter: an alarm query (01) gives 82 (max/min SpO2, max/min pulse rate), a write (02 ...)
 *    sets them; a reading goes out as a pulse-wave frame 80 (wave, battery, sum) and 81 (pulse rate,
 *    SpO2, PI in tenths).
 *
 * Each advertises its model as the real devices do ("AOJ-30B", "AOJ-20A", "AOJ-70B"), at an address
 * made from the model and the serial; the SDK's scan names it "BP_AOJ-30B_<address>" and so on.
 *
 * API: AojDevice cuff = AojDevice.bloodPressure(context, "0042");   // "AOJ-30B"
 *      cuff.willMeasure(128, 82, 71); cuff.willFail(3);            // the next start's outcome
 *      AojDevice.thermometer(context, "0007").willMeasure(36.8);   // "AOJ-20A"
 *      thermometer.measure(36.8);                                  // taken on the device
 *      AojDevice.oximeter(context, "0011").measure(97, 72, 2.5);   // "AOJ-70B"
 *      device(); stop();
 */
package standin.aoj;

import android.bluetooth.BluetoothGattService;
import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import standin.ble.GattPeripheral;

public class AojDevice extends GattPeripheral {
    public static final UUID SERVICE = sig(0xFFE0);
    public static final UUID NOTIFY = sig(0xFFE1);
    public static final UUID WRITE = sig(0xFFE2);

    private enum Kind { CUFF, THERMOMETER, OXIMETER }

    private final Kind kind;
    private final String model;
    private final String serial;
    private final ArrayDeque<int[]> outcomes = new ArrayDeque<>(); // device thread
    private int battery = 85;
    private int measureNumber;
    private int[] alarm = {100, 90, 120, 50};

    private AojDevice(Context context, Kind kind, String family, String model, String serial) {
        super(context, family + model + "_" + addressFor(model + serial).replace(":", ""), addressFor(model + serial));
        this.kind = kind;
        this.model = model;
        this.serial = serial;
    }

    private static AojDevice start(Context context, Kind kind, String family, String model, String serial) {
        AojDevice device = new AojDevice(context, kind, family, model, serial);
        device.powerOn();
        return device;
    }

    public static AojDevice bloodPressure(Context context, String serial) {
        return start(context, Kind.CUFF, "BP_", "AOJ-30B", serial);
    }

    public static AojDevice thermometer(Context context, String serial) {
        return start(context, Kind.THERMOMETER, "Temp_", "AOJ-20A", serial);
    }

    public static AojDevice oximeter(Context context, String serial) {
        return start(context, Kind.OXIMETER, "O2_", "AOJ-70B", serial);
    }

    /** The device's own name, its model ("AOJ-30B"): the SDK's scan names it by its kind, the model and its address. */
    @Override
    protected String advertisedName() {
        return model;
    }

    /** The cuff's next measurement (mmHg, beats a minute). */
    public void willMeasure(int systolic, int diastolic, int pulse) {
        post(() -> outcomes.add(new int[]{systolic, diastolic, pulse}));
    }

    /** The cuff's next measurement fails with this error code. */
    public void willFail(int code) {
        post(() -> outcomes.add(new int[]{code, 0, 0}));
    }

    /** The thermometer's next measurement (degrees Celsius). */
    public void willMeasure(double celsius) {
        post(() -> outcomes.add(new int[]{(int) Math.round(celsius * 100)}));
    }

    /** The thermometer is used now, its button pressed (degrees Celsius): the reading goes out unasked. */
    public void measure(double celsius) {
        post(() -> sendTemperature((int) Math.round(celsius * 100)));
    }

    /** The oximeter reads this now (SpO2 %, beats a minute, perfusion index %). */
    public void measure(int spo2, int pulseRate, double pi) {
        post(() -> {
            send(NOTIFY, new byte[]{(byte) 0x80, 40, 52, 61, 55, (byte) battery, (byte) sum(0x80, 40, 52, 61, 55, battery)});
            send(NOTIFY, new byte[]{(byte) 0x81, (byte) pulseRate, (byte) spo2, (byte) Math.round(pi * 10)});
        });
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        if (!WRITE.equals(characteristic) || value.length == 0) {
            return;
        }
        if (kind == Kind.CUFF && value.length > 3 && (value[0] & 0xFF) == 0xBE) {
            onCuffCommand(value[3] & 0xFF);
        } else if (kind == Kind.THERMOMETER && value.length > 2 && (value[0] & 0xFF) == 0xAA) {
            onThermometerCommand(value[2] & 0xFF);
        } else if (kind == Kind.OXIMETER) {
            if (value[0] == 2 && value.length >= 5) {
                alarm = new int[]{value[1] & 0xFF, value[2] & 0xFF, value[3] & 0xFF, value[4] & 0xFF};
            }
            send(NOTIFY, new byte[]{(byte) 0x82, (byte) alarm[0], (byte) alarm[1], (byte) alarm[2], (byte) alarm[3]});
        }
    }

    private void onCuffCommand(int command) {
        if (command == 0xD8) { // status: battery level 3 (high), user 1, hardware 2, software 5, stored 0 and 0
            send(NOTIFY, cuffFrame(0xD8, 3, 1, 2, 5, 0, 0));
        } else if (command == 0xCB) { // history: stored 0 and 0
            send(NOTIFY, cuffFrame(0xD7, 0, 0));
        } else if (command == 0xC0) { // start measuring
            int[] outcome = outcomes.poll();
            if (outcome == null) {
                return;
            }
            send(NOTIFY, cuffFrame(0xCB, 0, 0, 96));
            Calendar now = Calendar.getInstance();
            int year = now.get(Calendar.YEAR);
            send(NOTIFY, cuffFrame(0xCC, outcome[0], outcome[1], outcome[2], 0x10, year >> 8, year & 0xFF,
                    now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY),
                    now.get(Calendar.MINUTE), now.get(Calendar.SECOND)));
        }
    }

    private void onThermometerCommand(int command) {
        if (command == 0x03) { // status: adult mode, battery in two decimal digits
            send(NOTIFY, thermometerFrame(0x83, true, 1, Integer.parseInt(String.valueOf(battery), 16)));
        } else if (command == 0x0A) { // start measuring
            int[] outcome = outcomes.poll();
            if (outcome != null) {
                sendTemperature(outcome[0]);
            }
        }
    }

    /** A reading (1/100 degree), numbered, in adult mode. */
    private void sendTemperature(int hundredths) {
        measureNumber++;
        send(NOTIFY, thermometerFrame(0x8A, false, measureNumber, hundredths >> 8, hundredths & 0xFF, 1));
    }

    private static byte[] cuffFrame(int... payload) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0xD0);
        frame.write(0x01);
        frame.write(payload.length);
        for (int b : payload) {
            frame.write(b);
        }
        return withSum(frame);
    }

    private static byte[] thermometerFrame(int command, boolean withLength, int... payload) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0xAA);
        frame.write(0x01);
        frame.write(command);
        if (withLength) {
            frame.write(payload.length);
        }
        for (int b : payload) {
            frame.write(b);
        }
        return withSum(frame);
    }

    private static byte[] withSum(ByteArrayOutputStream frame) {
        byte[] bytes = frame.toByteArray();
        int sum = 0;
        for (byte b : bytes) {
            sum += b & 0xFF;
        }
        frame.write(sum);
        return frame.toByteArray();
    }

    private static int sum(int... values) {
        int sum = 0;
        for (int v : values) {
            sum += v;
        }
        return sum & 0xFF;
    }

    @Override
    protected List<BluetoothGattService> services() {
        return List.of(service(SERVICE, notifying(NOTIFY, 0), writable(WRITE)),
                deviceInformation(model, serial, "1.0", "2", "5", "AOJ"));
    }
}
