/*
 * Runs a repeating acknowledgement loop for one device on its own HandlerThread. startOkRunnable
 * or startErrorRunnable queues a message, handleMessage sends a type 2001 command with operate 0
 * or 1, and that command's callback queues the same message again after gapTime. The ack loop and
 * startTimeout share one handler, and every start call and stopRunnable clear all of its pending
 * messages and runnables, so only one of them runs at a time. Error acks stop after three until
 * startOkRunnable resets the count, and turning auto ack off or calling destroy also ends the
 * loop.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.DefaultCallback;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.model.Device;

import java.util.Map;

public class AckHandler implements Handler.Callback {

    public static final String TAG = "AckHandler";

    /**
     * Cap on error acks since the last reset: once currentErrorCount reaches it, onAckError
     * neither sends nor reschedules.
     */
    private static final int sMaxErrorAckCount = 3;

    /**
     * Only the instance sendCallableAck checks this. When it is false, that method returns without
     * calling its callback, so the loop is not rescheduled and ends.
     */
    public boolean allowAck = true;

    /**
     * Bundle key under which each queued message carries the interval used to schedule the next
     * one.
     */
    private static final String key_gapTime = "gapTime";

    /**
     * Message codes. The code is passed through sendCallableAck and reused for the rescheduled
     * message, so a loop keeps its kind until the handler is cleared.
     */
    private static final int msg_ack_ok = 0x1001;
    private static final int msg_ack_error = 0x1002;
    private Device mDevice;

    private Handler mHandler;
    private HandlerThread ackHandlerThread;

    /**
     * Reset to zero by startOkRunnable and destroy but not by startErrorRunnable, so error acks
     * add up across error loops.
     */
    private int currentErrorCount = 0;

    /**
     * Starts a looper thread named after the device and binds the handler to it with this object
     * as callback, so handleMessage runs on that thread.
     */
    public AckHandler(Device device) {
        mDevice = device;
        ackHandlerThread = new HandlerThread("AckHandler_" + device.getName());
        ackHandlerThread.start();
        mHandler = new Handler(ackHandlerThread.getLooper(), this);
    }

    /**
     * Pending work is removed before the looper quits. After that the isAlive checks stop any late
     * callback from queuing more.
     */
    public void destroy() {
        stopRunnable();
        currentErrorCount = 0;
        mHandler.removeCallbacksAndMessages(null);
        ackHandlerThread.quit();
    }

    /**
     * Unknown codes are ignored. Returning false lets Handler.handleMessage run too, which does
     * nothing for a plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case msg_ack_error:
                onAckError(what, msg);
                break;
            case msg_ack_ok:
                onAckOk(what,msg);
                break;
        }
        return false;
    }

    private void onAckError(int what, Message msg) {
        // Example: after three error acks the count is 3, so the fourth queued message returns
        // here without sending or rescheduling, and the loop ends.
        if (currentErrorCount >= sMaxErrorAckCount) {
            return;
        }
        currentErrorCount++;
        long gapTime = msg.getData().getLong(key_gapTime);
        sendCallableAck(what, 1, gapTime,true);
    }

    private void onAckOk(int what, Message msg) {
        // Ok acks have no cap and repeat every gapTime until they are cleared or auto ack is
        // turned off.
        long gapTime = msg.getData().getLong(key_gapTime);
        sendCallableAck(what, 0, gapTime,true);
    }

    // Sends the ack and, whatever the result, schedules the next one after gapTime
    private void sendCallableAck(int what, int operate, long gapTime, boolean loggable) {
        sendCallableAck(mDevice, operate, 255, 1000, loggable, new DefaultCallback() {

            @Override
            public void onError(int errorCode, String msg) {
                // The isAlive checks keep a callback that arrives after destroy from posting to a
                // looper that has quit.
                if (ackHandlerThread.isAlive()) {
                    mHandler.sendMessageDelayed(getMessage(what, gapTime), gapTime);
                }
            }

            @Override
            public void onComplete(Map<String, Object> result) {
                if (ackHandlerThread.isAlive()) {
                    mHandler.sendMessageDelayed(getMessage(what, gapTime), gapTime);
                }
            }
        });
    }

    /**
     * Clears everything on the handler first, including a pending timeout runnable. startDelay
     * applies to the first message only, and later ones wait gapTime. Nothing is queued once the
     * thread has ended.
     */
    public void startRunnable(int msgCode, long gapTime, long startDelay) {
        stopRunnable();
        if (ackHandlerThread.isAlive()) {
            mHandler.sendMessageDelayed(getMessage(msgCode, gapTime), startDelay);
        }
    }

    public void startOkRunnable() {
        currentErrorCount = 0;
        // Resets the error count and starts ok acks at once, repeating every 3000 ms.
        startRunnable(msg_ack_ok, 1000 * 3, 0);
    }

    public void startErrorRunnable() {
        // Keeps the current error count, so a restart after three errors sends nothing.
        startRunnable(msg_ack_error, 1000 * 3, 0);
    }

    private Message getMessage(int msgCode, long gapTime) {
        // Takes a pooled Message. The Bundle carries gapTime so the handler can reschedule with
        // the same interval.
        Message message = Message.obtain();
        Bundle data = new Bundle();
        data.putLong(key_gapTime, gapTime);
        message.setData(data);
        message.what = msgCode;
        return message;
    }

    public void stopRunnable() {
        // Clears every message and runnable on the handler, so it also cancels a timeout set by
        // startTimeout.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void startTimeout(Runnable runnable, long timeout) {
        // Starting a timeout cancels the ack loop and any earlier timeout, while stopTimeout
        // removes only the given runnable.
        stopRunnable();
        mHandler.postDelayed(runnable, timeout);
    }

    public void stopTimeout(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    public void setAutoAck(boolean allowAck) {
        this.allowAck = allowAck;
    }

    public boolean isAutoAck() {
        return allowAck;
    }

    /**
     * Unlike the instance sendCallableAck, both static senders ignore allowAck. A null device
     * returns without calling the callback.
     */
    public static void send310Ack(Device device, int operate, int subN,
                                  int timeout, boolean isFlash, int logDuration, boolean loggable, Callback callback) {
        if (device == null) {
            return;
        }
        // isFlash is sent as 1 or 0, and logDuration is sent under the mode parameter, with retry
        // count 0.
        CommandRequest request = new CommandRequest.Builder().setType(2001).setTimeout(timeout).setRetryCount(0)
                .addParam("operate", operate)
                .addParam("subN", subN)
                .addParam("isFlash", isFlash ? 1 : 0)
                .addParam("mode", logDuration).setLoggable(loggable).build();
        VitalClient.getInstance().execute(device, request, callback);
    }

    public static void sendAck(Device device, int operate, int subN,
                               int timeout, boolean loggable, Callback callback) {
        if (device == null) {
            return;
        }
        CommandRequest request = new CommandRequest.Builder().setType(2001).setTimeout(timeout).setRetryCount(0)
                .addParam("operate", operate)
                .addParam("subN", subN).setLoggable(loggable).build();
        VitalClient.getInstance().execute(device, request, callback);
    }

    public void sendCallableAck(Device device, int operate, int subN,
                                int timeout, boolean loggable, Callback callback) {

        // Both early returns skip the callback, and that is what stops the repeating loop.
        if (device == null) {
            return;
        }
        if (!allowAck) {
            return;
        }
        CommandRequest request = new CommandRequest.Builder().setType(2001).setTimeout(timeout).setRetryCount(0)
                .addParam("operate", operate)
                .addParam("subN", subN).setLoggable(loggable).build();
        VitalClient.getInstance().execute(device, request, callback);
    }
}
