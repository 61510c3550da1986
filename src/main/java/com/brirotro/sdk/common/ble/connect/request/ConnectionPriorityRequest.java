/*
 * Requests a BLE connection priority change and learns the resulting connection parameters by
 * scanning captured logcat lines for an onConnectionUpdated entry that names this request's MAC.
 * process starts timing and the log monitor, then calls requestConnectionPriority. A matching line
 * is parsed and passed into onConnectionUpdated, which stops the timer and the monitor, finishes
 * the request and reports success or an error to the listener. onError turns error code 3202 into
 * a completed update.
 */
package com.brirotro.sdk.common.ble.connect.request;

import android.bluetooth.BluetoothGatt;

import com.brirotro.sdk.common.ble.connect.base.BaseIORequest;
import com.brirotro.sdk.common.ble.connect.base.IORequestOptions;
import com.brirotro.sdk.common.ble.connect.base.RequestCallback;
import com.brirotro.sdk.common.ble.utils.BluetoothLog;
import com.brirotro.sdk.common.utils.log.LogcatListeners;
import com.brirotro.sdk.common.utils.log.LogcatCapture;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConnectionPriorityRequest extends BaseIORequest {

    /**
     * Priority constant handed to requestConnectionPriority; it is also echoed in the verbose log
     * once the update is seen.
     */
    private int priority;

    /**
     * Watches log output while the request runs; started in process and stopped in both
     * onConnectionUpdated and onError.
     */
    private LogcatCapture logcatCapture;

    public ConnectionPriorityRequest(String mac, IORequestOptions requestOptions, ConnectionPriorityListener callback, int priority) {
        super(mac, callback, requestOptions);
        this.priority = priority;
        // The static regex is initialised when the class loads, before any constructor runs, so it
        // can be compiled here even though it is declared further down.
        pattern = Pattern.compile(regex);
        logcatCapture = new LogcatCapture(new LogcatCapture.LogcatListener() {
            @Override
            public void onStart() {
                LogcatListeners.removeListener(this);
            }

            @Override
            public void onLogcatUpdate(String line) {
                try {
                    // matches() requires the whole line to fit the pattern, so the line must begin
                    // with the literal onConnectionUpdated text and end right after the status
                    // digits.
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.matches()) {
                        // group 0 is the whole line; groups 1..5 are mac, interval, latency, timeout, status
                        String mac = matcher.group(1);
                        // Lines for other devices are skipped; String.equals is case-sensitive, so
                        // the logged MAC must use the same letter case and separator as this.mac.
                        if (ConnectionPriorityRequest.this.mac.equals(mac)) {
                            // The number groups are [0-9]*, which can match nothing;
                            // Integer.valueOf("") then throws and the catch below drops the line.
                            int interval = Integer.valueOf(matcher.group(2));
                            int latency = Integer.valueOf(matcher.group(3));
                            int timeout = Integer.valueOf(matcher.group(4));
                            int status = Integer.valueOf(matcher.group(5));
                            onConnectionUpdated(getBluetoothGatt(), interval, latency, timeout, status);
                        }
                    }
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected long getRequestTimeout() {
        // Fixed timeout that replaces the base request's default for the timing started in
        // process.
        return 500;
    }

    @Override
    protected String getRequestName() {
        return "ConnectionPriorityRequest";
    }

    @Override
    public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
        // Timing is stopped before anything is reported, whichever path reached this method.
        stopRequestTiming();

        if (requestOptions.isLoggable()) {
            BluetoothLog.v(String.format(Locale.US,
                    "onConnectionUpdated for %s, priority = %d, interval = %d, latency = %d, timeout = %d, status = %d",
                    getBluetoothDevice().getAddress(), priority, interval, latency, timeout, status));
        }
        logcatCapture.stopMonitor();
        finishRequest();
        // Only status 0 counts as success; the listener receives the parsed values unchanged.
        if (status == 0) {
            if (callback != null && callback instanceof ConnectionPriorityListener) {
                ConnectionPriorityListener listener = (ConnectionPriorityListener) callback;
                listener.onComplete(interval, latency, timeout, status);
            }
        } else if (status == 0x3b) {
            if (callback != null && callback instanceof ConnectionPriorityListener) {
                callback.onError(3204, "Unacceptable connection interval, " + " mac: " + mac + " interval: " + interval + ", latency: " + latency + ", timeout: " + timeout);
            }
        } else {
            // Converts to milliseconds for the log: interval 24 gives 30.0ms and timeout 500 gives
            // 5000ms.
            BluetoothLog.e("Connection parameters update failed with " + " mac: " + mac + " status " + status + " (interval: " + interval * 1.25 + "ms, latency: " + latency + ", timeout: " + timeout * 10 + "ms)");
            if (callback != null && callback instanceof ConnectionPriorityListener) {
                callback.onError(3204, "Error " + "on connection priority request, status = " + status);
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        logcatCapture.stopMonitor();
        // a timeout is treated as a successful update with default parameters
        if (code == 3202) {
            // In the units used above, these defaults are 12 * 1.25 = 15 ms interval, no latency
            // and 500 * 10 = 5000 ms timeout; the monitor has already been stopped, and
            // onConnectionUpdated stops it again.
            onConnectionUpdated(getBluetoothGatt(), 12, 0, 500, 0);
        } else {
            super.onError(code, msg);
        }
    }

    @Override
    public void process() {
        startRequestTiming();

        // The monitor is started before the priority request is sent, so a log line written
        // immediately afterwards is still captured.
        logcatCapture.startMonitor("onConnectionUpdated");

        BluetoothGatt bluetoothGatt = getBluetoothGatt();
        if (bluetoothGatt == null) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "ble gatt null"));
            }
            onError(3200, "ble gatt null");
            return;
        }
        boolean result = bluetoothGatt.requestConnectionPriority(priority);
        if (!result) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "requestConnectionPriority failed"));
            }
            // A refused request is not code 3202, so it passes straight to the base onError.
            onError(3200, "requestConnectionPriority failed");
        }
    }

    /**
     * Receives the raw values parsed from the log line, or the defaults substituted after a
     * timeout.
     */
    public interface ConnectionPriorityListener extends RequestCallback {
        void onComplete(int interval, int latency, int timeout, int status);
    }

    /**
     * Matches a MAC made of six hex pairs separated by colons or dashes, followed by the four
     * named integer fields in this exact order and spacing.
     */
    private static final String regex = "onConnectionUpdated.*" + "((?:[A-Fa-f0-9]{2}[:-]){5}[A-Fa-f0-9]{2}).*" +
            "interval=([0-9]*) latency=([0-9]*) timeout=([0-9]*) status=([0-9]*)";

    private Pattern pattern;
}
