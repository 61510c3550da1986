/*
 * Receives the BluetoothGatt callbacks for connected devices and forwards each one to the
 * GattClient registered under the device's normalized MAC, while running a one-at-a-time
 * connection queue. A connect request goes from enqueueConnect through connectWorker to
 * BleLinkManager.connectGatt. onConnectResult then stores the gatt and arms a connect timeout,
 * onConnectionStateChange starts delayed service discovery, and onServicesDiscovered hands the
 * result to the worker and advances the queue via connectNext. The head of connectQueue is the
 * device being connected and is mirrored in currentWorker. gattMap, workerMap and timeoutTasks are
 * shared between the callback threads and a private HandlerThread that runs delayed connects,
 * queue cleanup and timeouts.
 */
package com.pridevan.plugin.ble.link.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.pridevan.plugin.ble.device.logic.DeviceLogicManager;
import com.pridevan.plugin.ble.link.BleLinkManager;
import com.pridevan.plugin.ble.link.BluetoothStateMonitor;
import com.pridevan.plugin.ble.link.GattConnectListener;
import com.pridevan.plugin.ble.link.log.BleLogger;
import com.pridevan.plugin.ble.link.log.LogLevel;
import com.pridevan.plugin.ble.link.log.MessageNotifier;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Dispatches gatt callbacks to the per-device workers and manages the connection queue.
 */
@SuppressLint("DefaultLocale")
public class GattCallbackManager extends BluetoothGattCallback implements GattConnectListener {
    /**
     * Also used as the name of the worker HandlerThread.
     */
    private static final String TAG = "h";

    /**
     * gatt objects keyed by device mac
     */
    private Map<String, BluetoothGatt> gattMap;

    //workers processing.
    private Map<String, GattClient> workerMap;

    /**
     * FIFO of pending connection requests. The head stays in the queue while it is connecting and
     * leaves only when pollNextWorker advances, or through cancel cleanup, removeFromQueue or
     * clearConnectionQueue. So an empty queue means no connection is in progress, and
     * connectWorker refuses to start in that case.
     */
    private Queue<GattClient> connectQueue = new ConcurrentLinkedQueue<>();

    /**
     * Background-priority thread whose looper runs the delayed connects, the queue cleanup and the
     * timeout tasks.
     */
    private HandlerThread workerThread;
    private Handler workerHandler;
    /**
     * Holds at most one pending timeout Runnable per device, keyed by the MAC without colons in
     * upper case. Connection and service-discovery timeouts share this slot, so scheduling one
     * cancels the other.
     */
    private Map<String, Runnable> timeoutTasks;
    /**
     * Created lazily by getInstance.
     */
    private static GattCallbackManager instance;

    private GattCallbackManager() {
        // The thread must be started before getLooper() is called, because HandlerThread returns a
        // null looper for a thread that is not alive.
        workerThread = new HandlerThread(TAG,
                Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        // gattMap keys come from IBGattUtils.formatMapKey, while workerMap keys are colon-free
        // upper-case MACs. That is why gatts are found by a case-insensitive scan and workers by
        // an exact get. Concurrent skip-list maps allow reads from callback threads and the
        // handler thread at the same time.
        gattMap = new ConcurrentSkipListMap<>();
        workerMap = new ConcurrentSkipListMap<>();

        timeoutTasks = new ConcurrentSkipListMap<>();

        // Registers a listener built around this instance with the Bluetooth state monitor.
        BluetoothStateMonitor.register(new BluetoothStateListener(this));
    }

    /**
     * Worker whose connection is in progress. enqueueConnect and pollNextWorker keep it equal to
     * the queue head, and it becomes null once pollNextWorker finds nothing left. ConnectNextTask
     * reads it on the handler thread.
     */
    GattClient currentWorker;

    /**
     * @return <p>
     * -1 without current worker.<br>
     * 0 connect right now.<br>
     * 5000 when the configured interval is negative.<br>
     * </p>
     */
    final int getConnectionInterval2() {
        // Example: a configured interval of 300 returns 300, 0 returns 0 (connect immediately),
        // and -7 returns 5000. A worker without connect params yields -1.
        if (currentWorker == null || currentWorker.getConnectParams() == null) {
            return -1;
        }

        final int connectionInterval = currentWorker.getConnectParams().getConnectionInterval();
        return connectionInterval >= 0 ? connectionInterval : 5000;
    }

    private long getConnectTimeout(BluetoothGatt gatt) {
        GattClient worker = getWorker(gatt);
        // Falls back to 60000 ms when the gatt has no registered worker.
        return worker != null ? worker.getTimeoutConfig().getConnectTimeout() : 60 * 1000;
    }

    private long getServiceDelay(BluetoothGatt gatt) {
        GattClient worker = getWorker(gatt);
        // Falls back to 1000 ms without a registered worker; a value of zero or less makes
        // discoverServices skip the sleep.
        return worker != null ? worker.getTimeoutConfig().getServiceDelay() : 1000;
    }

    /**
     * 读取主请求服务超时，两分钟冗余
     */
    private long getServiceDiscoveryTimeout(BluetoothGatt gatt) {
        GattClient worker = getWorker(gatt);
        // Falls back to 120000 ms without a registered worker.
        return worker != null ? worker.getTimeoutConfig().getServiceDiscoveryTimeout()
                : 120 * 1000;
    }

    /**
     * Resolves the worker by removing colons from the gatt's MAC and upper-casing it, the same key
     * registerWorker and removeWorker use. A null MAC or an empty map logs a warning and yields
     * null, which every callback below treats as having no worker.
     */
    public GattClient getWorker(BluetoothGatt gatt) {
        String mac = IBGattUtils.getBluetoothDeviceMac(gatt);
        if (mac == null) {
            String msg = "failed to get device worker,is null...";
            notifyMessage(null, LogLevel.Warning_Message, msg, 1);
            return null;
        }
        if (workerMap == null || workerMap.size() == 0) {
            String msg = "failed to get device worker with mac=[" + mac + "],is null";
            notifyMessage(null, LogLevel.Warning_Message, msg, 1);
            return null;
        }

        final String macTemp = new String(mac);
        String macKey = macTemp.replace(":", "").toUpperCase();
        return workerMap.get(macKey);
    }

    /**
     * Matches stored keys with equalsIgnoreCase instead of get, so only case differences are
     * tolerated; a key with different separators does not match. Returns the first match in sorted
     * key order, or null for an empty key or an empty map.
     */
    protected BluetoothGatt getGatt(final String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (gattMap == null || gattMap.size() == 0) {
            return null;
        }

        for (String gattKey : gattMap.keySet()) {
            if (gattKey.equalsIgnoreCase(key)) {
                return gattMap.get(gattKey);
            }
        }

        return null;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Forwards to the worker's callback. With no worker or no callback, the event is logged as
        // a warning and dropped, not retried. The read, write, descriptor, MTU and RSSI handlers
        // below follow the same pattern.
        GattClient worker = getWorker(gatt);
        if (worker == null || worker.getCallback() == null) {
            String devMac = IBGattUtils.getBluetoothDeviceMac(gatt);
            String msg = "failed to invoked onCharacteristicChanged,no worker!"
                    + devMac;
            notifyMessage(devMac, LogLevel.Warning_Message, msg, 1);
            return;
        }

        worker.getCallback().onCharacteristicChanged(gatt, characteristic);

    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        GattClient worker = getWorker(gatt);
        if (worker == null || worker.getCallback() == null) {
            String devMac = IBGattUtils.getBluetoothDeviceMac(gatt);
            String msg = "failed to invoked onCharacteristicRead,no worker!"
                    + devMac;
            notifyMessage(devMac, LogLevel.Warning_Message, msg, 1);
            return;
        }
        worker.getCallback().onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        GattClient worker = getWorker(gatt);
        if (worker == null || worker.getCallback() == null) {
            String devMac = IBGattUtils.getBluetoothDeviceMac(gatt);
            String msg = "failed to invoked onCharacteristicWrite,no worker!"
                    + devMac;
            notifyMessage(devMac, LogLevel.Warning_Message, msg, 1);
            return;
        }
        worker.getCallback().onCharacteristicWrite(gatt, characteristic, status);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Without a registered worker the state change is only logged, and no gatt is closed.
        GattClient worker = getWorker(gatt);
        if (worker == null) {
            String devMac = IBGattUtils.getBluetoothDeviceMac(gatt);
            String msg = "undefine connection state change event,device="
                    + "[" + devMac + "]";
            notifyMessage(null, LogLevel.Warning_Message, msg, 1);
            return;
        }
        String addr = gatt.getDevice().getAddress();
        String msg = IBGattUtils.formatConnectStateMsg(gatt, status, newState, gatt.getDevice().getAddress());
        notifyMessage(addr, LogLevel.Connect_State_Change, msg, 1);

        // Status 0 is GATT_SUCCESS and state 2 is BluetoothProfile.STATE_CONNECTED. Every other
        // combination goes to handleAbnormalDisconnect, including a clean disconnect (status 0,
        // state 0) and an error status reported while connected.
        if ((status == 0) && (newState == 2)) {
            worker.updateState(addr, gatt, ConnectStateMapper.ConnectGatt);
            // discoverServices may sleep for the configured service delay on this callback thread
            // before discovery is requested.
            discoverServices(addr, gatt, worker);
        } else {
            handleAbnormalDisconnect(addr, gatt, worker);
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        GattClient worker = getWorker(gatt);

        if (worker == null || worker.getCallback() == null) {
            String devMac = IBGattUtils.getBluetoothDeviceMac(gatt);
            String msg = "failed to invoked onDescriptorWrite,no worker!"
                    + devMac;
            notifyMessage(devMac, LogLevel.Warning_Message, msg, 1);
            return;
        }
        worker.getCallback().onDescriptorWrite(gatt, descriptor, status);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        GattClient worker = getWorker(gatt);

        if (worker == null || worker.getCallback() == null) {
            String devMac = IBGattUtils.getBluetoothDeviceMac(gatt);
            String msg = "failed to invoked onMtuChanged,no worker!"
                    + devMac;
            notifyMessage(devMac, LogLevel.Warning_Message, msg, 1);
            return;
        }
        worker.getCallback().onMtuChanged(gatt, mtu, status);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        GattClient worker = getWorker(gatt);

        if (worker == null || worker.getCallback() == null) {
            String devMac = IBGattUtils.getBluetoothDeviceMac(gatt);
            String msg = "failed to invoked onReadRemoteRssi,no worker!"
                    + devMac;
            notifyMessage(devMac, LogLevel.Warning_Message, msg, 1);
            return;
        }

        worker.getCallback().onReadRemoteRssi(gatt, rssi, status);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // Cancels the pending service-discovery timeout first, so it cannot fire after a result
        // has arrived, whether successful or not.
        removeTimeoutTask(gatt);

        final String gattKey = IBGattUtils.getBluetoothDeviceMac(gatt);
        ConnectParams params = new ConnectParams(gatt, status);

        if (!params.isSuccess()) {
            String deviceServices =
                    "#onServicesDiscovered.Failed{" + IBGattUtils.formatServices(gatt.getServices()) + "}; status=" + status;
            MessageNotifier.getInstance().send(gattKey, LogLevel.Warning_Message, true, deviceServices, null);
            // On failure the gatt is closed and removed from gattMap. The worker stays registered,
            // and the queue is not advanced from here.
            releaseGatt(gattKey, gatt, false);
            return;
        }

        logServiceCharacteristics(gattKey, params);

        String serviceStr =
                "service{" + IBGattUtils.formatServiceValue(params.getServices()) + "}; status=" + status;
        MessageNotifier.getInstance().send(gattKey, LogLevel.Gatt_Service, true, serviceStr, null);
        // The queue advances as soon as this device's services are known, before the worker
        // processes them, so the next device's connect may start while this one is still
        // initialising. connectNext is a no-op unless gattKey matches currentWorker.
        connectNext(gattKey);

        GattClient worker = getWorker(gatt);
        if (worker != null) {
            worker.onServicesDiscovered(gattKey, gatt, params);
            return;
        }

        // If the worker was unregistered in the meantime, the gatt is closed rather than left
        // open.
        log("failed to invoked onServiceDiscoverResults,unregister.", 3);
        releaseGatt(gattKey, gatt, false);

    }

    /**
     * Called once the current device is finished. It removes that device from the queue and makes
     * the new head current without removing it, so the head keeps standing for the connection in
     * progress. Example: queue [A, B] with A current becomes [B] and returns B; queue [A] becomes
     * empty, the peek gives null, and null is returned.
     */
    private synchronized GattClient pollNextWorker() {
        if (connectQueue == null || connectQueue.isEmpty()) {
            currentWorker = null;
            BleLogger.log(this,
                    "no next connect bluetooth device,is empty...", 1);
            return null;
        }

        connectQueue.remove(currentWorker);
        GattClient client = connectQueue.peek();
        currentWorker = client;

        if (currentWorker != null) {
            String msg = "next connect device is[" + client.getDeviceMac() + "]";
            notifyMessage(null, LogLevel.Warning_Message, msg, 3);
            return currentWorker;
        }

        currentWorker = null;
        BleLogger.log(this,
                "no next bluetooth device to connect,is null... ", 1);
        return null;
    }

    /**
     * Runs on the handler thread after the connection interval. It connects whatever currentWorker
     * holds at run time, not at posting time, and does nothing if that has become null.
     */
    class ConnectNextTask implements Runnable {
        @Override
        public void run() {
            GattClient nextWorker = currentWorker;
            if (nextWorker != null) {
                String devMac = nextWorker.getDeviceMac();
                String msg = "#sendConnectRequest=" + devMac
                        + "; interval="
                        + getConnectionInterval2();
                notifyMessage(devMac, LogLevel.Operating_Msg, msg,
                        3);
                connectWorker(nextWorker);
            }
        }
    }

    ;

    /**
     * Advances the queue only when the caller reports on the device currently being connected. An
     * empty or mismatched MAC, or no current worker, returns false without touching the queue.
     * Returns true once the next connect has been started or scheduled.
     */
    public boolean connectNext(String preConnectedDeviceMac) {
        if (workerHandler == null) {
            return false;
        }

        if (TextUtils.isEmpty(preConnectedDeviceMac)) {
            return false;
        }
        if (currentWorker == null
                || TextUtils.isEmpty(currentWorker.getDeviceMac())) {
            return false;
        }

        if (!preConnectedDeviceMac.equalsIgnoreCase(currentWorker.getDeviceMac())) {
            String msg = "request connect next device from [" + preConnectedDeviceMac
                    + "]; current connecting device[" + currentWorker.getDeviceMac() + "]";
            log(msg, 1);
            return false;
        }

        currentWorker = pollNextWorker();
        if (currentWorker == null) {
            return false;
        }

        // Example: an interval of 0 connects at once, and 300 posts ConnectNextTask after 300 ms.
        // A value of -1, from a worker without connect params, takes the 5000 ms fallback.
        final int connectInterval = getConnectionInterval2();
        //立即连接
        if (connectInterval == 0) {
            String connectMsg =
                    "#sendConnectRequest=" + currentWorker.getDeviceMac()
                            + "; interval=" + getConnectionInterval2();
            notifyMessage(currentWorker.getDeviceMac(), LogLevel.Operating_Msg,
                    connectMsg, 3);
            connectWorker(currentWorker);
        } else {
            //延迟自动连接
            workerHandler.postDelayed(new ConnectNextTask(), connectInterval > 0 ? connectInterval : 5000);
        }

        return true;
    }

    /**
     * Refuses a released worker, a missing current worker or an empty queue. Otherwise it either
     * opens a new gatt or, if a gatt is still registered for this MAC, closes that stale gatt and
     * calls onGattReleased on the worker instead of connecting. connectGatt receives
     * currentWorker, which every caller sets to worker beforehand.
     */
    private boolean connectWorker(GattClient worker) {
        if (worker == null || worker.isReleased() || currentWorker == null) {
            return false;
        }

        if (connectQueue == null || connectQueue.size() == 0) {
            return false;
        }
        String devMac = worker.getDeviceMac();
        // Cancelled requests are purged asynchronously on the handler thread each time a connect
        // is attempted.
        workerHandler.post(new QueueCleanupTask());
        BluetoothGatt gatt = getGatt(devMac);
        if (gatt == null) {
            // The worker is registered before connectGatt, so callbacks for this gatt can find it
            // as soon as they arrive.
            registerWorker(devMac, worker);
            BleLinkManager.getInstance().connectGatt(currentWorker, this);
            return true;
        }

        String msg = "released gatt obj=" + IBGattUtils.getBluetoothGattObjectId(gatt) + " {" + devMac + "}";
        notifyMessage(devMac, LogLevel.Warning_Message, msg, 1);
        BleLinkManager.getInstance().closeGatt(gatt, devMac, this);
        worker.onGattReleased();
        return true;
    }

    /**
     * Posted by scheduleConnectionTimeout; when it fires it calls onConnectionTimeout with the MAC
     * and gatt captured at scheduling time.
     */
    class ConnectionTimeoutTask implements Runnable {

        private String mac;
        private BluetoothGatt gatt;

        public ConnectionTimeoutTask(String mac, BluetoothGatt gatt) {
            super();
            this.mac = mac;
            this.gatt = gatt;
        }

        public void run() {
            onConnectionTimeout(mac, gatt);
        }

    }

    ;

    class QueueCleanupTask implements Runnable {

        @Override
        public void run() {
            if (connectQueue == null || connectQueue.size() == 0) {
                return;
            }

            // ConcurrentLinkedQueue iterators are weakly consistent, so removing the element just
            // returned does not throw ConcurrentModificationException.
            synchronized (GattCallbackManager.this.connectQueue) {
                Iterator<GattClient> iterator = connectQueue.iterator();
                while (iterator.hasNext()) {
                    GattClient worker = iterator.next();
                    if (worker == null) {
                        continue;
                    }

                    if (worker.isCancelled()) {
                        String deviceMac = worker.getDeviceMac();
                        String connectLog =
                                "release connected device --mac=" + deviceMac;
                        notifyMessage(deviceMac, LogLevel.Connect_Cancel,
                                connectLog, 3);
                        connectQueue.remove(worker);
                        // Each cancelled worker is released, and any gatt registered for its MAC
                        // is closed; passing null makes releaseGatt look that gatt up by MAC.
                        worker.release();
                        releaseGatt(deviceMac, null, false);
                    }
                }

            }
        }

    }

    /**
     * Returns true only when the request starts connecting immediately and connectWorker succeeds.
     * A queued, duplicate or invalid request returns false.
     */
    public synchronized boolean enqueueConnect(String mac, final GattClient worker) {
        if (TextUtils.isEmpty(mac) || worker == null) {
            String msg = "failed to send device connect request,it was null:"
                    + mac;
            notifyMessage(mac, LogLevel.Warning_Message, msg, 1);
            return false;
        }

        // The callback is set even when the request is later rejected as a duplicate.
        worker.setCallback(this);

        // With an empty queue, the worker becomes both the head and currentWorker and is connected
        // at once. Otherwise it waits until connectNext reaches it.
        if (connectQueue.isEmpty() || connectQueue.size() == 0) {
            BleLogger.log(this, "connecting device now >> " + mac, 1);
            currentWorker = worker;
            connectQueue.add(worker);
            return connectWorker(currentWorker);
        }

        // Duplicates are found by comparing the MAC, ignoring case, against every queued worker,
        // including the one connecting now.
        GattClient workerInner = findQueuedWorker(mac);
        if (workerInner != null) {
            String msg = "no permission to add device in queue again,is exist :"
                    + mac;
            notifyMessage(mac, LogLevel.Warning_Message, msg, 1);
            return false;
        }

        connectQueue.add(worker);

        String deviceConnMsg = "waiting for connect,queue="
                + "[" + IBGattUtils.getConnectionQueueValue(connectQueue)
                + "]";
        notifyMessage(mac, LogLevel.Warning_Message, deviceConnMsg, 1);
        return false;
    }

    /**
     * Linear scan that returns the first queued worker whose MAC matches ignoring case. Null
     * entries and workers with a null MAC are skipped.
     */
    private GattClient findQueuedWorker(String macAdd) {
        if (TextUtils.isEmpty(macAdd)) {
            return null;
        }
        if (connectQueue == null || connectQueue.isEmpty()) {
            return null;
        }

        for (GattClient worker : connectQueue) {
            if (worker == null) {
                continue;
            }

            if (worker.getDeviceMac() == null) {
                continue;
            }

            if (macAdd.equalsIgnoreCase(worker.getDeviceMac())) {
                return worker;
            }
        }
        return null;
    }

    /**
     * Removes only the first matching request; a miss is only logged.
     */
    private void removeFromQueue(String deviceMAC) {
        if (connectQueue == null || connectQueue.size() == 0) {
            return;
        }

        GattClient gattInner = findQueuedWorker(deviceMAC);
        if (gattInner != null) {
            connectQueue.remove(gattInner);
        } else {
            String msg = "failed to remove device from connecting queue:"
                    + connectQueue.toString() + "; key=" + deviceMAC;
            notifyMessage(deviceMAC, LogLevel.Warning_Message, msg, 3);
        }
    }

    /**
     * Clears the queue and then swaps in a fresh instance. currentWorker is left as it is, so a
     * later connectWorker call finds an empty queue and returns false.
     */
    public void clearConnectionQueue() {
        if (connectQueue == null || connectQueue.isEmpty()) {
            return;
        }
        connectQueue.clear();
        connectQueue = new ConcurrentLinkedQueue<>();
        String msg = "remove all connection request.";
        notifyMessage(null, LogLevel.Operating_Msg, msg, 1);
    }

    /**
     * Runs on the handler thread when a service-discovery timeout fires, and only writes a log
     * line.
     */
    final void onServiceDiscoveryTimeout(String mac, BluetoothGatt gatt) {
        log("postServiceDiscoveryTimeout ..." + gatt, 1);
    }

    class ServiceDiscoveryTimeoutTask implements Runnable {

        private String mac;
        private BluetoothGatt gatt;

        public ServiceDiscoveryTimeoutTask(String deviceMac,
                                           BluetoothGatt gatt) {
            super();
            this.mac = deviceMac;
            this.gatt = gatt;
        }

        @Override
        public void run() {
            onServiceDiscoveryTimeout(mac, gatt);
        }

    }

    /**
     * Finds the stored key that equals gattKey ignoring case, keeping the last such key in sorted
     * order, and removes it. With no match, the key is removed as given, which leaves the map
     * unchanged.
     */
    protected void removeGatt(String gattKey) {
        if (TextUtils.isEmpty(gattKey)) {
            return;
        }
        if (gattMap == null || gattMap.size() == 0) {
            return;
        }

        String sourceKey = gattKey;
        for (String gattKey1 : gattMap.keySet()) {
            if (gattKey1.equalsIgnoreCase(gattKey)) {
                sourceKey = gattKey1;
            }
        }

        gattMap.remove(sourceKey);
    }

    /**
     * Only STATE_OFF is handled. Every worker not already Disconnected goes through the
     * abnormal-disconnect path, then all workers are dropped and DeviceLogicManager is reset; the
     * reset also happens when no worker exists. An exception stops the sweep and is printed, not
     * rethrown.
     */
    private void handleBluetoothStateChanged(int newState) {
        if (newState == BluetoothAdapter.STATE_OFF) {
            try {
                if (workerMap == null || workerMap.isEmpty()) {
                    DeviceLogicManager.getInstance().reset();
                    return;
                }

                for (String devMac : workerMap.keySet()) {

                    GattClient worker = workerMap.get(devMac);
                    if (worker == null) {
                        continue;
                    }

                    String msg = "#onBluetoothStateChanged=" + newState
                            + "; device=" + devMac + "["
                            + worker.getState() + "]";
                    notifyMessage(null, LogLevel.Warning_Message, msg, 1);

                    if (worker.getState() != ConnectStateMapper.Disconnected) {
                        handleAbnormalDisconnect(worker.getDeviceMac(), worker.getGatt(), worker);
                    }
                }

                workerMap.clear();
                DeviceLogicManager.getInstance().reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by ConnectionTimeoutTask on the handler thread, and only logs the gatt.
     */
    private void onConnectionTimeout(String mac, BluetoothGatt gatt) {
        log("postConnectionTimeout ..." + gatt, 1);
    }

    /**
     * Cancels whichever timeout is pending for this device. The Runnable stays in timeoutTasks, so
     * a later cancel just removes a callback that is no longer posted, which Handler ignores.
     */
    private void removeTimeoutTask(BluetoothGatt gatt) {
        final String devMac = IBGattUtils.getBluetoothDeviceMac(gatt);
        if (devMac == null) {
            String msg = "failed to remove timeout runnable with device,is null.";
            notifyMessage(null, LogLevel.Warning_Message, msg, 1);
            return;
        }

        final String key = devMac.replace(":", "").toUpperCase();
        if (timeoutTasks.get(key) != null) {
            workerHandler.removeCallbacks(timeoutTasks.get(key));
        }
    }

    /**
     * Uses the same colon-free upper-case key as getWorker, and returns the removed worker or
     * null.
     */
    private GattClient removeWorker(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }

        if (workerMap == null) {
            return null;
        }

        final String macTemp = new String(mac);
        String macKey = macTemp.replace(":", "").toUpperCase();
        return workerMap.remove(macKey);
    }

    /**
     * Expects a non-null worker. The discovering flag is cleared so a later connection can
     * discover again, and the timeout is cancelled so it cannot fire on a dead link. The gatt is
     * then closed, and only after that is the worker told it is Disconnected.
     */
    private void handleAbnormalDisconnect(String addr, BluetoothGatt gatt, final GattClient worker) {
        MessageNotifier.getInstance().send(addr, LogLevel.Abnormal_Disconnect, true, null, null);
        worker.setDiscovering(false);
        removeTimeoutTask(gatt);
        releaseGatt(addr, gatt, false);
        worker.updateState(addr, gatt, ConnectStateMapper.Disconnected);
    }

    /**
     * Does nothing unless a gatt is registered for deviceMac, even when one is passed in. A passed
     * gatt takes precedence over the stored one for the close call. The map entry is removed
     * before closeGatt, so later lookups no longer find the closing gatt.
     */
    public void releaseGatt(String deviceMac, BluetoothGatt gatt, boolean manual) {
        BluetoothGatt sourceGatt = getGatt(deviceMac);
        if (sourceGatt == null) {
            return;
        }

        if (gatt == null) {
            gatt = getGatt(deviceMac);
        }

        //remove in gattMap.
        removeGatt(deviceMac);

        BleLinkManager.getInstance().closeGatt(gatt, deviceMac, this);
    }

    /**
     * Replaces any pending timeout for this device and posts a ConnectionTimeoutTask after
     * getConnectTimeout, for example 60000 ms when no worker is registered. Returns false only
     * when the gatt has no MAC.
     */
    private boolean scheduleConnectionTimeout(BluetoothGatt gatt) {
        final String devMac = IBGattUtils.getBluetoothDeviceMac(gatt);
        if (devMac == null) {
            String msg = "failed to add connection timeout with device,is null.";
            notifyMessage(null, LogLevel.Warning_Message, msg, 1);
            return false;
        }
        final String gattKey = devMac.replace(":", "").toUpperCase();
        ConnectionTimeoutTask connectionTimeoutTask = new ConnectionTimeoutTask(devMac, gatt);

        if (timeoutTasks.get(gattKey) != null) {
            workerHandler.removeCallbacks(timeoutTasks.get(gattKey));
        }

        long timeout = getConnectTimeout(gatt);
        workerHandler.postDelayed(connectionTimeoutTask, timeout);

        timeoutTasks.put(gattKey, connectionTimeoutTask);
        return true;
    }

    /**
     * Uses the same slot as the connection timeout, so the new discovery timeout (120000 ms
     * without a worker) supersedes any pending connect timeout.
     */
    private boolean scheduleServiceDiscoveryTimeout(BluetoothGatt gatt) {

        final String devMac = IBGattUtils.getBluetoothDeviceMac(gatt);
        if (devMac == null) {
            String msg = "failed to add service discovery timeout with device,is null.";
            notifyMessage(null, LogLevel.Warning_Message, msg, 1);
            return false;
        }

        ServiceDiscoveryTimeoutTask runnable =
                new ServiceDiscoveryTimeoutTask(devMac, gatt);
        final String gattKey = devMac.replace(":", "").toUpperCase();
        if (timeoutTasks.get(gattKey) != null) {
            workerHandler.removeCallbacks(timeoutTasks.get(gattKey));
        }

        long timeout = getServiceDiscoveryTimeout(gatt);
        workerHandler.postDelayed(runnable, timeout);
        timeoutTasks.put(gattKey, runnable);
        return true;
    }

    private void log(String msg, int warnLevel) {
        BleLogger.log(this, msg, warnLevel);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance, and with it a single
     * handler thread and state-listener registration.
     */
    public static synchronized GattCallbackManager getInstance() {
        if (instance == null) {
            instance = new GattCallbackManager();
        }
        return instance;
    }

    /**
     * Compares both sides after formatMapKey and colon removal, ignoring case, so it tolerates
     * separator differences that getGatt does not.
     */
    public boolean isGattRegistered(String deviceMAC) {
        if (TextUtils.isEmpty(deviceMAC)) {
            return false;
        }

        if (gattMap == null || gattMap.size() == 0) {
            return false;
        }

        final String deviceMACStr = IBGattUtils.formatMapKey(deviceMAC).replace(":", "");

        for (String mac : gattMap.keySet()) {
            if (IBGattUtils.formatMapKey(mac).replace(":", "").equalsIgnoreCase(deviceMACStr)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Replaces any worker already registered under the normalized MAC. Returns false only for an
     * empty MAC, a null worker or a missing map.
     */
    private boolean registerWorker(String deviceMAC, GattClient worker) {
        if (TextUtils.isEmpty(deviceMAC)) {
            return false;
        }
        if (worker == null) {
            return false;
        }
        if (workerMap == null) {
            return false;
        }

        final String macTemp = new String(deviceMAC);
        String macKey = macTemp.replace(":", "").toUpperCase();
        if (workerMap.containsKey(macKey)) {
            workerMap.remove(macKey);
        }

        workerMap.put(macKey, worker);
        return true;
    }

    /**
     * Stores the gatt under formatMapKey(gattKey). A gatt already found for that key (ignoring
     * case) is reported as not released and removed from the map, but it is not closed here.
     */
    protected void putGatt(String gattKey, BluetoothGatt gatt) {
        if ((gatt == null) || TextUtils.isEmpty(gattKey)) {
            return;
        }
        if (gattMap == null) {
            return;
        }

        String mapKey = IBGattUtils.formatMapKey(gattKey);
        BluetoothGatt sourceGatt = getGatt(mapKey);
        if (sourceGatt != null) {
            String releaseLog = "not released gatt obj:" + sourceGatt;
            notifyMessage(gattKey, LogLevel.Warning_Message, releaseLog, 1);
            gattMap.remove(mapKey);
        }

        gattMap.put(mapKey, gatt);
    }

    /**
     * Runs on the thread that delivered the connection-state change. A cancelled worker is
     * disconnected and released, and a repeat call while discovery is in progress is ignored.
     * Otherwise the connect timeout is cancelled, and after the service delay a discovery timeout
     * is armed and BleLinkManager is notified.
     */
    private void discoverServices(String deviceMac, BluetoothGatt gatt, GattClient worker) {
        final String devMac = IBGattUtils.getBluetoothDeviceMac(gatt);

        if (worker.isCancelled()) {
            String msg = "no permission to discover service,it was cancelled by user="
                    + "[" + devMac + "]";
            notifyMessage(devMac, LogLevel.Warning_Message, msg, 3);

            disconnectDevice(gatt, devMac, false);
            releaseGatt(devMac, gatt, false);
            return;
        }

        if (worker.isDiscovering()) {
            String msg = "no permission to discover service again="
                    + "[" + devMac + "]";
            notifyMessage(devMac, LogLevel.Warning_Message, msg, 1);
            return;
        }

        worker.setDiscovering(true);

        removeTimeoutTask(gatt);

        long delayTime = getServiceDelay(gatt);
        // A delay of zero or less skips both the sleep and the discovery timeout.
        if (delayTime <= 0) {
            String msg = "no service delay time setting,forDevice="
                    + "[" + devMac + "]";
            notifyMessage(devMac, LogLevel.Warning_Message, msg, 3);
            BleLinkManager.getInstance().notifyDiscoveryDone(gatt, devMac);
        } else {
            try {
                log("try to discover service:" + devMac + "; delayTime =" + delayTime, 3);
                // Blocks the calling thread for the whole delay, for example the 1000 ms default.
                // Cancellation is checked again afterwards because it may have happened during the
                // sleep.
                Thread.sleep(delayTime);

                if (worker.isCancelled()) {
                    String msg = "no permission to discover servie,it was cancelled by user on delay time="
                            + "[" + devMac + "]";
                    notifyMessage(devMac, LogLevel.Warning_Message, msg, 3);

                    disconnectDevice(gatt, devMac, false);
                    releaseGatt(devMac, gatt, false);
                    return;
                }

                scheduleServiceDiscoveryTimeout(gatt);
                BleLinkManager.getInstance().notifyDiscoveryDone(gatt, devMac);
            } catch (InterruptedException e) {
                e.printStackTrace();

                String msg = "failed to discover service,has exception:" + e.toString();
                notifyMessage(null, LogLevel.Warning_Message, msg, 1);

                releaseGatt(devMac, gatt, false);
            }
        }
    }

    @Override
    public void onConnectResult(String address, BluetoothGatt gatt, boolean connected) {
        // A null gatt with connected false means the attempt failed: the worker is unregistered
        // and the queue moves on. A non-null gatt with connected true means the link is being
        // established. Any other combination is ignored.
        if (gatt == null && !connected) {
            //fail
            removeWorker(address);
            String msg = "failed to create gatt obj,is null..." + address;
            notifyMessage(address, LogLevel.Warning_Message, msg, 1);
            connectNext(address);
            return;
        }
        if (gatt != null && connected) {
            //connecting
            scheduleConnectionTimeout(gatt);
            putGatt(address, gatt);

            GattClient worker = getWorker(gatt);
            if (worker == null) {
                String msg = "failed to callback connecting notify,forDevice="
                        + "[" + IBGattUtils.getBluetoothDeviceMac(gatt) + "]";
                notifyMessage(null, LogLevel.Warning_Message, msg, 1);
                return;
            }

            worker.updateState(address, gatt, ConnectStateMapper.Connecting);

        }
    }

    /**
     * Each message goes both to BleLogger and to MessageNotifier. gattKey may be null for messages
     * not tied to a device.
     */
    final void notifyMessage(String gattKey, LogLevel msgType,
                             final String msg, int warnLevel) {
        BleLogger.log(this, msg,
                warnLevel);
        MessageNotifier.getInstance().send(gattKey, msgType, true, msg, null);
    }

    /**
     * Logs the read, write and enable characteristic sets in that order. Each collection is
     * iterated directly, so it must not be null.
     */
    private void logServiceCharacteristics(String gattKey, final ConnectParams params) {
        if (params == null) {
            return;
        }

        Collection<BluetoothGattCharacteristic> configSet = params.getCharacteristicsRead();
        for (BluetoothGattCharacteristic characteristic : configSet) {
            final String logMsg = IBGattUtils.formatBluetoothGattCharacteristic(
                    characteristic, "Read");
            notifyMessage(gattKey, LogLevel.Gatt_Message, logMsg, 3);
        }

        configSet = params.getCharacteristicsWrite();
        for (BluetoothGattCharacteristic characteristic : configSet) {
            final String logMsg = IBGattUtils.formatBluetoothGattCharacteristic(
                    characteristic, "Write");
            notifyMessage(gattKey, LogLevel.Gatt_Message, logMsg, 3);
        }

        configSet = params.getCharacteristicsEnable();
        for (BluetoothGattCharacteristic characteristic : configSet) {
            final String logMsg = IBGattUtils.formatBluetoothGattCharacteristic(
                    characteristic, "Enable");
            notifyMessage(gattKey, LogLevel.Gatt_Message, logMsg, 3);
        }
    }

    @Override
    public void onDisconnectResult(String logicMac, boolean manual) {
        // A manual disconnect only removes the map entry here and does not close the gatt.
        if (manual) {
            removeGatt(logicMac);
        }
        // The queue advances only if logicMac is the device currently connecting.
        connectNext(logicMac);
    }

    /**
     * Always returns true. The request is first removed from the queue. With no gatt given, the
     * registered one is closed through releaseGatt, which does nothing if none is stored.
     * Otherwise BleLinkManager disconnects the given gatt, and gattMap is not touched here.
     */
    public boolean disconnectDevice(BluetoothGatt gatt, String deviceKey, boolean removeRequested) {
        removeFromQueue(deviceKey);

        if (gatt == null) {
            releaseGatt(deviceKey, getGatt(deviceKey), true);
            return true;
        }

        BleLinkManager.getInstance().disconnect(gatt, deviceKey);
        return true;
    }

}
