/*
 * Static helpers that signal a start, or an error code and message, to a RequestCallback.
 */
package com.brirotro.sdk.common.ble.connect.base;

public final class RequestCallbacks {
    public static void notifyStart(RequestCallback callback) {
    }
    
    public static void notifyError(RequestCallback callback, int errorCode, String errorMsg) {
    }
}
