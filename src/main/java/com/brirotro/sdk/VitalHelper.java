/*
 * Intercepts three device request types and runs each as a chain of commands. handleRequest picks
 * the route and returns false for any other type. A 1009 start only goes out after a status read
 * finds the patch neither charging nor already sampling, and a later status read confirms it. A
 * 1017 status read may be followed by a 3011 read that overrides the accelerometer frequency. A
 * 127 request goes to CheckmeO2Helper. Follow-up commands are sent straight through
 * DeviceCommandHelper.realExecute.
 */
package com.brirotro.sdk;

import com.brirotro.sdk.base.DeviceCommandHelper;
import com.brirotro.sdk.command.checkmeo2.CheckmeO2Helper;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.newparser.protocol.AckHandler;
import com.brirotro.sdk.model.BatteryInfo;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.PatchStatusInfo;
import com.brirotro.sdk.utils.RxTimer;

import java.util.HashMap;
import java.util.Map;

import app.core.callback.CallbackDefaults;

public class VitalHelper {

    /**
     * Reads status with a 3-second 1017 request and sets the ECG and accelerometer frequencies
     * from DeviceInfoUtils. On VV330_1 firmware where compareVersion against "2.1.0.0007" is
     * non-negative, a 3011 read then overrides the accelerometer value. Other devices get the
     * original result map, which holds the same updated info object.
     */
    private static void checkPatchStatusForAcc(Device device, CommandRequest commandRequest, Callback callback) {
        CommandRequest request = new CommandRequest.Builder()
                .setTimeout(3000L)
                .setType(1017)
                .build();

        DeviceCommandHelper.getInstance().realExecute(device, request, new Callback() {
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
                // A null result, absent data or data of another type returns without any callback,
                // so the caller gets neither completion nor error.
                if (result == null) return;
                if (result.get("data") == null) return;
                if (!(result.get("data") instanceof PatchStatusInfo)) return;
                PatchStatusInfo info = (PatchStatusInfo) result.get("data");
                info.setEcgSampleFrequency(DeviceInfoUtils.getEcgSamplingFrequency(device));
                info.setAccSampleFrequency(DeviceInfoUtils.getAccSamplingFrequency(device));

                if (DeviceInfoUtils.isVV330_1(device)
                        && VersionUtils.compareVersion(DeviceInfoUtils.getFwVersion(device), "2.1.0.0007") >= 0) {
                    readAccFrequency(device, commandRequest, new Callback() {
                        @Override
                        public void onStart() {
                            CallbackDefaults.onStart(this);
                        }

                        @Override
                        public void onComplete(Map<String, Object> result) {
                            if (callback != null) {
                                // The 3011 reply is read as an Integer under "accFrequency" and
                                // replaces the value from DeviceInfoUtils.
                                int accF = (Integer) result.get("accFrequency");
                                info.setAccSampleFrequency(accF);
                                Map<String, Object> map = new HashMap<>();
                                map.put("data", info);
                                callback.onComplete(map);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            if (callback != null) {
                                // A failed frequency read is not reported as an error: the info
                                // completes with an accelerometer frequency of 5 instead.
                                info.setAccSampleFrequency(5);
                                Map<String, Object> map = new HashMap<>();
                                map.put("data", info);
                                callback.onComplete(map);
                            }
                        }

                        @Override
                        public void onCancel() {
                            CallbackDefaults.onCancel(this);
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onComplete(result);
                    }
                }
            }

            @Override
            public void onCancel() {
                CallbackDefaults.onCancel(this);
            }
        });
    }

    /**
     * Called with isFirst true from handleRequest and with false from its own 3-second re-check.
     * For a sampling patch with leads on, the first pass reports error 4017 and a re-check
     * completes with a null map.
     */
    static void checkPatchStatusForSampling(boolean isFirst, Device device, CommandRequest commandRequest, Callback callback) {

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
                // Only the first pass forwards onStart, so the caller sees a single start across
                // re-checks.
                if (callback != null && isFirst) {
                    callback.onStart();
                }
            }

            @Override
            public void onComplete(Map<String, Object> result) {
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
                    // A sampling patch is acknowledged before its lead state is judged; sendAck
                    // acts only on VV310 devices.
                    sendAck(device);
                    if (info.isLeadOn()) {
                        if (isFirst) {
                            // On the first pass, an already-sampling VV310 patch is still sent the
                            // caller's request, with a DefaultCallback in place of the caller's
                            // callback.
                            if (DeviceInfoUtils.isVV310(device)) {
                                DeviceCommandHelper.getInstance().realExecute(device, commandRequest, new DefaultCallback());
                            }
                            if (callback != null) {
                                callback.onError(4017, "patch are sampling");
                            }
                        } else {
                            if (callback != null) {
                                callback.onComplete(null);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(4103, "patch already start sampling, but lead off");
                        }
                    }
                    return;
                }
                // The patch is idle, so the caller's request is sent here. Its onStart stays empty
                // because the caller's start came from the status read.
                DeviceCommandHelper.getInstance().realExecute(device, commandRequest, new Callback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(Map<String, Object> result) {
                        //开启定时任务
                        RxTimer rxTimer = new RxTimer();
                        // After the start completes, wait 3000 ms and read status again with
                        // isFirst false. A patch still not sampling then gets the start again and
                        // another check, repeating until sampling, charging, lead off or an error
                        // ends it.
                        rxTimer.timer(3000L, new RxTimer.RxAction() {
                            @Override
                            public void action(long number) {
                                checkPatchStatusForSampling(false, device, commandRequest, callback);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }

                    @Override
                    public void onCancel() {
                        CallbackDefaults.onCancel(this);
                    }
                });
            }

            @Override
            public void onCancel() {
                CallbackDefaults.onCancel(this);
            }
        });
    }

    /**
     * True means the request was handed off and the outcome arrives through callback. Types other
     * than 1009, 127 and 1017 return false with nothing sent.
     */
    public static boolean handleRequest(Device device, CommandRequest request, Callback callback) {
        if (request.getType() == 1009) {
            LogUtils.d("handleRequest type = startSampling");
            checkPatchStatusForSampling(true, device, request, callback);
            return true;
        } else if (request.getType() == 127) {
            LogUtils.d("handleRequest type = startSampling");
            CheckmeO2Helper.syncHistoryData(device, request, callback);
            return true;
        } else if (request.getType() == 1017) {
            LogUtils.d("handleRequest type = checkPatchStatus");
            checkPatchStatusForAcc(device, request, callback);
            return true;
        }
        return false;
    }

    /**
     * Sends a 3-second 3011 request and relays start, completion and error unchanged to callback.
     */
    private static void readAccFrequency(Device device, CommandRequest commandRequest, Callback callback) {
        CommandRequest request = new CommandRequest.Builder()
                .setTimeout(3000L)
                .setType(3011)
                .build();

        DeviceCommandHelper.getInstance().realExecute(device, request, new Callback() {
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
                if (callback != null) {
                    callback.onComplete(result);
                }
            }

            @Override
            public void onCancel() {
                CallbackDefaults.onCancel(this);
            }
        });
    }

    /**
     * Null and non-VV310 devices are skipped; VV310 patches get an acknowledgement with a fixed
     * argument set and a DefaultCallback.
     */
    public static void sendAck(Device device) {
        if (device == null) {
            return;
        }
        if (DeviceInfoUtils.isVV310(device)) {
            AckHandler.send310Ack(device,
                    0,
                    255,
                    3000,
                    false,
                    2,
                    true,
                    new DefaultCallback());

        }
    }
}
