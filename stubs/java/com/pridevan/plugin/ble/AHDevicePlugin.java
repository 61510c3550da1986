/*
 * Stand-in for the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble.AHDevicePlugin and the
 * pieces beside it in stubs/), which no registry serves. It does the plug-in's work over Android's
 * GATT with the protocol classes the tree holds: it keeps the devices to sync, opens a GATT link to
 * each when auto-connect starts, finds the AOJ service and hands the link to the device type's
 * protocol (BpmDevice for blood-pressure meters, MomboPlusProtocol for oximeters,
 * ThermometerProtocol for thermometers), which reads the device information, switches the
 * notifications on, runs its start-up commands and reports ConnectSuccess. The device's frames
 * (parsed by AojPacket) and the protocol's results reach the OnSyncingListener; a pushed setting is
 * encoded by the setting itself and written by the protocol, and its result reaches the
 * OnSettingListener. All protocol work runs on the plug-in's worker thread.
 */
package com.pridevan.plugin.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import com.pridevan.plugin.ble.data.BTConnectState;
import com.pridevan.plugin.ble.data.BTDeviceInfo;
import com.pridevan.plugin.ble.data.BTDeviceSyncSetting;
import com.pridevan.plugin.ble.data.BTDeviceType;
import com.pridevan.plugin.ble.data.BTErrorCode;
import com.pridevan.plugin.ble.data.BTManagerStatus;
import com.pridevan.plugin.ble.data.IDeviceData;
import com.pridevan.plugin.ble.device.logic.setting.SettingCommand;
import com.pridevan.plugin.ble.device.protocol.BleDeviceProtocol;
import com.pridevan.plugin.ble.device.protocol.ProtocolUuids;
import com.pridevan.plugin.ble.device.protocol.mombo.BpmDevice;
import com.pridevan.plugin.ble.device.protocol.mombo.MomboPlusProtocol;
import com.pridevan.plugin.ble.device.protocol.mombo.ThermometerProtocol;
import com.pridevan.plugin.ble.link.gatt.ConnectParams;
import com.pridevan.plugin.ble.link.gatt.DisconnectInfo;
import com.pridevan.plugin.ble.link.gatt.GattClient;
import com.pridevan.plugin.ble.link.gatt.GattConfig;
import com.pridevan.plugin.ble.link.gatt.IBGattHandler;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AHDevicePlugin {
    private static final AHDevicePlugin INSTANCE = new AHDevicePlugin();

    private final Map<String, BTDeviceInfo> devices = new ConcurrentHashMap<>();
    private final Map<String, BTConnectState> states = new ConcurrentHashMap<>();
    private final Map<String, BluetoothGatt> links = new ConcurrentHashMap<>();
    private final Map<String, BleDeviceProtocol> protocols = new ConcurrentHashMap<>();
    private final Map<String, OnSettingListener> pendingSettings = new ConcurrentHashMap<>();
    private final AtomicInteger settingNumber = new AtomicInteger();
    private volatile BTManagerStatus status = BTManagerStatus.Free;
    private volatile OnSyncingListener listener;
    private Context context;
    private Handler worker;

    public static AHDevicePlugin getInstance() {
        return INSTANCE;
    }

    public synchronized void initPlugin(Context context) {
        this.context = context.getApplicationContext();
        if (worker == null) {
            HandlerThread thread = new HandlerThread("AHDevicePlugin");
            thread.start();
            worker = new Handler(thread.getLooper());
        }
    }

    public void registerReceiver(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getVersion() {
        return "stand-in 1.0";
    }

    public BTManagerStatus getManagerStatus() {
        return status;
    }

    public void addDevice(BTDeviceInfo info) {
        devices.put(info.getMacAddress(), info);
        states.put(info.getMacAddress(), BTConnectState.Unknown);
    }

    public void removeDevice(String mac) {
        devices.remove(mac);
        states.remove(mac);
        close(mac);
    }

    public BTConnectState checkConnectState(String mac) {
        BTConnectState state = states.get(mac);
        return state == null ? BTConnectState.Unknown : state;
    }

    /** Starts syncing the added devices: each is reported Connecting and a GATT link is opened. */
    public void startAutoConnect(OnSyncingListener listener) {
        this.listener = listener;
        status = BTManagerStatus.Syncing;
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        for (String mac : devices.keySet()) {
            if (links.containsKey(mac)) {
                continue;
            }
            setState(mac, BTConnectState.Connecting);
            BluetoothDevice remote = adapter.getRemoteDevice(mac);
            BluetoothGatt gatt = remote.connectGatt(context, false, new Link(mac), BluetoothDevice.TRANSPORT_LE);
            if (gatt != null) {
                links.put(mac, gatt);
            }
        }
    }

    public void stopAutoConnect() {
        status = BTManagerStatus.Free;
        OnSyncingListener l = listener;
        listener = null;
        for (String mac : devices.keySet()) {
            close(mac);
            if (states.put(mac, BTConnectState.Disconnect) == BTConnectState.ConnectSuccess && l != null) {
                l.onStateChanged(mac, BTConnectState.Disconnect);
            }
        }
    }

    /** Hands the setting to the device's protocol; without a linked device it fails at once. */
    public void pushSetting(String mac, BTDeviceSyncSetting setting, OnSettingListener settingListener) {
        BleDeviceProtocol protocol = protocols.get(mac);
        if (protocol == null || status != BTManagerStatus.Syncing) {
            settingListener.onFailure(BTErrorCode.ManagerStateError);
            return;
        }
        String key = setting.getKey() + "#" + settingNumber.incrementAndGet();
        pendingSettings.put(key, settingListener);
        SettingCommand command = new SettingCommand(setting.getCmd(), setting.encodeCmdBytes(), key);
        worker.post(() -> protocol.pushMessage(command));
    }

    private void setState(String mac, BTConnectState state) {
        states.put(mac, state);
        OnSyncingListener l = listener;
        if (l != null) {
            l.onStateChanged(mac, state);
        }
    }

    private void close(String mac) {
        BluetoothGatt gatt = links.remove(mac);
        BleDeviceProtocol protocol = protocols.remove(mac);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        if (protocol != null) {
            worker.post(() -> protocol.onDisconnect(new DisconnectInfo()));
        }
    }

    private static BleDeviceProtocol protocolFor(BTDeviceInfo info) {
        int type = info.getDeviceType();
        if (type == BTDeviceType.BloodPressureMeter.getValue()) {
            return new BpmDevice(info.getMacAddress());
        } else if (type == BTDeviceType.Thermometer.getValue() || type == BTDeviceType.DigitalThermometer.getValue()) {
            return new ThermometerProtocol(info.getMacAddress());
        }
        return new MomboPlusProtocol(info.getMacAddress());
    }

    /** What the protocols report, handed to the SDK's listeners. */
    private final IBGattHandler.Listener reports = new IBGattHandler.Listener() {
        @Override
        public void onConnectState(String mac, BTConnectState state) {
            setState(mac, state);
        }

        @Override
        public void onDeviceData(String mac, Object data) {
            OnSyncingListener l = listener;
            if (l == null) {
                return;
            }
            if (data instanceof BTDeviceInfo) {
                l.onDeviceInfoUpdate(mac, (BTDeviceInfo) data);
            } else if (data instanceof IDeviceData) {
                l.onDeviceDataUpdate(mac, (IDeviceData) data);
            }
        }

        @Override
        public void onSettingResult(String mac, String key, boolean success, int code) {
            OnSettingListener settingListener = key == null ? null : pendingSettings.remove(key);
            if (settingListener == null) {
                return;
            }
            if (success) {
                settingListener.onSuccess(mac);
            } else {
                settingListener.onFailure(code);
            }
        }
    };

    /** One device's GATT link: results go to its protocol on the worker thread. */
    private final class Link extends BluetoothGattCallback {
        private final String mac;

        Link(String mac) {
            this.mac = mac;
        }

        private void toProtocol(java.util.function.Consumer<BleDeviceProtocol> work) {
            BleDeviceProtocol protocol = protocols.get(mac);
            if (protocol != null) {
                worker.post(() -> work.accept(protocol));
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int gattStatus, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                worker.post(gatt::discoverServices);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                boolean wasLinked = links.remove(mac) != null;
                BleDeviceProtocol protocol = protocols.remove(mac);
                if (protocol != null) {
                    worker.post(() -> protocol.onDisconnect(new DisconnectInfo()));
                }
                gatt.close();
                if (wasLinked && devices.containsKey(mac)) {
                    setState(mac, BTConnectState.Disconnect);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int gattStatus) {
            BTDeviceInfo info = devices.get(mac);
            if (info == null) {
                return;
            }
            if (gattStatus != BluetoothGatt.GATT_SUCCESS || gatt.getService(ProtocolUuids.SERVICE_UUID_AOJ) == null) {
                close(mac);
                setState(mac, BTConnectState.ConnectFailure);
                return;
            }
            BleDeviceProtocol protocol = protocolFor(info);
            protocol.init(context, worker, new GattConfig());
            protocol.setListener(reports);
            protocols.put(mac, protocol);
            setState(mac, BTConnectState.GattConnected);
            worker.post(() -> protocol.onConnected(new GattClient(gatt, info), new ConnectParams(), 1));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value, int gattStatus) {
            byte[] copy = value == null ? null : value.clone();
            toProtocol(p -> p.onCharacteristicRead(c, copy, gattStatus));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int gattStatus) {
            byte[] copy = c.getValue() == null ? new byte[0] : c.getValue().clone();
            toProtocol(p -> p.onCharacteristicWrite(c, copy, gattStatus));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
            byte[] copy = value.clone();
            toProtocol(p -> p.onCharacteristicChanged(c, copy));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int gattStatus) {
            toProtocol(p -> p.onDescriptorWrite(d, gattStatus));
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int gattStatus) {
            toProtocol(p -> p.onMtuChanged(gatt, mtu, gattStatus));
        }
    }
}
