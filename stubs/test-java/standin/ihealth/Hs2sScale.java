/*
 * Stand-in for an HS2S body-composition scale: the scale's side of the GATT link (frames as in
 * FramedDevice, device type 0xA5), for runs under Robolectric's Bluetooth shadows. A scale can't
 * be had here.
 *
 * It answers device info (0x50: battery, users, unit), battery (0x51), the unit (0x52), the users
 * it holds (0x53), a user created or updated (0x54), the stored counts (0x57: a 0 per id asked, as
 * it stores no records), factory settings (0x5A: it forgets the user),
 * and keeps the user the phone says is on the scale (0x56: id, weight, gender, age, height,
 * impedance, body building). When the run has someone step on, it sends the weight as it settles
 * (0x5B), the stable weight (0x5C) and the body composition for that user (0x5D: time, weight,
 * body fat and the rest, the user's gender, age and height).
 *
 * API: Hs2sScale scale = Hs2sScale.start(context, "0042");   // "WS_HS2S_0042"
 *      scale.userOnScale(); scale.stepOn(72.4f, 21.5f); scale.stop();
 */
package standin.ihealth;

import android.content.Context;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class Hs2sScale extends FramedDevice {
    private String user = ""; // device thread
    private int gender, age, height, weight, impedance, bodyBuilding, created; // weight in tenths of a kg, created in s

    private Hs2sScale(Context context, String serial) {
        super(context, "WS_HS2S_" + serial, 0xA5, "HS2S", serial);
    }

    public static Hs2sScale start(Context context, String serial) {
        Hs2sScale scale = new Hs2sScale(context, serial);
        scale.powerOn();
        return scale;
    }

    @Override
    protected String advertisedName() {
        return name.substring(3); // "HS2S_<serial>": the SDK's scan names it WS_HS2S_ and its address
    }

    /** The id of the user the phone put on the scale ("" if none). */
    public String userOnScale() {
        return ask(() -> user);
    }

    /** Someone steps on: the weight settles at this many kg, with this body fat percentage. */
    public void stepOn(float kilograms, float bodyFat) {
        post(() -> {
            int weight = Math.round(kilograms * 100);
            for (int w = weight / 2; w < weight; w += weight / 4) {
                reply(0x5B, w >> 8, w & 0xFF);
            }
            reply(0x5C, weight >> 8, weight & 0xFF, 0);
            int fat = Math.round(bodyFat * 10);
            int lean = Math.round(kilograms * (100 - bodyFat) / 10); // lean mass in tenths of a kg
            ByteBuffer record = ByteBuffer.allocate(22).putInt((int) (System.currentTimeMillis() / 1000))
                    .putShort((short) weight).putShort((short) fat).putShort((short) (lean * 9 / 10))
                    .putShort((short) (lean / 20)).putShort((short) (lean * 7000 / weight))
                    .putShort((short) (fat / 2)).put((byte) 6).put((byte) age).put((byte) gender).put((byte) age)
                    .put((byte) height).put((byte) 0);
            reply(0x5D, record.array());
        });
    }

    @Override
    protected void onCommand(int key, byte[] data) {
        switch (key) {
            case 0x50:
                reply(0x50, 85, user.isEmpty() ? 0 : 1, 1);
                break;
            case 0x51:
                reply(0x51, 85);
                break;
            case 0x52:
                reply(0x52);
                break;
            case 0x53: // the users it holds: the one the phone put on it, if any
                byte[] held = user.getBytes(StandardCharsets.US_ASCII);
                reply(0x53, user.isEmpty() ? new byte[]{0} : ByteBuffer.allocate(13 + held.length).put((byte) 1)
                        .put((byte) held.length).put(held).putShort((short) weight).putInt(created)
                        .put((byte) gender).put((byte) age).put((byte) height).put((byte) impedance).put((byte) bodyBuilding).array());
                break;
            case 0x54: // the user created or updated
                reply(0x54, 0);
                break;
            case 0x57: // a count per id asked: none stored
                reply(0x57, new byte[data[0]]);
                break;
            case 0x5A: // factory settings: no user on the scale
                user = "";
                reply(0x5A);
                break;
            case 0x56:
                ByteBuffer in = ByteBuffer.wrap(data);
                byte[] id = new byte[in.get()];
                in.get(id);
                user = new String(id, StandardCharsets.US_ASCII);
                weight = in.getShort();
                gender = in.get();
                age = in.get();
                height = in.get() & 0xFF;
                impedance = in.get();
                bodyBuilding = in.get();
                created = (int) (System.currentTimeMillis() / 1000);
                reply(0x56, 0);
                break;
            default:
                break;
        }
    }
}
