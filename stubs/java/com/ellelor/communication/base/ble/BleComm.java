/*
 * Stand-in for a piece of the iHealth-style devices' vendor SDK (com.ellelor.communication), which
 * no registry serves. See iHealthDevicesManager.java.
 */
package com.ellelor.communication.base.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.protocol.BaseCommProtocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

/**
 * The GATT link to one device. The device offers this stand-in's frame service: the phone writes
 * its frames to TO_DEVICE, the device notifies its frames on FROM_DEVICE. On connect the link
 * discovers the services, reads the device's identification (IDPS) from the Device Information
 * service, subscribes to FROM_DEVICE, and tells its listener it is ready. One GATT operation runs
 * at a time, on the main thread (never inside a GATT callback).
 */
public class BleComm extends BluetoothGattCallback implements BaseComm {
    public static final UUID SERVICE = UUID.fromString("7e1a0001-2f6b-4c1e-9d3a-6b0c5e8f4a21");
    public static final UUID TO_DEVICE = UUID.fromString("7e1a0002-2f6b-4c1e-9d3a-6b0c5e8f4a21");
    public static final UUID FROM_DEVICE = UUID.fromString("7e1a0003-2f6b-4c1e-9d3a-6b0c5e8f4a21");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID DEVICE_INFORMATION = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    /** Device Information characteristics (model, serial, firmware, hardware, maker) and the IDPS key each fills. */
    private static final String[][] IDPS_KEYS = {{"2a24", "modenumber"}, {"2a25", "serialnumber"},
            {"2a26", "firmwareversion"}, {"2a27", "hardwareversion"}, {"2a29", "manufacture"}};

    /** Told when the link is ready (identification read, frames subscribed) and when it is gone. */
    public interface Listener {
        void onReady(BleComm comm);

        void onClosed(BleComm comm, boolean wasReady);
    }

    private final Context context;
    private final String mac;
    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Deque<Runnable> operations = new ArrayDeque<>();
    private final JSONObject idps = new JSONObject();
    private boolean busy;
    private boolean ready;
    private boolean closed;
    private BaseCommProtocol protocol;
    private BluetoothGatt gatt;

    public BleComm(Context context, String mac, Listener listener) {
        this.context = context;
        this.mac = mac;
        this.listener = listener;
    }

    /** The address with its colons back ("AABBCCDDEEFF" is "AA:BB:CC:DD:EE:FF"). */
    public static String withColons(String mac) {
        return mac.replaceAll("(..)(?!$)", "$1:");
    }

    public String getMac() {
        return mac;
    }

    public String getIdps() {
        return idps.toString();
    }

    public void connect() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(withColons(mac));
        gatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
        if (gatt == null) {
            close();
        }
    }

    @Override
    public void addCommNotify(String mac, BaseCommProtocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public void sendData(String mac, byte[] data) {
        run(() -> {
            BluetoothGattService service = gatt.getService(SERVICE);
            gatt.writeCharacteristic(service.getCharacteristic(TO_DEVICE), data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        });
    }

    @Override
    public void disconnect(String deviceId) {
        BluetoothGatt g = gatt;
        if (g != null) {
            g.disconnect();
        }
    }

    /** Queues a GATT operation; it runs once those before it have been answered. */
    private void run(Runnable operation) {
        synchronized (operations) {
            if (closed) {
                return;
            }
            if (busy) {
                operations.add(operation);
                return;
            }
            busy = true;
        }
        handler.post(operation);
    }

    /** The running operation was answered: the next one runs. */
    private void next() {
        Runnable operation;
        synchronized (operations) {
            operation = operations.poll();
            busy = operation != null;
        }
        if (operation != null) {
            handler.post(operation);
        }
    }

    private void close() {
        boolean wasReady;
        synchronized (operations) {
            if (closed) {
                return;
            }
            closed = true;
            wasReady = ready;
            operations.clear();
        }
        if (gatt != null) {
            gatt.close();
        }
        listener.onClosed(this, wasReady);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            handler.post(g::discoverServices);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            close();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        BluetoothGattService frames = g.getService(SERVICE);
        if (status != BluetoothGatt.GATT_SUCCESS || frames == null) {
            g.disconnect();
            return;
        }
        BluetoothGattService information = g.getService(DEVICE_INFORMATION);
        for (String[] entry : IDPS_KEYS) {
            BluetoothGattCharacteristic c = information == null ? null
                    : information.getCharacteristic(UUID.fromString("0000" + entry[0] + "-0000-1000-8000-00805f9b34fb"));
            if (c != null) {
                run(() -> g.readCharacteristic(c));
            }
        }
        BluetoothGattCharacteristic in = frames.getCharacteristic(FROM_DEVICE);
        g.setCharacteristicNotification(in, true);
        run(() -> g.writeDescriptor(in.getDescriptor(CCCD), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
        for (String[] entry : IDPS_KEYS) {
            if (c.getUuid().toString().startsWith("0000" + entry[0]) && status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    idps.put(entry[1], new String(value, StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    // a plain string value always goes in
                }
            }
        }
        next();
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
        next();
        if (status != BluetoothGatt.GATT_SUCCESS) {
            g.disconnect();
            return;
        }
        ready = true;
        listener.onReady(this);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        next();
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
        BaseCommProtocol p = protocol;
        if (FROM_DEVICE.equals(c.getUuid()) && p != null) {
            p.unPackageData(value);
        }
    }
}
