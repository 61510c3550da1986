/*
 * Static hooks that each take a Callback along with an event, a data map, or an error code and
 * message. Every method body here is empty, so calling any of them has no effect.
 */
package com.brirotro.sdk;

import java.util.Map;

public final class CallbackNotifier {

    public static void notifyCancel(Callback callback) {
    }

    public static void notifyDataPost(Callback callback, Map data) {
    }

    public static void notifyComplete(Callback callback) {
    }

    public static void notifyComplete(Callback callback, Map data) {
    }

    public static void notifyData(Callback callback, Map data) {
    }

    public static void notifyEvent(Callback callback, Map data) {
    }

    public static void notifyError(Callback callback, int code, String msg) {
    }

    public static void notifyStart(Callback callback) {
    }
}
