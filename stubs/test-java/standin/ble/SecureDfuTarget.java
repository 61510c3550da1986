/*
 * Stand-in for a device's firmware-update target, for the device stand-ins (patch, Checkme O2) under
 * Robolectric's Bluetooth shadows: the far side of the procedure the SDK's DFU service
 * (com.brirotro.sdk.ble.dfu.DfuService, on Nordic's DFU library 2.3.0) runs. A device's bootloader
 * can't be had here.
 *
 * Protocol: Nordic Secure DFU, as the library writes it. The service 0xFE59 holds the control point
 * 8EC90001-F315-4F60-9FB8-838830DAEA50 (written, answers notified: 0x60, op code, result, values) and
 * the packet characteristic 8EC90002-... (written without response: the object's bytes). The library
 * selects an object type (0x06: 1 command, 2 data; answer: max size, offset, CRC-32 of what is in),
 * creates an object (0x01 type size), sets packet receipt notifications (0x02 n), writes the object,
 * asks its checksum (0x03: offset, CRC-32) and executes it (0x04). The command object is the init
 * packet (Secure DFU's init command, protobuf: INIT, type application, image size, SHA-256); the data
 * objects are the image. Executing the last data object checks the image against the init packet:
 * a good image is taken and the device restarts with the firmware version the image carries (the
 * stand-in packages say it in their text), dropping its link; a bad one is refused (0x05, invalid
 * object) and the device keeps its firmware. The device is here in its bootloader's place on its own
 * address: the buttonless step into a separate bootloader is left out.
 *
 * API: new SecureDfuTarget(device); service(); onWrite(characteristic, value, client) on the
 * device's thread; interruptUpdates(): from then on the link drops as the image comes in (as when
 * the device goes out of reach mid-update), and the device restarts on its old firmware.
 */
package standin.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

public final class SecureDfuTarget {
    public static final UUID SERVICE = GattPeripheral.sig(0xFE59);
    public static final UUID CONTROL_POINT = UUID.fromString("8EC90001-F315-4F60-9FB8-838830DAEA50");
    public static final UUID PACKET = UUID.fromString("8EC90002-F315-4F60-9FB8-838830DAEA50");
    private static final int SUCCESS = 1, INVALID_PARAMETER = 3, INVALID_OBJECT = 5, OP_NOT_SUPPORTED = 2;
    private static final int COMMAND = 1, DATA = 2, MAX_COMMAND = 256, MAX_DATA = 4096;

    /**
     * The device the target belongs to: it restarts, after [afterMillis], on the new image's
     * firmware or (null) on its own; the update's link drops with its others.
     */
    public interface Device {
        void restart(String firmware, Runnable dropUpdateLink, long afterMillis);
    }

    /** The phone's GATT client the procedure runs on: answers on the control point, and the link. */
    public interface Client {
        void answer(byte[] value);

        void drop();
    }

    private final Device device;
    private volatile boolean interrupt;
    // the procedure's state; the device's thread only
    private final ByteArrayOutputStream command = new ByteArrayOutputStream();
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private int type, objectEnd, executed, receiptEvery, packets;
    private byte[] init;

    public SecureDfuTarget(Device device) {
        this.device = device;
    }

    public void interruptUpdates() {
        interrupt = true;
    }

    public BluetoothGattService service() {
        BluetoothGattCharacteristic controlPoint = new BluetoothGattCharacteristic(CONTROL_POINT,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        controlPoint.addDescriptor(new BluetoothGattDescriptor(GattPeripheral.CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic packet = new BluetoothGattCharacteristic(PACKET,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(controlPoint);
        service.addCharacteristic(packet);
        return service;
    }

    public static boolean isTarget(UUID characteristic) {
        return CONTROL_POINT.equals(characteristic) || PACKET.equals(characteristic);
    }

    /** A client on the link of [gatt]: control point answers go to the phone's [phone] callback. */
    public static Client client(BluetoothGatt gatt, BluetoothGattCallback phone, String address) {
        return new Client() {
            @Override
            public void answer(byte[] value) {
                BluetoothGattCharacteristic c = gatt.getService(SERVICE).getCharacteristic(CONTROL_POINT);
                c.setValue(value);
                phone.onCharacteristicChanged(gatt, c, value.clone());
            }

            @Override
            public void drop() {
                ShadowBluetoothGatt shadow = Shadow.extract(gatt);
                shadow.notifyDisconnection(address);
            }
        };
    }

    /** What the phone wrote on the control point or the packet characteristic (device thread). */
    public void onWrite(UUID characteristic, byte[] value, Client client) {
        if (PACKET.equals(characteristic)) {
            onPacket(value, client);
        } else if (value.length > 0) {
            onControl(value, client);
        }
    }

    private void onPacket(byte[] value, Client client) {
        if (type == DATA && interrupt) {
            restart(client, null, 0); // at once: the link is gone mid-image
            return;
        }
        ByteArrayOutputStream object = type == COMMAND ? command : image;
        object.write(value, 0, Math.min(value.length, Math.max(0, objectEnd - object.size())));
        if (receiptEvery > 0 && ++packets % receiptEvery == 0) {
            client.answer(checksum(0x03, object));
        }
    }

    private void onControl(byte[] in, Client client) {
        int op = in[0] & 0xFF;
        ByteBuffer params = ByteBuffer.wrap(in, 1, in.length - 1).order(ByteOrder.LITTLE_ENDIAN);
        switch (op) {
            case 0x06: { // select: max size, offset and CRC of what is in of the type
                type = in[1];
                byte[] sum = checksum(op, type == COMMAND ? command : image);
                client.answer(concat(result(op, SUCCESS), le32(type == COMMAND ? MAX_COMMAND : MAX_DATA),
                        Arrays.copyOfRange(sum, 3, 11)));
                break;
            }
            case 0x01: { // create: a new object of the type and size (a data object after those executed)
                type = params.get();
                int size = params.getInt();
                if (type == COMMAND) {
                    command.reset();
                    objectEnd = size <= MAX_COMMAND ? size : -1;
                } else {
                    byte[] kept = Arrays.copyOf(image.toByteArray(), executed);
                    image.reset();
                    image.writeBytes(kept);
                    objectEnd = size <= MAX_DATA ? executed + size : -1;
                }
                client.answer(result(op, objectEnd < 0 ? INVALID_PARAMETER : SUCCESS));
                break;
            }
            case 0x02: // packet receipt notifications every n packets (0: none)
                receiptEvery = params.getShort() & 0xFFFF;
                packets = 0;
                client.answer(result(op, SUCCESS));
                break;
            case 0x03: // checksum: offset and CRC-32 of what came in
                client.answer(checksum(op, type == COMMAND ? command : image));
                break;
            case 0x04: // execute
                execute(client);
                break;
            default:
                client.answer(result(op, OP_NOT_SUPPORTED));
        }
    }

    /**
     * The init packet is kept if it is an application's; an object of the image is kept; the whole
     * image is taken when its size and hash are the init packet's, and the device restarts on it.
     */
    private void execute(Client client) {
        if (type == COMMAND) {
            init = initCommand(command.toByteArray());
            image.reset();
            executed = 0;
            client.answer(result(0x04, init != null ? SUCCESS : INVALID_OBJECT));
            return;
        }
        Map<Integer, Object> fields = init == null ? Map.of() : fields(init);
        long size = (Long) fields.getOrDefault(7, 0L);
        executed = image.size();
        if (init != null && executed < size) {
            client.answer(result(0x04, SUCCESS)); // one object of the image; more to come
            return;
        }
        byte[] got = image.toByteArray();
        Object hash = fields.get(8) instanceof byte[] ? fields((byte[]) fields.get(8)).get(2) : null;
        boolean good = init != null && got.length == size && hash instanceof byte[] && Arrays.equals((byte[]) hash, sha256(got));
        client.answer(result(0x04, good ? SUCCESS : INVALID_OBJECT));
        if (good) {
            String text = new String(got, StandardCharsets.US_ASCII).trim();
            restart(client, text.substring(text.lastIndexOf(' ') + 1), 100); // once its answer has gone
        }
    }

    /** The device restarts: the update's state is gone, the link drops. */
    private void restart(Client client, String firmware, long afterMillis) {
        command.reset();
        image.reset();
        init = null;
        type = executed = 0;
        device.restart(firmware, client::drop, afterMillis);
    }

    /** Secure DFU's init command inside the init packet (Packet.command, op code INIT, type application), or null. */
    private static byte[] initCommand(byte[] packet) {
        Object command = fields(packet).get(1);
        if (!(command instanceof byte[])) {
            return null;
        }
        Map<Integer, Object> c = fields((byte[]) command);
        Object init = c.get(2);
        if (!Long.valueOf(1).equals(c.get(1)) || !(init instanceof byte[])
                || (Long) fields((byte[]) init).getOrDefault(4, 0L) != 0) {
            return null;
        }
        return (byte[]) init;
    }

    /** A protobuf message's fields: varints as Long, length-delimited as byte[] (the last of a number wins). */
    private static Map<Integer, Object> fields(byte[] m) {
        Map<Integer, Object> out = new HashMap<>();
        ByteBuffer b = ByteBuffer.wrap(m);
        while (b.hasRemaining()) {
            long key = varint(b);
            int wire = (int) (key & 7);
            if (wire == 0) {
                out.put((int) (key >>> 3), varint(b));
            } else if (wire == 2) {
                byte[] v = new byte[(int) varint(b)];
                b.get(v);
                out.put((int) (key >>> 3), v);
            } else {
                break; // not in the init command
            }
        }
        return out;
    }

    private static long varint(ByteBuffer b) {
        long n = 0;
        for (int shift = 0; b.hasRemaining(); shift += 7) {
            int x = b.get() & 0xFF;
            n |= (long) (x & 0x7F) << shift;
            if (x < 0x80) {
                break;
            }
        }
        return n;
    }

    private static byte[] checksum(int op, ByteArrayOutputStream object) {
        CRC32 crc = new CRC32();
        crc.update(object.toByteArray());
        return concat(result(op, SUCCESS), le32(object.size()), le32((int) crc.getValue()));
    }

    private static byte[] result(int op, int status) {
        return new byte[]{0x60, (byte) op, (byte) status};
    }

    private static byte[] le32(int n) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(n).array();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.writeBytes(p);
        }
        return out.toByteArray();
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
