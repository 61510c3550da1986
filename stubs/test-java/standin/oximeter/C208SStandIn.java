/*
 * Stand-in for a ChoiceMMed C208S pulse oximeter (Bluetooth SIG Pulse Oximeter profile): the
 * oximeter's side of the GATT link, for runs under Robolectric's Bluetooth shadows. An oximeter
 * can't be had here.
 *
 * It offers the Pulse Oximeter service (0x1822: continuous measurement 0x2A5F notified, features
 * 0x2A60), Device Information and Battery. Once the phone subscribes it notifies the reading the
 * run gives it once a second, in the profile's continuous-measurement format: flags (measurement
 * status, device and sensor status, pulse amplitude index present), SpO2 and pulse rate as SFLOATs,
 * the two status fields and the perfusion index as an SFLOAT in tenths.
 *
 * API: C208SStandIn o2 = C208SStandIn.start(context, "0042"); // "O2_C208S_<serial>"
 *      o2.setReading(97, 66, 4.2f);                           // SpO2 %, pulse, PI %
 *      o2.setBattery(55); o2.stop();
 */
package standin.oximeter;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;
import standin.ble.GattPeripheral;

public class C208SStandIn extends GattPeripheral {
    public static final UUID PULSE_OXIMETER = sig(0x1822);
    public static final UUID CONTINUOUS = sig(0x2A5F);
    public static final UUID FEATURES = sig(0x2A60);

    private final String serial;
    private int spo2 = 98, pulse = 72, piTenths = 30, battery = 90; // device thread
    private boolean streaming;

    private C208SStandIn(Context context, String serial) {
        super(context, "O2_C208S_" + serial, addressFor("O2_C208S_" + serial));
        this.serial = serial;
    }

    public static C208SStandIn start(Context context, String serial) {
        C208SStandIn o2 = new C208SStandIn(context, serial);
        o2.powerOn();
        return o2;
    }

    public void setReading(int spo2Percent, int pulsePerMinute, float perfusionIndex) {
        post(() -> {
            spo2 = spo2Percent;
            pulse = pulsePerMinute;
            piTenths = Math.round(perfusionIndex * 10);
        });
    }

    public void setBattery(int percent) {
        post(() -> battery = percent);
    }

    @Override
    protected void onSubscribed(UUID characteristic) {
        if (CONTINUOUS.equals(characteristic) && !streaming) {
            streaming = true;
            tick();
        }
    }

    private void tick() {
        if (!isLinked()) {
            streaming = false;
            return;
        }
        ByteArrayOutputStream m = new ByteArrayOutputStream();
        m.write(0x1C); // measurement status, device and sensor status, pulse amplitude index
        m.writeBytes(sfloat(spo2, 0));
        m.writeBytes(sfloat(pulse, 0));
        m.writeBytes(new byte[]{0, 0}); // measurement status
        m.writeBytes(new byte[]{0, 0, 0}); // device and sensor status
        m.writeBytes(sfloat(piTenths / 10.0, -1));
        send(CONTINUOUS, m.toByteArray());
        postDelayed(this::tick, 1000);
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
                service(PULSE_OXIMETER, notifying(CONTINUOUS, 0), readable(FEATURES, new byte[]{0, 0})),
                deviceInformation("C208S", serial, "1.0.3", "V1", "1.0.3", "Oximeter maker"),
                battery(battery));
    }
}
