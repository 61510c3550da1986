/*
 * Sends its request, then reads the SpO2 alarm value back and delivers that read result to callers
 * as the command's outcome. The first response starts a 1500 ms pause; when it ends, the timeout
 * is rearmed, step moves to the read, and the O2 device master is asked for the alarm value. The
 * second response is posted, the state marked complete and the dispatcher advanced. Responses
 * after the state has left STATE_ON_START are only logged.
 */
package com.brirotro.sdk.base.aoj;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;
import com.brirotro.sdk.utils.RxTimer;

import java.util.Map;

public class AOJO2SetAlarmCommand extends AOJCommand {

    public static final String TAG = "AOJO2SetAlarmCommand";
    private long mDisposableId = -1;
    /**
     * Never reset, so each instance performs one send-and-read.
     */
    private int step = STEP_SET_ALARM;
    private static final int STEP_SET_ALARM = 1;
    private static final int STEP_GET_ALARM = 2;

    public AOJO2SetAlarmCommand(Device device, AOJCommandRequest request, Callback callback) {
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
            if (step == STEP_SET_ALARM) {
                mDisposableId = mRxTimer.timer(1500, new RxTimer.RxAction() {
                    @Override
                    public void action(long number) {
                        startTimer();
                        // Changed inside the delayed action, so until the read is sent the command
                        // still treats responses as the set step.
                        step = STEP_GET_ALARM;
                        ((DeviceMaster_AOJ_O2)dispatcher.getDeviceMaster()).readSpO2AlarmValue();
                    }
                });
            } else if (step == STEP_GET_ALARM) {
                poster.onComplete(map);
                state = STATE_ON_COMPLETE;
                scheduleNextCall();
            }
        } catch (Exception e) {
            if (request.isLoggable()) {
                LogUtils.e(e);
            }
            this.scheduleNextCall();
        }
    }

}
