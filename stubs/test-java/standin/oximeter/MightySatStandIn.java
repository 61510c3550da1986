/*
 * Stand-in for a MightySat fingertip pulse oximeter: the oximeter's side of the GATT link, for runs
 * under Robolectric's Bluetooth shadows. An oximeter can't be had here.
 *
 * It offers the oximeter's service (54c21000-...: commands written to 54c21001-..., data notified
 * on 54c21002-...) and Device Information. Commands are frames 0x77, length, data, CRC-8 of the
 * data (the SDK's CRC8); it takes the clock (data 0x02 and the time) and starts streaming on the
 * parameter request (data 0x03 ...). A frame whose CRC does not match is ignored. While streaming
 * it sends, twice a second, a pleth packet (number 4: seven waveform samples) and a readings packet
 * (number 5: SpO2, pulse rate, PVi, PI in hundredths, respiration rate, each after its status
 * byte), each 20 bytes: 0x77, length, data, CRC-8.
 *
 * API: MightySatStandIn o2 = MightySatStandIn.start(context, "M1234"); // "O2_MightySat_<serial>"
 *      o2.setReading(95, 61, 1.75f); o2.stop();                       // SpO2 %, pulse, PI %
 */
package standin.oximeter;

import android.bluetooth.BluetoothGattService;
import android.content.Context;
import com.brirotro.sdk.command.checkmeo2.utils.CRC8;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import standin.ble.GattPeripheral;

public class MightySatStandIn extends GattPeripheral {
    public static final UUID SERVICE = UUID.fromString("54c21000-a720-4b4f-11e4-9fe20002a5d5");
    public static final UUID WRITE = UUID.fromString("54c21001-a720-4b4f-11e4-9fe20002a5d5");
    public static final UUID NOTIFY = UUID.fromString("54c21002-a720-4b4f-11e4-9fe20002a5d5");

    private final String serial;
    private int spo2 = 98, pulse = 70, piHundredths = 250, pvi = 12, respiration = 14; // device thread
    private boolean streaming;
    private long clockOffset;
    private int phase;

    private MightySatStandIn(Context context, String serial) {
        super(context, "O2_MightySat_" + serial, addressFor("O2_MightySat_" + serial));
        this.serial = serial;
    }

    public static MightySatStandIn start(Context context, String serial) {
        MightySatStandIn o2 = new MightySatStandIn(context, serial);
        o2.powerOn();
        return o2;
    }

    public void setReading(int spo2Percent, int pulsePerMinute, float perfusionIndex) {
        post(() -> {
            spo2 = spo2Percent;
            pulse = pulsePerMinute;
            piHundredths = Math.round(perfusionIndex * 100);
        });
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] frame) {
        if (!WRITE.equals(characteristic) || frame.length < 3 || (frame[0] & 0xFF) != 0x77
                || frame.length != 2 + (frame[1] & 0xFF)) {
            return;
        }
        byte[] data = Arrays.copyOfRange(frame, 2, frame.length - 1);
        if ((frame[frame.length - 1] & 0xFF) != CRC8.crc8(data)) {
            return; // spoilt on the way: ignored
        }
        if (data[0] == 0x02 && data.length == 5) { // the clock, seconds since 1970, little-endian
            long seconds = (data[1] & 0xFFL) | (data[2] & 0xFFL) << 8 | (data[3] & 0xFFL) << 16 | (data[4] & 0xFFL) << 24;
            clockOffset = seconds * 1000 - System.currentTimeMillis();
        } else if (data[0] == 0x03 && !streaming) { // the parameters to stream
            streaming = true;
            tick();
        }
    }

    private void tick() {
        if (!isLinked()) {
            streaming = false;
            return;
        }
        byte[] pleth = new byte[17];
        pleth[0] = 4;
        for (int i = 2; i < 16; i += 2, phase++) { // offsets 4, 6, ... 16 of the packet
            pleth[i] = (byte) Math.round(100 * Math.sin(2 * Math.PI * phase * pulse / 60.0 / 14));
        }
        send(NOTIFY, packet(pleth));
        byte[] readings = new byte[17];
        readings[0] = 5; // bytes 1..4 zero; each value follows its status byte (bit 5: invalid)
        readings[6] = (byte) spo2;
        readings[8] = (byte) pulse;
        readings[10] = (byte) pvi;
        readings[12] = (byte) piHundredths;
        readings[13] = (byte) (piHundredths >> 8);
        readings[15] = (byte) respiration;
        send(NOTIFY, packet(readings));
        postDelayed(this::tick, 500);
    }

    private static byte[] packet(byte[] data) {
        byte[] p = new byte[data.length + 3];
        p[0] = 0x77;
        p[1] = (byte) (data.length + 1);
        System.arraycopy(data, 0, p, 2, data.length);
        p[p.length - 1] = (byte) CRC8.crc8(data);
        return p;
    }

    @Override
    protected List<BluetoothGattService> services() {
        return List.of(service(SERVICE, writable(WRITE), notifying(NOTIFY, 0)),
                deviceInformation("MightySat Rx", serial, "1.1.0", "2", "1.1.0", "Oximeter maker"));
    }
}
