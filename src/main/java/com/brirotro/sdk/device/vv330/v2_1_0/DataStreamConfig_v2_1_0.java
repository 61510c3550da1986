/*
 * Switches the data stream mode with a fixed pair of commands built through
 * CommandRequest.Builder: type 1024 first, then type 1025, each carrying an "open" flag. In every
 * supported switch, the 1024 flag equals the flashChannelEnable value recorded afterwards, and the
 * 1025 flag equals the RTSChannelEnable value. Both commands are always sent, and patch status is
 * never consulted. Flags, the mode-switch event and the caller's onComplete follow only after the
 * second command completes. Errors and cancels from either command go straight to the caller.
 */
package com.brirotro.sdk.device.vv330.v2_1_0;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import com.brirotro.sdk.device.vv330.AbsDataStreamConfig;
import com.brirotro.sdk.device.vv330.DataStreamMode;
import com.brirotro.sdk.model.Device;

import java.util.Map;

public class DataStreamConfig_v2_1_0 extends AbsDataStreamConfig {

    public DataStreamConfig_v2_1_0(DeviceMaster_ECG deviceMaster, Device device) {
        super(deviceMaster, device);
        // Assigned after super and never changed by any switch in this class. getDataStreamMode
        // does not read it, so it has no effect on the reported mode.
        RTSDataSaveToFlash = true;
    }

    @Override
    public DataStreamMode getDataStreamMode() {
        DataStreamMode result;
        // Only the two channel flags are read, so four modes can result. For example, RTS true and
        // flash false gives RTSMode. DualMode is never returned here.
        if (!isRTSChannelEnable() && isFlashChannelEnable()) {
            result = DataStreamMode.LiveMode;
        } else if (isRTSChannelEnable() && isFlashChannelEnable()) {
            result = DataStreamMode.FullDualMode;
        } else if (isRTSChannelEnable() && !isFlashChannelEnable()) {
            result = DataStreamMode.RTSMode;
        } else if (!isRTSChannelEnable() && !isFlashChannelEnable()) {
            result = DataStreamMode.None;
        } else {
            result = DataStreamMode.UNRECOGNIZED;
        }
        return result;
    }

    @Override
    public void switchToDualMode(final Callback callback) {
        // Rejects the switch at once with code 5100 and sends nothing. Unlike switchToNone in the
        // older configuration, the caller gets no onStart before the error.
        callback.onError(5100, "not support data stream mode: " +
                DataStreamMode.DualMode + ", 1.4.0 < fw version < 2.2.0");
    }

    @Override
    public void switchToFullDualMode(final Callback callback) {
        // 1024 is opened first. Its onStart and posted data reach the caller, while an error or
        // cancel stops the switch before 1025 is sent and before any flag changes.
        execute(new CommandRequest.Builder().setType(1024)
                .addParam("open", true), new Callback() {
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
                // Only this follow-up sets an explicit 3000 ms timeout. The other switches build
                // 1025 with whatever timeout the builder applies by default.
                CommandRequest.Builder rtsSaving = new CommandRequest.Builder().setTimeout(3000L)
                        .setType(1025)
                        .addParam("open", true);
                execute(rtsSaving, new Callback() {
                    @Override
                    public void onStart() {
                        // The caller was already started by the first command, so the second
                        // command's start is not passed on.
                        CallbackNotifier.notifyComplete(this);
                    }

                    @Override
                    public void onDataPost(Map data) {
                        CallbackNotifier.notifyData(callback, data);
                    }

                    @Override
                    public void onComplete(Map<String, Object> data) {
                        // Both flags become true together only after 1025 completes. onComplete
                        // receives the second command's data, not the first's.
                        RTSChannelEnable = flashChannelEnable = true;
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
        // Same opening 1024 step as full dual. 1025 is then sent closed, leaving flash on and the
        // RTS channel off.
        execute(new CommandRequest.Builder().setType(1024)
                .addParam("open", true), new Callback() {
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
                // No timeout is set here, unlike the full dual follow-up.
                CommandRequest.Builder rtsSaving = new CommandRequest.Builder().setType(1025)
                        .addParam("open", false);
                execute(rtsSaving, new Callback() {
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
                        // Flags are written only after both commands succeed, so a failed 1025
                        // leaves the previous mode reported even though 1024 was already opened.
                        RTSChannelEnable = false;
                        flashChannelEnable = true;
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
    public void switchToNone(final Callback callback) {
        // Both commands are sent closed, so both flags end false and getDataStreamMode then
        // reports None.
        execute(new CommandRequest.Builder().setType(1024)
                .addParam("open", false), new Callback() {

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
                CommandRequest.Builder rtsSaving = new CommandRequest.Builder().setType(1025)
                        .addParam("open", false);
                execute(rtsSaving, new Callback() {
                    @Override
                    public void onStart() {
                        // Absorbs the second start so the caller sees a single onStart for the
                        // whole two-command switch.
                        CallbackNotifier.notifyComplete(this);
                    }

                    @Override
                    public void onDataPost(Map data) {
                        CallbackNotifier.notifyData(callback, data);
                    }

                    @Override
                    public void onComplete(Map<String, Object> data) {
                        // The chained assignment clears both channel flags at once, after 1025
                        // completes.
                        RTSChannelEnable = flashChannelEnable = false;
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
    public void switchToRTSMode(final Callback callback) {
        // Mirror of live mode: 1024 is sent closed and 1025 opened, leaving only the RTS channel
        // on.
        execute(new CommandRequest.Builder().setType(1024)
                .addParam("open", false), new Callback() {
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
                CommandRequest.Builder rtsSaving = new CommandRequest.Builder().setType(1025)
                        .addParam("open", true);
                execute(rtsSaving, new Callback() {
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
                        // With RTS true and flash false, getDataStreamMode reports RTSMode from
                        // here on. An error from either command skips this and leaves the old
                        // flags.
                        RTSChannelEnable = true;
                        flashChannelEnable = false;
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
