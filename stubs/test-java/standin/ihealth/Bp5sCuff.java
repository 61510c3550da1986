/*
 * Stand-in for a BP5S blood-pressure cuff: the cuff's side of the GATT link (frames as in
 * FramedDevice, device type 0xA1), for runs under Robolectric's Bluetooth shadows. A cuff can't be
 * had here.
 *
 * It answers battery (0x20: percent, charging state), function info (0x21: offline measuring on,
 * memory of 99), the display unit (0x22, kept), offline measuring (0x23), the stored count (0x24),
 * stored records (0x25), delete memory (0x26). Asked to measure (0x30) it zeroes (0x31, 0x32) and
 * waits with the cuff on; the run then gives it a reading, which goes out as pressures while the
 * cuff deflates (0x33), a pulse wave frame (0x34) and the result (0x35: systolic, diastolic,
 * pulse), or an error code (0x36). Interrupt (0x37) ends a measurement.
 *
 * API: Bp5sCuff cuff = Bp5sCuff.start(context, "0042");   // "BP5S 0042"
 *      cuff.isMeasuring(); cuff.measure(128, 82, 71); cuff.fail(4); cuff.unit(); cuff.stop();
 */
package standin.ihealth;

import android.content.Context;

public class Bp5sCuff extends FramedDevice {
    private boolean measuring; // device thread
    private int unit = -1;

    private Bp5sCuff(Context context, String serial) {
        super(context, "BP5S " + serial, 0xA1, "BP5S 11070", serial);
    }

    public static Bp5sCuff start(Context context, String serial) {
        Bp5sCuff cuff = new Bp5sCuff(context, serial);
        cuff.powerOn();
        return cuff;
    }

    public boolean isMeasuring() {
        return ask(() -> measuring);
    }

    /** The display unit the phone set: 0 mmHg, 1 kPa; -1 if none was set. */
    public int unit() {
        return ask(() -> unit);
    }

    /** A measurement ends with this reading: pressures as the cuff deflates, a pulse wave, the result. */
    public void measure(int systolic, int diastolic, int pulse) {
        post(() -> {
            if (!measuring) {
                return;
            }
            for (int pressure = systolic + 30; pressure > diastolic; pressure -= 20) {
                reply(0x33, pressure >> 8, pressure & 0xFF);
            }
            reply(0x34, 0, diastolic, 1, new byte[]{12, 40, 33, 20});
            measuring = false;
            reply(0x35, systolic >> 8, systolic & 0xFF, diastolic, pulse, 0);
        });
    }

    /** The measurement fails with the cuff's error code (as on its display: Err 4 is 4). */
    public void fail(int code) {
        post(() -> {
            measuring = false;
            reply(0x36, code);
        });
    }

    @Override
    protected void onCommand(int key, byte[] data) {
        switch (key) {
            case 0x20:
                reply(0x20, 80, 0);
                break;
            case 0x21:
                reply(0x21, unit == 1 ? 3 : 1, 99);
                break;
            case 0x22:
                unit = data[0];
                reply(0x22, unit);
                break;
            case 0x23:
                reply(0x23, data[0]);
                break;
            case 0x24:
                reply(0x24, 0);
                break;
            case 0x25:
                reply(0x25);
                break;
            case 0x26:
                reply(0x26);
                break;
            case 0x30:
                measuring = true;
                reply(0x31);
                reply(0x32);
                break;
            case 0x37:
                measuring = false;
                reply(0x37);
                break;
            default:
                break;
        }
    }
}
