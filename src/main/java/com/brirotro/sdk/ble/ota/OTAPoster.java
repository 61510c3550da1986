/*
 * Relays OTA events from the task to every registered listener: each event method walks the
 * inherited callbackList and posts one Runnable per non-null listener on the inherited handler.
 * Listener code therefore runs on that handler's thread, not on the thread that raised the event.
 * Cancel, complete and error are terminal and end with unregisterCallbackAll. Start, DFU start and
 * progress leave the listeners registered, so later events still reach them. Each posted Runnable
 * captures its listener and the event arguments when it is queued.
 */
package com.brirotro.sdk.ble.ota;

import com.brirotro.sdk.common.ble.poster.AbsPoster;
import com.brirotro.sdk.model.Device;

/**
 * Implements OTAListener itself, so the task can call it like a single listener while it fans out
 * to many.
 */
public class OTAPoster extends AbsPoster<OTAListener> implements OTAListener {

    private final static String TAG = "OTAPoster";

    @Override
    public void onCancel(Device device, String msg) {
        // Null entries are skipped here, and the null check inside run repeats the guard when the
        // handler delivers.
        for (final OTAListener callback : callbackList) {
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCancel(device, msg);
                        }
                    }
                });
            }
        }
        // Unregistering right after posting still lets the queued deliveries happen, because each
        // Runnable already holds its own callback reference.
        unregisterCallbackAll();
    }


    @Override
    public void onComplete(Device device) {
        for (final OTAListener callback : callbackList) {
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(device);
                        }
                    }
                });
            }
        }
        unregisterCallbackAll();
    }

    @Override
    public void onDfuStart(Device device) {
        // Not terminal, so the listeners stay registered for the progress and outcome events that
        // follow.
        for (final OTAListener callback : callbackList) {
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onDfuStart(device);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onError(Device device, int code, String msg) {
        for (final OTAListener callback : callbackList) {
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(device, code, msg);
                        }
                    }
                });
            }
        }
        unregisterCallbackAll();
    }

    @Override
    public void onProgressChanged(Device device, int percent) {
        for (final OTAListener callback : callbackList) {
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onProgressChanged(device, percent);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onStart(Device device) {
        for (final OTAListener callback : callbackList) {
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onStart(device);
                        }
                    }
                });
            }
        }
    }
}
