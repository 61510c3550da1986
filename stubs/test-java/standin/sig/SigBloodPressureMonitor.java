/*
 * Stand-in for a Bluetooth SIG blood-pressure monitor (Blood Pressure profile): the cuff's side of
 * the GATT link, for runs under Robolectric's Bluetooth shadows. A cuff can't be had here.
 *
 * It offers the Blood Pressure service (0x1810: measurement 0x2A35 indicated, intermediate cuff
 * pressure 0x2A36, feature 0x2A49), Device Information, Battery and Current Time. A reading the run
 * gives it is kept until the phone switches the measurement indication on, then indicated in the
 * profile's format: flags (mmHg, time stamp, pulse rate, measurement status), systolic, diastolic
 * and mean arterial pressure as SFLOATs, the time stamp, the pulse rate and the status. A failed
 * measurement goes out as the cuff reports one: its pressures "not a number".
 *
 * API: SigBloodPressureMonitor cuff = SigBloodPressureMonitor.start(context, "UA651-0042");
 *      cuff.device();                          // "BP_<serial>", for DeviceHub connect
 *      cuff.measure(128, 82, 71);              // systolic, diastolic (mmHg), pulse (bpm)
 *      cuff.measureFailed();                   // a measurement the cuff could not take
 *      cuff.setBattery(64); cuff.stop();
 */
package standin.sig;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.List;
import java.util.UUID;
import standin.ble.GattPeripheral;

public class SigBloodPressureMonitor extends GattPeripheral {
    public static final UUID BLOOD_PRESSURE = sig(0x1810);
    public static final UUID MEASUREMENT = sig(0x2A35);
    public static final UUID INTERMEDIATE_CUFF_PRESSURE = sig(0x2A36);
    public static final UUID FEATURE = sig(0x2A49);
    private static final byte[] NOT_A_NUMBER = {(byte) 0xFF, 0x07};

    private final String serial;
    private final ArrayDeque<byte[]> waiting = new ArrayDeque<>(); // device thread
    private int battery = 80;

    private SigBloodPressureMonitor(Context context, String serial) {
        super(context, "BP_" + serial, addressFor("BP_" + serial));
        this.serial = serial;
    }

    public static SigBloodPressureMonitor start(Context context, String serial) {
        SigBloodPressureMonitor cuff = new SigBloodPressureMonitor(context, serial);
        cuff.powerOn();
        return cuff;
    }

    @Override
    protected String advertisedName() {
        return serial;
    }

    @Override
    protected UUID advertisedService() {
        return BLOOD_PRESSURE;
    }

    /** A reading just taken (mmHg, beats a minute). */
    public void measure(int systolic, int diastolic, int pulse) {
        int mean = diastolic + (systolic - diastolic) / 3;
        record(sfloat(systolic, 0), sfloat(diastolic, 0), sfloat(mean, 0), pulse);
    }

    /** A measurement that failed (cuff error): the cuff reports its pressures as "not a number". */
    public void measureFailed() {
        record(NOT_A_NUMBER, NOT_A_NUMBER, NOT_A_NUMBER, 0);
    }

    public void setBattery(int percent) {
        post(() -> battery = percent);
    }

    private void record(byte[] systolic, byte[] diastolic, byte[] mean, int pulse) {
        ByteArrayOutputStream m = new ByteArrayOutputStream();
        m.write(0x02 | 0x04 | 0x10); // mmHg, time stamp, pulse rate, measurement status
        m.writeBytes(systolic);
        m.writeBytes(diastolic);
        m.writeBytes(mean);
        m.writeBytes(dateTime(System.currentTimeMillis()));
        m.writeBytes(pulse == 0 ? NOT_A_NUMBER : sfloat(pulse, 0));
        m.write(0);
        m.write(0); // status: no body movement, cuff fits, regular pulse
        byte[] value = m.toByteArray();
        post(() -> {
            waiting.add(value);
            flush();
        });
    }

    private void flush() {
        while (!waiting.isEmpty() && send(MEASUREMENT, waiting.peek())) {
            waiting.poll();
        }
    }

    @Override
    protected void onSubscribed(UUID characteristic) {
        if (MEASUREMENT.equals(characteristic)) {
            flush();
        }
    }

    @Override
    protected byte[] onRead(BluetoothGattCharacteristic characteristic) {
        if (BATTERY_LEVEL.equals(characteristic.getUuid())) {
            return new byte[]{(byte) battery};
        }
        return super.onRead(characteristic);
    }

    @Override
    protected List<BluetoothGattService> services() {
        return List.of(
                service(BLOOD_PRESSURE, indicating(MEASUREMENT, 0), notifying(INTERMEDIATE_CUFF_PRESSURE, 0),
                        readable(FEATURE, new byte[]{0x01, 0x00})), // body movement detection
                deviceInformation("UA-651BLE", serial, "1.2", "A", "1.2.0", "BP maker"),
                battery(battery), currentTime());
    }
}
