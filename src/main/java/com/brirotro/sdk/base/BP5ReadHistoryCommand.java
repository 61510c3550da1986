/*
 * Reads stored history records from a BP5 device in up to three steps driven by repeated
 * onComplete calls. The first response gives offlineNum. If it is positive, the command asks the
 * device master for offline data and gathers batches into dataArray until at least offlineNum
 * records are held, then posts one summary map. If the request's isDeleteHistory parameter is
 * true, the command also asks the device to delete all history. Between steps, state stays
 * STATE_ON_START, so the next response passes the base guard.
 */
package com.brirotro.sdk.base;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.bp5.BP5CommandRequest;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BP5ReadHistoryCommand extends BP5Command {

  public static final String TAG = "BP5ReadHistoryCommand";
  private static final int STEP_GET_DATA_NUM = 1;
  private static final int STEP_GET_DATA = 2;
  private static final int STEP_DELETE_DATA = 3;
  /**
   * Record count reported by the device in the first step; it is the target that the collected
   * records must reach.
   */
  private int offlineNum;

  /**
   * Current stage; it decides how the next onComplete result is read.
   */
  private int step = STEP_GET_DATA_NUM;

  public BP5ReadHistoryCommand(Device device, BP5CommandRequest request, Callback callback) {
    super(device, request, callback);
    dataArray = new ArrayList<>();
  }

  private ArrayList<SampleData> dataArray;

  /**
   * Replaces the base handler without calling it; the timer is stopped for every response and
   * restarted only when another device request is sent.
   */
  @Override
  public void onComplete(Map<String, Object> result) {
    stopTimer();
    if (!STATE_ON_START.equals(state)) {
      LogUtils.w(TAG,
          LogCommon.getPrefix(device, this) + ", command(" + getTypeName() + ", "
              + System.identityHashCode(this)
              + "), receiver return after STATE_ON_START, state = " + state);
      return;
    }
    try {
      if (request.isLoggable()) {
        LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", #onComplete: type = " + getTypeName()
            + ", ret = " + GSON.toJson(result));
      }
      if (step == STEP_GET_DATA_NUM) {
        // The result must hold an Integer under offlineNum; if it is missing or of another type,
        // the exception goes to the catch block below.
        offlineNum = (int) result.get("offlineNum");
        // With zero or negative offlineNum, the first result is passed to the poster unchanged and
        // the command finishes with no data request.
        if (offlineNum <= 0) {
          poster.onComplete(result);
          scheduleNextCall();
        } else {
          step = STEP_GET_DATA;
          startTimer();
          dispatcher.getDeviceMaster().realGetOfflineData();
        }
      } else if (step == STEP_GET_DATA) {
        // Example: with offlineNum 5 and batches of 3 and then 2, the first call leaves size 3 and
        // does nothing more; the second reaches 5 and builds the summary.
        dataArray.addAll((Collection<? extends SampleData>) result.get("data"));
        if (dataArray.size() >= offlineNum) {
          step = STEP_DELETE_DATA;
          Map<String, Object> data = new HashMap<>();
          // totalCount and currentCount are both set to offlineNum, even if the device sent more
          // records than that.
          data.put("totalCount", offlineNum);
          data.put("currentCount", offlineNum);
          data.put("progress", 100);
          data.put("data", dataArray);
          poster.onComplete(data);

          // A missing isDeleteHistory is handled like false; when it is true, completion waits for
          // one more onComplete from the delete request.
          if (request.getParams().get("isDeleteHistory") != null) {
            if ((boolean) request.getParams().get("isDeleteHistory")) {
              startTimer();
              dispatcher.getDeviceMaster().realDeleteAllHistoryData();
            } else {
              state = STATE_ON_COMPLETE;
              scheduleNextCall();
            }
          } else {
            state = STATE_ON_COMPLETE;
            scheduleNextCall();
          }
        }
      } else if (step == STEP_DELETE_DATA) {
        state = STATE_ON_COMPLETE;
        scheduleNextCall();
      }
    } catch (Exception e) {
      if (request.isLoggable()) {
        LogUtils.e(e);
      }
      scheduleNextCall();
    }
  }
}
