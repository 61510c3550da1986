/*
 * Counts the records a history read returns and reports the total once the device goes quiet. Each
 * onComplete that arrives while the command is started stops and rearms the command timeout, adds
 * one to historySum when the map is null, and replaces the pending 500 ms timer. When that timer
 * fires, a map holding the count is posted and the dispatcher moves on.
 */
package com.brirotro.sdk.base.aoj;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;
import com.brirotro.sdk.utils.RxTimer;

import java.util.HashMap;
import java.util.Map;

public class AOJBPReadHistoryCommand extends AOJCommand {

    public static final String TAG = "AOJReadHistoryCommand";
    /**
     * Reported under the key "count"; only null-map callbacks add to it.
     */
    private int historySum = 0;
    private long mDisposableId = -1;


    public AOJBPReadHistoryCommand(Device device, AOJCommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public void onComplete(Map<String, Object> map) {
        stopTimer();
        if (!STATE_ON_START.equals(state)) {
            LogUtils.w(TAG, LogCommon.getPrefix(device, this)
                    + ", command(" + getTypeName() + ", " + System.identityHashCode(this) + "), "
                    + "receiver return after STATE_ON_START, state = " + state);
            return;
        }
        try {
            if (request.isLoggable()) {
                LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", #onComplete: type = "
                        + getTypeName() + ", ret = " + GSON.toJson(map));
            }
            // Rearmed on every callback, so the timeout is measured from the latest record rather
            // than from the start.
            startTimer();
            if (map == null) {
                historySum++;
            }
            // report the count once no further record arrives within 500 ms
            mRxTimer.cancel(mDisposableId);
            mDisposableId = mRxTimer.timer(500, new RxTimer.RxAction() {
                @Override
                public void action(long number) {
                    Map<String,Object> result = new HashMap<>();
                    result.put("count", historySum);
                    poster.onComplete(result);
                    // Setting the state makes any later callback return at the guard above.
                    state = STATE_ON_COMPLETE;
                    scheduleNextCall();
                }
            });
        } catch (Exception e) {
            if (request.isLoggable()) {
                LogUtils.e(e);
            }
            this.scheduleNextCall();
        }
    }

}
