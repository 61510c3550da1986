/*
 * Turns BLE advertisements from temperature patches and their chargers into temperature, battery
 * and charger callbacks, and keeps a list of paired devices that produces cloud connect and
 * disconnect events. Scan results go from leScanCallback into handleScanRecord, which hex-encodes
 * the record and extracts an id. While discovery runs it adds new devices, and for listening
 * devices it reports readings through DelegateDataReceiveCallback and the listener. The shared
 * flags scanning, discovering, updating and inBackground decide whether the scan runs continuously
 * or only in short windows opened by per-device timers. checkBle must run before any scan can
 * start, because it is where the Bluetooth adapter is obtained, and setListener must come before
 * scan results arrive.
 */
package com.brirotro.vdireaderimpl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.brirotro.model.ChargerInfo;
import com.brirotro.model.DeviceInfo;
import com.brirotro.model.TemperatureInfo;
import com.brirotro.sdk.DelegateDataReceiveCallback;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.cloud.CloudEvent;
import com.brirotro.sdk.model.cloud.ConnectEvent;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.disk.ConnectEventCache;
import com.brirotro.sdk.repository.local.disk.SensorEventCache;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.NullableConcurrentHashMap;
import com.brirotro.vdireader.VDICommonBleListener;
import com.brirotro.vdireader.VDICommonBleReader;
import com.brirotro.vdireader.VDIType;
import com.brirotro.vdiutility.viLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import lastdevice.BpRecordTutorialsView;

/**
 * Implements the common reader interface for one patch family; a single instance owns the scan
 * callback, the broadcast receiver and the wake-up alarm, and destroy must be called to unregister
 * them.
 */
public class VDIBleThermometer implements VDICommonBleReader {
    private static final String TAG = "@@@VDIBleThermometer";
    /**
     * Action string of the broadcast used for the wake-up alarm; it is both the PendingIntent
     * action and a filter action, so stateReceiver routes the alarm to onWakeUp.
     */
    private final static String WAKE_UP_ACTION = "WakeUpClock";
    /**
     * Delay of the API 23 wake-up alarm in minutes: 2 * 60 * 1000 = 120000 ms.
     */
    private static int alarmMinutes = 2;
    /**
     * Expected period between two packets of a listening device, in milliseconds; it is static and
     * public, so configureTimings changes it for every instance and for any other reader of the
     * field.
     */
    public static int updateInterval = 16000;
    /**
     * Length of one calibration window in milliseconds (60 s), used by the cache timer to decide
     * whether scanning must continue.
     */
    private static int lostTimeThreshold = 60 * 1000;
    protected boolean autoConnect;
    /**
     * Copy-on-write list, so the many for-each loops can stop or remove devices while iterating
     * without a ConcurrentModificationException.
     */
    protected List<V200Device> devices = new CopyOnWriteArrayList<>();
    /**
     * Last TemperatureInfo built by storeTemperature for each id, replayed by addDevice and
     * addPDList when the device is paired later.
     */
    private Map<String, TemperatureInfo> temperatureInfos = new NullableConcurrentHashMap<>();
    /**
     * Devices keyed by the address they were found under; it is cleared together with devices on
     * Bluetooth off, purge and destroy.
     */
    private Map<String, V200Device> devicesById = new NullableConcurrentHashMap<>();
    /**
     * How many milliseconds before an expected packet the scan timer restarts the scan.
     */
    private int leadTimeMs = 2500;
    /**
     * Extra delay after an expected packet before the cache timer checks for a missed reading.
     */
    private int scheduleDelayMs = 2500;
    protected boolean scanning = false;
    protected boolean discovering = false;
    private boolean updating = false;
    /**
     * Number of whole update intervals without a packet after which a device is reported lost; 0
     * turns loss detection off, because every check requires lostThreshold > 0.
     */
    private int lostThreshold = 0;
    private boolean inBackground = false;
    /**
     * True only above API 23; wakeUp then also restarts the background scan besides checking for
     * lost devices.
     */
    private boolean wakeUpSupported = false;
    /**
     * Set on Samsung phones from API 23; it makes switchToBackground, switchToForeground and
     * wakeUp return at once.
     */
    private boolean samsungLegacy = false;
    protected boolean enabled = true;

    protected boolean suspended = false;
    protected BluetoothAdapter bluetoothAdapter;
    /**
     * Legacy BluetoothAdapter scan callback; every advertisement seen while scanning goes straight
     * to handleScanRecord.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            handleScanRecord(device, rssi, scanRecord);
        }
    };
    /**
     * Listens for screen, wake-up alarm, Bluetooth state and location provider broadcasts,
     * registered in the constructor and unregistered in destroy.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen changes only affect single-device mode; with several devices the scan already
            // runs continuously and the alarm is started by startTemperatureUpdate instead.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                if (isSingleDevice()) {
                    startAlarm();
                    switchToBackground();
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                if (isSingleDevice()) {
                    cancelAlarm();
                    switchToForeground();
                }
            } else if (intent.getAction().equalsIgnoreCase(WAKE_UP_ACTION)) {
                onWakeUp();
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent
                    .getAction())) {
                viLog.i(TAG, "BluetoothAdapter  state changed");
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        viLog.i(TAG, "bluetooth  off");
                        if (listener != null) {
                            listener.phoneBluetoothOff();
                        }
                        break;
                    // Before the adapter goes down every device is disconnected and dropped, so
                    // after Bluetooth returns devices must be found and paired again.
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        viLog.i(TAG, "bluetooth turning off");
                        stopAllTimers();
                        // Only listening devices produce a disconnect event; devices seen during
                        // discovery but never paired are just stopped.
                        if (devices.size() > 0) {
                            for (V200Device dev : devices) {
                                if (dev.isListening()) {
                                    postDisconnectEvent(dev);
                                }
                                dev.stop();
                            }
                            devices.clear();
                        }
                        // devicesById is stopped and cleared separately because it may still hold
                        // devices that are no longer in the list.
                        for (String deviceId : devicesById.keySet()) {
                            devicesById.get(deviceId).stop();
                        }
                        devicesById.clear();
                        break;
                    // When Bluetooth comes back on, autoStartScan resumes discovery only if
                    // auto-connect is enabled and a listener is set.
                    case BluetoothAdapter.STATE_ON:
                        viLog.i(TAG, "bluetooth  on");
                        autoStartScan();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        viLog.i(TAG, "bluetooth turning on");
                        break;
                }
            } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent
                    .getAction())) {
                // Location provider changes are only reported when GPS is off, because the checks
                // in checkBle depend on location being available for BLE scanning.
                viLog.i(TAG, intent.getAction() + "");
                LocationManager locationManager = (LocationManager) VDIBleThermometer.this.context
                        .getSystemService(Context.LOCATION_SERVICE);
                boolean isOpen = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                viLog.i(TAG, "gps " + isOpen);
                if (!isOpen && listener != null) {
                    listener.phoneLocationOff();
                }
            }

        }
    };
    /**
     * Connect time per device address, written by postConnectEvent and read by
     * postDisconnectEvent, which sends -1 when no connect was recorded.
     */
    private HashMap<String, Long> connectTimes = new HashMap<>(); // used for cloud
    private VDICommonBleListener listener = null;
    protected Context context;
    private AlarmManager alarmManager;
    private PendingIntent wakeUpIntent;
    private AlarmManager.OnAlarmListener wakeUpListener;
    /**
     * Minimum RSSI in dBm for a newly found device to be reported; readings below it are ignored
     * by addFoundDevice.
     */
    private int pairingRssi = -100;

    /**
     * Reads a 16-bit calibration offset from hex characters 56 to 59 of a charger record, stores
     * it under the serial number and puts it on the ChargerInfo; without that field, or when it is
     * "0000", the default offset is used and nothing is saved.
     */
    private void applyChargerOffset(String deviceSN, String scanRecord, ChargerInfo info) {
        float offset = CommonFunction.DEFAULT_OFFEST;
        // The length check keeps substring(56, 60) in range; a shorter record keeps the default
        // offset.
        if (scanRecord.length() >= 60 && !scanRecord.substring(56, 60).equals("0000")) {
            String offSetHex = scanRecord.substring(56, 60);
            // Subtracting from 65535 inverts all 16 bits, for example "FFF5" parses to 65525 and
            // gives 10.
            int offSetValue = 65535 - Integer.parseInt(offSetHex, 16);
            // After inversion the top bit is the sign and the low 15 bits the size: "7FF0" gives
            // 65535 - 32752 = 32783, which is 32768 + 15, so the offset is -15 units, while "FFF5"
            // gives +10 units.
            if (offSetValue >= Math.pow(2.0, 15.0)) {
                offset = 0.0f - (float) (offSetValue - Math.pow(2.0, 15.0)) * CommonFunction.OFFEST_UNIT;
            } else {
                offset = offSetValue * CommonFunction.OFFEST_UNIT;
            }
            viLog.i(TAG, "offset  value is " + offset);
            // Saved under serial + "V200OffsetPrefix", the key handleScanRecord and
            // storeTemperature read back with the device address before applying an offset.
            CommonFunction.saveFloatPreferenceValue(deviceSN + "V200OffsetPrefix", offset);
        }
        info.setOffset(offset);
    }
    /**
     * Sets samsungLegacy and wakeUpSupported once, from the phone's manufacturer and API level.
     */
    private void detectManufacturerQuirks() {
        String manufacturer = Build.MANUFACTURER;

        if (manufacturer.equalsIgnoreCase("samsung")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                samsungLegacy = true;
            }
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            wakeUpSupported = true;
        }
        viLog.i(TAG, "device manufacturer is " + manufacturer);
    }

    /**
     * Records a connect: stores the time for the later disconnect event, saves a "Connect" cloud
     * event to the database and the sensor event cache, adds a ConnectEvent to the per-project
     * cache and, under auto-connect, remembers the device as the last one connected.
     */
    private void postConnectEvent(V200Device device, boolean isManualSearch) {
        long time = System.currentTimeMillis();
        // The same time value goes into connectTimes, the cloud event and the ConnectEvent, so a
        // later disconnect pairs with this exact connect.
        connectTimes.put(device.getAddress(), time);
        CloudEvent cloudEvent = new CloudEvent().setType("sensorEvent")
                .setSensorId(device.getAddress())
                .setManual(isManualSearch ? 1 : 0).setTimezone().setTimezoneName().setSubtype("Connect")
                .setSubjectId((String) VitalClient.getInstance().getBuilder().getExtra("subjectId"))
                .setRecordTime(time);
        DatabaseManager.postCloudEventSave(cloudEvent);
        SensorEventCache.put(device.getAddress(), cloudEvent);
        // The ConnectEvent carries the current zone offset in seconds (getOffset returns
        // milliseconds, hence / 1000) plus the zone id, the project, the id extra and the token
        // request id from the client builder.
        ConnectEventCache.put((String) VitalClient.getInstance().getBuilder().getExtra("projectId"),
                device.getAddress(), new ConnectEvent(device.getAddress(), "Temperature", TimeZone
                        .getDefault().getOffset(System.currentTimeMillis()) / 1000,
                        TimeZone.getDefault().getID(), (String) VitalClient.getInstance().getBuilder().getExtra("id"),
                        (String) VitalClient.getInstance().getBuilder().getExtra("tokenRequestId"), time));
        // Only auto-connect sessions update the remembered device, which addFoundDevice later
        // checks to pair that device again without a user action.
        if (autoConnect) {
            BpRecordTutorialsView.saveLastConnected(device.getAddress());
        }
    }

    /**
     * Unpairs the device, which also posts a disconnect event if it was listening, and then tells
     * the listener; the listener must not be null here.
     */
    private void handleDeviceLost(String deviceId) {
        removePDList(deviceId);
        listener.onDeviceLost(deviceId);
    }

    /**
     * Gets the alarm service and wake-up PendingIntent, registers the receiver and reads the
     * manufacturer quirks; bluetoothAdapter stays null until checkBle runs, and autoStartScan here
     * does nothing because no listener is set yet.
     */
    @SuppressLint("NewApi")
    public VDIBleThermometer(Context ctx) {
        context = ctx;
        bluetoothAdapter = null;
        pairingRssi = -100;

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(ctx);
        CommonFunction.setApplicationSharedPreference(prefs);
        alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(WAKE_UP_ACTION);
        // FLAG_IMMUTABLE with request code 0; cancelAlarm cancels this same PendingIntent, so both
        // must keep matching.
        wakeUpIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);
        // Registering here means the instance gets broadcasts from construction on; destroy is the
        // matching unregister.
        registerReceivers();
        detectManufacturerQuirks();
        viLog.d(TAG, "VDIBleThermometer constructor");
        autoStartScan();
    }

    /**
     * Adds a newly seen device to devices and devicesById and reports it; the kind of device comes
     * from the record, and only NORMAL and CACHED devices that were the last connected are paired
     * and updated automatically.
     */
    private void addFoundDevice(BluetoothDevice device, int rssi, String
            scanRecord, String deviceId, String ver, String type) {
        // For example, with pairingRssi -100 a device at -101 dBm is ignored while one at -100 dBm
        // is accepted.
        if (rssi < pairingRssi)
            return;

        viLog.d(TAG, "found device " + deviceId + ", address " + device
                .getAddress());
        V200Device dev = new V200Device(device.getAddress(), deviceId,
                System.currentTimeMillis());
        dev.setPatchFw(ver);
        DeviceInfo deviceInfo = new DeviceInfo(deviceId, device.getAddress(),
                rssi);

        // A record carrying the start command is an unencrypted NORMAL device; its temperature is
        // decoded later in handleScanRecord.
        if (scanRecord.contains(CommandCodes.cmdStart)) {
            VDIType.DEVICE_TYPE deviceType = VDIType.DEVICE_TYPE.NORMAL;
            dev.setDeviceType(deviceType);
            deviceInfo.setDeviceType(deviceType);
            devices.add(dev);
            devicesById.put(dev.getAddress(), dev);
            listener.onNewDeviceDiscovered(deviceInfo);
            if (autoConnect && BpRecordTutorialsView.isLastConnected(deviceId)) {
                addDevice(deviceId, false);
                startTemperatureUpdate();
            }
        } else if (type.equalsIgnoreCase("0918")) {
            // Encrypted devices keep their raw record as payload so tryDecrypt can use it; they
            // are never auto-paired here because pairing them needs a password through
            // addPDList(id, password).
            dev.setPayload(scanRecord);
            VDIType.DEVICE_TYPE deviceType = VDIType.DEVICE_TYPE.ENCRYPTED;
            dev.setDeviceType(deviceType);
            deviceInfo.setDeviceType(deviceType);
            devices.add(dev);
            devicesById.put(dev.getAddress(), dev);
            listener.onNewDeviceDiscovered(deviceInfo);
        } else if (type.equalsIgnoreCase("0c18")) {
            // CACHED devices also keep the raw record, which addDevice needs when it calls
            // decryptAndProcess to verify the device.
            dev.setPayload(scanRecord);
            VDIType.DEVICE_TYPE deviceType = VDIType.DEVICE_TYPE.CACHED;
            dev.setDeviceType(deviceType);
            deviceInfo.setDeviceType(deviceType);
            devices.add(dev);
            devicesById.put(dev.getAddress(), dev);
            listener.onNewDeviceDiscovered(deviceInfo);
            if (autoConnect && BpRecordTutorialsView.isLastConnected(deviceId)) {
                addDevice(deviceId, false);
                startTemperatureUpdate();
            }
        }
    }

    /**
     * Single-device mode means exactly one listening device; with zero or two or more the
     * continuous-scan paths are used instead.
     */
    private boolean isSingleDevice() {
        return getPDListLength() == 1;
    }

    /**
     * Reports every listening device whose last reading is at least lostThreshold update intervals
     * old; it only runs while updating and with devices present.
     */
    private void checkLostDevices() {
        if (updating && devices.size() > 0) {
            for (V200Device device : devices) {
                if (device.isListening()) {
                    long time = elapsedMs(device);
                    if (time == -1) return;
                    // For example, 50000 ms since the last reading with a 16000 ms interval gives
                    // 3 whole intervals, so a threshold of 3 reports the device lost.
                    int lostIntervals = (int) (time / updateInterval);
                    if (lostThreshold > 0 && lostIntervals >= lostThreshold) {
                        handleDeviceLost(device.getAddress());
                    }
                }
            }
        }
    }

    /**
     * Runs on each wake-up alarm; in single-device mode it checks loss and restarts the background
     * scan, otherwise it restarts the scan while updating, and either way it schedules the next
     * alarm, so the alarms keep firing until cancelAlarm.
     */
    private void onWakeUp() {
        if (isSingleDevice()) {
            wakeUp();
        } else {
            // Stopping first clears the scanning flag, otherwise startLeScan would return early
            // and the scan would not really restart.
            if (updating) {
                stopLeScan();
                startLeScan();
            }
        }
        startAlarm();
    }

    /**
     * Both a listener and auto-connect are needed; checkBle fetches the adapter so the scan
     * started by discovery can run.
     */
    private void autoStartScan() {
        if (listener != null && autoConnect) {
            checkBle();
            startDeviceDiscovery();
        }
    }

    /**
     * One filter covers all five actions handled in stateReceiver; adding a new action there also
     * needs an addAction here.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(WAKE_UP_ACTION);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // From API 33 a runtime-registered receiver must say whether it is exported; the receiver
        // is registered exported so the wake-up broadcast built from a plain action string reaches
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(stateReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(stateReceiver, filter);
        }
    }

    /**
     * Keeps the latest reading of a known but unpaired device in temperatureInfos without calling
     * the listener, so the value can be replayed when the device is paired; unknown ids and 0c18
     * records are skipped.
     */
    private void storeTemperature(String id, String type, int rssi, String
            deviceId) {
        V200Device dev = devicesById.get(id);
        if(dev == null) {
            return;
        }

        long lostTime = (System.currentTimeMillis() - 0) / 1000;
        if (lostTime > 2 && !type.equalsIgnoreCase("0c18")) {
            float offset = CommonFunction.getFloatPreferenceValue(id +
                    "V200OffsetPrefix", CommonFunction.DEFAULT_OFFEST);
            // A saved charger offset is applied only when it differs from the default, the same
            // rule as the live path in handleScanRecord.
            if (offset != CommonFunction.DEFAULT_OFFEST) {
                dev.applyOffset(offset);
            }
            // The reported value is the device temperature plus its filtered value, both taken
            // after any offset was applied.
            float temp = dev.getTemperature() + dev.getFilteredTemp();
            TemperatureInfo info = new TemperatureInfo(id, temp, dev
                    .getBatteryLevel());
            info.setMacAddress(deviceId);
            info.setRSSI(rssi);
            info.setPatchFW(dev.getPatchFw());
            // A zero temperature is stored with zero display and raw values and NORMAL status
            // instead of being compensated.
            if (dev.getTemperature() == 0) {
                info.setDisplayTemperature(0);
                info.setRawTemperature(0);
                info.setTemperatureStatus(VDIType.TEMPERATURE_STATUS.NORMAL);
                temperatureInfos.put(id, info);
            } else {
                dev.updateTemperature(dev.getTemperature(),
                        System.currentTimeMillis());
                info.setDisplayTemperature(dev.compensate(dev.getTemperature
                        ()));
                info.setTemperatureStatus(dev.getTemperatureStatus());
                temperatureInfos.put(id, info);
            }
        }
    }

    /**
     * Starts the scan timer and cache timer for each listening device; it does nothing unless
     * updating is on and devices exist.
     */
    private void startAllTimers() {
        viLog.d(TAG, "startAllTimer() ");
        if (updating && devices.size() > 0) {
            for (V200Device device : devices) {
                if (device.isListening()) {
                    viLog.d(TAG, "start temperature update for " + device
                            .getAddress());
                    scheduleScanTask(device);
                    scheduleTemperatureTask(device);
                }
            }
        }
    }

    /**
     * Starts a repeating timer that fires scheduleDelayMs after each expected packet; it reports a
     * missed reading, stops the scan unless the device still needs scanning, and reports loss
     * after lostThreshold intervals.
     */
    private void scheduleTemperatureTask(V200Device device) {
        // The index is fixed when the task is created, and the task reads devices.get(index) at
        // each run, so the list order must stay stable while the timer runs.
        final int index = indexOfDevice(device);
        device.setCacheTimer(new Timer());
        TimerTask cacheTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Background mode runs a continuous scan, so the task cancels itself instead of
                // stopping that scan.
                if (inBackground) {
                    cancel();
                    return;
                }
                if (devices == null || index >= devices.size() || index < 0) {
                    return;
                }
                V200Device deviceItem = devices.get(index);
                long time = elapsedMs(deviceItem);
                if (time == -1) return;
                listener.onTemperatureMissed(deviceItem.getAddress());
                int lostIntervals = (int) (time / updateInterval);
                // Calibration is needed during the first 32 s of each full minute of silence:
                // 70000 ms gives count 1 and remainder 10000 < 32000, so scanning continues, while
                // 100000 ms gives remainder 40000 and the scan stops.
                long count = time / lostTimeThreshold;
                boolean shouldCalibrate = false;
                if (count > 0 && (time % lostTimeThreshold) < (32 * 1000)) {
                    viLog.d(TAG, "the device has lost more than " + (int) (time / 1000) + " seconds, need to calibrate now");
                    shouldCalibrate = true;
                }
                // a device without a known id keeps scanning
                if (deviceItem.getDeviceId().length() != 0 && !shouldCalibrate) {
                    // A device whose id is still empty keeps the scan running so its id can be
                    // learned from a later record.
                    stopLeScan();
                }
                // Uses the same whole-interval count and threshold rule as checkLostDevices.
                if (lostThreshold > 0 && lostIntervals >= lostThreshold) {
                    handleDeviceLost(deviceItem.getAddress());
                }
            }
        };

        device.setCacheTimerTask(cacheTimerTask);

        // The delay puts the first run just after the next expected packet: with interval 16000,
        // elapsed 37000 leaves 5000, so the packet is 11000 ms away and the task first runs at
        // 11000 + 2500 = 13500 ms.
        long elapsedMs = System.currentTimeMillis() - device.getTempTime();
        long leftMs = elapsedMs % updateInterval;
        long delayMs = updateInterval - leftMs;
        // If the next packet is closer than leadTimeMs, the one after it is used: elapsed 47000
        // leaves 15000, so 1000 becomes 17000 and the first run is at 19500 ms.
        if (delayMs < leadTimeMs) {
            delayMs += updateInterval;
        }
        device.getCacheTimer().scheduleAtFixedRate(device.getCacheTimerTask(),
                delayMs + scheduleDelayMs, updateInterval);
    }

    /**
     * Starts a repeating timer that restarts the LE scan leadTimeMs before each expected packet,
     * so the scan only has to run in a short window around it.
     */
    private void scheduleScanTask(V200Device device) {
        device.setTimer(new Timer());
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                viLog.d(TAG, "Re-start scanning devices");
                if (inBackground) {
                    cancel();
                    return;
                }

                // startLeScan does nothing if a scan is already running, so overlapping timer runs
                // are harmless.
                startLeScan();
            }
        };
        device.setTimerTask(timerTask);
        // Same alignment as the cache timer: elapsed 37000 with interval 16000 puts the next
        // packet 11000 ms away, and the scan restarts at 11000 - 2500 = 8500 ms, 5000 ms before
        // the cache check at 13500 ms.
        long elapsedMs = System.currentTimeMillis() - device
                .getTempTime();
        long updateElapsedMs = elapsedMs % updateInterval;
        viLog.d(TAG, "leftTime = " + updateElapsedMs);
        long updateLeftTime = updateInterval - updateElapsedMs;
        if (updateLeftTime < leadTimeMs) {
            updateLeftTime = updateLeftTime + updateInterval;
        }

        viLog.d(TAG, device.getAddress() + " schedule next " +
                "scan delay " + (updateLeftTime));
        // The initial delay is never negative, because updateLeftTime is at least leadTimeMs after
        // the adjustment above.
        device.getTimer().scheduleAtFixedRate(timerTask,
                updateLeftTime - leadTimeMs, updateInterval);
    }

    /**
     * Cancels the scan and cache timers of every listening device.
     */
    private void stopAllTimers() {
        viLog.d(TAG, "stopAllTimer() ");
        // While updating in foreground with no discovery the timers are kept; callers such as
        // switchToBackground and stopTemperatureUpdate change inBackground or updating first so
        // that this guard lets them through.
        if (updating && !discovering && !inBackground) {
            return;
        }

        // Only listening devices are touched, since only they ever get timers in startAllTimers.
        if (devices.size() > 0) {
            for (V200Device device : devices) {
                if (device.isListening()) {
                    cancelDeviceTimers(device);
                }
            }
        }
    }

    /**
     * Cancels and drops both timers and both tasks of one device; each step is null-checked, so
     * calling it twice or on a device with no timers is allowed.
     */
    private void cancelDeviceTimers(V200Device device) {
        if (device.getTimer() != null) {
            device.getTimer().cancel();
            // purge only removes cancelled tasks from the queue; any exception there is logged so
            // the remaining cleanup still runs.
            try {
                device.getTimer().purge();
            } catch (Exception ex) {
                LogUtils.e(TAG, ex);
            }
            device.setTimer(null);
        }

        if (device.getTimerTask() != null) {
            device.getTimerTask().cancel();
            device.setTimerTask(null);
        }

        if (device.getCacheTimer() != null) {
            device.getCacheTimer().cancel();
            try {
                device.getCacheTimer().purge();
            } catch (Exception ex) {
                LogUtils.e(TAG, ex);
            }
            device.setCacheTimer(null);
        }

        if (device.getCacheTimerTask() != null) {
            device.getCacheTimerTask().cancel();
            device.setCacheTimerTask(null);
        }
    }

    /**
     * Background mode replaces the timed scan windows with one continuous scan; setting
     * inBackground before stopAllTimers is what lets that call cancel the timers.
     */
    private void switchToBackground() {
        viLog.d(TAG, "switchToBackGround");
        if (samsungLegacy) {
            return;
        }
        inBackground = true;

        // Without updating there is nothing to scan for, so only the flag changes.
        if (updating) {
            stopAllTimers();
            startLeScan();
        }
    }

    /**
     * Returns to timed scan windows: the continuous scan is stopped and the per-device timers
     * restart, unless discovery is using the scan.
     */
    private void switchToForeground() {
        viLog.d(TAG, "switchToForeGround");
        if (samsungLegacy) {
            return;
        }
        inBackground = false;

        if (updating && !discovering) {
            stopLeScan();
            startAllTimers();
        }
    }

    /**
     * Sets interval, lead time and post-packet delay for a device type: NORMAL 16000/2500/2500,
     * CACHED 12000/2500/2500, otherwise 8000/1500/2500, or 4000/1000/1000 when the type is null
     * and the id empty.
     */
    private void configureTimings(VDIType.DEVICE_TYPE deviceType, String
            deviceId) {
        if (deviceType == VDIType.DEVICE_TYPE.NORMAL) {
            updateInterval = 16000;
            leadTimeMs = 2500;
            scheduleDelayMs = 2500;
        } else if (deviceType == VDIType.DEVICE_TYPE.CACHED) {
            // CACHED devices use a 12 s interval, so elapsed 30000 leaves 6000 and the next packet
            // is expected 6000 ms away.
            updateInterval = 12000;
            leadTimeMs = 2500;
            scheduleDelayMs = 2500;
        } else {
            // A device added by id alone, before any scan record set its type, has no type, so the
            // shortest interval is used for that case.
            if (deviceType == null && deviceId.isEmpty()) {
                updateInterval = 4000;
                leadTimeMs = 1000;
                scheduleDelayMs = 1000;
            } else {
                updateInterval = 8000;
                leadTimeMs = 1500;
                scheduleDelayMs = 2500;
            }
        }
    }

    /**
     * Called from onWakeUp in single-device mode: it always checks for lost devices (except on
     * samsungLegacy phones), and above API 23 it also restarts the background scan when a
     * listening device exists.
     */
    private void wakeUp() {
        viLog.d(TAG, "wake up");
        if (samsungLegacy) {
            return;
        }

        // Loss detection runs before the API check, so it also happens on API 23 where the scan is
        // not restarted.
        checkLostDevices();

        if (!wakeUpSupported) {
            return;
        }

        // The restart only matters while a continuous background scan is expected; in foreground
        // the timers handle the scan.
        if (inBackground && updating) {
            boolean shouldScan = false;
            if (devices.size() > 0) {
                for (V200Device device : devices) {
                    if (device.isListening()) {
                        shouldScan = true;
                    }
                }
            }

            if (shouldScan) {
                stopLeScan();
                startLeScan();
            }
        }
    }

    /**
     * Saves a "Disconnect" cloud event with manual set to 1 and the connect time recorded by
     * postConnectEvent, or -1 if none.
     */
    private void postDisconnectEvent(V200Device device) {
        CloudEvent cloudEvent = new CloudEvent().setType("sensorEvent")
                .setSensorId(device.getAddress())
                .setManual(1).setConnectTime(connectTimes.get(device.getAddress()) == null ? -1 : connectTimes.get(device.getAddress())).setTimezone()
                .setTimezoneName().setSubtype("Disconnect")
                .setSubjectId((String) VitalClient.getInstance().getBuilder().getExtra("subjectId")).setRecordTime(System.currentTimeMillis());
        DatabaseManager.postCloudEventSave(cloudEvent);
        SensorEventCache.put(device.getAddress(), cloudEvent);
    }

    /**
     * Returns a device whose address matches the id ignoring case, but only if it is listening;
     * devices that were only discovered give null.
     */
    private V200Device findConnectedDevice(String deviceId) {
        if (devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                V200Device dev = devices.get(i);
                if (dev.getAddress().equalsIgnoreCase(deviceId) && dev
                        .isListening()) {
                    return dev;
                }
            }
        }

        return null;
    }

    /**
     * Position of the listening device with the same address, ignoring case, or -1 for a null
     * device or no match.
     */
    private int indexOfDevice(V200Device device) {
        if (devices != null && devices.size() > 0 && device != null) {
            for (int i = 0; i < devices.size(); i++) {
                V200Device dev = devices.get(i);
                if (dev.getAddress().equalsIgnoreCase(device.getAddress()
                ) && dev.isListening()) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Milliseconds since the device's temperature time; -1 for a null device, which callers treat
     * as "skip this check".
     */
    private long elapsedMs(V200Device device) {
        if (device != null) {
            return System.currentTimeMillis() - device.getTempTime();
        }

        return -1;
    }

    /**
     * Parses a charger record, stores its offset, and forwards it only when the charger's serial
     * number matches a listening device, so chargers of unpaired patches are ignored.
     */
    private void handleChargerAdvertisement(BluetoothDevice device,
                                            String scanRecord, int rssi) {
        ChargerInfo info = ChargerInfoParser
                .parseChargerInfo(scanRecord);
        viLog.d(TAG, info.toString());
        applyChargerOffset(info.getSN(), scanRecord, info);
        // The offset is saved even when no matching device is listening, so it is already in place
        // when that device is paired later.
        if (findConnectedDevice(info.getSN()) != null) {
            info.setMacAddress(device.getAddress());
            info.setRSSI(rssi);
            listener.onChargerInfoUpdate(info);
        }
    }

    /**
     * Ids given with "/" are looked up with "." instead, because found devices are stored under
     * the "." form.
     */
    private String normalizeAddress(String deviceId) {
        if (deviceId.contains("/")) {
            return deviceId.replace("/", ".");
        }
        return deviceId;
    }

    /**
     * Main scan path: hex-encodes the record, drops records that match no known pattern, takes an
     * id from the record, adds new devices while discovering, decodes the temperature according to
     * the record type, and reports it for a listening device before rescheduling the single-device
     * timers.
     */
    protected void handleScanRecord(BluetoothDevice device, int rssi, byte[]
            scanRecord) {
        String address = device.getAddress();
        // Lowercase hex, two characters per byte; all offsets below count hex characters, so
        // character 2n starts byte n.
        String container = bytesToHex(scanRecord);
        // Only the first 31 bytes (62 hex characters) are used; later bytes are ignored.
        if (container.length() > 62) {
            container = container.substring(0, 62);
        }
        if (container.length() < 14) {
            return;
        }
        // The record type is bytes 5 and 6, hex characters 10 to 13; the length check above keeps
        // this substring in range.
        String type = container.substring(10, 14);
        // A record is kept only if it has the start, sync or stop command, or has the "0201040303"
        // prefix with type 0918, 0a18 or 0c18.
        if (!container.contains(CommandCodes.cmdStart) && !container.contains
                (CommandCodes.cmdSync) && !container.contains(CommandCodes
                .cmdStop) && !(container.startsWith("0201040303") && (type
                .equalsIgnoreCase("0918") || type.equalsIgnoreCase("0a18") ||
                type.equalsIgnoreCase("0c18")))) {
            return;
        }
        viLog.d(TAG, "scanRecord = " + container + ", address " + device
                .getAddress());

        String id = "";
        String ver = "";

        // The minimum lengths before each substring avoid index errors, and a record too short to
        // hold its id is dropped.
        if (container.startsWith("0201040303")) {
            if (container.length() < 26) {
                return;
            }
            // For prefixed records the id is hex characters 18 to 25.
            id = container.substring(18, 26);
            id = ChargerInfoParser.decodeVersion(id, false);
        } else if (container.contains(CommandCodes.cmdStart)) {
            if (container.length() < 62) {
                return;
            }
            // Start records hold the id in characters 48 to 55 and are decoded in the other mode
            // of decodeVersion; only these records set a firmware version.
            id = container.substring(48, 56);
            id = ChargerInfoParser.decodeVersion(id, true);
            ver = "V2.0";
        } else if (container.contains(CommandCodes.cmdSync)) {
            if (container.length() < 56) {
                return;
            }
            // Sync records build the id from three separate pieces, characters 20-21, 26-29 and
            // 32-33, eight characters in all.
            id = container.substring(20, 22) + container.substring(26, 30)
                    + container.substring(32, 34);
            id = ChargerInfoParser.decodeVersion(id, false);
        }

        // Stop-command records come from chargers and end here, so they never reach the
        // temperature decoding below.
        if (container.contains(CommandCodes.cmdStop)) {
            handleChargerAdvertisement(device, container, rssi);
            return;
        } else if (discovering && (container.contains(CommandCodes.cmdStart)
                || type.equalsIgnoreCase("0918") || type.equalsIgnoreCase("0c18"))) {
            // New devices are only added while discovering and only for start, 0918 or 0c18
            // records; 0a18 and sync records never add one.
            if (devices.size() == 0) {
                addFoundDevice(device, rssi, container, id, ver, type);
            } else {
                // A device is new if no listed address equals the id, ignoring case, which keeps
                // repeated advertisements from adding duplicates.
                boolean isNew = true;
                for (V200Device dev : devices) {
                    if (dev.getAddress().equalsIgnoreCase(id)) {
                        isNew = false;
                    }
                }

                if (isNew) {
                    addFoundDevice(device, rssi, container, id, ver, type);
                }
            }
        }
        // From here on only devices already in the list are updated; a record whose id was never
        // added, or whose id is empty, stops here.
        V200Device existDev = findDeviceById(id);
        if (existDev == null) {
            viLog.d(TAG, "found exist device null, do not try to set second " +
                    "mac ");
            return;
        }

        boolean valid;
        // Encrypted records are decrypted with the stored payload; valid is false when decryption
        // fails and the reading is dropped below.
        if (type.equalsIgnoreCase("0918")) {
            existDev.setPayload(container);
            valid = existDev.tryDecrypt();
            existDev.setDeviceType(VDIType.DEVICE_TYPE.ENCRYPTED);
        } else if (type.equalsIgnoreCase("0a18")) {
            // Compensation records are handled fully by the device, including any listener
            // callback, so nothing further happens here.
            existDev.decryptCompensation(container, address, rssi, listener);
            existDev.setDeviceType(VDIType.DEVICE_TYPE.ENCRYPTED);
            return;
        } else if (type.equalsIgnoreCase("0c18")) {
            // Cached records are decrypted and processed by the device itself, and resetTime
            // restarts its timing from now.
            existDev.setPayload(container);
            valid = existDev.decryptAndProcess(address, rssi, listener);
            existDev.resetTime(System.currentTimeMillis());
            existDev.setDeviceType(VDIType.DEVICE_TYPE.CACHED);
        } else {
            if (container.contains(CommandCodes.cmdStart)) {
                if (container.length() < 62) {
                    return;
                }
                // Battery is the byte at characters 56-57 with all bits inverted: "9B" is 155, and
                // 155 ^ 0xFF = 100.
                int battery = Integer.parseInt(container.substring(56, 58), 16);
                battery ^= 0xFF;
                existDev.setBatteryLevel(battery);

                // The raw temperature is 16 bits inverted, in units of 1/16: "FDBF" is 64959,
                // 64959 ^ 0xFFFF = 576, and 576 * 0.0625 = 36.0.
                int reading = Integer.parseInt(container.substring(58, 62), 16);
                reading ^= 0xFFFF;

                // 0.0625 is 1/16, so each raw unit is a sixteenth of a degree.
                float temperature = 0.0625f * reading;
                existDev.setTemperature(temperature);
            } else if (container.contains(CommandCodes.cmdSync)) {
                if (container.length() < 56) {
                    return;
                }
                int battery = Integer.parseInt(container.substring(54, 56), 16);
                battery ^= 0xFF;
                existDev.setBatteryLevel(battery);

                // Sync records keep the temperature before the battery: characters 50-53 are the
                // temperature and 54-55 the battery, with the same inversion and scale as start
                // records.
                int reading = Integer.parseInt(container.substring(50, 54), 16);
                reading ^= 0xFFFF;

                float temperature = 0.0625f * reading;
                existDev.setTemperature(temperature);
            }

            // Plaintext records cannot fail, so they always count as valid.
            existDev.setDeviceType(VDIType.DEVICE_TYPE.NORMAL);
            valid = true;
        }

        if (!valid) {
            return;
        }

        // Links a second advertising address to the device unless a serial-number mismatch was
        // found.
        if (!existDev.isSnMismatched()) {
            // The first address seen becomes the device id.
            if (existDev.getDeviceId().length() == 0) {
                existDev.setDeviceId(address);
            }

            // Any other address that later carries the same id is recorded as the device's serial
            // number.
            if (!existDev.getDeviceId().equalsIgnoreCase(address)) {
                existDev.setDeviceSn(address);
                viLog.d(TAG, "set " + id + " second mac " + address);
            }
        }

        // if temperature update procedure is not started
        if (!updating || devices.size() == 0) {
            // Buffers the reading for a later replay, without reporting it.
            storeTemperature(id, type, rssi, address);
            return;
        }

        // if device is not connected
        V200Device validDevice = findConnectedDevice(id);
        // A known device that is not yet listening has its reading buffered in the same way.
        if (validDevice == null) {
            storeTemperature(id, type, rssi, address);
            viLog.d(TAG, "found  device null, do not temperature update ");
            return;
        }
        // Whole seconds since the last temperature time; readings 2999 ms or less after it give 2
        // and are not reported again, and 0c18 records were already reported by decryptAndProcess.
        long lostTime = (System.currentTimeMillis() - validDevice
                .getTempTime()) / 1000;
        if (lostTime > 2 && !type.equalsIgnoreCase("0c18")) {
            float offset = CommonFunction.getFloatPreferenceValue
                    (validDevice.getAddress() + "V200OffsetPrefix",
                            CommonFunction.DEFAULT_OFFEST);

            // A stored charger offset, keyed by the device address, is applied before the reported
            // value is computed.
            if (offset != CommonFunction.DEFAULT_OFFEST) {
                validDevice.applyOffset(offset);
            }

            // The first value passed to TemperatureInfo is temperature plus filtered value, while
            // the display temperature set below is compensated separately.
            float temperatureCompensation = validDevice.getTemperature() +
                    validDevice.getFilteredTemp();
            TemperatureInfo info = new TemperatureInfo(id,
                    temperatureCompensation, validDevice.getBatteryLevel());

            info.setMacAddress(address);
            info.setRSSI(rssi);
            info.setPatchFW(validDevice.getPatchFw());
            // A zero temperature is reported and recorded with zero raw and display values and
            // NORMAL status, without updateTemperature, compensate or processFrame.
            if (validDevice.getTemperature() == 0) {
                info.setDisplayTemperature(0);
                info.setRawTemperature(0);
                info.setTemperatureStatus(VDIType.TEMPERATURE_STATUS.NORMAL);
                DelegateDataReceiveCallback.getInstance().onTemperatureUpdated(info, listener);
                validDevice.recordVitalData(info.getMacAddress(), info.getSN(), System.currentTimeMillis(), System.currentTimeMillis(),
                        info.getRawTemperature(), info.getDisplayTemperature(), info.getPatchFW(), info.getRSSI(), info.getPatchBatteryLevel(), false, info.getTemperatureStatus(), info.deviceType);
            } else {
                // Order matters: updateTemperature comes before compensate, and the compensated
                // value is reported, recorded and then passed to processFrame.
                validDevice.updateTemperature(validDevice.getTemperature(),
                        System.currentTimeMillis());
                float compensatedTemp = validDevice.compensate(validDevice.getTemperature
                        ());
                info.setDisplayTemperature(compensatedTemp);
                info.setTemperatureStatus(validDevice.getTemperatureStatus());
                DelegateDataReceiveCallback.getInstance().onTemperatureUpdated(info, listener);
                validDevice.recordVitalData(info.getMacAddress(), info.getSN(), System.currentTimeMillis(), System.currentTimeMillis(),
                        info.getRawTemperature(), info.getDisplayTemperature(), info.getPatchFW(), info.getRSSI(), info.getPatchBatteryLevel(), false, info.getTemperatureStatus(), info.deviceType);
                // processFrame gets the same compensated value that was just reported.
                validDevice.processFrame(id, compensatedTemp, listener);
            }
        }

        // In single-device foreground mode each received packet ends the scan window and restarts
        // both timers from the current temperature time, so the next window opens just before the
        // next expected packet.
        if (isSingleDevice()) {
            if (!discovering && !inBackground) {
                viLog.d(TAG, "mIsBackground = false");
                stopLeScan();
                // The old timers are cancelled first; otherwise each packet would add another pair
                // of repeating timers.
                cancelDeviceTimers(validDevice);
                scheduleScanTask(validDevice);
                scheduleTemperatureTask(validDevice);
            }
        }
    }

    /**
     * Builds the hex form by string concatenation, two lowercase characters per byte: {0x02, 0xAB}
     * gives "02ab".
     */
    public String bytesToHex(byte[] bytes) {
        String hexString = "";
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            // Integer.toHexString drops leading zeros, so 0x0A gives "a"; the padding makes it
            // "0a" to keep every byte two characters wide.
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            hexString += hex;
        }

        return hexString;
    }

    /**
     * Schedules the next wake-up: on API 23 a broadcast that can fire during idle after
     * alarmMinutes, from API 24 an in-process listener after 20 seconds; below API 23 no alarm is
     * set.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void startAlarm() {
        LogUtils.d(TAG, "startAlarm");
        // Only exactly API 23 uses the broadcast PendingIntent, which stateReceiver turns into
        // onWakeUp.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + (alarmMinutes * 60 * 1000),
                    wakeUpIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The listener is created once and reused, so cancelAlarm can cancel it by identity.
            if (wakeUpListener == null) {
                wakeUpListener = new AlarmManager.OnAlarmListener() {
                    @Override
                    public void onAlarm() {
                        onWakeUp();
                    }
                };
            }
            // The listener is run on the main thread, since the handler argument is null, and it
            // calls onWakeUp, which schedules the following alarm.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System
                    .currentTimeMillis() + 20 * 1000, WAKE_UP_ACTION,
                    wakeUpListener, null);
        }
    }

    /**
     * Starts the legacy LE scan unless one is running; it returns false without an adapter
     * (checkBle not yet called), with Bluetooth off, or without BLUETOOTH_SCAN on API 31+.
     */
    protected boolean startLeScan() {
        if (scanning) {
            return true;
        }

        // bluetoothAdapter is only set by checkBle, so scanning cannot start before that call.
        if (this.bluetoothAdapter == null) {
            viLog.e(TAG, "null bluetooth adapter");
            return false;
        }

        if (!bluetoothAdapter.isEnabled()) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && context
                .checkSelfPermission(Manifest.permission
                        .BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            viLog.e(TAG, "no BLUETOOTH_SCAN permission");
            return false;
        }

        // scanning follows the platform result, so a failed start can be retried by the next call.
        boolean success = bluetoothAdapter.startLeScan(leScanCallback);
        viLog.d(TAG, "attempt to start LE scan: " + success);
        scanning = success;

        return success;
    }

    /**
     * Cancels both kinds of alarm; cancelling one that was never set has no effect.
     */
    public void cancelAlarm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.cancel(wakeUpIntent);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && wakeUpListener != null) {
            alarmManager.cancel(wakeUpListener);
        }
    }

    /**
     * Stops the LE scan if one is running; when Bluetooth is already off it only clears the flag.
     */
    @SuppressLint("NewApi")
    protected void stopLeScan() {
        if (!scanning) {
            return;
        }

        if (bluetoothAdapter != null) {
            viLog.d(TAG, "attempt to stop LE scan");
            // With the adapter off the platform scan is already gone, so only the flag is cleared.
            if (!bluetoothAdapter.isEnabled()) {
                scanning = false;
                return;
            }
            // Without BLUETOOTH_SCAN the method returns with scanning still true, so later
            // startLeScan calls also return early.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && context
                    .checkSelfPermission(Manifest.permission
                            .BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                viLog.e(TAG, "no BLUETOOTH_SCAN permission");
                return;
            }
            bluetoothAdapter.stopLeScan(leScanCallback);
            scanning = false;
        }
    }

    /**
     * Manual pairing without a password; it forwards to addDevice with isManualSearch true.
     */
    @Override
    public boolean addPDList(String deviceId) {
        return addDevice(deviceId, true);
    }

    /**
     * Checks location permissions first and then gets the Bluetooth adapter; this is the only
     * place the adapter is set, so a scan can only start after this call.
     */
    @Override
    @SuppressLint("NewApi")
    public VDIType.CHECKBLE_STATUS_TYPE checkBle() {
        viLog.d(TAG, "enableBLE() called ");
        // From API 23 coarse location is required, and from API 29 also fine location; both
        // failures return SYSTEM_LOCATION_NOT_ENABLED before the adapter is fetched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission
                    .ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                return VDIType.CHECKBLE_STATUS_TYPE
                        .SYSTEM_LOCATION_NOT_ENABLED;
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && context
                    .checkSelfPermission(Manifest.permission
                            .ACCESS_FINE_LOCATION) != PackageManager
                            .PERMISSION_GRANTED) {
                return VDIType.CHECKBLE_STATUS_TYPE
                        .SYSTEM_LOCATION_NOT_ENABLED;
            }
        }

        // The adapter is fetched again on each call, so a second call after destroy finds a null
        // context and gives SYSTEM_NOT_SUPPORT_BLE.
        if (context != null) {
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
        } else {
            bluetoothAdapter = null;
        }

        if (bluetoothAdapter == null) {
            return VDIType.CHECKBLE_STATUS_TYPE.SYSTEM_NOT_SUPPORT_BLE;
        }

        if (!bluetoothAdapter.isEnabled()) {
            return VDIType.CHECKBLE_STATUS_TYPE.SYSTEM_BLE_NOT_ENABLED;
        }

        return VDIType.CHECKBLE_STATUS_TYPE.RESULT_OK;
    }

    /**
     * Turns on auto-connect and starts discovery, which then re-pairs the last connected device
     * when its advertisement arrives.
     */
    @Override
    public void connectLastDevice() {
        autoConnect = true;
        autoStartScan();
    }

    /**
     * Releases everything the constructor and scanning set up; the instance is not usable
     * afterwards.
     */
    @Override
    public void destroy() {
        viLog.d(TAG, "destroy");
        cancelAlarm();
        // Must run while context is still set; context is cleared below.
        if (stateReceiver != null && context != null) {
            context.unregisterReceiver(stateReceiver);
        }

        // The scan is stopped before bluetoothAdapter is cleared, because stopLeScan needs the
        // adapter to stop the platform scan.
        stopLeScan();
        listener = null;
        context = null;
        bluetoothAdapter = null;
        // Unlike purgePDList, no disconnect events are posted here.
        if (devices != null) {
            for (V200Device device : devices) {
                device.stop();
            }
            devices.clear();
        }

        for (String deviceId : devicesById.keySet()) {
            devicesById.get(deviceId).stop();
        }

        devicesById.clear();
    }

    @Override
    public int getLostThreshold() {
        viLog.d(TAG, "getLostThreshold() ");
        return lostThreshold;
    }

    /**
     * Counts only listening devices; devices seen only in discovery are left out.
     */
    @Override
    public int getPDListLength() {
        int count = 0;
        if (devices.size() > 0) {
            for (V200Device device : devices) {
                if (device.isListening()) {
                    count += 1;
                }
            }
        }

        return count;
    }

    @Override
    public int getPairingRssi() {
        viLog.d(TAG, "getPairingRssi() called");
        return pairingRssi;
    }

    /**
     * Addresses of the listening devices, in list order.
     */
    @Override
    public ArrayList<String> iteratePDList() {
        ArrayList<String> list = new ArrayList<String>();
        if (devices.size() > 0) {
            for (V200Device device : devices) {
                if (device.isListening()) {
                    list.add(device.getAddress());
                }
            }
        }

        return list;
    }

    /**
     * Pairs a device by id: plain and cached devices already found are verified and set listening,
     * encrypted ones are refused, and unknown ids get a new listening device; each success posts a
     * connect event.
     */
    public boolean addDevice(String deviceId, boolean isManualSearch) {
        if (deviceId != null && !deviceId.isEmpty()) {
            // The lookup uses the "." form of the id, while the cached data check below compares
            // with the id as given.
            V200Device dev = findDeviceById(normalizeAddress(deviceId));
            // Encrypted devices need a password, so only the addPDList(id, password) overload can
            // pair them.
            if (dev != null && dev.getDeviceType() == VDIType.DEVICE_TYPE
                    .ENCRYPTED) {
                return false;
            }
            if (dev != null) {
                // Cached devices are stopped and then verified with decryptAndProcess; only a
                // successful check pairs them.
                if (dev.getDeviceType() == VDIType.DEVICE_TYPE.CACHED) {
                    dev.stop();
                    if (dev.decryptAndProcess(null, -60, null)) {
                        dev.setPassword("on2f1tu8");
                        dev.setListening(true);
                        viLog.d(TAG, "addPDList cached device true");
                        // The device's own cached reading for this id takes priority; otherwise
                        // the last buffered TemperatureInfo is replayed so the caller sees a value
                        // at once.
                        if (dev.getCachedData() != null && dev.getCachedData().getDeviceId().equals(deviceId)) {
                            DelegateDataReceiveCallback.getInstance().onCachedRealTemperatureUpdated(dev.getCachedData(), listener);
                        } else if (temperatureInfos.get(dev.address) != null) {
                            DelegateDataReceiveCallback.getInstance().onTemperatureUpdated(temperatureInfos.get(dev.address), listener);
                        }
                        postConnectEvent(dev, isManualSearch);
                        return true;
                    }
                    viLog.d(TAG, "addPDList cached device verification " +
                            "false!");
                } else if (dev.getDeviceType() == VDIType.DEVICE_TYPE
                        .NORMAL) {
                    dev.setListening(true);
                    viLog.d(TAG, "addPDList normal device true");
                    if (dev.getCachedData() != null && dev.getCachedData().getDeviceId().equals(deviceId)) {
                        DelegateDataReceiveCallback.getInstance().onCachedRealTemperatureUpdated(dev.getCachedData(), listener);
                    } else if (temperatureInfos.get(dev.address) != null) {
                        DelegateDataReceiveCallback.getInstance().onTemperatureUpdated(temperatureInfos.get(dev.address), listener);
                    }
                    postConnectEvent(dev, isManualSearch);
                    return true;
                }

                // A found device whose type is neither CACHED nor NORMAL, or a cached one that
                // failed the check, ends here.
                viLog.d(TAG, "addPDList device false!");
                return false;
            } else {
                // The new device has an empty first field and time 0, so elapsedMs counts from the
                // epoch until a real reading sets the time.
                V200Device device = new V200Device("", deviceId, 0);
                device.setListening(true);
                devices.add(device);
                devicesById.put(deviceId, device);
                viLog.d(TAG, "addPDList true");
                // A reading buffered before pairing is replayed straight away.
                if (temperatureInfos.get(deviceId) != null) {
                    DelegateDataReceiveCallback.getInstance().onTemperatureUpdated(temperatureInfos.get(deviceId), listener);
                }
                postConnectEvent(device, isManualSearch);
                return true;
            }
        }

        return false;
    }

    /**
     * Unpairs all devices: disconnect events for listening ones, clears the remembered last
     * device, and stops and clears both collections.
     */
    @Override
    public void purgePDList() {
        viLog.d(TAG, "purgePDList() ");
        if (devices.size() > 0) {
            for (V200Device device : devices) {
                if (device.isListening()) {
                    postDisconnectEvent(device);
                }
                // Runs once per device in the loop, not once per purge, and also for devices that
                // were never listening.
                BpRecordTutorialsView.clearLastConnected();

                device.stop();
            }
            devices.clear();
        }

        // devicesById is stopped separately because it may hold devices that are no longer in the
        // list.
        for (String deviceId : devicesById.keySet()) {
            devicesById.get(deviceId).stop();
        }

        devicesById.clear();
    }

    @Override
    public void removeConnectedLastDevice(String id) {
        BpRecordTutorialsView.removeLastConnected(id);
    }

    /**
     * Unpairs the first device whose address matches, ignoring case: posts a disconnect event and
     * forgets it as last connected if it was listening, stops it and removes it; it returns false
     * when nothing matches.
     */
    @Override
    public boolean removePDList(String deviceId) {
        viLog.d(TAG, "removePDList " + deviceId);

        viLog.d(TAG, GSON.toJson(devices));
        if (devices.size() > 0) {
            // Removing inside the loop is allowed because the copy-on-write iterator works on a
            // snapshot.
            for (V200Device device : devices) {
                if (device.getAddress().equalsIgnoreCase(deviceId)) {
                    if (device.isListening()) {
                        postDisconnectEvent(device);
                        removeConnectedLastDevice(device.address);
                    }

                    device.stop();
                    // The device stays in devicesById, so findDeviceById no longer finds it while
                    // that map still holds it.
                    devices.remove(device);
                    // Updating stays on only while another listening device remains; otherwise it
                    // is turned off and the scan stopped.
                    if (updating) {
                        if (getPDListLength() > 0) {
                            updating = true;
                        } else {
                            updating = false;
                            stopLeScan();
                        }
                    }
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Clears the suspended flag on Samsung phones from API 23; other phones never change it.
     */
    @Override
    public void resume() {
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                suspended = false;
            }
        }
    }

    @Override
    public void setListener(VDICommonBleListener listener) {
        viLog.d(TAG, "setListener: ");
        this.listener = listener;
        autoStartScan();
    }

    /**
     * The value is compared with the count of whole update intervals without a packet, not with
     * seconds; 0 turns loss detection off.
     */
    @Override
    public void setLostThreshold(int lostSeconds) {
        viLog.d(TAG, "setLostThreshold() ");
        lostThreshold = lostSeconds;
    }

    /**
     * Sets the minimum RSSI used by addFoundDevice, so it only affects devices found after the
     * call.
     */
    @Override
    public void setPairingRssi(int rssi) {
        viLog.d(TAG, "setPairRssiThreshold: " + rssi);
        this.pairingRssi = rssi;
    }

    /**
     * Turns discovery on and starts the scan; in single-device mode the timers are stopped first
     * so their cache task does not stop the discovery scan.
     */
    @Override
    public void startDeviceDiscovery() {
        viLog.d(TAG, "startDeviceDiscovery() ");
        if (!discovering) {
            discovering = true;

            // stopAllTimers only cancels here if updating is off or the app is in background,
            // because discovering is already true at this point.
            if (isSingleDevice()) {
                stopAllTimers();
            }
            startLeScan();
        }
    }

    /**
     * Turns updating on once; a single listening device uses aligned timers, while several
     * devices, or none, use a continuous scan restarted by the alarm.
     */
    @Override
    public void startTemperatureUpdate() {
        viLog.d(TAG, "startTemperatureUpdate() ");
        if (!updating) {
            updating = true;

            // Timings are set per listening device, so with one device they match that device's
            // type.
            if (isSingleDevice()) {
                if (devices != null && devices.size() > 0) {
                    for (V200Device device : devices) {
                        if (device.isListening()) {
                            configureTimings(device.getDeviceType(), device
                                    .getDeviceId());
                            // Moves the temperature time back onto the interval grid: elapsed
                            // 37000 with interval 16000 leaves 5000, so the new time is now - 5000
                            // and the next packet is expected 11000 ms from now.
                            long nowMs = System.currentTimeMillis();
                            long elapsedMs = nowMs - device.getTempTime();
                            long adjustMs = elapsedMs % updateInterval;

                            device.resetTime(nowMs - adjustMs);
                        }
                    }
                }

                // Timers are started even in background; the block below cancels them again when
                // needed.
                startAllTimers();
                // Clearing the flag first makes switchToBackground run its full transition, which
                // cancels the timers just started and runs the continuous scan.
                if (inBackground) {
                    inBackground = false;
                    switchToBackground();
                }
            } else {
                // Several devices cannot share one timed window, so the scan runs continuously and
                // the alarm restarts it from time to time.
                startAlarm();
                startLeScan();
            }
        }
    }

    /**
     * Turns discovery off and stops the scan; in single-device mode the timers then take over
     * scanning again.
     */
    @Override
    public void stopDeviceDiscovery() {
        viLog.d(TAG, "stopDeviceDiscovery() ");
        if (discovering) {
            discovering = false;
            stopLeScan();
            // startAllTimers starts nothing unless updating is on.
            if (isSingleDevice()) {
                startAllTimers();
            }
        }
    }

    /**
     * Turns updating off and stops whatever drives scanning in the current mode.
     */
    @Override
    public void stopTemperatureUpdate() {
        viLog.d(TAG, "stopTemperatureUpdate() ");
        if (updating) {
            // Clearing updating first lets stopAllTimers pass its guard and cancel the timers.
            updating = false;
            if (isSingleDevice()) {
                stopAllTimers();
            } else {
                cancelAlarm();
                stopLeScan();
            }
        }
    }

    /**
     * Sets the suspended flag on Samsung phones from API 23; other phones never change it.
     */
    @Override
    public void suspend() {
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                suspended = true;
            }
        }
    }

    /**
     * First device in the list whose address matches the id, ignoring case, listening or not; null
     * when the list is empty or nothing matches.
     */
    public V200Device findDeviceById(String deviceId) {
        if (devices != null && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                V200Device dev = devices.get(i);
                if (dev.getAddress().equalsIgnoreCase(deviceId)) {
                    return devices.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Pairs a device that is not NORMAL using an 8-character password: cached devices are checked
     * with decryptAndProcess, the others with decryptWithPassword, and on success the password is
     * stored and a manual connect event posted.
     */
    @Override
    public boolean addPDList(String deviceId, String password) {
        viLog.d(TAG,"Add PDList security" +deviceId);
        if (deviceId != null && !deviceId.isEmpty()) {
            V200Device dev = findDeviceById(normalizeAddress(deviceId));
            if (dev != null && dev.getDeviceType() != VDIType.DEVICE_TYPE
                    .NORMAL) {
                // The length check happens before the device is stopped, so a wrong-length
                // password leaves the device running.
                if (password.length() != 8) {
                    return false;
                }
                dev.stop();
                boolean verified = false;
                // For a cached device the check does not use the given password, although that
                // password is stored after a success.
                if (dev.getDeviceType() == VDIType.DEVICE_TYPE.CACHED) {
                    verified = dev.decryptAndProcess(null, -60, null);
                } else {
                    verified = dev.decryptWithPassword(password);
                }

                // If the check fails the device stays stopped and not listening, and false is
                // returned.
                if (verified) {
                    dev.setPassword(password);
                    dev.setListening(true);
                    // The same replay order as addDevice: the device's cached reading first,
                    // otherwise the buffered TemperatureInfo.
                    if (dev.getCachedData() != null && dev.getCachedData().getDeviceId().equals(deviceId)) {
                        DelegateDataReceiveCallback.getInstance().onCachedRealTemperatureUpdated(dev.getCachedData(), listener);
                    } else if (temperatureInfos.get(dev.address) != null) {
                        DelegateDataReceiveCallback.getInstance().onTemperatureUpdated(temperatureInfos.get(dev.address), listener);
                    }
                    postConnectEvent(dev, true);
                    return true;
                }

                viLog.d(TAG, "addPDList " + verified);
            }
        }

        return false;
    }
}
