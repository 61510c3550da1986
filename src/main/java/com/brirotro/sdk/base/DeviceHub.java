/*
 * Acts as the single entry point for Bluetooth work. Scanning goes to ScanHub, adapter control to
 * BleManager, firmware updates to OTAManager and connection setup to a ConnectionManager. Every
 * per-device operation goes to a DeviceMaster chosen by device model. Masters are created lazily
 * in getDeviceMaster and cached per Device, so most device methods, even status queries, create a
 * master for a device not seen before. init must run before connecting or updating firmware,
 * because it builds the ConnectionManager and OTAManager.
 */
package com.brirotro.sdk.base;

import android.content.Context;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.DataReceiveListener;
import com.brirotro.sdk.DeviceStatusListener;
import com.brirotro.sdk.SampleDataReceiveListener;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.base.O2.DeviceMaster_MightySat;
import com.brirotro.sdk.base.aoj.DeviceMaster_AOJ_BP;
import com.brirotro.sdk.base.aoj.DeviceMaster_AOJ_O2;
import com.brirotro.sdk.base.aoj.DeviceMaster_AOJ_Temp;
import com.brirotro.sdk.base.bp.DeviceMaster_ABPM_BP;
import com.brirotro.sdk.base.connect.ConnectionManager;
import com.brirotro.sdk.base.ihealth.bp.DeviceMaster_iHealthBP_KN550BT;
import com.brirotro.sdk.base.ihealth.hs2s.DeviceMaster_HS2S;
import com.brirotro.sdk.base.spirolink.DeviceMaster_SpiroLink;
import com.brirotro.sdk.ble.BleManager;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.ble.BluetoothScanListener;
import com.brirotro.sdk.ble.ota.OTAListener;
import com.brirotro.sdk.ble.ota.OTAManager;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.connect.request.NotifyRequest;
import com.brirotro.sdk.common.ble.listener.BluetoothStateListener;
import com.brirotro.sdk.common.ble.scan.ScanOptions;
import com.brirotro.sdk.common.utils.StringUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.DeviceModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceHub implements BleOperation {

    public static final String TAG = "DeviceHub";
    /**
     * Holds one master per Device key, found through Device's equals and hashCode. Only
     * getDeviceMaster adds entries; destroy, removeDeviceMaster, removeFromMap and stopWatch drop
     * them.
     */
    private ConcurrentHashMap<Device, DeviceMaster> deviceMasterMap = new ConcurrentHashMap<>();
    private Context mContext;
    private ConnectionManager mConnectionManager;//shared by all device masters
    private VitalClient.Builder builder;
    /**
     * Created in init; startOTA calls it directly.
     */
    protected OTAManager mOTAManager;

    /**
     * Holder idiom: the single hub is created on first use and shared by every caller, including
     * realConnect's own exclusivity checks.
     */
    public static final DeviceHub getInstance() {
        return SingletonHolder.getInstance5();
    }

    private DeviceHub() {
    }

    private static class SingletonHolder {
        private static final DeviceHub INSTANCE = new DeviceHub();

        static DeviceHub getInstance5() {
            return INSTANCE;
        }
    }

    @Override
    public int checkBle() {
        return BleManager.getInstance().checkBle();
    }

    @Override
    public void connect(Device device, BleConnectOptions options, BluetoothConnectListener bluetoothConnectListener) {
        realConnect(device, options, bluetoothConnectListener,false);
    }

    /**
     * Delegates to the ConnectionManager, so init must have run first.
     */
    public List<Device> connectLastDevice() {
        return mConnectionManager.connectLastDevice();
    }

    /**
     * Each master is disconnected quietly and then destroyed before its entry is removed through
     * the iterator. BleManager is shut down only after the map is empty.
     */
    @Override
    public void destroy() {
        Iterator<Map.Entry<Device, DeviceMaster>> iterator = deviceMasterMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Device, DeviceMaster> next = iterator.next();
            next.getValue().disconnectQuietly();
            next.getValue().destroy();
            iterator.remove();
        }
        BleManager.getInstance().destroy();
    }

    @Override
    public void disableBle() {
        BleManager.getInstance().disableBle();
    }

    @Override
    public void disableNotification(Device device, Callback callback) {
        getDeviceMaster(device).disableNotification(callback);
    }

    @Override
    public void disconnect(Device device) {
        getDeviceMaster(device).disconnect();
    }

    @Override
    public void disconnect(Device device, BluetoothConnectListener bluetoothConnectListener) {
        getDeviceMaster(device).disconnect(bluetoothConnectListener);
    }

    @Override
    public void disconnectAll() {
        for (Map.Entry<Device, DeviceMaster> entry : deviceMasterMap.entrySet()) {
            entry.getValue().disconnect();
        }
    }

    public void disconnectQuietly(Device device) {
        getDeviceMaster(device).disconnectQuietly();
    }

    /**
     * Walks the map like disconnectAll(); quietly picks disconnectQuietly instead of disconnect
     * for each master.
     */
    @Override
    public void disconnectAll(boolean quietly) {
        for (Map.Entry<Device, DeviceMaster> entry : deviceMasterMap.entrySet()) {
            DeviceMaster item = entry.getValue();
            if (quietly) {
                item.disconnectQuietly();
            } else {
                item.disconnect();
            }
        }
    }

    @Override
    public void enableBle() {
        BleManager.getInstance().enableBle();
    }

    /**
     * Adapts the callback to the master's notify listener, dropping the enabled flag and reporting
     * success as onComplete(null). The callback must not be null, because each path calls it
     * without a check.
     */
    @Override
    public void enableNotification(Device device, Callback callback) {
        getDeviceMaster(device).enableNotification(new NotifyRequest.NotifyChangeListener() {
            @Override
            public void onComplete(boolean enabled) {
                callback.onComplete(null);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onStart() {
                callback.onStart();
            }
        });
    }

    /**
     * Runs the command on the master of the command's device, creating that master if none exists
     * yet.
     */
    public void execute(RealCommand command) {
        DeviceMaster deviceMaster = getDeviceMaster(command.getDevice());
        deviceMaster.execute(command);
    }

    @Override
    public int getConnectStatus(Device device) {
        return getDeviceMaster(device).getConnectStatus();
    }

    /**
     * Lists only devices that already have a master, keeping each one whose master reports
     * connected.
     */
    @Override
    public List<Device> getConnectedDeviceList() {
        List<Device> connectedDevices = new ArrayList<>();
        Set<Device> allDevice = deviceMasterMap.keySet();
        for (Device device : allDevice) {
            if (isConnected(device)) {
                connectedDevices.add(device);
            }
        }
        return connectedDevices;
    }

    public ConnectionManager getConnectionManager() {
        return mConnectionManager;
    }

    /**
     * Returns the master's own Device when a master is cached, otherwise the argument unchanged.
     * Unlike getDeviceMaster, it never creates a master.
     */
    public Device getDevice(Device device) {
        DeviceMaster deviceMaster = deviceMasterMap.get(device);
        if (null != deviceMaster) {
            return deviceMaster.getDevice();
        }
        return device;
    }

    /**
     * Synchronized so that two threads cannot both build a master for the same new device. The
     * model picks the master class, and any model without a branch gets DeviceMaster_ECG. For
     * example, a device with model AOJ_O2 gets a new DeviceMaster_AOJ_O2 on the first call and the
     * same instance on later calls.
     */
    public synchronized DeviceMaster getDeviceMaster(Device device) {
        DeviceMaster master = deviceMasterMap.get(device);
        if (master == null) {
            if (device.getModel() == DeviceModel.Checkme_O2) {
                master = new DeviceMaster_Checkme_O2(mContext, this, device);
            } else if (device.getModel() == DeviceModel.BP5S) {
                master = new DeviceMaster_BP5S(mContext, this, device);
            } else if (device.getModel() == DeviceModel.BleSig_Glucose) {
                master = new DeviceMaster_BleSigGlucose(mContext, this, device);
            } else if (device.getModel() == DeviceModel.BleSig_BP) {
                master = new DeviceMaster_BleSigBP(mContext, this, device);
            } else if (device.getModel() == DeviceModel.ABPM) {
                master = new DeviceMaster_ABPM_BP(mContext, this, device);
            } else if (device.getModel() == DeviceModel.ChoiceMMed_C208S) {
                master = new DeviceMaster_C208S(mContext, this, device);
            } else if (device.getModel() == DeviceModel.AOJ_TEMP) {
                master = new DeviceMaster_AOJ_Temp(mContext, this, device);
            } else if (device.getModel() == DeviceModel.AOJ_O2) {
                master = new DeviceMaster_AOJ_O2(mContext, this, device);
            } else if (device.getModel() == DeviceModel.AOJ_BP) {
                master = new DeviceMaster_AOJ_BP(mContext, this, device);
            } else if (device.getModel() == DeviceModel.SpiroLink) {
                master = new DeviceMaster_SpiroLink(mContext, this, device);
            } else if (device.getModel() == DeviceModel.MightySat) {
                master = new DeviceMaster_MightySat(mContext, this, device);
            } else if (device.getModel() == DeviceModel.HS2S) {
                master = new DeviceMaster_HS2S(mContext, this, device);
            } else if (device.getModel() == DeviceModel.BP_KN550BT) {
                master = new DeviceMaster_iHealthBP_KN550BT(mContext, this, device);
            } else {
                master = new DeviceMaster_ECG(mContext, this, device);
            }

            // The shared ConnectionManager is set before the master is published in the map, so no
            // caller can get a master without it. A master created before init gets a null
            // manager.
            master.setConnectManager(mConnectionManager);
            deviceMasterMap.put(device, master);
        }
        return master;
    }

    @Override
    public long getPatchClock(Device device) {
        return getDeviceMaster(device).getPatchClock();
    }

    public List<Device> getWatchDevices() {
        return mConnectionManager.getCachedDevices();
    }

    /**
     * Keeps the application context rather than the caller's. The resume listener and strategy
     * come from VitalClient's builder, so VitalClient must be built first. start runs only after
     * both are set on the ConnectionManager.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        BleManager.getInstance().init(context);
        builder = VitalClient.getInstance().getBuilder();
        mConnectionManager = new ConnectionManager(context, this);
        mConnectionManager.setConnectResumeListener(builder.listener);
        mConnectionManager.setConnectResumeStrategy(builder.resumeStrategy);

        mConnectionManager.start();
        mOTAManager = new OTAManager(mContext);
    }

    /**
     * Same checks as connect, but the ConnectionManager is told the connection is internal.
     */
    public void internalConnect(Device device, BleConnectOptions options, BluetoothConnectListener bluetoothConnectListener) {
        realConnect(device, options, bluetoothConnectListener, true);
    }

    /**
     * Checks run in a fixed order and the first failure ends the call. A null device or blank id
     * throws. A model that is still null or Unknown after DeviceInfoUtils.initModel gives 3106. A
     * connect or disconnect already running for the id gives 3111 or 3112. Any iHealth device
     * still connecting gives 6001. An AOJ model gives 7001 when another AOJ device is busy.
     * Example: connecting an AOJ_TEMP while an AOJ_BP master is connected stops at 7001.
     */
    private void realConnect(Device device, BleConnectOptions options, BluetoothConnectListener bluetoothConnectListener, boolean internal) {
        if (null == device || StringUtils.isBlank(device.getId())) {
            throw new RuntimeException("Device can not be null, or it's id can not be blank");
        }
        if (device.getModel() == null || device.getModel() == DeviceModel.Unknown) {
            DeviceInfoUtils.initModel(device);
        }

        if (device.getModel() == null || device.getModel() == DeviceModel.Unknown) {
            bluetoothConnectListener.onError(device, 3106, "device model should not be empty/unknown");
            return;
        }

        if (BleManager.getInstance().isConnecting(device.getId())) {
            bluetoothConnectListener.onError(device, 3111, "pre-connect is on connecting");
            return;
        }

        if (BleManager.getInstance().isDisconnecting(device.getId())) {
            bluetoothConnectListener.onError(device, 3112, "pre-connect is on disconnecting");
            return;
        }

        if (getInstance().isiHealthDeviceConnectingExists()) {
            bluetoothConnectListener.onError(device, 6001, "iHealth device is connecting");
            return;
        }
        if (device.getModel() == DeviceModel.AOJ_BP ||
                device.getModel() == DeviceModel.AOJ_TEMP ||
                device.getModel() == DeviceModel.AOJ_O2) {
            if (getInstance().isAOJDeviceExists()) {
                bluetoothConnectListener.onError(device, 7001, "Other AOJ devices have already been connected, and only one AOJ device can be connected.");
                return;
            }
        }


        // Stores the options on the device itself before handing it to the ConnectionManager.
        device.putExtraInfo("options", options);
        mConnectionManager.connect(device, options, bluetoothConnectListener, internal);
    }

    /**
     * True when any cached master of the three AOJ models is connecting or connected.
     */
    public boolean isAOJDeviceExists() {
        for (Map.Entry<Device, DeviceMaster> entry : deviceMasterMap.entrySet()) {
            if ((entry.getValue().getDevice().getModel() == DeviceModel.AOJ_BP || entry.getValue().getDevice().getModel() == DeviceModel.AOJ_O2 || entry.getValue().getDevice().getModel() == DeviceModel.AOJ_TEMP)
                    && (entry.getValue().isConnecting() || entry.getValue().isConnected())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isConnected(Device device) {
        return getDeviceMaster(device).isConnected();
    }

    @Override
    public boolean isConnecting(Device device) {
        return getDeviceMaster(device).isConnecting();
    }

    @Override
    public boolean isDeviceReady(Device device) {
        return getDeviceMaster(device).isDeviceReady();
    }

    /**
     * Unlike the AOJ check, only a master that is still connecting counts; a connected BP5S,
     * KN-550BT or HS2S does not block a new connection.
     */
    public boolean isiHealthDeviceConnectingExists() {
        for (Map.Entry<Device, DeviceMaster> entry : deviceMasterMap.entrySet()) {
            if ((entry.getValue().getDevice().getModel() == DeviceModel.BP5S
                    || entry.getValue().getDevice().getModel() == DeviceModel.BP_KN550BT
                    || entry.getValue().getDevice().getModel() == DeviceModel.HS2S)
                    && entry.getValue().isConnecting()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void readRemoteRssi(Device device, Callback callback, boolean log) {
        getDeviceMaster(device).readRemoteRssi(callback, log);
    }

    @Override
    public void registStateListener(BluetoothStateListener bluetoothStateListener) {
        BleManager.getInstance().registStateListener(bluetoothStateListener);
    }

    @Override
    public void registerDataReceiver(Device device, DataReceiveListener dataReceiveListener) {
        getDeviceMaster(device).registerDataReceiver(dataReceiveListener);
    }

    @Override
    public void registerDeviceStatusListener(Device device, DeviceStatusListener deviceStatusListener) {
        getDeviceMaster(device).registerDeviceStatusListener(deviceStatusListener);

    }

    @Override
    public void registerSampleDataReceiver(Device device, SampleDataReceiveListener sampleDataReceiveListener) {
        getDeviceMaster(device).registerSampleDataReceiver(sampleDataReceiveListener);
    }

    /**
     * Removes the master and destroys it; removeFromMap only drops the entry and leaves the master
     * as it is.
     */
    public void removeDeviceMaster(Device device) {
        DeviceMaster deviceMaster = deviceMasterMap.remove(device);
        if (null != deviceMaster) {
            deviceMaster.destroy();
        }
    }

    public void removeFromMap(Device device) {
        deviceMasterMap.remove(device);
    }

    @Override
    public void requestMtu(Device device, int mtu, Callback callback, boolean log) {
        getDeviceMaster(device).requestMtu(mtu, callback, log);
    }

    @Override
    public void startOTA(Device device, File file, OTAListener otaListener, boolean notify) {
        mOTAManager.startOTA(device, file, otaListener, notify);
    }

    @Override
    public void startScan(ScanOptions scanOptions, BluetoothScanListener bluetoothScanListener) {
        ScanHub.getInstance().startScan(scanOptions, bluetoothScanListener);
    }

    /**
     * Stores the options on the device, then adds the device to its master's device table,
     * creating the master if needed.
     */
    public void startWatch(Device device, BleConnectOptions options) {
        device.putExtraInfo("options", options);
        getDeviceMaster(device).addToDeviceTable(device, options);
    }

    public void stopAllAutoConnectionMonitor() {
        mConnectionManager.clear();
    }

    public void stopAutoConnectionMonitor(Device device) {
        mConnectionManager.remove(device);
    }

    @Deprecated
    @Override
    public void stopScan() {
        // Passes a null listener to ScanHub.stopScan.
        ScanHub.getInstance().stopScan(null);
    }

    @Override
    public void stopScan(BluetoothScanListener bluetoothScanListener) {
        ScanHub.getInstance().stopScan(bluetoothScanListener);
    }

    /**
     * Drops the master from the map and removes the device from that master's device table. The
     * master is not destroyed, and the next call for this device builds a new one.
     */
    public void stopWatch(Device device) {
        DeviceMaster deviceMaster = deviceMasterMap.remove(device);
        if (null != deviceMaster) {
            deviceMaster.removeFromDeviceTable(device);
        }
    }

    @Override
    public void unregistStateListener(BluetoothStateListener bluetoothStateListener) {
        BleManager.getInstance().unregistStateListener(bluetoothStateListener);
    }

    @Override
    public void unregisterDataReceiver(Device device) {
        getDeviceMaster(device).unregisterDataReceiver();
    }


    @Override
    public void unregisterDeviceStatusListener(Device device) {
        getDeviceMaster(device).unregisterDeviceStatusListener();
    }

    @Override
    public void unregisterSampleDataReceiver(Device device) {
        getDeviceMaster(device).unregisterSampleDataReceiver();
    }

    @Override
    public void startOTA(Device device, File file, OTAListener ota_listener) {
        // Default form of startOTA, with notify set to true.
        startOTA(device, file, ota_listener, true);
    }


}
