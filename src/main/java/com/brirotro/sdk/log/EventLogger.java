/*
 * Turns device, command, app lifecycle, phone and Bluetooth error events into LogEvent records,
 * each stamped with the current time. Every method builds one record and hands it to
 * DatabaseManager.postLogDBEvent. Methods that take a Device fill the device id, name and lead
 * status through setDevice. The lifecycle, phone and Bluetooth methods instead write a JSON extras
 * map whose sensorId is built from the client builder's projectId and subjectId extras. Type holds
 * the event type strings.
 */
package com.brirotro.sdk.log;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.text.format.Formatter;

import androidx.core.content.ContextCompat;

import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.common.utils.FileUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.room.LogEvent;
import com.brirotro.sdk.utils.BatteryUtils;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class EventLogger {

    /**
     * Records only the device fields, the time and the given type, and leaves extras unset.
     */
    public static void logEvent(Device device, String eventType) {
        LogEvent entity = new LogEvent();
        setDevice(device, entity);
        entity.timestamp = System.currentTimeMillis();
        entity.eventType = eventType;

        DatabaseManager.postLogDBEvent(entity);
    }

    /**
     * The extras string is stored exactly as passed. Unlike the other methods, it is not
     * JSON-encoded here.
     */
    public static void logEvent(Device device, String eventType, String extras) {
        LogEvent entity = new LogEvent();
        setDevice(device, entity);
        entity.timestamp = System.currentTimeMillis();
        entity.eventType = eventType;
        entity.extras = extras;

        DatabaseManager.postLogDBEvent(entity);
    }

    public static void logEvent(Device device, String eventType, boolean leadStatus) {
        LogEvent entity = new LogEvent();
        setDevice(device, entity);
        entity.timestamp = System.currentTimeMillis();
        entity.eventType = eventType;
        // Overrides the lead status that setDevice took from the device, so the caller's value
        // wins.
        entity.leadStatus = leadStatus;
        Map<String, String> extras = new HashMap<>();
        // The same status is also written to extras as readable text, so true is stored as "lead
        // on" and false as "lead off".
        extras.put("leadStatus", leadStatus ? "lead on" : "lead off");
        entity.extras = GSON.toJson(extras);

        DatabaseManager.postLogDBEvent(entity);
    }

    public static void logCommand(Device device, String type, String result, String msg) {
        LogEvent entity = new LogEvent();
        setDevice(device, entity);
        entity.timestamp = System.currentTimeMillis();
        // The event type is fixed to cmd. The result string is stored in cmdError and the message
        // in cmdMsg.
        entity.eventType = Type.cmd;
        entity.commandType = type;
        entity.cmdError = result;
        entity.cmdMsg = msg;

        DatabaseManager.postLogDBEvent(entity);
    }

    /**
     * No device is attached, so extras hold only sensorId.
     */
    public static void logEnterForegroundEvent() {

        LogEvent logEvent = new LogEvent();
        logEvent.timestamp = System.currentTimeMillis();
        logEvent.eventType = Type.enterForeground;
        Map<String, String> extras = new HashMap<>();
        // projectId,subjectId
        String projectId = VitalClient.getInstance().getBuilder().getExtra("projectId");
        String subjectId = VitalClient.getInstance().getBuilder().getExtra("subjectId");
        // projectId is trimmed but subjectId is not, and either one becomes empty when null. For
        // example, projectId " P1 " with a null subjectId gives "P1_", and two nulls give "_".
        extras.put("sensorId", (projectId == null ? "" : projectId.trim()) + "_" + (subjectId == null ? "" : subjectId));
        logEvent.extras = GSON.toJson(extras);

        DatabaseManager.postLogDBEvent(logEvent);

    }

    /**
     * Builds the same record as logEnterForegroundEvent, differing only in its event type.
     */
    public static void logEnterBackgroundEvent() {

        LogEvent logEvent = new LogEvent();
        logEvent.timestamp = System.currentTimeMillis();
        logEvent.eventType = Type.enterBackground;
        Map<String, String> extras = new HashMap<>();
        // projectId,subjectId
        String projectId = VitalClient.getInstance().getBuilder().getExtra("projectId");
        String subjectId = VitalClient.getInstance().getBuilder().getExtra("subjectId");
        extras.put("sensorId", (projectId == null ? "" : projectId.trim()) + "_" + (subjectId == null ? "" : subjectId));
        logEvent.extras = GSON.toJson(extras);

        DatabaseManager.postLogDBEvent(logEvent);
    }

    public static void logPhoneInfoEvent() {
        LogEvent entity = new LogEvent();
        entity.timestamp = System.currentTimeMillis();
        entity.eventType = Type.phoneInfo;
        // The map is Object-valued because it mixes formatted size strings with whatever
        // BatteryUtils and NetworkUtils return.
        Map<String, Object> extras = new HashMap<>();
        // Formatter turns the byte counts into human-readable sizes for the app context's locale,
        // so these two values are stored as text rather than numbers.
        extras.put("totalSpace", Formatter.formatFileSize(VitalClient.getInstance().getAppContext(), FileUtils.getTotalInternalMemorySize()));
        extras.put("freeSpace", Formatter.formatFileSize(VitalClient.getInstance().getAppContext(), FileUtils.getAvailableInternalMemorySize()));
        extras.put("deviceBattery", BatteryUtils.getBatteryLevel(VitalClient.getInstance().getAppContext()));
        extras.put("networkType", NetworkUtils.getNetworkClass(VitalClient.getInstance().getAppContext()));
        // projectId,subjectId
        String projectId = VitalClient.getInstance().getBuilder().getExtra("projectId");
        String subjectId = VitalClient.getInstance().getBuilder().getExtra("subjectId");
        extras.put("sensorId", (projectId == null ? "" : projectId.trim()) + "_" + (subjectId == null ? "" : subjectId));
        entity.extras = GSON.toJson(extras);

        DatabaseManager.postLogDBEvent(entity);
    }

    /**
     * The device must be non-null because getAddress is called on it directly.
     */
    public static void logBluetoothErrorEvent(BluetoothDevice device, int code) {
        LogEvent entity = new LogEvent();
        entity.timestamp = System.currentTimeMillis();
        entity.eventType = Type.bluetoothError;
        entity.deviceID = device.getAddress();
        // The name is read only when BLUETOOTH_CONNECT is granted, since getName requires that
        // permission on newer Android versions. Without it, deviceName is left unset while
        // deviceID is still recorded.
        if (ContextCompat.checkSelfPermission(VitalClient.getInstance().getAppContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            entity.deviceName = device.getName();
        }

        Map<String, Object> extras = new HashMap<>();
        // projectId,subjectId
        String projectId = VitalClient.getInstance().getBuilder().getExtra("projectId");
        String subjectId = VitalClient.getInstance().getBuilder().getExtra("subjectId");
        extras.put("sensorId", (projectId == null ? "" : projectId.trim()) + "_" + (subjectId == null ? "" : subjectId));
        // The code is boxed as an Integer, so GSON writes it as a JSON number rather than a
        // string.
        extras.put("errorCode", code);

        entity.extras = GSON.toJson(extras);
        DatabaseManager.postLogDBEvent(entity);
    }

    /**
     * Works like logCommand but lets the caller choose the event type.
     */
    public static void logEvent(Device device, String eventType, String type, String result, String msg) {
        LogEvent entity = new LogEvent();
        setDevice(device, entity);
        entity.timestamp = System.currentTimeMillis();
        entity.eventType = eventType;
        entity.commandType = type;
        entity.cmdError = result;
        entity.cmdMsg = msg;

        DatabaseManager.postLogDBEvent(entity);
    }

    /**
     * A null device leaves the entity's device fields at their defaults. A missing
     * "patchLeadStatus" extra is stored as false.
     */
    private static void setDevice(Device device, LogEvent entity) {
        if (device != null) {
            entity.deviceID = device.getId();
            entity.deviceName = device.getName();
            Boolean leadStatus = device.getExtraInfo("patchLeadStatus");
            if (leadStatus == null) {
                leadStatus = false;
            }
            entity.leadStatus = leadStatus;
        }
    }

    /**
     * These strings are written verbatim into stored records, including their spaces and mixed
     * case. Renaming a value changes what new records contain.
     */
    public static class Type {
        public static final String batteryInfo = "batteryInfo";
        public static final String patchStatus = "patchStatus";
        public static final String appStartup = "App Startup";
        public static final String register = "register";
        public static final String bindDevice = "bindSubject";
        public static final String registerSubject = "registerSubject";
        public static final String connection = "connection";
        public static final String disconnection = "disconnection";
        public static final String manualScan = "manual scan";
        public static final String cmd = "cmd";
        public static final String subjectEvent = "subjectEvent";
        public static final String symptomEvent = "symptomEvent";
        public static final String bluetoothError = "bluetooth error";
        public static final String enterForeground = "enter foreground";
        public static final String enterBackground = "enter background";
        public static final String phoneInfo = "phoneInfo";
        public static final String OTA = "OTA";
        public static final String Abnormal_BP = "Abnormal BP";
        public static final String leadStatus = "leadStatus";
        public static final String deleteAppAccount = "Delete App Account";

    }
}
