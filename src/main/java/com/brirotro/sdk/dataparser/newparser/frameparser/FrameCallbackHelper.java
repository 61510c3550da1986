/*
 * Final class with one static method taking a frame callback, error code and message.
 */
package com.brirotro.sdk.dataparser.newparser.frameparser;

public final class FrameCallbackHelper {
    public static void reportError(FrameCollector.FrameCallback callback, int errorCode, String errorMsg) {
    }
}
