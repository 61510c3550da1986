package com.brirotro.sdk;

import java.util.Map;

/**
 * Command callback
 */
public interface Callback {
    /**
     * Command is cancelled.
     */
    public default void onCancel() {
    }

    /**
     * Command is started.
     */
    public default void onStart() {
    }

    /**
     * Command complete successfully.
     * If command is get info, can use this method to gain obtained information.
     *
     * @param data the command return data
     */
    public default void onComplete(Map<String, Object> data) {
    }

    /**
     * If command has Data to post, the data will save in this. Use
     * map key 'data' for obtain data.
     */
    public default void onDataPost(Map<?, ?> data) {
    }

    /**
     * Command complete with error.
     * @param code Error Code.
     * @param message Error message.
     */
    public default void onError(int code, String message) {
    }
}
