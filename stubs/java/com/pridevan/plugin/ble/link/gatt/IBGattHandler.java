/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the plug-in files in the tree call. See AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.link.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import com.pridevan.plugin.ble.data.BTConnectState;
import com.pridevan.plugin.ble.device.logic.setting.SettingCommand;
import com.pridevan.plugin.ble.link.log.BleLogger;
import com.pridevan.plugin.ble.link.log.LogLevel;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * One device's protocol handler on its GATT link (BleDeviceProtocol and the protocols extend it).
 * GATT operations are queued and run one at a time on the link: handleNextBluetoothGattEvent()
 * starts the next one when none is in flight. Each result goes to the protocol's post* hook; when
 * the last read, notification switch-on or switch-off of a batch is done, the protocol hears
 * ReadDone, EnableDone or DisableDone. Commands are written in packets of at most 20 bytes. What
 * the protocol reports (data, connect state, setting results) goes to the plug-in's listener.
 */
public abstract class IBGattHandler {
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int PACKET = 20;

    /** Where a handler reports to: the plug-in. */
    public interface Listener {
        void onConnectState(String mac, BTConnectState state);

        void onDeviceData(String mac, Object data);

        void onSettingResult(String mac, String key, boolean success, int code);
    }

    protected final String mDeviceAddress;
    protected Context mContext;
    protected Handler mWorkerHandler;
    protected GattConfig mGattConfig;
    protected GattClient gattClient;
    protected DeviceGattService mDeviceGattService;
    private Listener listener;

    private final ArrayDeque<Runnable> operations = new ArrayDeque<>();
    private boolean inFlight;
    private int readsLeft;
    private int enablesLeft;
    private int disablesLeft;

    public IBGattHandler(String deviceAddress) {
        this.mDeviceAddress = deviceAddress;
    }

    public void init(Context context, Handler workerHandler, GattConfig gattConfig) {
        this.mContext = context;
        this.mWorkerHandler = workerHandler;
        this.mGattConfig = gattConfig;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onConnected(GattClient client, ConnectParams params, int action) {
        this.gattClient = client;
        this.mDeviceGattService = new DeviceGattService(client.getGatt());
        synchronized (this) {
            operations.clear();
            inFlight = false;
            readsLeft = enablesLeft = disablesLeft = 0;
        }
    }

    public void onDisconnect(DisconnectInfo disconnectInfo) {
        synchronized (this) {
            operations.clear();
            inFlight = false;
        }
        if (gattClient != null) {
            gattClient.setConnectState(GattClient.State.Disconnected);
        }
    }

    public void onCancel(int action) {
    }

    /** A setting the plug-in pushes to the device. */
    public void pushMessage(SettingCommand command) {
        postPushMessage(command);
    }

    // ---- the protocol's hooks ----

    protected abstract void postCharacteristicActionStateChange(GattCharacteristic actionState, UUID serviceUuid, UUID charUuid);

    protected abstract boolean getReconnectPermission(int action);

    protected abstract void postHandleMessage(Message msg);

    protected abstract void postPushMessage(SettingCommand cmd);

    protected abstract void postMtuChanged(BluetoothGatt gatt, int mtu, int status);

    protected abstract void postCharacteristicRead(UUID serviceUuid, UUID charUuid, byte[] data);

    protected abstract void postCharacteristicWrite(UUID serviceUuid, UUID charUuid, byte[] value, GattWriteResult writeResult);

    protected abstract void postGattOperationTimeout(GattCharacteristic reason, GattOperation operation);

    protected abstract void postCharacteristicChange(UUID serviceUuid, UUID charUuid, byte[] data);

    protected abstract String getWriteCharacteristicStatus();

    protected abstract void syncNextFile(String fileName);

    protected abstract boolean checkFileDataPrintPermission(UUID charUuid, int index, byte[] data);

    protected abstract String getCurrentStatus();

    // ---- what the protocols ask for ----

    /** Reads these characteristics (short ids such as "2A23"), in order. */
    protected void readCharacteristic(List<String> shortIds) {
        for (String id : shortIds) {
            BluetoothGattCharacteristic c = find(UUID.fromString(String.format("0000%s-0000-1000-8000-00805f9b34fb", id.toLowerCase())));
            if (c == null) {
                continue;
            }
            enqueue(() -> {
                if (!gatt().readCharacteristic(c)) {
                    refused(() -> onCharacteristicRead(c, null, BluetoothGatt.GATT_FAILURE));
                }
            });
            synchronized (this) {
                readsLeft++;
            }
        }
        handleNextBluetoothGattEvent();
    }

    protected void enableCharacteristic(UUID serviceUuid, List<BluetoothGattCharacteristic> characteristics) {
        switchNotifications(characteristics, true);
    }

    protected void disableCharacteristic(UUID serviceUuid, List<BluetoothGattCharacteristic> characteristics) {
        switchNotifications(characteristics, false);
    }

    private void switchNotifications(List<BluetoothGattCharacteristic> characteristics, boolean on) {
        for (BluetoothGattCharacteristic c : characteristics) {
            BluetoothGattDescriptor cccd = c.getDescriptor(CCCD);
            if (cccd == null) {
                continue;
            }
            byte[] value = !on ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                    : (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                    ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
            enqueue(() -> {
                pendingSwitchOn = on;
                gatt().setCharacteristicNotification(c, on);
                if (gatt().writeDescriptor(cccd, value) != BluetoothGatt.GATT_SUCCESS) {
                    refused(() -> onDescriptorWrite(cccd, BluetoothGatt.GATT_FAILURE));
                }
            });
            synchronized (this) {
                if (on) {
                    enablesLeft++;
                } else {
                    disablesLeft++;
                }
            }
        }
        handleNextBluetoothGattEvent();
    }

    /** Queues a command, in packets of at most 20 bytes; writeType 1 writes without response. */
    protected void writePacket(byte[] data, UUID serviceUuid, UUID charUuid, int writeType, int commandType, String key) {
        BluetoothGattService service = gatt().getService(serviceUuid);
        BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(charUuid);
        if (c == null) {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "no characteristic " + charUuid, LogLevel.Warning_Message, null, false));
            return;
        }
        int count = (data.length + PACKET - 1) / PACKET;
        int type = writeType == 1 ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        for (int i = 0; i < count; i++) {
            byte[] packet = Arrays.copyOfRange(data, i * PACKET, Math.min(data.length, (i + 1) * PACKET));
            GattWriteResult result = new GattWriteResult(key, i + 1, count);
            enqueue(() -> {
                pendingWrite = result;
                if (gatt().writeCharacteristic(c, packet, type) != BluetoothGatt.GATT_SUCCESS) {
                    refused(() -> onCharacteristicWrite(c, packet, BluetoothGatt.GATT_FAILURE));
                }
            });
        }
    }

    private GattWriteResult pendingWrite;
    private boolean pendingSwitchOn;

    /** Starts the next queued operation unless one is in flight. */
    protected void handleNextBluetoothGattEvent() {
        Runnable next;
        synchronized (this) {
            if (inFlight || operations.isEmpty()) {
                return;
            }
            inFlight = true;
            next = operations.poll();
        }
        next.run();
    }

    protected void callbackDeviceData(Object data) {
        if (listener != null && data != null) {
            listener.onDeviceData(mDeviceAddress, data);
        }
    }

    protected void callbackConnectState(BTConnectState state) {
        if (listener != null) {
            listener.onConnectState(mDeviceAddress, state);
        }
    }

    protected void onSettingPushResults(String mac, String key, boolean success, int code) {
        if (listener != null) {
            listener.onSettingResult(mac, key, success, code);
        }
    }

    protected String getGeneralLogInfo(String mac, String message, LogLevel level, String characteristic, boolean status) {
        return "[" + mac + "][" + level + "]" + (characteristic == null ? "" : "[" + characteristic + "]") + " " + message
                + (status ? " (" + getCurrentStatus() + ")" : "");
    }

    protected void printLogMessage(String message) {
        BleLogger.log(this, message, 3);
    }

    // ---- results from the link (the plug-in hands them on, on the worker thread) ----

    public void onCharacteristicRead(BluetoothGattCharacteristic c, byte[] value, int status) {
        boolean batchDone;
        synchronized (this) {
            inFlight = false;
            batchDone = --readsLeft == 0;
        }
        UUID service = c.getService() == null ? null : c.getService().getUuid();
        postCharacteristicRead(service, c.getUuid(), status == BluetoothGatt.GATT_SUCCESS ? value : null);
        if (batchDone) {
            postCharacteristicActionStateChange(GattCharacteristic.ReadDone, service, c.getUuid());
        }
        handleNextBluetoothGattEvent();
    }

    public void onCharacteristicWrite(BluetoothGattCharacteristic c, byte[] value, int status) {
        GattWriteResult result;
        synchronized (this) {
            inFlight = false;
            result = pendingWrite;
            pendingWrite = null;
        }
        postCharacteristicWrite(c.getService() == null ? null : c.getService().getUuid(), c.getUuid(), value,
                status == BluetoothGatt.GATT_SUCCESS ? result : null);
        handleNextBluetoothGattEvent();
    }

    public void onDescriptorWrite(BluetoothGattDescriptor d, int status) {
        BluetoothGattCharacteristic c = d.getCharacteristic();
        boolean on;
        boolean batchDone;
        synchronized (this) {
            on = pendingSwitchOn;
            inFlight = false;
            batchDone = on ? --enablesLeft == 0 : --disablesLeft == 0;
        }
        if (batchDone) {
            postCharacteristicActionStateChange(on ? GattCharacteristic.EnableDone : GattCharacteristic.DisableDone,
                    c.getService() == null ? null : c.getService().getUuid(), c.getUuid());
        }
        handleNextBluetoothGattEvent();
    }

    public void onCharacteristicChanged(BluetoothGattCharacteristic c, byte[] value) {
        postCharacteristicChange(c.getService() == null ? null : c.getService().getUuid(), c.getUuid(), value);
    }

    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        postMtuChanged(gatt, mtu, status);
    }

    // ---- helpers ----

    private BluetoothGatt gatt() {
        return gattClient.getGatt();
    }

    private void enqueue(Runnable operation) {
        synchronized (this) {
            operations.add(operation);
        }
    }

    /** An operation the link refused: it ends as failed, and the queue goes on. */
    private void refused(Runnable failed) {
        printLogMessage(getGeneralLogInfo(mDeviceAddress, "GATT operation refused", LogLevel.Error_Message, null, true));
        mWorkerHandler.post(failed);
    }

    private BluetoothGattCharacteristic find(UUID uuid) {
        for (BluetoothGattService s : gatt().getServices()) {
            BluetoothGattCharacteristic c = s.getCharacteristic(uuid);
            if (c != null) {
                return c;
            }
        }
        return null;
    }
}
