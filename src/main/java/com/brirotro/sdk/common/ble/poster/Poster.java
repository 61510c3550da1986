package com.brirotro.sdk.common.ble.poster;

import android.os.Handler;

/**
 * Hands events on to the registered callbacks, on the given handler.
 */
public interface Poster<T> {

    void registerCallback(T t);

    void unregisterCallback(T t);

    void unregisterCallbackAll();

    void setHandler(Handler handler);
}
