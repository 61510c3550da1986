/*
 * Handles the 1009 request for VV310 patches. It sends a rebuilt copy of the request and, 3
 * seconds after it completes, runs one status check to confirm sampling began. Unlike
 * VitalHelper's route there is no status read before the start and no repeated start, so a single
 * read decides the outcome.
 */
package com.brirotro.sdk;

import com.brirotro.sdk.base.DeviceCommandHelper;
import com.brirotro.sdk.model.BatteryInfo;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.PatchStatusInfo;
import com.brirotro.sdk.utils.RxTimer;

import java.util.Map;

import app.core.callback.CallbackDefaults;

public class VitalHelper_VV310 {

    /**
     * A sampling patch completes, or reports lead off; a charging patch reports 4104. A patch that
     * is neither reports 4032, as the start did not take.
     */
    private static void checkPatchStatus(Device device, Callback callback) {
        // Reads status with a 3-second 1017 request. onStart is not forwarded, since the caller
        // already received one from the start command.
        CommandRequest request = new CommandRequest.Builder()
                .setTimeout(3000L)
                .setType(1017)
                .build();

        VitalClient.getInstance().execute(device, request, new Callback() {
            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(Map<String, Object> result) {
                // A null result, absent data or non-PatchStatusInfo data returns without calling
                // callback, so the caller gets no outcome.
                if (result == null) return;
                if (result.get("data") == null) return;
                if (!(result.get("data") instanceof PatchStatusInfo)) return;
                PatchStatusInfo info = (PatchStatusInfo) result.get("data");
                //首先判断，当前是否在充电中
                if (info.batteryInfo.getStatus() != BatteryInfo.ChargeStatus.NOT_INCHARGING) {
                    if (callback != null) {
                        callback.onError(4104, "patch on charging");
                    }
                    return;
                }
                if (info.isSampling()) {
                    if (info.isLeadOn()) {
                        if (callback != null) {
                            callback.onComplete(null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(4103, "patch already start sampling, but lead off");
                        }
                    }
                    return;
                }
                if (callback != null) {
                    callback.onError(4032, "patch not sampling");
                }
            }

            @Override
            public void onCancel() {
                CallbackDefaults.onCancel(this);
            }
        });
    }

    /**
     * Returns true only for type 1009, after the command is dispatched; every other type returns
     * false with nothing sent.
     */
    public static boolean handleRequest(Device device, CommandRequest request, Callback callback) {

        if (request.getType() == 1009) {
            // A new request is built from the caller's timeout, type and params instead of sending
            // the original object.
            CommandRequest copyRequest = new CommandRequest.Builder()
                    .setTimeout(request.timeout)
                    .setType(request.type)
                    .addParams(request.params)
                    .build();

            DeviceCommandHelper.getInstance().realExecute(device, copyRequest, new Callback() {
                @Override
                public void onError(int code, String msg) {
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }

                @Override
                public void onStart() {
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public void onComplete(Map<String, Object> result) {
                    //开启定时任务
                    RxTimer rxTimer = new RxTimer();
                    // Once the start command completes, wait 3000 ms and run one status check. Its
                    // result is the caller's final completion or error; the start command's own
                    // result map is not passed on.
                    rxTimer.timer(3000L, new RxTimer.RxAction() {
                        @Override
                        public void action(long number) {
                            checkPatchStatus(device, callback);
                        }
                    });
                }

                @Override
                public void onCancel() {
                    CallbackDefaults.onCancel(this);
                }
            });
            return true;
        }
        return false;
    }
}
