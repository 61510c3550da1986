/*
 * Reads stored temperature history by treating each onComplete from the device master as one batch
 * of data, and uses a one-shot timer to detect when the batches stop. The first batch arms a 2000
 * ms wait, and each later batch cancels the pending wait and arms 500 ms instead. When 500 ms pass
 * with no new batch, the command moves to the delete step and asks the DeviceMaster_AOJ_Temp
 * master to delete history. The next onComplete then finishes the command.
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

public class AOJTempReadHistoryCommand extends AOJCommand {

    public static final String TAG = "AOJTempReadHistoryCommand";

    private static final int STEP_GET_DATA = 1;
    private static final int STEP_DELETE_DATA = 2;

    /**
     * Id of the pending RxTimer task; -1 means no batch has arrived yet.
     */
    private long mDisposableId = -1;

    /**
     * Starts at STEP_GET_DATA and only changes to STEP_DELETE_DATA inside the 500 ms timer action.
     */
    private int step = STEP_GET_DATA;

    @Override
    public void onComplete(Map<String, Object> rst) {
        stopTimer();
        if (!"STATE_ON_START".equals(state)) {
            LogUtils.w(TAG, LogCommon.getPrefix(device, this) + ", command(" + getTypeName() + ", " + System.identityHashCode(this) + "), receiver return after STATE_ON_START, state = " + state);
            return;
        }
        try {
            if (request.isLoggable()) {
                LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", #onComplete: type = " + getTypeName() + ", ret = " + GSON.toJson(rst));
            }
            if (step == STEP_GET_DATA) {
                startTimer();
                if (mDisposableId == -1) {
                    // If no second batch arrives within 2000 ms, the command completes with null
                    // and no delete is sent.
                    mDisposableId = mRxTimer.timer(2000, new RxTimer.RxAction() {
                        @Override
                        public void action(long number) {
                            stopTimer();
                            Map<String, Object> rst = new HashMap<>();
                            poster.onComplete(null);
                            state = "STATE_ON_COMPLETE";
                            scheduleNextCall();
                        }
                    });
                } else {
                    mRxTimer.cancel(mDisposableId);
                    // Re-arming on each batch means that for batches at 0, 300 and 700 ms,
                    // deletion starts at 1200 ms.
                    mDisposableId = mRxTimer.timer(500, new RxTimer.RxAction() {
                        @Override
                        public void action(long number) {
                            step = STEP_DELETE_DATA;
                            ((DeviceMaster_AOJ_Temp)dispatcher.getDeviceMaster()).deleteHistory();
                        }
                    });
                }
            } else if (step == STEP_DELETE_DATA) {
                stopTimer();
                Map<String, Object> rst2 = new HashMap<>();
                poster.onComplete(null);
                state = "STATE_ON_COMPLETE";
                scheduleNextCall();
            }
        } catch (Exception ex) {
            if (request.isLoggable()) {
                LogUtils.e(ex);
            }
            scheduleNextCall();
        }
    }
    public AOJTempReadHistoryCommand(Device device, AOJCommandRequest request, Callback callback) {
        super(device, request, callback);
    }
}
