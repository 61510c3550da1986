/*
 * Runs one BP5 request against a device as a tracked command with a timeout, retries and
 * callbacks. execute calls onStart, which sets state to STATE_ON_START and notifies the poster.
 * realExecute then starts the timer, checks the BLE connection and passes the request to the
 * dispatcher's device master. The result comes back through onComplete, onError or onCancel: each
 * stops the timer, acts only while state is still STATE_ON_START, notifies the poster, then calls
 * scheduleNextCall so the dispatcher can finish this command. setDispatcher must be called before
 * execute, because realExecute and scheduleNextCall both use the dispatcher.
 */
package com.brirotro.sdk.base;

import android.os.Handler;
import android.os.Message;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.sdk.base.bp5.BP5CommandRequest;
import com.brirotro.sdk.base.bp5.BP5CommandType;
import com.brirotro.sdk.base.bp5.BP5Dispatcher;
import com.brirotro.sdk.ble.BleManager;
import com.brirotro.sdk.common.ble.poster.AbsPoster;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;
import com.brirotro.sdk.utils.RxTimer;

import java.util.Map;

public class BP5Command implements Handler.Callback {

  public static final String TAG = "BP5Command";
  /**
   * Message code that handleMessage treats as a timeout request, so a Handler can deliver a
   * timeout as well as the RxTimer.
   */
  private static final int MSG_SCHEDULE_TIMEOUT = 19;

  protected static final String STATE_ON_START = "STATE_ON_START";
  protected static final String STATE_ON_ERROR = "STATE_ON_ERROR";
  protected static final String STATE_ON_COMPLETE = "STATE_ON_COMPLETE";
  protected static final String STATE_ON_CANCEL = "STATE_ON_CANCEL";
  /**
   * Counts the timeout retries already made; onError compares it with request.getRetryCount().
   */
  protected int retry;
  /**
   * Volatile so that a timer callback and a device callback on other threads both see the latest
   * lifecycle state; the three terminal handlers rely on it to act only once.
   */
  protected volatile String state;
  protected Device device;
  protected CommandPoster poster;
  protected BP5CommandRequest request;
  protected BP5Dispatcher dispatcher;
  protected RxTimer mRxTimer;
  protected Priority priority;
  /**
   * Id of the pending RxTimer task, replaced on each startTimer call and used by stopTimer to
   * cancel it.
   */
  long disposableId = 0;

  /**
   * The given callback is the poster's only registered receiver; the dispatcher is not set here
   * and must be supplied through setDispatcher.
   */
  public BP5Command(Device device, BP5CommandRequest request,
      Callback callback) {
    this.device = device;
    this.request = request;
    poster = new CommandPoster();
    poster.registerCallback(callback);
    mRxTimer = new RxTimer();
    this.priority = Priority.DEFAULT;
  }

  /**
   * Static entry used by the timer action to route an expired timer into handleTimeoutCall.
   */
  static void dispatchTimeout(BP5Command command) {
    command.handleTimeoutCall();
  }

  /**
   * onStart must run first so that state is STATE_ON_START before any result can arrive; otherwise
   * the guards in the result handlers would drop that result.
   */
  public void execute() {
    onStart();
    realExecute();
  }

  public BP5CommandRequest getCurrentRequest() {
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
    return BP5CommandType.getTypeName(getType());
  }

  /**
   * Returns false even after handling the timeout message, so under Handler.Callback rules the
   * Handler's own handleMessage still runs as well.
   */
  @Override
  public boolean handleMessage(Message msg) {
    if (msg.what == MSG_SCHEDULE_TIMEOUT) {
      handleTimeoutCall();
    }
    return false;
  }

  /**
   * Checks parameter of request.
   */
  public boolean isParameterOK() {
    return true;
  }

  /**
   * Like onError and onComplete, this is a no-op unless state is STATE_ON_START, so a cancel that
   * arrives after a result, or a second cancel, only logs a warning.
   */
  public void onCancel() {
    stopTimer();
    if (!STATE_ON_START.equals(state)) {
      LogUtils.w(TAG,
          LogCommon.getPrefix(device, this) + ", command(" + getTypeName() + ", "
              + System.identityHashCode(this) + ")， receiver return after STATE_ON_START, state = "
              + state);
      return;
    }
    state = STATE_ON_CANCEL;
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
      // The finally block makes the dispatcher finish this command even if notifying the poster
      // throws.
      scheduleNextCall();
    }
  }

  public void onComplete() {
    onComplete(null);
  }

  /**
   * Stops the timer first, so a late timeout cannot trigger a second error while this one is being
   * handled.
   */
  public void onError(int code, String msg) {
    stopTimer();
    if (!STATE_ON_START.equals(state)) {
      LogUtils.w(TAG,
          LogCommon.getPrefix(device, this) + ", command(" + getTypeName() + ", "
              + System.identityHashCode(this)
              + "),  receiver return after STATE_ON_START, state = " + state);
      return;
    }
    // 4097: command timeout, retried while retries remain
    if (code == 4097 && retry < request.getRetryCount()) {
      LogUtils.d(TAG,
          LogCommon.getPrefix(device, this) + ", code = " + code + ", msg = " + msg
              + ", command retry = "
              + retry);
      retry++;
      // State stays STATE_ON_START during the retry, so the response to the resent request still
      // passes the guards.
      realExecute();//Retry
      return;
    }
    // State is set before the poster is notified, so a result that races in during the callback is
    // dropped by the guard.
    state = STATE_ON_ERROR;
    try {
      if (request.isLoggable()) {
        LogUtils.e(TAG,
            LogCommon.getPrefix(device, this) + ", #onError: type = " + getTypeName() + ", code = "
                + code
                + ", msg = " + msg);
      }
      poster.onError(code, msg);
    } catch (Exception e) {
      if (request.isLoggable()) {
        LogUtils.e(e);
      }
    } finally {
      scheduleNextCall();
    }
  }

  public void onStart() {
    state = STATE_ON_START;
    try {
      if (request.isLoggable()) {
        LogUtils
            .d(TAG, LogCommon.getPrefix(device, this) + ", #onStart: type = " + getTypeName());
      }
      poster.onStart();
    } catch (Exception e) {
      if (request.isLoggable()) {
        LogUtils.e(e);
      }
    }
  }

  /**
   * The timer starts before the connection check; when the device is not connected, onError stops
   * it again and reports code 3200, which is not the timeout code and so is never retried.
   */
  public void realExecute() {
    startTimer();
    if (!BleManager.getInstance().isConnected(device.getId())) {
      onError(3200, "device not connected");
      return;
    }
    // Returning here sends nothing to the device and leaves the timer that was just started
    // running, so the command later ends through the timeout path.
    if (!isParameterOK()) {
      return;
    }
    dispatcher.getDeviceMaster().realExecute(request);
  }

  /**
   * Hands this command back to the dispatcher; every terminal path in the handlers above reaches
   * this call.
   */
  protected void scheduleNextCall() {
    dispatcher.finish(this);
  }

  public void setDispatcher(BP5Dispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }

  public void setPriority(Priority priority) {
    this.priority = priority;
  }

  @Override
  public String toString() {
    return "BP5Command{" +
        "request=" + request +
        ", command=" + getTypeName() +
        ", device=" + device.getName() +
        '}';
  }

  /**
   * Turns an expired timer into error 4097, so a timeout goes through onError's retry logic just
   * like a timeout code reported from elsewhere.
   */
  private void handleTimeoutCall() {
    if (request.isLoggable()) {
      LogUtils.w(TAG, LogCommon.getPrefix(device, this)
          + ", BP5Command#handleTimeoutCall: on command timeout, " + request);
    }
    onError(4097,
        "command type " + getTypeName() + ", time out for " + request.getTimeout());
  }

  /**
   * Result handler that passes an optional result map to the poster; onComplete() with no
   * arguments sends null here.
   */
  public void onComplete(Map<String, Object> result) {
    stopTimer();
    if (!STATE_ON_START.equals(state)) {
      LogUtils.w(TAG,
          LogCommon.getPrefix(device, this) + ", command(" + getTypeName() + ", "
              + System.identityHashCode(this)
              + "), receiver return after STATE_ON_START, state = " + state);
      return;
    }
    // Set before the poster is called, so any duplicate completion is ignored by the guard above.
    state = STATE_ON_COMPLETE;
    try {
      if (request.isLoggable()) {
        LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", #onComplete: type = " + getTypeName()
            + ", ret = " + GSON.toJson(result));
      }
      poster.onComplete(result);
    } catch (Exception e) {
      if (request.isLoggable()) {
        LogUtils.e(e);
      }
    } finally {
      scheduleNextCall();
    }
  }

  /**
   * Arms a one-shot timer of request.getTimeout(); because each call overwrites disposableId,
   * stopTimer can cancel only the most recently started timer.
   */
  public void startTimer() {
    disposableId = mRxTimer.timer(request.getTimeout(), new RxTimer.RxAction() {
      @Override
      public void action(long number) {
        dispatchTimeout(BP5Command.this);
      }
    });
  }

  public void stopTimer() {
    mRxTimer.cancel(disposableId);
  }

  /**
   * Scheduling priority read through getPriority; every command starts as DEFAULT.
   */
  public enum Priority {
    LOW,
    DEFAULT,
    HIGH,
    Immediately
  }

  /**
   * Simple public holder for an error code and message.
   */
  public static class ErrorWrapper {

    public int code;
    public String msg;
  }


  // Use callback handler to do the actual job
  protected class CommandPoster extends AbsPoster<Callback> implements Callback {

    /**
     * Posts each non-null callback to the poster's handler, so callbacks run later on the
     * handler's thread rather than in the caller's stack; the same pattern is repeated for
     * onComplete, onError and onStart.
     */
    @Override
    public void onCancel() {
      for (final Callback callback : callbackList) {
        if (callback != null) {
          handler.post(new Runnable() {
            @Override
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
    public void onComplete(final Map<String, Object> result) {
      for (final Callback callback : callbackList) {
        if (callback != null) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              if (callback != null) {
                callback.onComplete(result);
              }
            }
          });
        }
      }
    }

    /**
     * Data is forwarded through CallbackNotifier instead of being posted to the handler directly
     * as the other events are.
     */
    @Override
    public void onDataPost(final Map data) {
      CallbackNotifier.notifyData(this, data);
    }

    @Override
    public void onError(final int code, final String msg) {
      for (final Callback callback : callbackList) {
        if (callback != null) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              if (callback != null) {
                callback.onError(code, msg);
              }
            }
          });
        }
      }
    }

    @Override
    public void onStart() {
      for (final Callback callback : callbackList) {
        if (callback != null) {
          handler.post(new Runnable() {
            @Override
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
}
