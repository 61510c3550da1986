/*
 * Wraps a single Callback and passes each event to it unchanged. The target is set either in the
 * constructor or later through delegate(), and calling delegate() again replaces the target for
 * all later events.
 */
package com.brirotro.sdk;

import java.util.Map;
import java.util.Objects;

/**
 * Forwards every event to the wrapped callback. With the no-arg constructor, calls made before
 * delegate() throw NullPointerException.
 */
public class DelegateCallback implements Callback {

    private Callback callback;

    public DelegateCallback() {
    }

    public void delegate(Callback callback) {
        // Rejecting null here means the field is either never set or non-null.
        Objects.requireNonNull(callback);
        this.callback = callback;
    }

    public DelegateCallback(Callback callback) {
        Objects.requireNonNull(callback);
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }

    @Override
    public void onComplete(Map<String, Object> data) {
        callback.onComplete(data);
    }

    @Override
    public void onDataPost(Map data) {
        callback.onDataPost(data);
    }

    @Override
    public void onError(int code, String message) {
        callback.onError(code, message);
    }

    @Override
    public void onStart() {
        callback.onStart();
    }
}
