/*
 * Stand-in for a VV200 thermometer patch: it only advertises (no GATT link), so this plays its
 * advertisements to the phone's LE scans under Robolectric's Bluetooth shadows. A patch can't be
 * had here.
 *
 * Each advertise() hands one 31-byte advertisement with the reading the run gave it to every
 * LeScanCallback the phone has registered, as the radio would. Two kinds, as the SDK reads them:
 * a plain patch (a manufacturer record with the 0x0401008F start marker, its serial number, the
 * battery and the temperature in 1/16 degree, each stored inverted) and a caching patch (the
 * 0x180C service list, a key id that is its serial number, a frame counter and the real-time frame
 * - temperature in 1/16 degree, battery, firmware - sealed with AES-CCM, 4-byte tag, under the key
 * the SDK derives from the patch password and the key id; built with BouncyCastle and the SDK's own
 * key derivation). corruptNext() spoils the tag of the next sealed frame, as noise on the air would.
 *
 * API: VV200StandIn patch = VV200StandIn.start(context, "B07.00012345", true); // serial, caching
 *      patch.setReading(36.5f, 88); patch.advertise(); patch.corruptNext(); patch.serial();
 */
package standin.vv200;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import com.brirotro.vdireader.VDIType;
import com.brirotro.vdireaderimpl.AesCcmCrypto;
import com.brirotro.vdireaderimpl.V200Device;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CCMBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;

public class VV200StandIn {
    private final String serial;
    private final boolean caching;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice remote;
    private float celsius = 36.0f;
    private int battery = 90;
    private int counter;
    private boolean corruptNext;

    private VV200StandIn(Context context, String serial, boolean caching) {
        this.serial = serial;
        this.caching = caching;
        this.adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        int h = serial.hashCode();
        this.remote = adapter.getRemoteDevice(String.format("B4:E7:82:%02X:%02X:%02X", (h >> 16) & 0xFF, (h >> 8) & 0xFF, h & 0xFF));
    }

    /** A patch with this serial number (letter, two digits, '.', eight digits, e.g. "B07.00012345"). */
    public static VV200StandIn start(Context context, String serial, boolean caching) {
        return new VV200StandIn(context, serial, caching);
    }

    public String serial() {
        return serial;
    }

    public String address() {
        return remote.getAddress();
    }

    public synchronized void setReading(float temperatureC, int batteryPercent) {
        celsius = temperatureC;
        battery = batteryPercent;
    }

    public synchronized void corruptNext() {
        corruptNext = true;
    }

    /** One advertisement with the current reading, to each LE scan running now. */
    public void advertise() {
        byte[] record;
        synchronized (this) {
            record = caching ? sealed() : plain();
        }
        List<BluetoothAdapter.LeScanCallback> scans = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
        for (BluetoothAdapter.LeScanCallback scan : scans) {
            scan.onLeScan(remote, -58, record);
        }
    }

    private byte[] plain() {
        ByteBuffer b = ByteBuffer.allocate(31);
        b.put(new byte[]{0x02, 0x01, 0x06, 0x1B, (byte) 0xFF, 0x00, 0x00}); // flags; manufacturer data
        b.putInt(0x0401008F); // start marker
        b.position(24);
        b.putInt(~serialBits()).put((byte) (battery ^ 0xFF)).putShort((short) (sixteenths() ^ 0xFFFF));
        return b.array();
    }

    private byte[] sealed() {
        ByteBuffer b = ByteBuffer.allocate(31);
        b.put(new byte[]{0x02, 0x01, 0x04, 0x03, 0x03, 0x0C, 0x18, 0x17, 0x16}); // flags; 0x180C; service data
        b.putInt(serialBits()); // key id
        b.put((byte) 0xFF); // real-time frame
        b.putInt(++counter).putShort((short) (counter >> 16)).put((byte) 0); // nonce tail
        byte[] head = b.array();
        byte[] nonce = new byte[13];
        System.arraycopy(head, 3, nonce, 0, 5);
        System.arraycopy(head, 13, nonce, 5, 8);
        byte[] associated = java.util.Arrays.copyOfRange(head, 5, 13);
        byte[] keyId = java.util.Arrays.copyOfRange(head, 9, 13);
        byte[] plain = ByteBuffer.allocate(6).putShort((short) sixteenths()).put((byte) battery).put((byte) 0x21).array(); // firmware 2.1
        CCMBlockCipher ccm = new CCMBlockCipher(AESEngine.newInstance());
        ccm.init(true, new AEADParameters(new KeyParameter(key(keyId)), 32, nonce, associated));
        byte[] sealed = new byte[ccm.getOutputSize(plain.length)];
        int n = ccm.processBytes(plain, 0, plain.length, sealed, 0);
        try {
            ccm.doFinal(sealed, n);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (corruptNext) {
            sealed[sealed.length - 1] ^= 0x5A;
            corruptNext = false;
        }
        b.position(21);
        b.put(sealed);
        return b.array();
    }

    private int sixteenths() {
        return Math.round(celsius / 0.0625f) & 0xFFFF;
    }

    /** The serial as the patch carries it: bits 1-5 letter - 'B', 6-11 the two digits, 12-31 the eight. */
    private int serialBits() {
        int letter = serial.charAt(0) - 'B';
        int minor = Integer.parseInt(serial.substring(1, 3));
        int major = Integer.parseInt(serial.substring(4));
        return letter << 26 | minor << 20 | major;
    }

    /** The patch key: the SDK's derivation from the caching patch's password and the key id. */
    private static byte[] key(byte[] keyId) {
        V200Device caching = new V200Device("", "", 0);
        caching.setDeviceType(VDIType.DEVICE_TYPE.CACHED);
        try {
            Method derive = AesCcmCrypto.class.getDeclaredMethod("deriveKey", String.class, String.class, int.class);
            derive.setAccessible(true);
            return (byte[]) derive.invoke(null, caching.getPassword(), AesCcmCrypto.toHex(keyId), 4);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
