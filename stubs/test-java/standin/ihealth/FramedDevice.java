/*
 * Stand-in for the GATT side of the iHealth-style cuffs and scale (BP5S/BP5C, KN-550BT, HS2S), for
 * runs under Robolectric's Bluetooth shadows: the part the three share. A device can't be had
 * here; a subclass plays one so that the SDK and the vendor SDK stand-in (stubs/java/com/ellelor)
 * run their real connect, command and data paths against it.
 *
 * It offers the Device Information service (the identification the vendor SDK reads) and the frame
 * service: the phone writes frames to TO_DEVICE, the device notifies its frames on FROM_DEVICE. A
 * frame is: device type byte, sequence index, command key, data, checksum (low byte of the sum of
 * the bytes before it). The device answers the identify command (0xFB) with 0xFD; every other
 * command with a good frame reaches the subclass (onCommand, device thread), which answers with
 * reply(key, data...).
 */
package standin.ihealth;

import android.bluetooth.BluetoothGattService;
import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import standin.ble.GattPeripheral;

public abstract class FramedDevice extends GattPeripheral {
    public static final UUID FRAMES = UUID.fromString("7e1a0001-2f6b-4c1e-9d3a-6b0c5e8f4a21");
    public static final UUID TO_DEVICE = UUID.fromString("7e1a0002-2f6b-4c1e-9d3a-6b0c5e8f4a21");
    public static final UUID FROM_DEVICE = UUID.fromString("7e1a0003-2f6b-4c1e-9d3a-6b0c5e8f4a21");
    public static final String FIRMWARE = "1.0.4", HARDWARE = "1.0.1";

    private final int type;
    private final String model;
    private final String serial;
    private int index; // device thread

    protected FramedDevice(Context context, String name, int type, String model, String serial) {
        super(context, name, addressFor(name));
        this.type = type;
        this.model = model;
        this.serial = serial;
    }

    /** A command of the phone (device thread). */
    protected abstract void onCommand(int key, byte[] data);

    @Override
    protected List<BluetoothGattService> services() {
        return List.of(deviceInformation(model, serial, FIRMWARE, HARDWARE, "1.0", "iHealth"),
                service(FRAMES, writable(TO_DEVICE), notifying(FROM_DEVICE, 0)));
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] frame) {
        if (!TO_DEVICE.equals(characteristic) || frame.length < 4 || (frame[0] & 0xFF) != type
                || frame[frame.length - 1] != checksum(frame, frame.length - 1)) {
            return;
        }
        int key = frame[2] & 0xFF;
        if (key == 0xFB) {
            reply(0xFD);
        } else {
            onCommand(key, Arrays.copyOfRange(frame, 3, frame.length - 1));
        }
    }

    /** Sends a frame: the key, then each value as one byte, or a byte[] as it is. */
    protected void reply(int key, Object... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(type);
        out.write(index++);
        out.write(key);
        for (Object value : values) {
            if (value instanceof byte[]) {
                out.write((byte[]) value, 0, ((byte[]) value).length);
            } else {
                out.write((Integer) value);
            }
        }
        out.write(checksum(out.toByteArray(), out.size()));
        send(FROM_DEVICE, out.toByteArray());
    }

    private static byte checksum(byte[] bytes, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += bytes[i];
        }
        return (byte) sum;
    }

    /** A time as year-2000, month, day, hour, minute, second. */
    protected static byte[] clock(long millis) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(millis);
        return new byte[]{(byte) (c.get(java.util.Calendar.YEAR) - 2000), (byte) (c.get(java.util.Calendar.MONTH) + 1),
                (byte) c.get(java.util.Calendar.DAY_OF_MONTH), (byte) c.get(java.util.Calendar.HOUR_OF_DAY),
                (byte) c.get(java.util.Calendar.MINUTE), (byte) c.get(java.util.Calendar.SECOND)};
    }
}
