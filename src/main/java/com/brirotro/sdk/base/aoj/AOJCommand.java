/*
 * Base class for a queued command: it sends one request to the device, arms a timeout, and turns
 * the device's reply, a timeout or a cancel into one outcome callback to the caller. execute sets
 * state to STATE_ON_START and notifies onStart, then realExecute checks the link and hands the
 * request to the dispatcher's device master. Every terminal handler first stops the timer and
 * ignores the call unless state is still STATE_ON_START, so the first outcome wins. It then posts
 * to the registered callbacks and calls dispatcher.finish so the next queued command can run.
 */
package com.brirotro.sdk.base.aoj;

import android.os.Handler;
import android.os.Message;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.sdk.ble.BleManager;
import com.brirotro.sdk.common.ble.poster.AbsPoster;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;
import com.brirotro.sdk.utils.RxTimer;

import java.util.HashMap;
import java.util.Map;

public class AOJCommand implements Handler.Callback {
    public static final String TAG = "AOJCommand";
    protected Device device;
    protected CommandPoster poster;
    protected RxTimer mRxTimer;
    protected AOJCommandRequest request;
    protected AOJDispatcher dispatcher;
    /**
     * Defaults to DEFAULT; the dispatcher's queue takes higher enum ordinals first.
     */
    protected Priority priority;
    /**
     * Times this command has been resent after a 4097 timeout; never reset, so it counts across
     * the command's whole life.
     */
    protected int retry;
    private static final int MSG_SCHEDULE_TIMEOUT = 19;

    /**
     * Null until onStart runs; the terminal handlers only act while it equals STATE_ON_START.
     */
    protected volatile String state;
    protected static final String STATE_ON_START = "STATE_ON_START";
    protected static final String STATE_ON_ERROR = "STATE_ON_ERROR";
    protected static final String STATE_ON_COMPLETE = "STATE_ON_COMPLETE";
    protected static final String STATE_ON_CANCEL = "STATE_ON_CANCEL";
    /**
     * Id of the latest timeout timer; startTimer overwrites it, so stopTimer cancels only the one
     * started last.
     */
    long disposableId = 0L;

    /**
     * Listed lowest to highest: the dispatcher compares ordinals, so Immediately runs before HIGH,
     * HIGH before DEFAULT, and so on.
     */
    public enum Priority {
        LOW,
        DEFAULT,
        HIGH,
        Immediately
    }

    /**
     * The dispatcher must be attached with setDispatcher before execute, since realExecute and
     * scheduleNextCall dereference it.
     */
    public AOJCommand(Device device, AOJCommandRequest request, Callback callback) {
        this.device = device;
        this.poster = new CommandPoster();
        this.poster.registerCallback(callback);
        this.mRxTimer = new RxTimer();
        this.request = request;
        priority = Priority.DEFAULT;
    }

    public AOJCommandRequest getCurrentRequest(){
        return request;
    }

    /**
     * Subclasses may veto sending; when false, realExecute returns with the timeout still armed,
     * so the command ends through the timeout path unless the subclass reports an outcome itself.
     */
    public boolean isParameterOK() {
        return true;
    }

    public void execute() {
        onStart();
        realExecute();
    }

    public void realExecute() {
        // Armed before the connection check, and stopped again by onError when the device is
        // offline.
        startTimer();
        if (!BleManager.getInstance().isConnected(device.getId())) {
            //设备未连接
            onError(3200, "device not connected");
            return;
        }
        if (!isParameterOK()) {
            return;
        }
        dispatcher.getDeviceMaster().realExecute(request);
    }

    public static class ErrorWrapper {
        public int code = 0;
        public String msg = null;
    }

    /**
     * Posts each callback through the handler inherited from AbsPoster rather than calling it on
     * the thread that produced the result.
     */
    protected class CommandPoster extends AbsPoster<Callback> implements Callback {
        @Override
        public void onCancel() {
            for (final Callback callback : this.callbackList) {
                if (callback != null) {
                    this.handler.post(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onComplete(Map<String, Object> map) {
            for (final Callback callback : this.callbackList) {
                if (null != callback) {
                    // Each callback gets its own copy, and a null map arrives as an empty one.
                    final Map<String, Object> finalData = new HashMap<>();
                    if (null != map) {
                        finalData.putAll(map);
                    }
                    this.handler.post(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.onComplete(finalData);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onDataPost(Map map) {
            // Data updates go through CallbackNotifier instead of the per-callback posting used by
            // the other events.
            CallbackNotifier.notifyData(this, map);
        }

        public void onError(final int code, final String msg) {
            for (final Callback callback : this.callbackList) {
                if (null != callback) {
                    this.handler.post(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.onError(code, msg);
                            }
                        }
                    });
                }
            }
        }

        public void onStart() {
            for (final Callback callback : this.callbackList) {
                if (callback != null) {
                    this.handler.post(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.onStart();
                            }
                        }
                    });
                }
            }
        }
    }

    public Callback getPoster() {
        return this.poster;
    }

    public void onStart() {
        state = STATE_ON_START;
        try {
            if (request.isLoggable()) {
                LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", #onStart: type = "
                        + getTypeName());
            }
            poster.onStart();
        } catch (Exception e) {
            if (request.isLoggable()) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * Passes null, which callers receive as an empty map.
     */
    public void onComplete() {
        this.onComplete(null);
    }

    public void onError(int code, String msg) {
        stopTimer();
        if (!STATE_ON_START.equals(state)) {
            LogUtils.w(TAG, LogCommon.getPrefix(device, this)
                    + ", command(" + getTypeName() + ", " + System.identityHashCode(this) + "), "
                    + " receiver return after STATE_ON_START, state = " + state);
            return;
        }
        // 4097: command timeout, retried up to the request's retry count
        if (code == 4097 && this.retry < request.getRetryCount()) {
            LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", code = " + code + ", msg = "
                    + msg + ", command retry = " + this.retry);
            this.retry++;
            // realExecute rearms the timer; state stays STATE_ON_START, so the reply to the resend
            // is still accepted.
            realExecute();
            return;
        }
        state = STATE_ON_ERROR;
        try {
            if (request.isLoggable()) {
                LogUtils.e(TAG, LogCommon.getPrefix(device, this) + ", #onError: type = "
                        + getTypeName() + ", code = " + code + ", msg = " + msg);
            }
            poster.onError(code, msg);
        } catch (Exception e) {
            if (request.isLoggable()) {
                LogUtils.e(e);
            }
        } finally {
            // In finally so the dispatcher advances even when logging or posting throws.
            this.scheduleNextCall();
        }
    }

    public void onComplete(Map<String, Object> map) {
        stopTimer();
        if (!STATE_ON_START.equals(state)) {
            LogUtils.w(TAG, LogCommon.getPrefix(device, this)
                    + ", command(" + getTypeName() + ", " + System.identityHashCode(this) + "), "
                    + "receiver return after STATE_ON_START, state = " + state);
            return;
        }
        // Set before posting so a timeout or second reply racing in is dropped by the guard.
        state = STATE_ON_COMPLETE;
        try {
            if (request.isLoggable()) {
                LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", #onComplete: type = "
                        + getTypeName() + ", ret = " + GSON.toJson(map));
            }
            poster.onComplete(map);
        } catch (Exception e) {
            if (request.isLoggable()) {
                LogUtils.e(e);
            }
        } finally {
            this.scheduleNextCall();
        }
    }

    public void onCancel() {
        stopTimer();
        if (!STATE_ON_START.equals(state)) {
            LogUtils.w(TAG, LogCommon.getPrefix(device, this)
                    + ", command(" + getTypeName() + ", " + System.identityHashCode(this) + ")，"
                    + " receiver return after STATE_ON_START, state = " + state);
            return;
        }
        state = STATE_ON_CANCEL;
        try {
            if (request.isLoggable()) {
                LogUtils.e(TAG, LogCommon.getPrefix(device, this) + ", #onCancel: type = "
                        + getTypeName());
            }
            poster.onCancel();
        } catch (Exception e) {
            if (request.isLoggable()) {
                LogUtils.e(e);
            }
        } finally {
            this.scheduleNextCall();
        }
    }

    /**
     * Releases the dispatcher's current slot so the next queued command can start.
     */
    protected void scheduleNextCall() {
        dispatcher.finish(this);
    }

    public int getType() {
        return this.request.getType();
    }

    public String getTypeName() {
        return AOJCommandType.getTypeName(this.getType());
    }

    public Priority getPriority() {
        return this.priority;
    }

    public Device getDevice() {
        return this.device;
    }

    public void setDispatcher(AOJDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void startTimer() {
        // When it fires, the command reports a 4097 error, which onError may turn into a resend.
        disposableId = mRxTimer.timer(request.getTimeout(), new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                triggerTimeout(AOJCommand.this);
            }
        });
    }

    static void triggerTimeout(AOJCommand command) {
        command.handleTimeoutCall();
    }

    private void handleTimeoutCall() {
        if (request.isLoggable()) {
            LogUtils.w(TAG, LogCommon.getPrefix(device, this) + ", AOJCommand#handleTimeoutCall: " +
                    "on command timeout, " + request);
        }
        // Goes through onError so a timeout arriving after a reply is ignored by the state guard.
        onError(4097,
                "command type " + this.getTypeName() + ", time out for " + request.getTimeout());
    }

    public void stopTimer() {
        mRxTimer.cancel(disposableId);
    }

    @Override
    public String toString() {
        // Requires a non-null device, since its name is read directly.
        return "AOJCommand{" +
                "request=" + request +
                ", command=" + getTypeName() +
                ", device=" + device.getName() +
                '}';
    }

    @Override
    public boolean handleMessage(Message message) {
        // Lets a Handler message with what 19 trigger the same timeout path as the timer;
        // returning false leaves the message for the Handler's own handleMessage too.
        if (message.what == MSG_SCHEDULE_TIMEOUT) {
            handleTimeoutCall();
        }
        return false;
    }
}
