/*
 * Switches a patch device between data-streaming modes by chaining asynchronous device commands,
 * each sent from the previous command's onComplete. Most public switch methods first read the
 * patch status through checkPatchStatus, parse its "data" entry into a PatchStatusInfo and pass it
 * to the matching realSwitchTo method; switchToNone sends its commands directly. Each chain sends
 * command type 1024 and then 1025 with an "open" flag, and may add a third command depending on
 * the parsed status. Only after the last command completes does a chain set the inherited
 * flashChannelEnable, RTSChannelEnable and RTSDataSaveToFlash fields, call postModeSwitchEvent and
 * complete the caller's callback, so those fields keep the previous mode while a chain runs.
 */
package com.brirotro.sdk.device.vv330.v2_2_0;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import com.brirotro.sdk.device.vv330.AbsDataStreamConfig;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.PatchStatusInfo;
import com.brirotro.sdk.utils.MapUtils;

import java.util.Map;

/**
 * End states set by the completion branches: dual mode sets flash and RTS channels on with
 * RTSDataSaveToFlash false; full dual sets both channels on; live sets flash on and RTS off; RTS
 * sets flash off and RTS on; none turns both channels off. The open flags sent with 1024 and 1025
 * follow the same pattern for each mode, except that dual and full dual open both.
 */
public class DataStreamConfig_v2_2_0 extends AbsDataStreamConfig {

    public DataStreamConfig_v2_2_0(DeviceMaster_ECG ecg, Device device) {
        super(ecg, device);
    }

    /**
     * Opens 1024 and then 1025, both with open true. If the status reports RTS data being saved to
     * flash, it sends command 2010 before finishing; otherwise it finishes right after 1025. Both
     * endings leave RTSDataSaveToFlash false. Callers reach it through switchToDualMode, which has
     * already checked both sample rates.
     */
    protected void realSwitchToDualMode(PatchStatusInfo patchStatusInfo, final Callback callback) {
        CommandRequest.Builder ecgStartCMDBuilder = new CommandRequest.Builder()
                .setType(1024)
                .addParam("open", true);
        execute(ecgStartCMDBuilder, new Callback() {
            @Override
            public void onStart() {
                // This first step forwards onStart to the caller; the later steps in the chain do
                // not.
                callback.onStart();
            }

            @Override
            public void onDataPost(Map result) {
                // Data posts from every step go straight to the caller, so the caller may receive
                // posts produced by more than one command.
                CallbackNotifier.notifyData(callback, result);
            }

            @Override
            public void onComplete(Map<String, Object> result) {
                // Built only inside the first command's onComplete, so 1025 is sent only after
                // 1024 has succeeded.
                CommandRequest.Builder accStartCMDBuilder = new CommandRequest.Builder()
                        .setType(1025)
                        .addParam("open", true);
                execute(accStartCMDBuilder, new Callback() {
                    @Override
                    public void onStart() {
                        CallbackNotifier.notifyComplete(this); //ignore
                    }

                    @Override
                    public void onDataPost(Map result) {
                        CallbackNotifier.notifyData(callback, result);
                    }

                    @Override
                    public void onComplete(Map<String, Object> result) {
                        // With the status flag clear no third command is needed. Example: status
                        // RTSDataSaveToFlash false gives flags true, true, false, and the caller
                        // receives the result map of the 1025 command.
                        if (!patchStatusInfo.RTSDataSaveToFlash) {
                            flashChannelEnable = true;
                            RTSChannelEnable = true;
                            RTSDataSaveToFlash = false;
                            postModeSwitchEvent();
                            callback.onComplete(result);
                            return;
                        }
                        // The status reports RTS data going to flash, so command 2010 is sent;
                        // after it completes, the local RTSDataSaveToFlash is still set to false,
                        // the same as in the other branch.
                        CommandRequest.Builder saveToFlashCMDBuilder = new CommandRequest.Builder().setType(2010);
                        execute(saveToFlashCMDBuilder, new Callback() {
                            @Override
                            public void onStart() {
                                CallbackNotifier.notifyComplete(this);
                            }

                            @Override
                            public void onDataPost(Map result) {
                                CallbackNotifier.notifyData(callback, result);
                            }

                            @Override
                            public void onComplete(Map<String, Object> result) {
                                // The fields are updated before postModeSwitchEvent and before the
                                // caller's onComplete, so both run with the new mode state already
                                // in place.
                                flashChannelEnable = true;
                                RTSChannelEnable = true;
                                RTSDataSaveToFlash = false;
                                postModeSwitchEvent();
                                callback.onComplete(result);
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                // A failed 2010 leaves the three mode fields at their previous
                                // values, because they are set only on completion.
                                callback.onError(errorCode, message);
                            }

                            @Override
                            public void onCancel() {
                                callback.onCancel();
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        callback.onError(errorCode, message);
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                // An error from the first command ends the chain: 1025 and any later command are
                // never sent, and the mode fields stay unchanged.
                callback.onError(errorCode, message);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * Follows the same chain as dual mode but with no sample-rate precheck and a timeout of 3000
     * set on all three commands. After 1024 and 1025 open, it sends 2009 only when the acc rate is
     * 5 and the status does not already report saving to flash. RTSDataSaveToFlash ends true in
     * those two cases and copies the status flag when the rate is not 5.
     */
    protected void realSwitchToFullDualMode(PatchStatusInfo patchStatusInfo, final Callback callback) {
        CommandRequest.Builder ecgStartCMDBuilder = new CommandRequest.Builder()
                .setTimeout(3000)
                .setType(1024)
                .addParam("open", true);
        execute(ecgStartCMDBuilder, new Callback() {
            @Override
            public void onStart() {
                // The caller's onStart already came from the status check in switchToFullDualMode,
                // so this step does not forward it.
                CallbackNotifier.notifyComplete(this);
            }

            @Override
            public void onDataPost(Map result) {
                CallbackNotifier.notifyData(callback, result);
            }

            @Override
            public void onComplete(Map<String, Object> result) {
                CommandRequest.Builder accStartCMDBuilder = new CommandRequest.Builder()
                        .setTimeout(3000)
                        .setType(1025)
                        .addParam("open", true);
                execute(accStartCMDBuilder, new Callback() {
                    @Override
                    public void onStart() {
                        CallbackNotifier.notifyComplete(this); //ignore
                    }

                    @Override
                    public void onDataPost(Map result) {
                        CallbackNotifier.notifyData(callback, result);
                    }

                    @Override
                    public void onComplete(Map<String, Object> result) {
                        // Example: accSampleFrequency 25 finishes here, with RTSDataSaveToFlash
                        // copied from the status and no 2009 sent.
                        if (patchStatusInfo.accSampleFrequency != 5) { //如果加速度传感器的采样频率不是5Hz
                            flashChannelEnable = true;
                            RTSChannelEnable = true;
                            RTSDataSaveToFlash = patchStatusInfo.RTSDataSaveToFlash;
                            postModeSwitchEvent();
                            callback.onComplete(result);
                            return;
                        }
                        // The rate is 5 here; when the status already reports saving, 2009 is
                        // skipped and the flag is set true directly.
                        if (patchStatusInfo.RTSDataSaveToFlash) { //如果设备内部已经在同时保存rts数据
                            flashChannelEnable = true;
                            RTSChannelEnable = true;
                            RTSDataSaveToFlash = true;
                            postModeSwitchEvent();

                            callback.onComplete(result);
                            return;
                        }
                        // Reached only with rate 5 and saving off: 2009 is sent and, once it
                        // completes, RTSDataSaveToFlash becomes true.
                        CommandRequest.Builder saveToFlashCMDBuilder = new CommandRequest.Builder().setTimeout(3000)
                                .setType(2009);
                        execute(saveToFlashCMDBuilder, new Callback() {
                            @Override
                            public void onStart() {
                                CallbackNotifier.notifyComplete(this);
                            }

                            @Override
                            public void onDataPost(Map result) {
                                CallbackNotifier.notifyData(callback, result);
                            }

                            @Override
                            public void onComplete(Map<String, Object> result) {
                                flashChannelEnable = true;
                                RTSChannelEnable = true;
                                RTSDataSaveToFlash = true;
                                postModeSwitchEvent();
                                callback.onComplete(result);
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                callback.onError(errorCode, message);
                            }

                            @Override
                            public void onCancel() {
                                callback.onCancel();
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        callback.onError(errorCode, message);
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(errorCode, message);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * Opens 1024 but sends 1025 with open false, then applies the same rate and saving checks as
     * full dual mode. Every completion leaves flashChannelEnable true and RTSChannelEnable false.
     * Only the 2009 step carries the 3000 timeout in this chain.
     */
    protected void realSwitchToLiveMode(PatchStatusInfo patchStatusInfo, final Callback callback) {
        CommandRequest.Builder ecgStartCMDBuilder = new CommandRequest.Builder()
                .setType(1024)
                .addParam("open", true);
        execute(ecgStartCMDBuilder, new Callback() {
            @Override
            public void onStart() {
                CallbackNotifier.notifyComplete(this);
            }

            @Override
            public void onDataPost(Map result) {
                CallbackNotifier.notifyData(callback, result);
            }

            @Override
            public void onComplete(Map<String, Object> result) {
                // Sending open false on 1025 is what separates this chain from full dual mode; the
                // branches below differ only in RTSChannelEnable.
                CommandRequest.Builder accStartCMDBuilder = new CommandRequest.Builder()
                        .setType(1025)
                        .addParam("open", false);
                execute(accStartCMDBuilder, new Callback() {
                    @Override
                    public void onStart() {
                        CallbackNotifier.notifyComplete(this); //ignore
                    }

                    @Override
                    public void onDataPost(Map result) {
                        CallbackNotifier.notifyData(callback, result);
                    }

                    @Override
                    public void onComplete(Map<String, Object> result) {
                        // Same branch order as full dual mode: the rate first, then the saving
                        // flag, with 2009 sent only when neither returns early.
                        if (patchStatusInfo.accSampleFrequency != 5) { //如果加速度传感器的采样频率不是5Hz
                            flashChannelEnable = true;
                            RTSChannelEnable = false;
                            RTSDataSaveToFlash = patchStatusInfo.RTSDataSaveToFlash;
                            postModeSwitchEvent();
                            callback.onComplete(result);
                            return;
                        }
                        if (patchStatusInfo.RTSDataSaveToFlash) { //如果设备内部已经在同时保存rts数据
                            flashChannelEnable = true;
                            RTSChannelEnable = false;
                            RTSDataSaveToFlash = true;
                            postModeSwitchEvent();
                            callback.onComplete(result);
                            return;
                        }
                        // Example: rate 5 with saving off sends 2009, then sets flags to flash
                        // true, RTS false and RTSDataSaveToFlash true.
                        CommandRequest.Builder saveToFlashCMDBuilder = new CommandRequest.Builder().setType(2009)
                                .setTimeout(3000);
                        execute(saveToFlashCMDBuilder, new Callback() {
                            @Override
                            public void onStart() {
                                CallbackNotifier.notifyComplete(this);
                            }

                            @Override
                            public void onDataPost(Map result) {
                                CallbackNotifier.notifyData(callback, result);
                            }

                            @Override
                            public void onComplete(Map<String, Object> result) {
                                flashChannelEnable = true;
                                RTSChannelEnable = false;
                                RTSDataSaveToFlash = true;
                                postModeSwitchEvent();
                                callback.onComplete(result);
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                callback.onError(errorCode, message);
                            }

                            @Override
                            public void onCancel() {
                                callback.onCancel();
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        callback.onError(errorCode, message);
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(errorCode, message);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * Sends 1024 with open false and 1025 with open true, then applies the same rate and saving
     * checks as full dual mode. Every completion leaves flashChannelEnable false and
     * RTSChannelEnable true. No timeout is set on any of its commands.
     */
    public void realSwitchToRTSMode(PatchStatusInfo patchStatusInfo, final Callback callback) {
        CommandRequest.Builder ecgStartCMDBuilder = new CommandRequest.Builder()
                .setType(1024)
                .addParam("open", false);
        execute(ecgStartCMDBuilder, new Callback() {
            @Override
            public void onStart() {
                // Like dual mode, this first step forwards onStart to the caller.
                callback.onStart();
            }

            @Override
            public void onDataPost(Map result) {
                CallbackNotifier.notifyData(callback, result);
            }

            @Override
            public void onComplete(Map<String, Object> result) {
                CommandRequest.Builder accStartCMDBuilder = new CommandRequest.Builder()
                        .setType(1025)
                        .addParam("open", true);
                execute(accStartCMDBuilder, new Callback() {
                    @Override
                    public void onStart() {
                        CallbackNotifier.notifyComplete(this); //ignore
                    }

                    @Override
                    public void onDataPost(Map result) {
                        CallbackNotifier.notifyData(callback, result);
                    }

                    @Override
                    public void onComplete(Map<String, Object> result) {
                        // With a rate other than 5, RTSDataSaveToFlash simply mirrors the status
                        // and no flash command is sent.
                        if (patchStatusInfo.accSampleFrequency != 5) { //如果加速度传感器的采样频率不是5Hz
                            flashChannelEnable = false;
                            RTSChannelEnable = true;
                            RTSDataSaveToFlash = patchStatusInfo.RTSDataSaveToFlash;
                            postModeSwitchEvent();
                            callback.onComplete(result);
                            return;
                        }
                        if (patchStatusInfo.RTSDataSaveToFlash) { //如果设备内部已经在同时保存rts数据
                            flashChannelEnable = false;
                            // The chained assignment sets RTSChannelEnable true and then gives
                            // RTSDataSaveToFlash that same value, so both end true.
                            RTSDataSaveToFlash = RTSChannelEnable = true;
                            postModeSwitchEvent();
                            callback.onComplete(result);

                            return;
                        }

                        // Same command type as in the live and full dual chains, but sent here
                        // without a timeout.
                        CommandRequest.Builder saveToFlashCMDBuilder = new CommandRequest.Builder().setType(2009);
                        execute(saveToFlashCMDBuilder, new Callback() {
                            @Override
                            public void onStart() {
                                CallbackNotifier.notifyComplete(this);
                            }

                            @Override
                            public void onDataPost(Map result) {
                                CallbackNotifier.notifyData(callback, result);
                            }

                            @Override
                            public void onComplete(Map<String, Object> result) {
                                flashChannelEnable = false;
                                // Same end state as the early return above: flash off, with RTS
                                // channel and RTSDataSaveToFlash both true.
                                RTSDataSaveToFlash = RTSChannelEnable = true;
                                postModeSwitchEvent();
                                callback.onComplete(result);
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                callback.onError(errorCode, message);
                            }

                            @Override
                            public void onCancel() {
                                callback.onCancel();
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        callback.onError(errorCode, message);
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(errorCode, message);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * Reads the patch status first and parses its "data" entry into a PatchStatusInfo. Only acc 5
     * with ecg 128 passes; any other pair fails with error 5100 and no stream command is sent.
     */
    @Override
    public void switchToDualMode(Callback callback) {
        checkPatchStatus(new Callback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onDataPost(Map result) {
                CallbackNotifier.notifyData(callback, result);
            }

            @Override
            public void onComplete(Map<String, Object> result) {
                // The status object read in the check below comes from this parse of the status
                // result.
                PatchStatusInfo patchStatusInfo = MapUtils.parserMapValue(result, "data", PatchStatusInfo.class);
                // Both rates must match. Example: acc 5 with ecg 256 makes the second test true,
                // so the caller gets error 5100.
                if (patchStatusInfo.accSampleFrequency != 5 || patchStatusInfo.ecgSampleFrequency != 128) {
                    callback.onError(5100, "not supported mode switch operation: only support for acc(5Hz) and ecg(128Hz)");
                    return;
                }
                realSwitchToDualMode(patchStatusInfo, callback);
            }

            @Override
            public void onError(int errorCode, String message) {
                // An error from the status check reaches the caller before any stream command has
                // been sent.
                callback.onError(errorCode, message);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
    }

    /**
     * No rate precheck here; the branch on the acc rate happens inside realSwitchToFullDualMode
     * after both sensors have been opened.
     */
    @Override
    public void switchToFullDualMode(Callback callback) {
        checkPatchStatus(new Callback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onDataPost(Map result) {
                CallbackNotifier.notifyData(callback, result);
            }

            @Override
            public void onComplete(Map<String, Object> result) {
                // The parsed status is handed on so the chain can choose between skipping and
                // sending 2009.
                PatchStatusInfo patchStatusInfo = MapUtils.parserMapValue(result, "data", PatchStatusInfo.class);
                realSwitchToFullDualMode(patchStatusInfo, callback);
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(errorCode, message);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
    }

    /**
     * Same wrapper shape as switchToFullDualMode, passing the parsed status to
     * realSwitchToLiveMode.
     */
    @Override
    public void switchToLiveMode(Callback callback) {
        checkPatchStatus(new Callback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onDataPost(Map result) {
                CallbackNotifier.notifyData(callback, result);
            }

            @Override
            public void onComplete(Map<String, Object> result) {
                PatchStatusInfo patchStatusInfo = MapUtils.parserMapValue(result, "data", PatchStatusInfo.class);
                realSwitchToLiveMode(patchStatusInfo, callback);
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(errorCode, message);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
    }

    /**
     * Closes 1024 and then 1025 without reading the patch status, then clears both channel flags.
     * RTSDataSaveToFlash keeps whatever value the last switch set, and no flash command is sent.
     */
    @Override
    public void switchToNone(Callback callback) {
        CommandRequest.Builder ecgStartCMDBuilder = new CommandRequest.Builder()
                .setType(1024)
                .addParam("open", false);
        execute(ecgStartCMDBuilder, new Callback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onDataPost(Map result) {
                CallbackNotifier.notifyData(callback, result);
            }

            @Override
            public void onComplete(Map<String, Object> result) {
                CommandRequest.Builder accStartCMDBuilder = new CommandRequest.Builder()
                        .setType(1025)
                        .addParam("open", false);
                execute(accStartCMDBuilder, new Callback() {
                    @Override
                    public void onStart() {
                        CallbackNotifier.notifyComplete(this); //ignore
                    }

                    @Override
                    public void onDataPost(Map result) {
                        CallbackNotifier.notifyData(callback, result);
                    }

                    @Override
                    public void onComplete(Map<String, Object> result) {
                        // Only the two channel flags change here; postModeSwitchEvent still runs
                        // after them, as in the other chains.
                        flashChannelEnable = false;
                        RTSChannelEnable = false;
                        postModeSwitchEvent();
                        callback.onComplete(result);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        callback.onError(errorCode, message);
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                // Failure of the first close command ends the chain, so 1025 stays in its previous
                // state and the flags are not cleared.
                callback.onError(errorCode, message);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * Status-reading wrapper for RTS mode; like the live and full dual wrappers it returns no
     * error for unusual rates and leaves the rate branch to realSwitchToRTSMode.
     */
    @Override
    public void switchToRTSMode(Callback callback) {
        checkPatchStatus(new Callback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onDataPost(Map result) {
                CallbackNotifier.notifyData(callback, result);
            }

            @Override
            public void onComplete(Map<String, Object> result) {
                // The result map's "data" entry supplies the acc rate and saving flag that
                // realSwitchToRTSMode branches on.
                PatchStatusInfo patchStatusInfo = MapUtils.parserMapValue(result, "data", PatchStatusInfo.class);
                realSwitchToRTSMode(patchStatusInfo, callback);
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(errorCode, message);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
    }
}
