/*
 * Runs a user switch as two device exchanges under one queued command. The first response moves
 * step to the status query and, after a 2000 ms pause, rearms the timeout and asks the BP device
 * master for its status. The second response is what callers receive, after which the dispatcher
 * moves on. A response arriving once state has left STATE_ON_START is only logged.
 */
package com.brirotro.sdk.base.aoj;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;
import com.brirotro.sdk.utils.RxTimer;

import java.util.Map;

public class AOJBPSwitchUserCommand extends AOJCommand {

    public static final String TAG = "AOJBPSwitchUserCommand";
    /**
     * Starts at the switch step and each response advances it; it is never reset, so one instance
     * serves one switch.
     */
    private int step = STEP_SWITCH_USER;
    private static final int STEP_SWITCH_USER = 1;
    private static final int STEP_QUERY_DEVICE = 2;

    public AOJBPSwitchUserCommand(Device device, AOJCommandRequest request, Callback callback) {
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
            if (step == STEP_SWITCH_USER) {
                step = STEP_QUERY_DEVICE;
                // No timeout runs during this pause, since stopTimer ran above and startTimer is
                // only called inside the action.
                mRxTimer.timer(2000, new RxTimer.RxAction() {
                    @Override
                    public void action(long number) {
                        startTimer();
                        ((DeviceMaster_AOJ_BP)dispatcher.getDeviceMaster()).queryBPDeviceStatus();
                    }
                });
            } else if (step == STEP_QUERY_DEVICE) {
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
