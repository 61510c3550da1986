/*
 * Runs one device request through a start and then at most one accepted outcome (complete, error
 * or cancel), and reports each step to the registered callbacks. execute marks the command started
 * and calls realExecute. realExecute arms a timeout and passes the request to the dispatcher's
 * device master. A timeout arrives as onError with code 4097, which re-runs realExecute while
 * retries remain. The state field, checked under the command's monitor, lets only the first
 * outcome after a start take effect, so late or repeated results are logged and dropped. Every
 * accepted outcome ends in dispatcher.finish, which lets the dispatcher start the next queued
 * command.
 */
package com.brirotro.sdk.base.ihealth;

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

import java.util.List;
import java.util.Set;
import java.util.Map;

public class iHealthCommand implements Handler.Callback {

    public static final String TAG = "iHealthCommand";
    protected static final String STATE_ON_START = "STATE_ON_START";
    protected static final String STATE_ON_COMPLETE = "STATE_ON_COMPLETE";
    protected static final String STATE_ON_ERROR = "STATE_ON_ERROR";
    protected static final String STATE_ON_CANCEL = "STATE_ON_CANCEL";

    /**
     * handleMessage treats this message code as a timeout and sends it down the same path the
     * timer uses.
     */
    private static final int MSG_SCHEDULE_TIMEOUT = 19;

    protected Device device;
    protected CommandPoster poster;
    protected iHealthCommandRequest request;
    protected iHealthDispatcher dispatcher;
    protected Priority priority;

    /**
     * onStart writes this field without a lock, and each outcome method checks it under the
     * command's monitor; volatile makes the onStart write visible to whichever thread reports the
     * outcome.
     */
    protected volatile String state;
    protected RxTimer mRxTimer;
    /**
     * Id returned by the last RxTimer.timer call; stopTimer cancels by this id, so each startTimer
     * replaces the timer that the next stopTimer cancels.
     */
    long disposableId = 0;


    /**
     * Counts the timeout retries already used; nothing resets it, so it counts over the whole life
     * of the command.
     */
    protected int retry;//重试次数

    /**
     * The callback goes on a fresh poster, so each command notifies only its own callbacks;
     * priority stays DEFAULT unless setPriority is called before enqueueing, because the
     * dispatcher's queue reads it when ordering.
     */
    public iHealthCommand(Device device, iHealthCommandRequest request, Callback callback) {
        this.device = device;
        this.request = request;

        this.poster = new CommandPoster();
        this.poster.registerCallback(callback);

        this.mRxTimer = new RxTimer();

        this.priority = Priority.DEFAULT;
    }

    /**
     * The timer action uses this static entry to raise a timeout on the given command.
     */
    static void triggerTimeout(iHealthCommand aCommand) {
        aCommand.handleTimeoutCall();
    }

    private void handleTimeoutCall() {
        if (request.isLoggable()) {
            LogUtils.w(TAG, LogCommon.getPrefix(device, this) + ", BP5Command#handleTimeoutCall: on command timeout, " + request);
        }
        // onError treats 4097 as the only retryable code, so a timeout re-runs the request while
        // retry is below the request's retry count.
        onError(4097, "command type " + getTypeName() + ", time out for " + request.getTimeout());
    }

    /**
     * onStart must run first because it sets STATE_ON_START; without that state, every later
     * outcome call would be ignored.
     */
    public void execute() {
        onStart();
        realExecute();
    }

    public iHealthCommandRequest getCurrentRequest() {
        return request;
    }

    public Device getDevice() {
        return device;
    }

    public Callback getPoster() {
        return poster;
    }

    public Priority getPriority() {
            return priority;
    }

    public int getType() {
        return request.getType();
    }

    public String getTypeName() {
        String name = iHealthCommandType.getTypeName(getType());
        return name != null ? name : "";
    }

    /**
     * Returning false lets the Handler still run its own handling for the message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_SCHEDULE_TIMEOUT) {
            handleTimeoutCall();
        }
        return false;
    }

    /**
     * 由子类实现。 检查请求参数是否正确
     * 参数对则走默认逻辑
     *
     * @return 请求参数是否正确.
     */
    public boolean isParameterOK() {
        return true;
    }

    public void onCancel() {

        // The timer stops before the state check, so even an ignored cancel disarms a pending
        // timeout; a command that never started (state still null) logs and returns without
        // notifying callbacks or calling finish.
        stopTimer();

        synchronized (this) {
            if (!STATE_ON_START.equals(state)) {
                LogUtils.w(TAG, LogCommon.getPrefix(device, this) + ", command(" + getTypeName() + ", " + System.identityHashCode(this) + ")，"
                        + " receiver return after STATE_ON_START, state = " + state);
                return;
            }
            state = STATE_ON_CANCEL;
        }

        try {
            if (request.isLoggable()) {
                LogUtils.e(TAG, LogCommon.getPrefix(device, this) + ", #onCancel: type = " + getTypeName());
            }
            poster.onCancel();
        } catch (Exception e) {
            if (request.isLoggable()) {
                LogUtils.e(e);
            }
        } finally {
            // The finally block releases the dispatcher even when a callback throws.
            scheduleNextCall();
        }
    }

    public void onComplete() {
        onComplete(null);
    }

    public void onError(int errorCode, String errorMsg) {

        stopTimer();

        boolean retrying = false;
        synchronized (this) {
            if (!STATE_ON_START.equals(state)) {
                LogUtils.w(TAG, LogCommon.getPrefix(device, this) + ", command(" + getTypeName() + ", " + System.identityHashCode(this) + "), " +
                        " receiver return after STATE_ON_START, state = " + state);
                return;
            }

            // With the default retryCount of 3, timeouts one to three raise retry to 1, 2 and 3
            // and re-run the request; the fourth finds retry equal to 3 and is reported, so the
            // request runs at most four times. Other codes are never retried.
            if (errorCode == 4097 && retry < request.getRetryCount()) {
                LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", code = " + errorCode + ", msg = " + errorMsg + ", command retry = " + retry);
                retry++;
                retrying = true;
            } else {
                state = STATE_ON_ERROR;
            }
        }
        // The retry runs outside the lock with state left at STATE_ON_START, so callbacks see no
        // error and the dispatcher keeps this command as current.
        if (retrying) {
            realExecute();
            return;
        }

        try {
            if (request.isLoggable()) {
                LogUtils.e(TAG, LogCommon.getPrefix(device, this) + ", #onError: type = " + getTypeName() + ", code = " + errorCode + ", msg = " + errorMsg);
            }
            poster.onError(errorCode, errorMsg);
        } catch (Exception e) {
            if (request.isLoggable()) {
                LogUtils.e(e);
            }
        } finally {
            scheduleNextCall();
        }
    }

    /**
     * State is set without checking its previous value; callback exceptions are logged when
     * loggable and then swallowed, so execute still goes on to realExecute.
     */
    public void onStart() {
        state = STATE_ON_START;
        try {
            if (request.isLoggable()) {
                LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", #onStart: type = " + getTypeName());
            }
            poster.onStart();
        } catch (Exception e) {
            if (request.isLoggable()) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * 真正的操作方法
     */
    public void realExecute() {

        // The timer is armed before the connection check; the not-connected path reaches onError,
        // which stops it again, and 3200 is not retried.
        startTimer();

        if (!BleManager.getInstance().isConnected(device.getId())) {
            onError(3200, "device not connected");
            return;
        }

        // If isParameterOK returns false, nothing is sent and no outcome is reported here, so only
        // the armed timeout ends the command, and that timeout is itself retried.
        if (isParameterOK()) {
            // setDispatcher must be called before execute; otherwise this line and
            // scheduleNextCall throw NullPointerException.
            this.dispatcher.getDeviceMaster().realExecute(request);
        }
    }

    protected void scheduleNextCall() {
        dispatcher.finish(this);
    }

    public void setDispatcher(iHealthDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void startTimer() {
        // The timer action goes through triggerTimeout, which is onError(4097), so a timeout is
        // handled like any other error under the state check.
        disposableId = mRxTimer.timer(request.getTimeout(), new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                triggerTimeout(iHealthCommand.this);
            }
        });
    }

    public void stopTimer() {
        mRxTimer.cancel(disposableId);
    }

    @Override
    public String toString() {
        return "iHealthCommand{" +
                "request=" + request +
                ", command=" + getTypeName() +
                ", device=" + device.getName() +
                '}';
    }

    /**
     * Sends each lifecycle event to every non-null registered callback; apart from onDataPost,
     * each call is posted through the poster's handler, so callbacks run later on that handler's
     * thread instead of on the caller's.
     */
    protected class CommandPoster extends AbsPoster<Callback> implements Callback {

        @Override
        public void onCancel() {
            Set<Callback> callbackLis = this.callbackList;

            for (final Callback ob : callbackLis) {
                if (ob != null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (ob != null) {
                                ob.onCancel();
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onComplete(final Map<String, Object> data) {
            Set<Callback> callbackLis = this.callbackList;

            for (final Callback ob : callbackLis) {
                if (ob != null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (ob != null) {
                                ob.onComplete(data);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onDataPost(Map map) {
            // Data pushes skip the handler loop and go through CallbackNotifier instead.
            CallbackNotifier.notifyData(this, map);
        }

        @Override
        public void onError(final int errorCode, final String errorMsg) {
            Set<Callback> callbackLis = this.callbackList;

            for (final Callback ob : callbackLis) {
                if (ob != null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (ob != null) {
                                ob.onError(errorCode, errorMsg);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onStart() {
            Set<Callback> callbackLis = this.callbackList;

            for (final Callback ob : callbackLis) {
                if (ob != null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (ob != null) {
                                ob.onStart();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 命令执行优先级
     */
    public enum Priority {
        /**
         * Declaration order is the scheduling order: the dispatcher compares ordinals, so a later
         * constant leaves the queue first, and Immediately ranks highest.
         */
        LOW,
        DEFAULT,
        HIGH,
        Immediately
    }

    /**
     * Plain holder that pairs an error code with its message.
     */
    public static class ErrorWrapper {
        public int code;
        public String msg;
    }

    /**
     * Uses the same guard as onError: stop the timer, then record completion only if the command
     * is still in STATE_ON_START; data goes to the callbacks as is and may be null, as
     * onComplete() with no argument shows.
     */
    public void onComplete(Map<String, Object> data) {
        stopTimer();
        synchronized (this) {
            if (!STATE_ON_START.equals(state)) {
                LogUtils.w(TAG, LogCommon.getPrefix(device, this) + ", command(" + getTypeName() + ", " + System.identityHashCode(this)
                        + "), receiver return after STATE_ON_START, state = " + state);
                return;
            }
            state = STATE_ON_COMPLETE;
        }
        try {
            if (request.isLoggable()) {
                LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", #onComplete: type = " + getTypeName() + ", ret = " + GSON.toJson(data));
            }
            poster.onComplete(data);
        } catch (Exception e) {
            if (request.isLoggable()) {
                LogUtils.e(e);
            }
        } finally {
            scheduleNextCall();
        }
    }
}
