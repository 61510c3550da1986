/*
 * Discovers nearby devices over Bluetooth Classic, BLE, Wi-Fi data packets and USB, records each
 * one in a shared map and reports it to a DiscoveryListener. startDiscovery2 clears the map but
 * keeps the USB slot, picks a fixed ScanState sequence for the requested scan type, and posts the
 * setup to a dedicated handler thread. That thread registers the BLE callback, the Bluetooth
 * ACTION_FOUND receiver and the USB attach receiver that the sequence needs, then runs a
 * ScanStateMachine. The BLE callback, the broadcast receivers and the DataReceiver listener all
 * write into the same map. init must run first because the receivers and USB lookups use the
 * stored context; a scan ends through stopDiscovery or the state machine's stop runnable.
 */
package com.ellelor.communication.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.ellelor.communication.base.ble.AndroidBle;
import com.ellelor.communication.base.ble.BleComm;
import com.ellelor.communication.base.ble.BtleCallback;
import com.ellelor.communication.base.wifi.Hs5Device;
import com.ellelor.communication.manager.ScanStateMachine.ScanState;
import com.ellelor.communication.utils.AppUtils;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.IDPS;
import com.ellelor.communication.utils.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class DiscoveryUtil {
    /**
     * startDiscovery2 switches on type.scanType; OTHER switches again on the DiscoveryTypeEnum
     * value itself, where only AM5 and AM6 do anything.
     */
    enum ScanType {BT, BLE, MIX, WIFI, USB, BLE_IF_SUPPORT, OTHER}

    /**
     * addDiscoveredDevice and parseHs5Packet call this only the first time a key appears in a
     * scan, while addUsbDevice calls it every time it runs.
     */
    interface DiscoveryListener {
        /**
         * called when a device is discovered
         *
         * @param mac, used it as a key to get the other info of a device
         */
        void onDiscover(String mac, DeviceType type, int rssiValue, Map<String, Object> datas);
    }

    /**
     * Runs when the state machine finishes, or at once from startDiscovery2 when a Bluetooth-based
     * scan is asked for while Bluetooth is off.
     */
    interface StopListener {
        void onStop();
    }

    /**
     * Reset to 0 on every startDiscovery2 call and passed to the ScanStateMachine constructor; no
     * other shown code sets it.
     */
    private long timeout;
    private Handler scanHandler;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Started in the constructor; its looper backs scanHandler, so state-machine setup runs off
     * the caller's thread.
     */
    private HandlerThread scanThread = new HandlerThread("Scan Thread");
    private DiscoveryListener listener = null;
    private BroadcastReceiver btReceiver, usbReceiver;
    private Context appContext;
    /**
     * Keys are Bluetooth MACs with colons removed, the mac string as DataReceiver delivers it for
     * Wi-Fi packets, or one fixed key for USB, so a newer USB device replaces the older one.
     */
    private Map<String, DeviceEntry> discoveredDevices = new ConcurrentHashMap<String, DeviceEntry>();
    /**
     * Set before setup is posted and cleared by stopDiscovery or the stop runnable; it makes
     * queued setup bail out and makes hs5Listener ignore packets.
     */
    private boolean discovering = false;
    private ScanStateMachine stateMachine;
    private DataReceiver dataReceiver;
    /**
     * One long BLE phase then STOP; used for BLE, and for BLE_IF_SUPPORT when the phone supports
     * BLE.
     */
    private static final ScanState[] bleLongScanStates = new ScanState[]{
            ScanState.BLE_DISCOVERY_LONG, ScanState.STOP};
    /**
     * Four Classic discovery phases with IDLE pauses between them; used for BT and as the
     * BLE_IF_SUPPORT fallback.
     */
    private static final ScanState[] btScanStates = new ScanState[]{ScanState.BT_DISCOVERY, ScanState.IDLE,
            ScanState.BT_DISCOVERY, ScanState.IDLE,
            ScanState.BT_DISCOVERY, ScanState.IDLE,
            ScanState.BT_DISCOVERY, ScanState.STOP};
    private static final ScanState[] bleScanStates = new ScanState[]{ScanState.BLE_DISCOVERY, ScanState.IDLE,
            ScanState.BT_DISCOVERY, ScanState.IDLE,
            ScanState.BLE_DISCOVERY, ScanState.IDLE,
            ScanState.BT_DISCOVERY, ScanState.STOP};
    /**
     * No radio scan, only one long idle phase, so the USB attach receiver stays in use while the
     * machine runs.
     */
    private static final ScanState[] usbStates = new ScanState[]{ScanState.IDLE_LONG, ScanState.STOP};
    private static final ScanState[] bleLongOnlyStates = new ScanState[]{ScanState.BLE_DISCOVERY_LONG, ScanState.STOP};
    private static final ScanState[] btCycleStates = new ScanState[]{ScanState.BT_DISCOVERY, ScanState.IDLE,
            ScanState.BT_DISCOVERY, ScanState.IDLE,
            ScanState.BT_DISCOVERY, ScanState.IDLE,
            ScanState.BT_DISCOVERY, ScanState.STOP};
    private static final ScanState[] bleCycleStates = new ScanState[]{ScanState.BLE_DISCOVERY, ScanState.IDLE,
            ScanState.BT_DISCOVERY, ScanState.IDLE,
            ScanState.BLE_DISCOVERY, ScanState.IDLE,
            ScanState.BT_DISCOVERY, ScanState.STOP};
    /**
     * Wi-Fi phase followed by a long idle; used for WIFI, and for MIX when Bluetooth is off.
     */
    private static final ScanState[] wifiStates = new ScanState[]{ScanState.WIFI_DISCOVERY, ScanState.IDLE_LONG,
            ScanState.STOP};
    private static final ScanState[] wifiBleStates = new ScanState[]{ScanState.WIFI_DISCOVERY, ScanState.BLE_DISCOVERY_LONG,
            ScanState.STOP};
    private static final ScanState[] wifiBtCycleStates = new ScanState[]{ScanState.WIFI_DISCOVERY, ScanState.BT_DISCOVERY, ScanState.IDLE,
            ScanState.BT_DISCOVERY, ScanState.IDLE,
            ScanState.BT_DISCOVERY, ScanState.IDLE,
            ScanState.BT_DISCOVERY, ScanState.STOP};
    private static final ScanState[] wifiBleCycleStates = new ScanState[]{ScanState.WIFI_DISCOVERY, ScanState.BLE_DISCOVERY, ScanState.IDLE,
            ScanState.BT_DISCOVERY, ScanState.IDLE,
            ScanState.BLE_DISCOVERY, ScanState.IDLE,
            ScanState.BT_DISCOVERY, ScanState.STOP};
    private static final ScanState[] wifiUsbStates = new ScanState[]{ScanState.WIFI_DISCOVERY, ScanState.IDLE_LONG,
            ScanState.STOP};
    private static final ScanState[] wifiBleOnlyStates = new ScanState[]{ScanState.WIFI_DISCOVERY, ScanState.BLE_DISCOVERY_LONG,
            ScanState.STOP};
    private static final ScanState[] wifiBtOnlyStates = new ScanState[]{ScanState.WIFI_DISCOVERY, ScanState.BT_DISCOVERY, ScanState.IDLE,
            ScanState.BT_DISCOVERY, ScanState.IDLE,
            ScanState.BT_DISCOVERY, ScanState.IDLE,
            ScanState.BT_DISCOVERY, ScanState.STOP};
    /**
     * Used for MIX with Bluetooth on; because it holds both BLE_DISCOVERY and BT_DISCOVERY, setup
     * registers both the BLE callback and the Classic receiver.
     */
    private static final ScanState[] wifiMixStates = new ScanState[]{ScanState.WIFI_DISCOVERY, ScanState.BLE_DISCOVERY, ScanState.IDLE,
            ScanState.BT_DISCOVERY, ScanState.IDLE,
            ScanState.BLE_DISCOVERY, ScanState.IDLE,
            ScanState.BT_DISCOVERY, ScanState.STOP};
    /**
     * Static, so every instance shares the same filters.
     */
    private static final IntentFilter btFoundFilter = new IntentFilter(android.bluetooth.BluetoothDevice.ACTION_FOUND);
    private static final IntentFilter usbAttachFilter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
    /**
     * receiverLock guards btReceiver; registerBtReceiver calls unregisterBtReceiver while holding
     * it, which works because Java monitors are reentrant.
     */
    private final Object receiverLock = new Object();
    private final Object usbReceiverLock = new Object();
    private final Object deviceLock = new Object();

    /**
     * Added only while a BLE-containing sequence runs; only onScanResult does any work.
     */
    private BtleCallback bleCallback = new BtleCallback() {
        @Override
        public void onScanResult(BluetoothDevice device, int rssi, String serviceUuid, Map<String, Object> advertiseDate) {
            Log.i("DiscoveryUtil", "serviceUuid: " + serviceUuid + " - name: " + device.getName() + " - mac: " + device.getAddress());
            // The type comes from name, service UUID and advertisement data together; UNNKOWN
            // results are logged and dropped.
            DeviceType type = DeviceType.fromScanResult(device.getName(), serviceUuid, advertiseDate);
            if (type == DeviceType.UNNKOWN) {
                Log.i("DiscoveryUtil", "onScanResult UNNKOWN");
            } else {
                addDiscoveredDevice(device.getAddress(), type, device, rssi, advertiseDate);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothDevice device, byte[] characteristic) {
        }

        @Override
        public void onCharacteristicRead(byte[] value, UUID characteristic, int status) {
        }

        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        }

        @Override
        public void onScanError(String device, long state) {
        }

        @Override
        public void onServicesDiscovered(BluetoothDevice device, List<UUID> service, int serviceState) {
        }

        @Override
        public void onServicesObtain() {
        }
    };

    /**
     * Registered once in init with the DataReceiver singleton.
     */
    private DataReceiver.DataListener hs5Listener = new DataReceiver.DataListener() {
        @Override
        public void onDataReceived(String mac, byte[] data) {
            if (discovering) {
                parseHs5Packet(mac, data);
            }
        }
    };

    /**
     * The thread must be started before getLooper, which returns null for a thread that is not
     * running; a null adapter is later treated as Bluetooth off.
     */
    DiscoveryUtil() {
        scanThread.start();
        scanHandler = new Handler(scanThread.getLooper());
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Probes devices already attached, because the attach broadcast only covers later plug-ins;
     * the single HS5 match is tried before the known-device table, and if neither matches, the map
     * is left unchanged.
     */
    private void discoverUsbDevice() {
        UsbDevice hs5UsbDevice = UsbDeviceFinder.findHs5UsbDevice(appContext);
        if (hs5UsbDevice != null) {
            addUsbDevice(DeviceType.DECG3_USB, hs5UsbDevice);
        } else {
            UsbDevice uDevice = UsbDeviceFinder.findKnownUsbDevice(appContext);
            if (uDevice != null) {
                DeviceType type = DeviceType.DBP3M;
                addUsbDevice(type, uDevice);
            }
        }
    }

    /**
     * The null check lets both stop paths call this repeatedly; clearing the field lets the next
     * register start fresh.
     */
    private void unregisterBtReceiver() {
        synchronized (receiverLock) {
            if (btReceiver != null) {
                appContext.unregisterReceiver(btReceiver);
                btReceiver = null;
            }
        }
    }

    private void unregisterUsbReceiver() {
        synchronized (usbReceiverLock) {
            if (usbReceiver != null) {
                appContext.unregisterReceiver(usbReceiver);
                usbReceiver = null;
            }
        }
    }

    /**
     * Replaces any earlier receiver, so at most one ACTION_FOUND receiver is registered through
     * this field.
     */
    private void registerBtReceiver() {
        synchronized (receiverLock) {
            unregisterBtReceiver();
            btReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    BluetoothDevice bluetoothDevice = intent.getParcelableExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE);
                    String macAddress = bluetoothDevice.getAddress();
                    String deviceName = bluetoothDevice.getName();
                    Log.i("DiscoveryUtil", "onReceive ---> " + deviceName);
                    // Only the advertised name decides the type here, unlike BLE results, which
                    // also use the UUID and advertisement data.
                    DeviceType deviceType = DeviceType.fromName(deviceName);
                    if (deviceType == DeviceType.UNNKOWN) {
                        return;
                    }
                    Map<String, Object> otherParameter = new HashMap<String, Object>();
                    // The scale's Wi-Fi MAC suffix is whatever follows "HS5" in the name; for
                    // example, "xHS5ABCD" gives index 1, plus 3 is 4, so the suffix is "ABCD", and
                    // an empty name or a name without "HS5" gives "".
                    if (deviceType == DeviceType.DHS5_BT) {
                        String wifiMacSuffix = "";
                        String name = bluetoothDevice.getName();
                        if (!TextUtils.isEmpty(name)) {
                            int hs5index = name.indexOf("HS5");
                            if (hs5index != -1) {
                                hs5index += 3;
                                wifiMacSuffix = name.substring(hs5index);
                            } else {
                                Log.e("DiscoveryUtil", "HS5 not in the name of the bluetooth device.");
                            }
                        }
                        otherParameter.put("scale_wifi_mac_suffix", wifiMacSuffix);
                    }
                    // Short.MIN_VALUE is the result when the broadcast carries no RSSI.
                    short rssi = intent.getShortExtra(android.bluetooth.BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    addDiscoveredDevice(macAddress, deviceType, bluetoothDevice, rssi, otherParameter);
                }
            };

            // Above API 33 the exported flag is passed explicitly; older levels use the overload
            // without flags.
            if (Build.VERSION.SDK_INT > 33) {
                appContext.registerReceiver(btReceiver, btFoundFilter, Context.RECEIVER_EXPORTED);
            } else {
                appContext.registerReceiver(btReceiver, btFoundFilter);
            }
        }
    }

    /**
     * Unlike registerBtReceiver, this keeps an existing receiver; neither stop path removes it, so
     * it stays active until release.
     */
    private void registerUsbReceiver() {
        synchronized (usbReceiverLock) {
            if (usbReceiver != null) {
                return;
            }
            usbReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Ignores the intent's own device and rescans the whole device list, with the
                    // same HS5-first priority as discoverUsbDevice.
                    UsbDevice usbDevice = UsbDeviceFinder.findHs5UsbDevice(appContext);
                    if (usbDevice != null) {
                        addUsbDevice(DeviceType.DECG3_USB, usbDevice);
                    } else {
                        UsbDevice uDevice = UsbDeviceFinder.findKnownUsbDevice(appContext);
                        if (uDevice != null) {
                            DeviceType type = DeviceType.DBP3M;
                            addUsbDevice(type, uDevice);
                        }
                    }
                }
            };

            if (Build.VERSION.SDK_INT > 33) {
                appContext.registerReceiver(usbReceiver, usbAttachFilter, Context.RECEIVER_EXPORTED);
            } else {
                appContext.registerReceiver(usbReceiver, usbAttachFilter);
            }
        }
    }

    boolean isDiscovering() {
        return discovering;
    }

    /**
     * Must run before startDiscovery2 and release, which use appContext; with a null listener,
     * discoveries are only stored.
     */
    void init(Context context, DiscoveryListener l) {
        if (context == null) {
            throw new NullPointerException("DiscoveryUtil() but context is null.");
        }

        appContext = context;
        listener = l;
        dataReceiver = DataReceiver.getInstance();
        dataReceiver.addDataListener(hs5Listener);
    }

    /**
     * Only removes the two broadcast receivers; a running scan has to be ended with stopDiscovery.
     */
    void release() {
        unregisterBtReceiver();
        unregisterUsbReceiver();
    }

    /**
     * discovering is cleared before the machine is stopped, so a setup runnable still queued on
     * the scan thread returns without starting; the AM5 and AM6 scans are stopped whatever type
     * was started.
     */
    void stopDiscovery(BleComm bleComm) {
        if((bleComm != null) && (bleComm instanceof AndroidBle)) {
            ((AndroidBle) bleComm).removeCallback(bleCallback);
        }
        unregisterBtReceiver();
        discovering = false;
        //stop state machine flow
        if (stateMachine != null && stateMachine.isRunning()) {
            stateMachine.stop();
        }

        //stop scan for AM5 devices
        AM5Manager.getInstance().stopScanDevice();
        //stop scan for AM6 devices
        AM6Manager.getInstance().stopScanDevice();
    }

    /**
     * A call made while discovering is ignored, and its stopListener is never called.
     */
    void startDiscovery2(BleComm bleComm, DiscoveryTypeEnum type, final StopListener stopListener) {
        Log.d("DiscoveryUtil", "startDiscovery ---> type: " + type);
        timeout = 0;

        if (type == null) {
            throw new NullPointerException("startDiscovery() type is null");
        }

        if (isDiscovering()) {
            Log.d("DiscoveryUtil","It is discovering, try to call it again after it finish.");
            return;
        }

        // false both when the device has no adapter and when Bluetooth is disabled.
        boolean btOpen = (bluetoothAdapter != null && bluetoothAdapter.isEnabled());

        // Earlier results are dropped except the USB entry, so a USB device found before stays
        // reachable through getDevice.
        synchronized (deviceLock) {
            DeviceEntry usbEntry = discoveredDevices.get("000000000000");
            discoveredDevices.clear();
            if (usbEntry != null) {
                discoveredDevices.put("000000000000", usbEntry);
            }
        }

        switch (type.scanType) {
            case BT:
                // These Bluetooth-off exits call stopListener on the caller's thread and return
                // before discovering is set.
                if (!btOpen) {
                    if (stopListener != null) {
                        Log.d("DiscoveryUtil", "onStop method: " + type.scanType);
                        stopListener.onStop();
                    }
                    return;
                }
                startStateMachine(bleComm, btScanStates, stopListener);
                break;

            case BLE:
                if (!btOpen) {
                    if (stopListener != null) {
                        Log.d("DiscoveryUtil", "onStop method: " + type.scanType);
                        stopListener.onStop();
                    }
                    return;
                }
                startStateMachine(bleComm, bleLongScanStates, stopListener);
                break;

            case BLE_IF_SUPPORT:
                if (!btOpen) {
                    if (stopListener != null) {
                        Log.d("DiscoveryUtil", "onStop method: " + type.scanType);
                        stopListener.onStop();
                    }
                    return;
                }
                // Without BLE support, BLE_IF_SUPPORT falls back to the four-phase Classic
                // sequence.
                if (AppUtils.isSupportBLE(appContext)) {
                    startStateMachine(bleComm, bleLongScanStates, stopListener);
                } else {
                    startStateMachine(bleComm, btScanStates, stopListener);
                }
                break;

            case WIFI:
                // A null bleComm means no BLE callback is added even if a sequence asked for BLE.
                startStateMachine(null, wifiStates, stopListener);
                break;

            case MIX:
                // MIX checks USB first; without Bluetooth it drops to the Wi-Fi-only sequence, and
                // with Bluetooth it also starts the AM5 scan next to the state machine.
                discoverUsbDevice();
                if (!btOpen) {
                    startStateMachine(null, wifiStates, stopListener);
                    break;
                }
                Log.d("DiscoveryUtil", "onStop method: " + type.scanType);
                startStateMachine(bleComm, wifiMixStates, stopListener);
                AM5Manager.getInstance().startScanDevice();
                break;

            case USB:
                discoverUsbDevice();
                startStateMachine(null, usbStates, stopListener);
                break;

            // AM5 and AM6 use their own managers' scans without a state machine, so discovering
            // stays false and this method never calls stopListener for them; other OTHER values do
            // nothing.
            case OTHER:
                switch (type) {
                    case AM5:
                        if (!btOpen) {
                            if (stopListener != null) {
                                Log.d("DiscoveryUtil", "onStop method: " + type.scanType);
                                stopListener.onStop();
                            }
                            return;
                        }
                        AM5Manager.getInstance().startScanDevice();
                        break;
                    case AM6:
                        if (!btOpen) {
                            if (stopListener != null) {
                                Log.d("DiscoveryUtil", "onStop method: " + type.scanType);
                                stopListener.onStop();
                            }
                            return;
                        }
                        AM6Manager.getInstance().startScanDevice();
                        break;

                }
                break;
        }
    }

    /**
     * discovering is set on the caller's thread so an immediate second startDiscovery2 is refused,
     * while the registration and machine start happen later on the scan thread.
     */
    private void startStateMachine(final BleComm bleComm, final ScanState[] states, final StopListener stopListener) {
        discovering = true;
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!discovering) {
                    return;
                }

                Log.d("DiscoveryUtil", "start state machine, states = " + Arrays.toString(states));
                if (containsState(states, ScanState.BLE_DISCOVERY) || containsState(states, ScanState.BLE_DISCOVERY_LONG)) {
                    Log.d("DiscoveryUtil", "register ble callback");
                    if((bleComm != null) && (bleComm instanceof AndroidBle)) {
                        Log.d("DiscoveryUtil", "register ble callback");
                        ((AndroidBle) bleComm).addCallback(bleCallback);
                    }
                }

                if (containsState(states, ScanState.BT_DISCOVERY)) {
                    Log.d("DiscoveryUtil", "register bt receiver");
                    registerBtReceiver();
                }

                // Matching is by array identity, so only these exact arrays turn on the USB
                // receiver; of the arrays startDiscovery2 passes, only usbStates and wifiMixStates
                // are in this list.
                if (states == usbStates || states == bleCycleStates
                        || states == btCycleStates || states == bleLongOnlyStates
                        || states == wifiUsbStates || states == wifiBtOnlyStates
                        || states == wifiBleOnlyStates || states == wifiMixStates) {
                    Log.d("DiscoveryUtil", "register usb receiver");
                    registerUsbReceiver();
                }
                // The machine runs this when its sequence ends; it undoes the BT receiver and BLE
                // callback and notifies stopListener, but leaves the USB receiver registered.
                stateMachine = new ScanStateMachine(new Runnable() {
                    @Override
                    public void run() {
                        stop(bleComm, stopListener);
                    }
                    private void stop(BleComm bleComm, StopListener stopListener) {
                        discovering = false;
                        unregisterBtReceiver();
                        if((bleComm != null) && (bleComm instanceof AndroidBle)) {
                            ((AndroidBle) bleComm).removeCallback(bleCallback);
                        }
                        if (stopListener != null) {
                            stopListener.onStop();
                        }
                    }
                }, timeout);
                stateMachine.start(dataReceiver, bleComm, states);
            }

            // Linear scan over the short sequence, comparing enum constants by identity.
            private boolean containsState(ScanState[] states, ScanState state) {
                for (ScanState curState : states) {
                    if (state == curState) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * For example, "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"; only the first sighting is stored
     * and reported, and later RSSI values are ignored until the next startDiscovery2 clears the
     * map.
     */
    private void addDiscoveredDevice(String deviceMac, DeviceType type, BluetoothDevice device, int rssiValue, Map<String, Object> datas) {
        Log.p("DiscoveryUtil", Log.Level.DEBUG, "discoveryDevice ---> ", deviceMac, type);
        String key = deviceMac.replace(":", "");
        if (!discoveredDevices.containsKey(key)) {
            DeviceEntry deviceEntry = new DeviceEntry(type, device);
            discoveredDevices.put(key, deviceEntry);
            if (listener != null) {
                listener.onDiscover(key, type, rssiValue, datas);
            }
        }
    }

    /**
     * Always overwrites the single USB slot and notifies the listener with RSSI 0 and an empty
     * data map, even for the same device.
     */
    void addUsbDevice(DeviceType type, UsbDevice device) {
        DeviceEntry deviceEntry = new DeviceEntry(type, device);
        discoveredDevices.put("000000000000", deviceEntry);
        if (listener != null) {
            listener.onDiscover("000000000000", type, 0, new HashMap<String, Object>());
        }
    }

    /**
     * T is a BluetoothDevice, UsbDevice or Hs5Device depending on which path created the entry.
     */
    static class DeviceEntry<T> {
        private DeviceType deviceType;
        private T device;

        DeviceEntry(DeviceType deviceType, T device) {
            this.deviceType = deviceType;
            this.device = device;
        }

        DeviceType getDeviceType() {
            return deviceType;
        }

        T getDeviceObject() {
            return device;
        }
    }

    /**
     * At least 122 bytes are needed because the last byte read is index 121; the fields are read
     * from fixed offsets 0–15, 32–37, 38–44, 54–62, 86–117 and 118–121.
     */
    void parseHs5Packet(String mac, byte[] message) {

        if (message == null || message.length < 122) {
            Log.e("DiscoveryUtil", "HS5 packet too short.");
            return;
        }

        // The mac is used exactly as DataReceiver passes it, without the colon stripping done for
        // Bluetooth keys.
        if (!discoveredDevices.containsKey(mac)) {
            Hs5Device device = new Hs5Device();
            device.setMac(mac);

            try {
                IDPS idps = new IDPS();
                device.setIdps(idps);
                idps.setProtoclString(new String(ByteBufferUtil.bufferCut(message, 0, 16), "UTF-8"));
                idps.setAccessoryName("HS5");
                // Each byte is printed as a character, so bytes holding '1', '0' and '2' give
                // "1.0.2".
                idps.setAccessoryFirmwareVersion(String.format("%c.%c.%c",
                        Byte.valueOf(message[32]), Byte.valueOf(message[33]), Byte.valueOf(message[34])));
                idps.setAccessoryHardwareVersion(String.format("%c.%c.%c",
                        Byte.valueOf(message[35]), Byte.valueOf(message[36]), Byte.valueOf(message[37])));
                idps.setAccessoryManufaturer(new String(ByteBufferUtil.bufferCut(message, 38, 7), "UTF-8"));
                idps.setAccessoryModelNumber(new String(ByteBufferUtil.bufferCut(message, 54, 9), "UTF-8"));
                idps.setAccessorySerialNumber(mac);
                idps.setDeviceName(new String(ByteBufferUtil.bufferCut(message, 86, 32), "UTF-8"));
                // Masking with 0xFF turns signed bytes into 0–255; for example, byte -64 becomes
                // 192.
                String ip = String.format(Locale.US, "%d.%d.%d.%d",
                        (int) message[118] & 0xFF, (int) message[119] & 0xFF,
                        (int) message[120] & 0xFF, (int) message[121] & 0xFF);
                idps.setDeviceIP(ip);
                device.setIp(ip);
                idps.setDeviceType("HS5");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            DeviceType type = DeviceType.DHS5_WIFI;
            DeviceEntry<Hs5Device> deviceEntry = new DeviceEntry<Hs5Device>(type, device);
            discoveredDevices.put(mac, deviceEntry);
            if (listener != null) {
                listener.onDiscover(mac, type, 0, new HashMap<String, Object>());
            }

        }
    }

    /**
     * Returns null for a key that this scan or the kept USB slot does not hold.
     */
    DeviceEntry getDevice(String mac) {
        synchronized (deviceLock) {
            return discoveredDevices.get(mac);
        }
    }
}
