/*
 * Switches the patch's data stream mode by chaining numbered commands through the inherited
 * execute method, then records the outcome in three inherited flags: flashChannelEnable,
 * RTSChannelEnable and RTSDataSaveToFlash. Each switch sends a first command and, when it
 * completes, reads the patch status from ecgDeviceMaster to decide whether a second command is
 * needed to bring the device's save-to-flash setting in line with the target mode. Flags change,
 * postModeSwitchEvent fires and the caller's onComplete runs only after every sent command
 * completes. Errors and cancels from either command go straight to the caller.
 */
package com.brirotro.sdk.device.vv330.v1_4_0;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import com.brirotro.sdk.device.vv330.AbsDataStreamConfig;
import com.brirotro.sdk.device.vv330.DataStreamMode;
import com.brirotro.sdk.model.Device;

import java.util.HashMap;
import java.util.Map;

public class DataStreamConfig_v1_4_0 extends AbsDataStreamConfig {

    public DataStreamConfig_v1_4_0(DeviceMaster_ECG deviceMaster, Device device) {
        super(deviceMaster, device);
        // Assigned after super, so it overrides whatever the base constructor leaves in this flag,
        // and a new instance reports the flash channel as on before any switch has run.
        flashChannelEnable = true;
    }

    @Override
    public DataStreamMode getDataStreamMode() {
        DataStreamMode result;
        // The save flag only separates the two modes where both send and flash are true. For
        // example, send true, flash true and save false gives DualMode, while send true and flash
        // false gives RTSMode whatever the save flag holds.
        if (!isRTSDataSend() && isFlashChannelEnable()) {
            result = DataStreamMode.LiveMode;
        } else if (isRTSDataSend() && isFlashChannelEnable() && isRTSDataSaveToFlash()) {
            result = DataStreamMode.FullDualMode;
        } else if (isRTSDataSend() && isFlashChannelEnable() && !isRTSDataSaveToFlash()) {
            result = DataStreamMode.DualMode;
        } else if (isRTSDataSend() && !isFlashChannelEnable()) {
            result = DataStreamMode.RTSMode;
        } else if (!isRTSDataSend() && !isFlashChannelEnable()) {
            result = DataStreamMode.None;
        } else {
            result = DataStreamMode.UNRECOGNIZED;
        }

        return result;
    }

    @Override
    public void switchToDualMode(final Callback callback) {
        // 2006 is sent first. The caller gets onStart and any posted data from it. An error or
        // cancel here ends the switch before any second command is sent and before any flag
        // changes.
        execute(2006, new Callback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onDataPost(Map data) {
                CallbackNotifier.notifyData(callback, data);
            }

            @Override
            public void onComplete(Map<String, Object> data) {
                // Status is read only once the first command completes. This mode records saving
                // as off, so 2010 is sent only when the patch still reports saving on. Otherwise
                // the device already matches and the flags are set at once.
                if (ecgDeviceMaster.getPatchStatusInfo().RTSDataSaveToFlash) {
                    execute(2010, new Callback() {
                        @Override
                        public void onStart() {
                            // The caller already received onStart from the first command, so the
                            // second command's start is not forwarded to it a second time.
                            CallbackNotifier.notifyComplete(this);
                        }

                        @Override
                        public void onDataPost(Map data) {
                            CallbackNotifier.notifyData(callback, data);
                        }

                        @Override
                        public void onComplete(Map<String, Object> data) {
                            new HashMap<>();
                            // Flags change only here, after both commands succeed, so
                            // getDataStreamMode keeps reporting the old mode until then. The event
                            // is posted before the caller's onComplete, which receives the second
                            // command's data.
                            flashChannelEnable = RTSChannelEnable = true;
                            RTSDataSaveToFlash = false;
                            postModeSwitchEvent();
                            callback.onComplete(data);
                        }

                        @Override
                        public void onCancel() {
                            callback.onCancel();
                        }

                        @Override
                        public void onError(int error, String reason) {
                            callback.onError(error, reason);
                        }
                    });
                } else {
                    // Same end state as the two-command path, reached with one command. Here
                    // onComplete receives the first command's data.
                    flashChannelEnable = RTSChannelEnable = true;
                    RTSDataSaveToFlash = false;
                    postModeSwitchEvent();
                    callback.onComplete(data);
                }
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(int error, String reason) {
                callback.onError(error, reason);
            }
        });
    }

    @Override
    public void switchToFullDualMode(final Callback callback) {
        // Full dual records saving as on, so the check is the reverse of switchToDualMode. 2009 is
        // sent only when the patch status reports saving off.
        execute(2006, new Callback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onDataPost(Map data) {
                CallbackNotifier.notifyData(callback, data);
            }

            @Override
            public void onComplete(Map<String, Object> data) {
                if (ecgDeviceMaster.getPatchStatusInfo().RTSDataSaveToFlash) {
                    // The patch already saves to flash, so no second command is needed and all
                    // three flags end true.
                    flashChannelEnable = RTSChannelEnable = true;
                    RTSDataSaveToFlash = true;
                    postModeSwitchEvent();
                    callback.onComplete(data);
                } else {
                    execute(2009, new Callback() {
                        @Override
                        public void onStart() {
                            // The second command's start is absorbed here so the caller sees only
                            // one onStart for the whole switch.
                            CallbackNotifier.notifyComplete(this);
                        }

                        @Override
                        public void onDataPost(Map data) {
                            CallbackNotifier.notifyData(callback, data);
                        }

                        @Override
                        public void onComplete(Map<String, Object> data) {
                            // Reached only after 2009 succeeds. A failure of 2009 leaves the flags
                            // unchanged even though 2006 already completed.
                            flashChannelEnable = RTSChannelEnable = true;
                            RTSDataSaveToFlash = true;
                            postModeSwitchEvent();
                            callback.onComplete(data);
                        }

                        @Override
                        public void onCancel() {
                            callback.onCancel();
                        }

                        @Override
                        public void onError(int error, String reason) {
                            callback.onError(error, reason);
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(int error, String reason) {
                callback.onError(error, reason);
            }
        });
    }

    @Override
    public void switchToLiveMode(final Callback callback) {
        // Starts with 2005 instead of 2006. The follow-up mirrors the full dual switch: 2009 is
        // sent only if the patch reports saving off.
        execute(2005, new Callback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onDataPost(Map data) {
                CallbackNotifier.notifyData(callback, data);
            }

            @Override
            public void onComplete(Map<String, Object> data) {
                if (ecgDeviceMaster.getPatchStatusInfo().RTSDataSaveToFlash) {
                    RTSChannelEnable = false;
                    // The chained assignment sets both RTSDataSaveToFlash and flashChannelEnable
                    // to true, leaving only the RTS channel off.
                    RTSDataSaveToFlash = flashChannelEnable = true;
                    postModeSwitchEvent();
                    callback.onComplete(data);
                } else {
                    execute(2009, new Callback() {
                        @Override
                        public void onStart() {
                            CallbackNotifier.notifyComplete(this);
                        }

                        @Override
                        public void onDataPost(Map data) {
                            CallbackNotifier.notifyData(callback, data);
                        }

                        @Override
                        public void onComplete(Map<String, Object> data) {
                            // Same end state as the one-command branch above, set only once 2009
                            // has completed.
                            RTSChannelEnable = false;
                            RTSDataSaveToFlash = flashChannelEnable = true;
                            postModeSwitchEvent();
                            callback.onComplete(data);
                        }

                        @Override
                        public void onCancel() {
                            callback.onCancel();
                        }

                        @Override
                        public void onError(int error, String reason) {
                            callback.onError(error, reason);
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(int error, String reason) {
                callback.onError(error, reason);
            }
        });
    }

    @Override
    public void switchToNone(Callback callback) {
        // No command is sent. The caller gets onStart and then onError with code 4024, and all
        // flags keep their current values.
        callback.onStart();
        callback.onError(4024, "current firmware version not support switch to NoneMode");
    }

    @Override
    public void switchToRTSMode(final Callback callback) {
        // Uses the same 2006 plus conditional 2009 sequence as the full dual switch. Only the end
        // state differs: the flash channel ends off while the RTS channel and saving end on.
        execute(2006, new Callback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onDataPost(Map data) {
                CallbackNotifier.notifyData(callback, data);
            }

            @Override
            public void onComplete(Map<String, Object> data) {
                if (ecgDeviceMaster.getPatchStatusInfo().RTSDataSaveToFlash) {
                    RTSChannelEnable = true;
                    // With flash off, getDataStreamMode reads this as RTSMode regardless of the
                    // save flag.
                    flashChannelEnable = false;
                    RTSDataSaveToFlash = true;
                    postModeSwitchEvent();
                    callback.onComplete(data);
                } else {
                    execute(2009, new Callback() {
                        @Override
                        public void onStart() {
                            CallbackNotifier.notifyComplete(this);
                        }

                        @Override
                        public void onDataPost(Map data) {
                            CallbackNotifier.notifyData(callback, data);
                        }

                        @Override
                        public void onComplete(Map<String, Object> data) {
                            // Set only after 2009 succeeds. An error or cancel from either command
                            // leaves the previous flags in place.
                            RTSChannelEnable = true;
                            flashChannelEnable = false;
                            RTSDataSaveToFlash = true;
                            postModeSwitchEvent();
                            callback.onComplete(data);
                        }

                        @Override
                        public void onCancel() {
                            callback.onCancel();
                        }

                        @Override
                        public void onError(int error, String reason) {
                            callback.onError(error, reason);
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(int error, String reason) {
                callback.onError(error, reason);
            }
        });
    }
}
