/*
 * Fans each scan event out to every registered listener by posting a Runnable to the inherited
 * Handler, so listeners run on that Handler's thread after the call returns. Scan results are also
 * published at once on the EventBus as a ScanEvent, before any listener post. Because the class
 * implements BleScanListener itself, ScanTask can treat all listeners as one.
 */
package com.brirotro.sdk.common.ble.scan;

import no.nordicsemi.android.support.v18.scanner.ScanResult;
import com.brirotro.sdk.base.eventbus.ScanEvent;
import com.brirotro.sdk.common.ble.poster.AbsPoster;
import com.brirotro.sdk.common.utils.EventBusHelper;

import java.util.Iterator;

public class ScanEventPoster extends AbsPoster<BleScanListener> implements BleScanListener {

    @Override
    public void onError(int code, String msg) {
        // Walks a snapshot of the copy-on-write set, so a listener added during the loop misses
        // this event.
        Iterator<BleScanListener> iterator = callbackList.iterator();
        while (iterator.hasNext()) {
            BleScanListener s = iterator.next();
            if (s != null) {

                // Each listener gets its own Runnable holding code and msg. Posts on the same
                // Handler run in the order they were made, so events keep their order.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (s != null) {
                            s.onError(code, msg);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onScanResult(ScanResult result) {
        // Goes to the event bus even when no listener is registered.
        EventBusHelper.getDefault().post(ScanEvent.onScanResult(result));
        Iterator<BleScanListener> iterator = callbackList.iterator();
        while (iterator.hasNext()) {
            BleScanListener s = iterator.next();
            if (s != null) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (s != null) {
                            s.onScanResult(result);
                        }
                    }
                });
            }
        }

    }

    @Override
    public void onStart() {
        Iterator<BleScanListener> iterator = callbackList.iterator();
        while (iterator.hasNext()) {
            BleScanListener s = iterator.next();
            if (s != null) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (s != null) {
                            s.onStart();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onStop() {
        // Stop is queued behind any results already posted on the same Handler, so listeners see
        // those results first.
        Iterator<BleScanListener> iterator = callbackList.iterator();
        while (iterator.hasNext()) {
            BleScanListener s = iterator.next();
            if (s != null) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (s != null) {
                            s.onStop();
                        }
                    }
                });
            }
        }
    }

}
