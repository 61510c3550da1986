package com.brirotro.sdk.common.utils.log;

/**
 * Both methods ignore their argument, so adding or removing any listener, including null, has no
 * effect.
 */
public final class LogcatListeners {

    /**
     * Does nothing; the listener is not registered.
     *
     * @param listener The listener.
     */
    public static void addListener(final LogcatCapture.LogcatListener listener) {
    }

    /**
     * Does nothing; no listener is registered.
     *
     * @param listener The listener.
     */
    public static void removeListener(final LogcatCapture.LogcatListener listener) {
    }

}
