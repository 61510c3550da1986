/*
 * Stand-in for a KN-550BT blood-pressure monitor: the monitor's side of the GATT link (frames as
 * in FramedDevice, device type 0xA4), for runs under Robolectric's Bluetooth shadows. A monitor
 * can't be had here.
 *
 * It keeps the readings the run stores in it, as taken on its own: battery (0x40), stored count
 * (0x41), stored records (0x42: time, systolic, diastolic, pulse, irregular heartbeat), transfer
 * finished (0x43: it forgets what it sent), display state (0x44, 0x45), function info (0x46) and
 * its clock (0x47).
 *
 * API: Kn550btCuff cuff = Kn550btCuff.start(context, "0042");   // "BP_KN-550BT_0042"
 *      cuff.store(121, 79, 66, millis); cuff.storedCount(); cuff.stop();
 */
package standin.ihealth;

import android.content.Context;
import java.io.ByteArrayOutputStream;

public class Kn550btCuff extends FramedDevice {
    private final ByteArrayOutputStream records = new ByteArrayOutputStream(); // device thread
    private int count;
    private boolean backLight = true, clock = true;

    private Kn550btCuff(Context context, String serial) {
        super(context, "BP_KN-550BT_" + serial, 0xA4, "KN-550BT", serial);
    }

    public static Kn550btCuff start(Context context, String serial) {
        Kn550btCuff cuff = new Kn550btCuff(context, serial);
        cuff.powerOn();
        return cuff;
    }

    @Override
    protected String advertisedName() {
        return name.substring(3); // "KN-550BT_<serial>": the SDK's scan names it BP_KN-550BT_ and its address
    }

    /** A reading taken on the monitor at this time, kept in its memory. */
    public void store(int systolic, int diastolic, int pulse, long millis) {
        ask(() -> {
            records.write(clock(millis));
            records.write(new byte[]{(byte) (systolic >> 8), (byte) systolic, (byte) diastolic, (byte) pulse, 0});
            return count++;
        });
    }

    public int storedCount() {
        return ask(() -> count);
    }

    @Override
    protected void onCommand(int key, byte[] data) {
        switch (key) {
            case 0x40:
                reply(0x40, 90);
                break;
            case 0x41:
                reply(0x41, count);
                break;
            case 0x42:
                reply(0x42, records.toByteArray());
                break;
            case 0x43:
                records.reset();
                count = 0;
                reply(0x43);
                break;
            case 0x44:
                reply(0x44, backLight ? 1 : 0, clock ? 1 : 0);
                break;
            case 0x45:
                backLight = data[0] != 0;
                clock = data[1] != 0;
                reply(0x45);
                break;
            case 0x46:
                reply(0x46, 1, 60);
                break;
            case 0x47:
                reply(0x47, clock(System.currentTimeMillis()));
                break;
            default:
                break;
        }
    }
}
