/*
 * Wraps results and state changes from the Nordic scanner library as bus events, named by event.
 * Only onScanResult fills device, with the raw ScanResult, and only onError fills code and msg;
 * the others leave null and 0. toString prints all four fields for logging.
 */
package com.brirotro.sdk.base.eventbus;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class ScanEvent {
    /**
     * Holds a ScanResult rather than a BluetoothDevice, unlike ConnectEvent; it is null on start,
     * stop and error events.
     */
    public ScanResult device;

    public static final String ON_START = "ON_START";
    public static final String ON_STOP = "ON_STOP";
    public static final String ON_SCAN_RESULT = "ON_SCAN_RESULT";
    public static final String ON_ERROR = "ON_ERROR";

    public String event;
    public int code;
    public String msg;


    public static ScanEvent onStart() {
        ScanEvent event = new ScanEvent();
        event.event = ON_START;
        return event;
    }

    public static ScanEvent onStop() {
        ScanEvent event = new ScanEvent();
        event.event = ON_STOP;
        return event;
    }

    public static ScanEvent onError(int code, String msg) {
        ScanEvent event = new ScanEvent();
        event.event = ON_ERROR;
        event.code = code;
        event.msg = msg;
        return event;
    }

    public static ScanEvent onScanResult(ScanResult scan) {
        ScanEvent event = new ScanEvent();
        event.device = scan;
        event.event = ON_SCAN_RESULT;
        return event;
    }

    @Override
    public String toString() {
        return "ScanEvent{" +
                "device=" + device +
                ", event='" + event + '\'' +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
