/*
 * Turns selected command types for a patch device into chains of device commands, each step issued
 * through DeviceCommandHelper.internalExecute from inside the previous step's completion callback.
 * handleRequest routes a request by type and returns true when this class will drive the caller's
 * callback. The reads of sampling multiple, product type, channel number and acc frequency
 * substitute a default value when the device answers with error 4024 or 4026, so a chain stops on
 * those reads only for other codes. Acc frequencies are converted with the sampling multiple:
 * values read are multiplied by it and values written are divided by it. Starting sampling first
 * checks patch status and may run a second check 3000 ms after a successful start.
 */
package com.brirotro.sdk.device.vv330.helper;

import android.os.Handler;
import android.os.Looper;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.DefaultCallback;
import com.brirotro.sdk.base.DeviceCommandHelper;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.base.BaseCheckPatchStatus;
import com.brirotro.sdk.command.checkmeo2.CheckmeO2Helper;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.newparser.protocol.AckHandler;
import com.brirotro.sdk.model.BatteryInfo;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.PatchStatusInfo;
import com.brirotro.sdk.utils.LogCommon;
import com.brirotro.sdk.utils.MapUtils;
import com.brirotro.sdk.utils.RxTimer;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Holds no mutable state: every method is static, and each call keeps its data in the device,
 * request and callback captured by its nested anonymous callbacks.
 */
public class VitalHelper {

    public static final String TAG = "VitalHelper";

    /**
     * Issues a fresh status request (type 1017, 3000 ms timeout) and passes both outcomes through
     * unchanged. Unlike the read helpers below, it has no fallback, so every error code here ends
     * the calling chain. It is the first step of both the status check and the start-sampling
     * flow.
     */
    private static void checkPatchStatusInternal(Device device, Callback callback) {
        CommandRequest request = new CommandRequest
                .Builder()
                .setTimeout(3000)
                .setType(1017)
                .build();
        DeviceCommandHelper
                .getInstance()
                .internalExecute(device, request, new Callback() {

                    @Override
                    public void onError(int code, String des) {
                        if (callback != null) {
                            callback.onError(code, des);
                        }
                    }

                    @Override
                    public void onComplete(Map<String, Object> map) {
                        if (callback != null) {
                            callback.onComplete(map);
                        }
                    }
                });
    }

    /**
     * Runs three reads strictly in sequence: the sampling multiple, then the acc frequency, then
     * the patch status. Any error in any step goes straight to the caller's onError and stops the
     * chain. The status result is then enriched with frequencies derived from the first two reads.
     */
    private static void checkPatchStatusWrapper(Device device,
                                                CommandRequest targetRequest,
                                                Callback callback) {
        postOnStart(callback);
        readSamplingFrequencyMultiple(device, new Callback() {
            @Override
            public void onError(int code, String des) {
                if (callback != null) {
                    callback.onError(code, des);
                }
            }

            @Override
            public void onComplete(Map<String, Object> map) {
                // If the reply has no "multiple" entry, 1 is used, so the derived frequencies
                // below stay unscaled.
                Integer finalMultiple = MapUtils.parserMapValue(map, "multiple",
                        Integer.class, 1);
                readAccFrequencyInternal(device, new Callback() {
                    @Override
                    public void onError(int code, String des) {
                        if (callback != null) {
                            callback.onError(code, des);
                        }
                    }

                    @Override
                    public void onComplete(Map<String, Object> map) {
                        // A default of 5 matches the value that readAccFrequencyInternal
                        // substitutes when the device rejects the read.
                        Integer accSamplingFrequency = MapUtils.parserMapValue(map, "accFrequency",
                                Integer.class, 5);
                        checkPatchStatusInternal(device, new Callback() {
                            @Override
                            public void onError(int code, String des) {
                                if (callback != null) {
                                    callback.onError(code, des);
                                }
                            }

                            @Override
                            public void onComplete(Map<String, Object> map) {
                                PatchStatusInfo patchStatusInfo = MapUtils.parserMapValue(map,
                                        "data", PatchStatusInfo.class);
                                // With a multiple of 2 and a stored acc value of 25,
                                // accSampleFrequency becomes 50 and ecgSampleFrequency becomes 2 *
                                // 128 = 256.
                                patchStatusInfo.samplingMultiple = finalMultiple;
                                patchStatusInfo.accSampleFrequency =
                                        accSamplingFrequency * finalMultiple;
                                patchStatusInfo.ecgSampleFrequency =
                                        finalMultiple * 128;
                                // The reply to the caller holds only the "data" key. Any other
                                // entries from the raw status reply are dropped.
                                Map<String, Object> data = new HashMap<>();
                                data.put("data", patchStatusInfo);

                                BaseCheckPatchStatus.PatchStatusEvent statusEvent = new BaseCheckPatchStatus.PatchStatusEvent();
                                statusEvent.info = patchStatusInfo;
                                statusEvent.device = device;
                                // The event is posted before the caller's onComplete. Bus
                                // subscribers and the caller receive the same PatchStatusInfo
                                // instance.
                                EventBusHelper.getDefault().post(statusEvent);
                                if (callback != null) {
                                    callback.onComplete(data);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Returns false after it has already logged the problem and sent error 5000 to the callback. A
     * caller that gets false must stop without reporting again. Each allowed list, divided by its
     * multiple, yields whole values from the multiple-1 list, so the later integer division never
     * truncates.
     */
    private static boolean isAccFrequencyValid(Device device,
                                               Callback callback,
                                               int multiple,
                                               int accFrequency) {

        // With multiple 1 the value is written unscaled, so it must itself be one of the six
        // device values.
        if (multiple == 1
                && accFrequency != 5
                && accFrequency != 10
                && accFrequency != 25
                && accFrequency != 50
                && accFrequency != 125
                && accFrequency != 250) {
            String msg = "accFrequency must be one of [5, 10, 25, 50, 125, 250], " +
                    "input accFrequency = " + accFrequency + ", multiple = " + multiple;
            // The error is logged under the tag "RealCommand" with the write command's name, in
            // the same form in all three branches.
            LogUtils.e("RealCommand", LogCommon.getPrefix(device)
                    + ", #onError: type = writeAccSamplingFrequency"
                    + ", code = 5000"
                    + ", msg = " + msg, new Object[]{});
            if (callback != null) {
                callback.onError(5000, msg);
            }
            return false;
        } else if (multiple == 2
                && accFrequency != 10
                && accFrequency != 20
                && accFrequency != 50
                && accFrequency != 100
                && accFrequency != 250) {
            // Dividing this list by 2 gives 5, 10, 25, 50 and 125, all of them multiple-1 values.
            // For example, 25 is rejected here because 12.5 is not a device value.
            String msg = "accFrequency must be one of [10, 20, 50, 100, 250], " +
                    "input accFrequency = " + accFrequency + ", multiple = " + multiple;
            LogUtils.e("RealCommand", LogCommon.getPrefix(device)
                    + ", #onError: type = writeAccSamplingFrequency"
                    + ", code = 5000"
                    + ", msg = " + msg, new Object[]{});
            if (callback != null) {
                callback.onError(5000, msg);
            }
            return false;
        } else if (multiple == 4
                && accFrequency != 20
                && accFrequency != 40
                && accFrequency != 100
                && accFrequency != 200) {
            // Dividing this list by 4 gives 5, 10, 25 and 50. For example, 200 passes and is
            // written as 50.
            String msg = "accFrequency must be one of [20, 40, 100, 200], " +
                    "input accFrequency = " + accFrequency + ", multiple = " + multiple;
            LogUtils.e("RealCommand", LogCommon.getPrefix(device)
                    + ", #onError: type = writeAccSamplingFrequency"
                    + ", code = 5000"
                    + ", msg = " + msg, new Object[]{});
            if (callback != null) {
                callback.onError(5000, msg);
            }
            return false;
        }
        // Any multiple other than 1, 2 or 4, such as 3, skips every check and accepts any
        // frequency.
        return true;
    }

    /**
     * Delivers onStart on the main thread through a posted Runnable rather than inline, so it runs
     * after the caller's current main-thread work returns. The null check runs inside the
     * Runnable.
     */
    private static void postOnStart(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
    }

    /**
     * Reads the acc frequency with a 3000 ms timeout. On error 4024 or 4026 it reports success
     * with a synthesized map instead of an error. The fallback path calls _callback without a null
     * check, so _callback must be non-null; every caller in this class passes an anonymous
     * callback.
     */
    private static void readAccFrequencyInternal(Device device, Callback _callback) {
        CommandRequest request = new CommandRequest
                .Builder()
                .setTimeout(3000)
                .setType(3011)
                .build();
        DeviceCommandHelper
                .getInstance()
                .internalExecute(device, request, new Callback() {

                    @Override
                    public void onError(int code, String des) {
                        if (4024 == code
                                || 4026 == code) {
                            // 防止不支持读频率的设备返回错误，此处对这两个错误进行容错
                            // 如果读取失败，使用默认值 5
                            Map<String, Object> data = new HashMap<>();
                            data.put("accFrequency", 5);
                            _callback.onComplete(data);
                        } else {
                            if (_callback != null) {
                                _callback.onError(code, des);
                            }
                        }
                    }

                    @Override
                    public void onComplete(Map<String, Object> map) {
                        if (_callback != null) {
                            _callback.onComplete(map);
                        }
                    }
                });
    }

    /**
     * The request argument is not read; a fresh acc-frequency request is built in
     * readAccFrequencyInternal. The sampling multiple is read first because the device's stored
     * value is scaled by it before it is reported.
     */
    private static void readAccSamplingFrequencyWrapper(Device device,
                                                        CommandRequest request,
                                                        Callback callback) {
        postOnStart(callback);

        readSamplingFrequencyMultiple(device, new Callback() {
            @Override
            public void onError(int code, String des) {
                if (callback != null) {
                    callback.onError(code, des);
                }
            }

            @Override
            public void onComplete(Map<String, Object> map) {
                Integer finalMultiple = MapUtils.parserMapValue(map, "multiple",
                        Integer.class, 1);
                readAccFrequencyInternal(device, new Callback() {
                    @Override
                    public void onError(int code, String des) {
                        if (callback != null) {
                            callback.onError(code, des);
                        }
                    }

                    @Override
                    public void onComplete(Map<String, Object> _map) {
                        // Copies the reply so that scaling does not change the map handed over by
                        // internalExecute. All other reply keys are kept.
                        Map<String, Object> data = new HashMap<>(_map);

                        Integer originAccFrequency = MapUtils.parserMapValue(data,
                                "accFrequency", Integer.class);

                        if (originAccFrequency != null) {
                            // A stored 25 with a multiple of 2 is reported as 50. If the key is
                            // missing, the copy is passed on unchanged.
                            data.put("accFrequency", originAccFrequency * finalMultiple);
                        }

                        if (callback != null) {
                            callback.onComplete(data);
                        }
                    }
                });
            }
        });
    }

    /**
     * On error 4024 or 4026 it reports a map whose "channelNumber" entry is explicitly null, which
     * HashMap allows. The read itself still counts as a success for the chain. Neither path checks
     * _callback for null.
     */
    private static void readChannelNumberInternal(Device device, Callback _callback) {
        CommandRequest request = new CommandRequest
                .Builder()
                .setTimeout(3000)
                .setType(1021)
                .build();
        DeviceCommandHelper
                .getInstance()
                .internalExecute(device, request, new Callback() {

                    @Override
                    public void onError(int code, String des) {
                        if (4024 == code
                                || 4026 == code) {
                            // 防止不支持读通道号的设备返回错误，此处对这两个错误进行容错
                            Map<String, Object> data = new HashMap<>();
                            // readDeviceInfoWrapper reads this entry with a null default, so the
                            // caller receives channelNumber null in this case.
                            data.put("channelNumber", null);
                            _callback.onComplete(data);
                        } else {
                            if (_callback != null) {
                                _callback.onError(code, des);
                            }
                        }
                    }

                    @Override
                    public void onComplete(Map<String, Object> map) {
                        _callback.onComplete(map);
                    }
                });
    }

    /**
     * Unlike the other Internal reads, it has no fallback: every error, including 4024 and 4026,
     * is forwarded to _callback.
     */
    private static void readDeviceInfoInternal(Device device, Callback _callback) {
        CommandRequest request = new CommandRequest
                .Builder()
                .setTimeout(3000)
                .setType(1018)
                .build();
        DeviceCommandHelper
                .getInstance()
                .internalExecute(device, request, new Callback() {
                    @Override
                    public void onError(int code, String des) {
                        if (_callback != null) {
                            _callback.onError(code, des);
                        }
                    }

                    @Override
                    public void onComplete(Map<String, Object> map) {
                        _callback.onComplete(map);
                    }
                });
    }

    /**
     * Chains the product type, the channel number and then the device info. Because of the
     * fallbacks, only the last step or an error code other than 4024 or 4026 can fail the chain.
     * The first two results are merged into the device-info reply.
     */
    private static void readDeviceInfoWrapper(Device device,
                                              CommandRequest request,
                                              Callback callback) {
        postOnStart(callback);

        readProductTypeInternal(device, new Callback() {
            @Override
            public void onError(int code, String des) {
                if (callback != null) {
                    callback.onError(code, des);
                }
            }

            @Override
            public void onComplete(Map<String, Object> map) {
                // Here 0 is both the fallback written by readProductTypeInternal and the default
                // when the entry is missing, so 0 cannot tell those two cases apart.
                Integer productType = MapUtils.parserMapValue(map, "productType",
                        Integer.class, 0);

                readChannelNumberInternal(device, new Callback() {
                    @Override
                    public void onError(int code, String des) {
                        if (callback != null) {
                            callback.onError(code, des);
                        }
                    }

                    @Override
                    public void onComplete(Map<String, Object> map) {
                        // The channel number is read as a String. The fallback path supplies an
                        // explicit null, which falls back to the null default.
                        String channelNumber = MapUtils.parserMapValue(map, "channelNumber",
                                String.class, null);

                        readDeviceInfoInternal(device, new Callback() {
                            @Override
                            public void onError(int code, String des) {
                                if (callback != null) {
                                    callback.onError(code, des);
                                }
                            }

                            @Override
                            public void onComplete(Map<String, Object> _map) {
                                // The extra entries are put into the map returned by
                                // readDeviceInfoInternal in place, without copying it first.
                                _map.put("productType", productType);
                                _map.put("channelNumber", channelNumber);
                                // 添加一个 ecgSamplingFrequency 字段（Hz）
                                int ecgSamplingFrequency = DeviceInfoUtils.getEcgSamplingFrequency(DeviceHub
                                        .getInstance()
                                        .getDeviceMaster(device)
                                        .getDevice());
                                // The frequency is looked up from the device held by DeviceHub's
                                // device master for this device, not from the argument, and it is
                                // sent as text: a value of 256 becomes "256Hz".
                                _map.put("ecgSamplingFrequency", ecgSamplingFrequency + "Hz");
                                if (callback != null) {
                                    callback.onComplete(_map);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * On error 4024 or 4026 it reports productType 0 as a success. Other errors are forwarded. The
     * success path calls _callback without a null check.
     */
    private static void readProductTypeInternal(Device device, Callback _callback) {
        CommandRequest request = new CommandRequest
                .Builder()
                .setTimeout(3000)
                .setType(2030)
                .build();
        DeviceCommandHelper
                .getInstance()
                .internalExecute(device, request, new Callback() {
                    @Override
                    public void onError(int code, String des) {
                        if (4024 == code
                                || 4026 == code) {
                            // 防止不支持读产品类型的设备返回错误，此处对这两个错误进行容错
                            Map<String, Object> data = new HashMap<>();
                            data.put("productType", 0);
                            _callback.onComplete(data);
                        } else {
                            if (_callback != null) {
                                _callback.onError(code, des);
                            }
                        }
                    }

                    @Override
                    public void onComplete(Map<String, Object> map) {
                        _callback.onComplete(map);
                    }
                });
    }

    /**
     * Every flow that converts acc frequencies calls this first. On error 4024 or 4026 it reports
     * a multiple of 1, so conversions become no-ops on a device that rejects the read.
     */
    private static void readSamplingFrequencyMultiple(Device device, Callback _callback) {
        CommandRequest request = new CommandRequest
                .Builder()
                .setTimeout(3000)
                .setType(2024)
                .build();
        DeviceCommandHelper
                .getInstance()
                .internalExecute(device, request, new Callback() {
                    @Override
                    public void onError(int code, String des) {
                        if (4024 == code
                                || 4026 == code) {
                            // 防止不支持读采样倍数的设备返回错误，此处对这两个错误进行容错
                            Map<String, Object> data = new HashMap<>();
                            data.put("multiple", 1);
                            _callback.onComplete(data);
                        } else {
                            if (_callback != null) {
                                _callback.onError(code, des);
                            }
                        }
                    }

                    @Override
                    public void onComplete(Map<String, Object> map) {
                        _callback.onComplete(map);
                    }
                });
    }

    /**
     * Does nothing for a null device or for any device that is not a VV310. The ACK is
     * fire-and-forget: its result goes to a DefaultCallback.
     */
    private static void sendAck(Device device) {
        if (device == null) return;

        if (DeviceInfoUtils.isVV310(device)) {
            AckHandler.send310Ack(
                    device,
                    0,
                    255,
                    3000,
                    false,
                    2,
                    true,
                    new DefaultCallback());
        }
    }

    /**
     * Runs at most two passes. The first pass, with isFirstIn true, comes from handleRequest. The
     * second runs only when the first pass sent a start command that succeeded. Each pass re-reads
     * the patch status before deciding between start, success or error. The caller gets exactly
     * one of onComplete or onError for the whole flow.
     */
    private static void startSamplingWrapper(boolean isFirstIn, Device device,
                                             CommandRequest request, Callback callback) {
        // Posting only on the first pass keeps onStart from being delivered twice when the flow
        // re-enters itself.
        if (isFirstIn) {
            postOnStart(callback);
        }

        // 先检查 Patch 状态，充电中的设备不允许开启采样
        checkPatchStatusInternal(device, new Callback() {
            @Override
            public void onError(int code, String des) {
                if (callback != null) {
                    callback.onError(code, des);
                }
            }

            @Override
            public void onComplete(Map<String, Object> map) {
                // 已经获取到当前 Patch 的状态
                PatchStatusInfo patchStatusInfo = MapUtils
                        .parserMapValue(map, "data", PatchStatusInfo.class);
                // The status reply must carry a "data" entry; without it, requireNonNull throws
                // NullPointerException inside this callback instead of calling onError.
                Objects.requireNonNull(patchStatusInfo);
                // 如果在充电，直接返回错误
                if (patchStatusInfo.batteryInfo.getStatus() != BatteryInfo.ChargeStatus.NOT_INCHARGING) {
                    if (callback != null) {
                        callback.onError(4104, "patch on charging");
                    }
                    return;
                }
                // 如果在 Sampling 状态，判断是否 leadOn 以及 是否首次调用
                if (patchStatusInfo.isSampling()) {
                    // 发送 ACK
                    sendAck(device);
                    // This lead-off check applies on both passes, so a patch that started but has
                    // lead off after the 3000 ms wait also ends with 4103.
                    if (!patchStatusInfo.isLeadOn()) {
                        if (callback != null) {
                            callback.onError(4103, "patch already start sampling, but lead off");
                        }
                    } else {
                        if (isFirstIn) {
                            // 尝试发送一次开启命令，这次的结果我们不关心
                            if (DeviceInfoUtils.isVV310(device)) {
                                // The start command is sent again only for a VV310 device, with a
                                // DefaultCallback, so its outcome never reaches the caller.
                                DeviceCommandHelper
                                        .getInstance()
                                        .internalExecute(device, request, new DefaultCallback());
                            }
                            if (callback != null) {
                                // On the first pass, a patch that is already sampling with lead on
                                // is still reported as error 4017, not as success.
                                callback.onError(4017, "patch are sampling");
                            }
                        } else {
                            // 开启后的再次检查
                            // 此刻我们返回成功
                            if (callback != null) {
                                // Success on the second pass carries a null map, so callers must
                                // not expect status data in onComplete.
                                callback.onComplete(null);
                            }
                        }
                    }
                } else {
                    // 在 No sampling 状态
                    // 执行开启，并在开启后做判断
                    DeviceCommandHelper
                            .getInstance()
                            .internalExecute(device, request, new Callback() {
                                @Override
                                public void onError(int code, String des) {
                                    if (callback != null) {
                                        callback.onError(code, des);
                                    }
                                }

                                @Override
                                public void onComplete(Map<String, Object> _map) {
                                    // After a successful first start the status is read again 3000 ms
                                    // later with isFirstIn false. If the patch still reports not
                                    // sampling, start is sent once more and its result ends the flow.
                                    if (!isFirstIn) {
                                        if (callback != null) {
                                            callback.onComplete(_map);
                                        }
                                        return;
                                    }
                                    // The timer callback re-enters this method with the same
                                    // request and callback, so any change made to the request
                                    // meanwhile is what gets sent on the second pass.
                                    new RxTimer().timer(3000, new RxTimer.RxAction() {
                                        @Override
                                        public void action(long number) {
                                            startSamplingWrapper(false, device, request, callback);
                                        }
                                    });
                                }
                            });
                }
            }
        });
    }

    /**
     * Validates, converts and then writes the target acc frequency. Unlike the other wrappers, it
     * sends the caller's own request object after rewriting its "accFrequency" parameter.
     */
    private static void writeAccSamplingFrequencyWrapper(Device device, CommandRequest request, Callback callback) {
        // onStart is posted before validation, so even a missing target produces onStart followed
        // by onError.
        postOnStart(callback);

        final Integer targetAccFrequency = MapUtils.parserMapValue(request.getParams(), "accFrequency", Integer.class);
        // A missing or non-integer "accFrequency" parameter ends the call with error 3200, and no
        // device command is sent.
        if (targetAccFrequency == null) {
            if (callback != null) {
                callback.onError(3200, "empty target acc frequency!");
            }
            return;
        }

        readSamplingFrequencyMultiple(device, new Callback() {
            @Override
            public void onError(int code, String des) {
                if (callback != null) {
                    callback.onError(code, des);
                }
            }

            @Override
            public void onComplete(Map<String, Object> map) {
                Integer multiple = MapUtils.parserMapValue(map, "multiple",
                        Integer.class, 1);

                // When this is false, the error has already been sent to the callback, so the
                // method simply ends without sending the write.
                boolean isValid = isAccFrequencyValid(device, callback, multiple, targetAccFrequency);
                if (isValid) {
                    // 使用 targetAccFrequency 除以本次 multiple
                    int finalAccFrequency = targetAccFrequency / multiple;
                    // Overwrites the caller's request parameters in place. After the call, the
                    // request holds the device value, not the value the caller asked for.
                    request.getParams().put("accFrequency", finalAccFrequency);
                    DeviceCommandHelper
                            .getInstance()
                            .internalExecute(device, request, new Callback() {
                                @Override
                                public void onError(int code, String des) {
                                    if (callback != null) {
                                        callback.onError(code, des);
                                    }
                                }

                                @Override
                                public void onComplete(Map<String, Object> map) {
                                    if (callback != null) {
                                        callback.onComplete(map);
                                    }
                                }

                                // This is the only chain in this class that forwards onCancel to
                                // the caller.
                                @Override
                                public void onCancel() {
                                    if (callback != null) {
                                        callback.onCancel();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Unpacks the command and applies the same type routing as the overload below.
     */
    public static boolean handleRequest(RealCommand command) {
        return handleRequest(command.getDevice(), command.getRequest(), command.getCallback());
    }

    /**
     * Returns true when the type is one this class takes over: 1009, 127, 1017, 3011, 3012 or
     * 1018. In that case the wrapper, or CheckmeO2Helper, owns all later callback calls. Types are
     * tested in order, and only the first match runs.
     */
    public static boolean handleRequest(Device device, CommandRequest request, Callback callback) {
        if (request.getType() == 1009) {
            LogUtils.d("handleRequest type = startSampling");
            startSamplingWrapper(true, device, request, callback);
            return true;
        } else if (request.getType() == 127) {
            LogUtils.d("handleRequest type = getHistoryData");
            // History sync is handed entirely to CheckmeO2Helper. This class adds no onStart or
            // fallback for it.
            CheckmeO2Helper.syncHistoryData(device, request, callback);
            return true;
        } else if (request.getType() == 1017) {
            LogUtils.d("handleRequest type = checkPatchStatus");
            checkPatchStatusWrapper(device, request, callback);
            return true;
        } else if (request.getType() == 3011) {
            LogUtils.d("handleRequest type = readAccSamplingFrequency");
            readAccSamplingFrequencyWrapper(device, request, callback);
            return true;
        } else if (request.getType() == 3012) {
            LogUtils.d("handleRequest type = writeAccSamplingFrequency");
            writeAccSamplingFrequencyWrapper(device, request, callback);
            return true;
        } else if (request.getType() == 1018) {
            LogUtils.d("handleRequest type = readDeviceInfo");
            readDeviceInfoWrapper(device, request, callback);
            return true;
        }

        // False leaves the request untouched and the callback unused, so the caller must execute
        // the request itself.
        return false;
    }
}
