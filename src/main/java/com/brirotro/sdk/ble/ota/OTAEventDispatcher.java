/*
 * Each dispatch method has an empty body, so it ignores its listener, device and other arguments
 * and returns at once; passing a null listener or device causes no error.
 */
package com.brirotro.sdk.ble.ota;

import com.brirotro.sdk.model.Device;

/**
 * OTA事件分发，当前均不做任何处理
 */
public final class OTAEventDispatcher {

    public static void dispatchCheckFailed(OTAListener l, final Device data, final String reason) {
    }

    public static void dispatchComplete(OTAListener l, final Device data) {
    }

    public static void dispatchError(OTAListener l, final Device data, final int error, final String msg) {
    }

    public static void dispatchProgress(OTAListener l, final Device data, final int progress) {
    }

    public static void dispatchStart(OTAListener l, final Device data) {
    }

    public static void dispatchCancel(OTAListener l, final Device data) {
    }


}
