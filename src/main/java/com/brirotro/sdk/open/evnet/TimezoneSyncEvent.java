/*
 * Builds events that report timezone sync progress for one device through three static factories,
 * one per Type value. Only the error factory fills code and msg; start and success events leave
 * code at zero and msg null, so readers should check type before reading them.
 */
package com.brirotro.sdk.open.evnet;

import com.brirotro.sdk.model.Device;

public class TimezoneSyncEvent {
    public enum Type {
        SYNC_START,
        SYNC_SUCCESS,
        SYNC_ERROR
    }

    public Type type;
    public Device device;
    public String msg;
    public int code;

    public static TimezoneSyncEvent onStart(Device device){
        TimezoneSyncEvent event = new TimezoneSyncEvent();
        event.device = device;
        event.type = Type.SYNC_START;
        return event;
    }

    public static TimezoneSyncEvent onSuccess(Device device){
        TimezoneSyncEvent event = new TimezoneSyncEvent();
        event.device = device;
        event.type = Type.SYNC_SUCCESS;
        return event;
    }

    /**
     * The error code and message are stored as given, with no mapping or check.
     */
    public static TimezoneSyncEvent onError(Device device, int errorCode, String errorMsg){
        TimezoneSyncEvent event = new TimezoneSyncEvent();
        event.device = device;
        event.type = Type.SYNC_ERROR;
        event.code = errorCode;
        event.msg = errorMsg;
        return event;
    }


}
