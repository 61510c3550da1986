/*
 * Runs one command against a BLE device from start to a single final outcome. execute() marks the
 * command started, arms a timeout, checks the connection and parameters, then writes
 * getRequestData() to the write characteristic. Incoming frames go through parseResponse, which
 * checks the checksum and header, turns device error acks into fault codes, and passes accepted
 * frames to the subclass's onResponse via parse. The shared state field lets only the first of
 * onComplete, onError or onCancel reach the callbacks, and each of them ends by calling
 * dispatcher.finish. Because of that, setDispatcher must be called before the command can finish.
 */
package com.brirotro.sdk.base;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Message;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.ble.BleManager;
import com.brirotro.sdk.command.base.CommandAllType;
import com.brirotro.sdk.common.ble.connect.request.CharacterWrite;
import com.brirotro.sdk.common.ble.poster.AbsPoster;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.CharUtils;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.device.vv330.DataStreamConfig;
import com.brirotro.sdk.log.EventLogger;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;
import com.brirotro.sdk.utils.RxTimer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 相对 {@link com.brirotro.sdk.CommandRequest}，RealCommand才是真正执行命令的实体。
 */
public abstract class RealCommand implements Handler.Callback {

    public static final String TAG = "RealCommand";
    /**
     * Params key read by isInternal; a Boolean true here lets onComplete deliver the result even
     * when shouldInterceptData() asks for it to be hidden.
     */
    public static final String key_internal = "internal";
    /**
     * Message code handled by handleMessage to run the timeout path; startTimer itself uses
     * RxTimer rather than this message.
     */
    private static final int MSG_SCHEDULE_TIMEOUT = 19;
    /**
     * Lifecycle values for state: onStart sets STATE_ON_START, and each final path only proceeds
     * while state is still STATE_ON_START, so a command reports at most one outcome.
     */
    protected static final String STATE_ON_START = "STATE_ON_START";
    protected static final String STATE_ON_COMPLETE = "STATE_ON_COMPLETE";
    protected static final String STATE_ON_ERROR = "STATE_ON_ERROR";
    protected static final String STATE_ON_CANCEL = "STATE_ON_CANCEL";
    /**
     * Id returned by mRxTimer.timer and used by stopTimer to cancel it; each startTimer call
     * overwrites it, including on retries.
     */
    long disposableId = 0;
    /**
     * Volatile so a value written on one thread (timer, BLE callback or caller) is seen by the
     * final-outcome checks on another.
     */
    protected volatile String state;
    protected CommandRequest request;
    protected CommandPoster poster;
    protected RxTimer mRxTimer;
    protected Device device;
    /**
     * The request's own parameter map; read for "internal", "LogEvent", "LogEvent_error" and,
     * through the request, "flagTransient".
     */
    protected Map<String, Object> params;
    /**
     * Number of timeout retries already made; starts at 0 and is raised in onError for code 4097
     * until it reaches request.getRetryCount().
     */
    protected int retry;
    /**
     * Receives finish(this) at the end of every completed, failed or cancelled run, through
     * scheduleNextCall.
     */
    private CommandDispatcher dispatcher;

    public Priority getPriority() {
        return priority;
    }

    /**
     * The constructor sets DEFAULT; subclasses may assign another value to priority.
     */
    public enum Priority {
        LOW, DEFAULT, HIGH, Immediately
    }

    protected Priority priority;

    /**
     * Wraps uiCallback in a CommandPoster so every lifecycle event is delivered by posting to the
     * poster's handler instead of being called directly.
     */
    public RealCommand(Device device, CommandRequest request, Callback uiCallback) {
        this.device = device;
        this.request = request;
        this.params = request.getParams();
        poster = new CommandPoster();
        poster.registerCallback(uiCallback);
        mRxTimer = new RxTimer();
        this.priority = Priority.DEFAULT;
    }

    /**
     * Subclasses override this to validate params; the helpers below report failures through
     * onError with code 5000, which also stops the timer that realExecute has already started.
     */
    public boolean isParameterOK() {
        return true;
    }

    /**
     * Bytes written on every write attempt, so they are requested again on each timeout retry.
     */
    public abstract byte[] getRequestData();

    /**
     * Receives frames that parseResponse accepts, called through parse so any exception is caught.
     */
    public abstract void onResponse(byte[] input);

    public Device getDevice() {
        return this.device;
    }


    /**
     * Static entry point used by the timer action in startTimer to reach the private timeout
     * handler.
     */
    static void triggerTimeout(RealCommand realCmdImpl) {
        realCmdImpl.handleTimeoutCall();
    }

    /**
     * Reports code 4097, the only code onError retries, with the request's timeout in the message.
     */
    private void handleTimeoutCall() {
        if (request.isLoggable()) {
            LogUtils.w(TAG, LogCommon.getPrefix(device, this) + ", RealCommand#handleTimeoutCall: on command timeout, " + request);
        }

        onError(4097, "command type " + getTypeName() + ", time out for " + request.getTimeout());
    }


    public CommandRequest getRequest() {
        return this.request;
    }

    /**
     * A successful write goes to onCharacterWriteComplete; a write failure goes to onError with
     * the BLE layer's code, which is retried only if that code is 4097.
     */
    protected void doWriteCharacter(UUID serviceUuid, UUID uCharWrite) {
        BleManager.getInstance().writeCharacter(device.getId(),
                serviceUuid,
                uCharWrite,
                getRequestData(),
                new CharacterWrite.CharacterWriteListener() {
                    @Override
                    public void onComplete(BluetoothGattCharacteristic characteristic, int status, byte[] writeData) {
                        onCharacterWriteComplete(writeData);
                    }


                    @Override
                    public void onError(int code, String msg) {
                        if (request.isLoggable()) {
                            LogUtils.w(TAG, LogCommon.getPrefix(device, RealCommand.this) + ", writeCharacter -- onError: code = " + code + ", msg = " + msg);
                        }
                        RealCommand.this.onError(code, msg);
                    }

                    @Override
                    public void onStart() {
                    }
                }, request.isLoggable());
    }

    /**
     * No-op hook called after a successful write; subclasses can use it to act on the write alone.
     */
    public void onCharacterWriteComplete(byte[] data) {

    }

    /**
     * onStart must run first: it sets state to STATE_ON_START, and without that any onError raised
     * inside realExecute would be dropped by the state check.
     */
    public void execute() {
        onStart();

        realExecute();

    }

    /**
     * Also the retry entry point: it is called again without onStart, so state stays
     * STATE_ON_START and callbacks get no second onStart.
     */
    public void realExecute() {
        // The timer starts before the checks so every early return is still covered by a timeout
        // or reported by onError, which cancels it.
        startTimer();
        if (!BleManager.getInstance().isConnected(device.getId())) {
            onError(3200, "device not connected");
            return;
        }
        if (!isParameterOK()) {
            return;
        }
        doWriteCharacter();

    }

    protected void doWriteCharacter() {
        // Default target used by realExecute; subclasses can call the two-argument form for
        // another service or characteristic.
        doWriteCharacter(UuidInfo.UUID_SERVICE, UuidInfo.UUID_CHARACTER_WRITE);
    }

    public void onCancel() {
        stopTimer();
        // A command that already finished, or never started, ignores a late cancel.
        if (!STATE_ON_START.equals(state)) {
            LogUtils.w(TAG, LogCommon.getPrefix(device, this) + ", command(" + getTypeName() + ", " + System.identityHashCode(this) + ")， receiver return after STATE_ON_START, state = " + state);
            return;
        }
        state = STATE_ON_CANCEL;
        try {
            if (request.isLoggable()) {
                LogUtils.e(TAG, LogCommon.getPrefix(device, this) + ", #onCancel: type = " + getTypeName());
            }
            poster.onCancel();
        } catch (Exception e) {
            if (request.isLoggable()) {
                LogUtils.e(e);
            }
        } finally {
            // In finally so the dispatcher is released even if delivering the cancel throws.
            scheduleNextCall();
        }
    }


    public void onComplete() {
        onComplete(null);
    }

    public void onComplete(Map<String, Object> result) {
        stopTimer();
        // Same single-outcome check as onCancel; a response that arrives after a timeout or error
        // is only logged.
        if (!STATE_ON_START.equals(state)) {
            LogUtils.w(TAG, LogCommon.getPrefix(device, this) + ", command(" + getTypeName() + ", " + "), receiver return after STATE_ON_START, state = " + state);
            return;
        }
        state = STATE_ON_COMPLETE;


        try {
            // Results of "sendDataAck" are not logged here; a null type name is allowed through.
            if (request != null && request.isLoggable() && (getTypeName() == null || !getTypeName().equals("sendDataAck"))) {
                LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", type = " + getType() + ", typeName = " + getTypeName() + ", ret = " + GSON.toJson(result));
            }
            // The event log gets the full result even when the callbacks below get null.
            onCommandCompleteEvent(result);
            //  两个条件都满足时才置空,需要响应结果并且需要抹掉响应数据
            if (shouldInterceptData() && !isInternal()) {
                poster.onComplete(null);

            } else {
                poster.onComplete(result);
            }


        } catch (Exception e) {
            if (request.isLoggable()) {
                LogUtils.e(e);
            }
        } finally {
            scheduleNextCall();
        }
    }

    /**
     * 是否是拦截本次数据
     */
    public boolean shouldInterceptData() {
        // Default is false, so results reach callbacks unchanged unless a subclass overrides this.
        return false;
    }


    protected void onCommandCompleteEvent(Map<String, Object> ret) {
        // O2 / BabyO2 设备的类型 27 和 23 命令不记录事件日志
        if (!(((device.getName().startsWith("O2") || device.getName().startsWith("BabyO2"))) && (request.getType() == 27 || request.getType() == 23))) {
            // A null result is logged as the text "null"; otherwise a copy of the map is
            // serialized to JSON.
            if (ret != null) {
                Map<String, Object> map = new HashMap<>();
                map.putAll(ret);
                EventLogger.logCommand(device, request.getTypeName(), null, GSON.toJson(map));
            } else {
                EventLogger.logCommand(device, request.getTypeName(), null, "null");
            }
        }
    }

    public void onError(int code, String msg) {
        // These four codes come from handleErrorAck for "already set" replies, so the command
        // completes with a null result instead of failing. Example: device error 0x12 maps to 4020
        // and ends here in onComplete().
        if (code == 4020 || code == 4027 || code == 4041 || code == 4031) {
            LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", code = " + code + ", msg = " + msg);
            onComplete();
        } else {
            stopTimer();
            // Checked after stopTimer, so a stale error still cancels the timer but sends nothing
            // to callbacks.
            if (!STATE_ON_START.equals(state)) {
                LogUtils.w(TAG, LogCommon.getPrefix(device, this) + ", command(" + getTypeName() + ", " + System.identityHashCode(this) + "),  receiver return after STATE_ON_START, state = " + state);
                return;
            }
            // Only timeouts are retried. With getRetryCount() of 2, the first and second timeouts
            // raise retry to 1 and 2, and the third is reported, giving three attempts in total.
            if (code == 4097 && retry < request.getRetryCount()) {
                LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", code = " + code + ", msg = " + msg + ", command retry = " + retry);
                retry++;
                // Restarts the timer and writes the request again; state is unchanged, so a later
                // outcome is still accepted.
                realExecute();
                return;
            }
            state = STATE_ON_ERROR;
            try {
                if (request.isLoggable()) {
                    LogUtils.e(TAG, LogCommon.getPrefix(device, this) + ", #onError: type = " + getTypeName()
                            + ", code = " + code + ", msg = " + msg);
                }
                // Callbacks are posted before the error event is logged; an exception in either is
                // caught so scheduleNextCall still runs.
                poster.onError(code, msg);
                onCommandErrorEvent(code, msg);
            } catch (Exception e) {
                if (request.isLoggable()) {
                    LogUtils.e(e);
                }
            } finally {
                scheduleNextCall();
            }
        }
    }

    protected void onCommandErrorEvent(int code, String msg) {
        // Logging happens when "LogEvent" is absent or true and "LogEvent_error" is absent or
        // true; values under these keys are cast to Boolean.
        if (!params.containsKey("LogEvent") || ((Boolean) params.get("LogEvent"))) {
            if (params.containsKey("LogEvent_error") && !((Boolean) params.get("LogEvent_error"))) {
                return;
            }
            ErrorWrapper errorWrapper = new ErrorWrapper();
            errorWrapper.code = code;
            errorWrapper.msg = msg;
            EventLogger.logCommand(device, request.getTypeName(), GSON.toJson(errorWrapper), null);
        }

    }

    /**
     * 判别命令解析出错，上抛解析错误信息
     */
    public void onDataParseError(byte[] data) {
        // Lets subclasses report a frame they cannot decode with code 4002 and the raw bytes.
        onError(4002, " parse error, data = " + ByteUtils.getRawData(data));
    }

    public void onStart() {
        // Set before the callbacks are posted so that final outcomes arriving immediately
        // afterwards pass the state check.
        state = STATE_ON_START;
        try {
            poster.onStart();
        } catch (Exception e) {
            if (request.isLoggable()) {
                LogUtils.e(e);
            }
        }
    }


    /**
     * Passes the response to onResponse, catching any exception.
     */
    public void parse(byte[] response) {
        // Any exception from the subclass is swallowed. The command then ends only through a later
        // onComplete, onError or the timeout.
        try {
            onResponse(response);
        } catch (Exception e) {
            if (request.isLoggable()) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * Command Response 三种格式：<br>
     * 1.commandtype(0xFF) subtype(0xFE) command size(N)
     * data(4*N+5) check(2) <br>
     * 2.commandtype(0x09) data(20) check(2) <br>
     * 3.raw data (163) <br>
     */
    public void parseResponse(byte[] input) {

        // A null frame is ignored; the command keeps waiting for another frame or the timeout.
        if (input == null) {
            return;
        }
        //无body
        if ((input[0] & 0xFF) == 0x37) {
            // Frames starting with 0x37 skip the checksum and header checks and go straight to the
            // subclass.
            parse(input);
            return;
        }
        //将响应进行校验
        //1 第一步对响应数据进行校验
        int length = input.length;
        // The last two bytes hold a big-endian sum of all earlier bytes. Example: FF FE 0A 05 00
        // sums to 255+254+10+5+0 = 524 = 0x020C, so the frame must end 02 0C.
        int input_checkSum = ((input[length - 2] & 0xFF) << 8) | (input[length - 1] & 0xFF);
        int sum = 0;
        for (int i = 0; i < length - 2; i++) {
            sum += input[i] & 0xFF;
        }
        if (sum != input_checkSum) {
            // A bad checksum fails the command with 4001 instead of being ignored.
            onError(4001, "check sum error: " + ByteUtils.getRawData(input));
            return;
        }
        //2 对响应数据命令头进行判断
        if ((input[0] & 0xFF) != 0xFF || (input[1] & 0xFF) != 0xFE) {
            // Frames without the FF FE header pass the checksum but are dropped without affecting
            // the command.
            LogUtils.i(LogCommon.getPrefix(device) + ", not a command response:" + ByteUtils.byteToString(input));
            return;
        }
        //对特殊错误回应进行判断
        if ((input[2] & 0xFF) == 0x0a && (input[3] & 0xff) == 0xff) {
            // Type 0x0A with subtype 0xFF means the device rejected the command type. Type 0x0A is
            // not in the list below, so such frames are not parsed.
            onError(4024, "unsupported command");
        } else if (input.length == 7) {
            // A 7-byte 0x0A frame is an ack: byte 3 echoes the command type and byte 4 carries the
            // result code.
            if ((input[2] & 0xFF) == 0x0a) {
                if (input[4] != 0) {// 带有错误码的响应
                    // A non-zero result code becomes a fault code, and four of those codes still
                    // lead to completion in onError.
                    handleErrorAck(input[4]);
                } else {
                    //下面的指令非0做ack响应或者错误回应可以忽略0码告警
                    if ((input[3] & 0xff) == 0x0F
                            || (input[3] & 0x000000FF) == 0x14
                            || (input[3] & 0x000000FF) == 0x13
                            || (input[3] & 0x000000FF) == 0x16
                            || (input[3] & 0xFF) == 0x39) {
                        //不响应0码
                    } else {
                        // A zero-code ack for any other command type goes to onResponse, so the
                        // subclass can complete on the ack.
                        parse(input);
                    }

                }
            }
        }
        //对正确的响应进行拦截,过滤出需要传递到命令的
        if ((input[2] & 0xFF) == 0x09//#Command_RespAdvInfo
                || (input[2] & 0xFF) == 0x08//#Command_ReportLiveData
                || (input[2] & 0xFF) == 0xb//#Command_ReportStoreData
                || (input[2] & 0xFF) == 0xc//#Command_ReportFlashSize
                || (input[2] & 0xFF) == 0xe//#Command_ReportBLEConnCtrlSate
                || (input[2] & 0xFF) == 0x32//#Command_RespVital
                || (input[2] & 0xFF) == 0x35//#Command_RespRoundVital
                || (input[2] & 0xFF) == 0x36//#Command_RespRevertedVital
                || (input[2] & 0xFF) == 0x38//#Command_GetDeviceCurrentMode
                || (input[2] & 0xFF) == 0x39//#Command_GetStreamState
                || (input[2] & 0xFF) == 0x40//#Command_RespActivityInfo
                || (input[2] & 0xFF) == 0x41//#Command_RespExerciseVitalMessage
                || (input[2] & 0xFF) == 0x42//#Command_RespHeartRateAlarm
                || (input[2] & 0xFF) == 0x49//#Command_RespMeasuredTemperature
                || (input[2] & 0xFF) == 0x50//#Command_ReportAccStreamCtrlSate
                || (input[2] & 0xFF) == 0x52//#Command_RespStoredPackets
                || (input[2] & 0xFF) == 0x54//#Command_RespSleepParameterMessage
                || (input[2] & 0xFF) == 0x56//#Command_RespAlarmMessage
                || (input[2] & 0xFF) == 0x59//#Command_RespExtendedAdvInfo
                || (input[2] & 0xFF) == 0x61
                || (input[2] & 0xFF) == 0x65
                || (input[2] & 0xFF) == 0x69//#Command_RspSpo2Alarm
        ) {
            // Only the listed frame types reach the subclass here, and all others are ignored.
            // Because 0x0A is not listed, an ack is never parsed twice.
            parse(input);
        }

    }


    /**
     * <br>
     * Process the error message.
     */
    private void handleErrorAck(byte errCode) {

        // Defaults used for 0x09, 0x13 and any unlisted code, all reported as 4013.
        int faultId = 4013;
        String msg = "patch unknown failure";
        // 错误回应却满足了失败条件
        switch (errCode & 0xff) {
            case 0x01: // RET_ERROR_ON_CHARGING
                faultId = 4003;
                msg = "patch on charging";
                break;
            case 0x02: // RET_ERROR_LOW_BATTERY
                faultId = 4004;
                msg = "patch low battery";
                break;
            case 0x03: // RET_ERROR_RF_DISABLE
                faultId = 4005;
                msg = "patch rf test pin disable";
                break;
            case 0x04: // RET_ERROR_NO_FLASH_DATA
                faultId = 4006;
                msg = "patch no flash data";
                break;
            case 0x05: // RET_ERROR_UPLOADING_FLASH
                faultId = 4007;
                msg = "patch uploading flash now";
                break;
            case 0x06: // RET_ERROR_SWITCHING_MODE
                faultId = 4008;
                msg = "patch switching mode now";
                break;
            case 0x07: // RET_ERROR_CONNECTED_PARAMETER
                faultId = 4009;
                msg = "patch connected parameter updated fail";
                break;
            case 0x08: // RET_ERROR_NO_UPLOADING_FLASH_OPERATION
                faultId = 4010;
                msg = "patch no uploading flash operation";
                break;
            case 0x09: // RET_ERROR_PATCH_INITING
                break;
            case 0x0a: // RET_ERROR_ANOTHER_COMMAND_IN_PROGRESS
                faultId = 4011;
                msg = "patch another command in progress";
                break;
            case 0x0b:// RET_ERROR_INPUT_PARAMETER
                faultId = 4012;
                msg = "patch input parameter fail";
                break;
            case 0x0C: // RET_ERROR_CLOCK_NOT_SET
                faultId = 4014;
                msg = "clock not set";
                break;
            case 0x0D: // RET_ERROR_SELF_TEST_FAIL
                faultId = 4015;
                msg = "self test fail";
                break;
            case 0x0E: // RET_ERROR_CHECK_SUM_FAIL
                faultId = 4016;
                msg = "sum check fail";
                break;
            case 0x0F: // RET_ERROR_PATCH_IS_SAMPLING
                faultId = 4017;
                msg = "patch is sampling";
                break;
            case 0x10: // RET_ERROR_PATCH_IS_NOT_SAMPLING
                faultId = 4018;
                msg = "patch is not sampling";
                break;
            case 0x11: // RET_ERROR_UNKNOWN_SF_MODE
                faultId = 4019;
                msg = "unknown SF mode";
                break;
            case 0x12: // RET_ERROR_ALREADY_SET_CURRENT_SF
                // 4020 is one of the codes onError turns into completion.
                faultId = 4020;
                msg = "already current SF mode";
                break;
            case 0x14: // RET_ERROR_ALREADY_WRITE_SN
                faultId = 4021;
                msg = "already write SN";
                break;
            case 0x15: // RET_ERROR_ALREADY_WRITE_HW
                faultId = 4022;
                msg = "already write HW";
                break;
            case 0x16: // RET_ERROR_ALREADY_WRITE_SECURITY_KEY
                faultId = 4023;
                msg = "already write Security Key";
                break;
            case 0x17: // RET_ERROR_ALREADY_SET_DEVICE_MODE
                // 4027 is also treated as completion by onError.
                faultId = 4027;
                msg = "already set this SF mode";
                break;
            case 0x18: // RET_ERROR_INVALID_ACC_SAMPLING_FREQUENCY
                faultId = 4030;
                msg = "invalid acc sampling frequency";
                break;
            case 0x19: // RET_ERROR_ALREADY_SET_THIS_CHANNEL_NUMBER
                // 4031 is also treated as completion by onError.
                faultId = 4031;
                msg = "already set this channel number";
                break;
            case 0xFD:// RET_ERROR_ALREADY_SETUP_THIS_INPUT_PARAMETERS
                // 4041 is also treated as completion by onError.
                faultId = 4041;
                msg = "already setup this input parameters";
                break;
            case 0xFE:// RET_ERROR_INPUT_PARAMETER
                faultId = 4042;
                msg = "error input parameters";
                break;
            case 0xFF:// RET_ERROR_INVALID_COMMAND
                faultId = 4026;
                msg = "invalid command";
                break;
            default:
                faultId = 4013;
                msg = "patch unknown failure";
        }

        // Goes through onError, so the single-outcome check and the "already set" completion rule
        // apply.
        onError(faultId, msg);
    }

    /**
     * Checks run in order: null, non-String, empty, non-ASCII, then length. The first failure
     * reports code 5000 and returns false. Example: with maxSize 16, a 17-character ASCII string
     * fails only the last check.
     */
    protected boolean isASCIIStringOK(Object value, String paramName, int maxSize) {
        if (value == null) {
            onError(5000, "parameter " + paramName + " can not be null");
            return false;
        } else if (!(value instanceof String)) {
            onError(5000, "parameter " + paramName + " must be a instance of String");
            return false;
        } else {
            String valueStr = (String) value;

            if (valueStr.length() <= 0) {
                onError(5000, "parameter " + paramName + " can not be an empty string");
            } else if (!CharUtils.isASCIIString(valueStr)) {
                onError(5000, paramName + " string can not contains un-ASCII char, now " + paramName + " = " + value);
            } else if (valueStr.length() > maxSize) {
                onError(5000, "parameter " + paramName + " character length can not more than " + maxSize);
            } else {
                return true;
            }

            return false;
        }
    }

    /**
     * Sums the low bytes of data[start..end], both ends included.
     */
    public static int getCheckSum(int[] data, int start, int end) {
        // Each entry is masked to its low byte before summing, so values above 255 contribute only
        // their lowest 8 bits.
        int checksum = 0;
        for (int i = start; i <= end; i++) {
            checksum += data[i] & 0xFF;
        }
        return checksum;
    }

    public static int getCheckSum(int[] data) {
        // Stops at length - 3 because the last two slots are reserved for the checksum itself.
        return getCheckSum(data, 0, data.length - 3);
    }

    /**
     * A CTRL_Msg should include the check sum at   the last 2 bytes
     */
    public static void initCheckSum(int[] data) {
        // Splits the sum into high and low bytes. Example: a sum of 524 stores 2 in the
        // second-to-last slot and 12 in the last.
        int checksum = getCheckSum(data);
        data[data.length - 2] = checksum / 256;//高位
        data[data.length - 1] = checksum % 256;//低位
    }

    /**
     * 返回是 >=2.0 && <2.2
     */
    public static boolean isBetween_V2_0_0_And_V2_2_0(Device device) {
        // True for firmware from 2.0.0 up to but not including 2.2.0. For example, 2.1.5 gives
        // comp1 > 0 and comp2 < 0, while 2.2.0 gives comp2 = 0 and false.
        boolean ret = false;
        String fwVersion;

        fwVersion = DeviceInfoUtils.getFwVersion(device);
        int comp1 = VersionUtils.compareVersion(fwVersion, "2.0.0");
        int comp2 = VersionUtils.compareVersion(fwVersion, "2.2.0");

        if (comp1 >= 0 && comp2 < 0) {
            ret = true;
        }

        return ret;
    }


    /**
     * 返回是否是 >= 2.2
     */
    public static boolean isOver_V2_2_0(Device device) {
        // Includes 2.2.0 itself, because compareVersion returning 0 counts as true.
        boolean ret = false;
        String fwVersion;

        fwVersion = DeviceInfoUtils.getFwVersion(device);
        int comp2 = VersionUtils.compareVersion(fwVersion, "2.2.0");

        if (comp2 >= 0) {
            ret = true;
        }

        return ret;
    }

    /**
     * 判断此设备是否是Version小于2.0.0
     *
     * @return boolean true or false
     */
    public static boolean isUnder_V2_0_0(Device device) {
        // True only when the firmware version compares below 2.0.0, for example 1.9.9.
        boolean ret = false;
        String fwVersion;

        fwVersion = DeviceInfoUtils.getFwVersion(device);
        int comp1 = VersionUtils.compareVersion(DeviceInfoUtils.getFwVersion(device), "2.0.0");

        if (comp1 < 0) {
            ret = true;
        }

        return ret;
    }

    /**
     * 判断此设备是否是Version小于2.2.0
     *
     * @return boolean true or false
     */
    public static boolean isUnder_V2_2_0(Device device) {
        // The complement of isOver_V2_2_0 for the same version string.
        boolean ret = false;
        String fwVersion;

        fwVersion = DeviceInfoUtils.getFwVersion(device);
        int comp2 = VersionUtils.compareVersion(fwVersion, "2.2.0");

        if (comp2 < 0) {
            ret = true;
        }

        return ret;
    }


    /**
     * Hands control back to the dispatcher. It runs in a finally block on every final path so one
     * failed callback cannot stall the following commands.
     */
    private void scheduleNextCall() {
        dispatcher.finish(this);
    }

    public void setDispatcher(CommandDispatcher commandDispatcher) {
        this.dispatcher = commandDispatcher;
    }

    /**
     * Returns the poster, so anything registered on it receives the same handler-posted events as
     * the UI callback.
     */
    public Callback getCallback() {
        return poster;
    }

    public abstract int getType();

    /**
     * Resolved from getType() on each call; onComplete guards against a null result.
     */
    public String getTypeName() {
        return CommandAllType.getTypeName(getType());
    }

    @Override
    public String toString() {
        return "RealCommand{" +
                "request=" + request +
                ", command=" + getTypeName() +
                ", device=" + device.getName() +
                '}';
    }

    protected void postModeSwitchEvent(Map<String, Boolean> data) {
        boolean isTransient = false;
        // The "flagTransient" value is cast to boolean, so it must be a Boolean; when true, the
        // mode-switch event is not posted.
        if (request.getParams() != null && request.getParams().containsKey("flagTransient")) {
            isTransient = (boolean) request.getParams().get("flagTransient");
        }

        if (!isTransient) {
            DataStreamConfig.postSwitchEvent(device, data);
        }
    }

    /**
     * 是否 request 指定了 internal 为 true。
     */
    public boolean isInternal() {
        // A missing key, or a value that is not a Boolean, counts as false.
        if (params != null && params.containsKey(key_internal)) {
            Object internal = params.get(key_internal);
            if (internal instanceof Boolean) {
                return ((Boolean) internal).booleanValue();
            }
        }
        return false;
    }

    public void startTimer() {
        // The timeout comes from the request; when it fires, triggerTimeout reports 4097 through
        // onError.
        disposableId = mRxTimer.timer(request.getTimeout(), new RxTimer.RxAction() {
            @Override
            public void action(long time) {
                triggerTimeout(RealCommand.this);
            }
        });

    }

    public void stopTimer() {
        // Cancels only the timer recorded in disposableId, which is the one started last.
        mRxTimer.cancel(disposableId);
    }

    protected <T> boolean isTypeParameterOK(Class<T> cls, Object value, String paramName) {
        // Variant in which a null value is an error.
        return isTypeParameterOK(cls, value, paramName, true);
    }

    /**
     * Null passes only when notNull is false. A non-null value must be an instance of cls.
     * Example: cls Integer with value "5" reports 5000 and returns false.
     */
    protected <T> boolean isTypeParameterOK(Class<T> cls, Object value, String paramName, boolean notNull) {
        if (value == null) {
            if (notNull) {
                onError(5000, "parameter " + paramName + " can not be null");
                return false;
            }
        } else if (!cls.isInstance(value)) {
            onError(5000, paramName + " must be a " + cls.getSimpleName() + " Object, now " + paramName + " = " + value);
            return false;
        }

        return true;
    }


    /**
     * Sends each lifecycle event to every non-null registered callback by posting a Runnable to
     * the handler inherited from AbsPoster, so callbacks run later on that handler's thread rather
     * than inside the command's own call.
     */
    public static class CommandPoster extends AbsPoster<Callback> implements Callback {


        @Override
        public void onCancel() {
            for (Callback callback : callbackList) {
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onComplete(Map<String, Object> ret) {
            for (Callback callback : callbackList) {
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onComplete(ret);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onError(int faultId, String msg) {
            for (Callback callback : callbackList) {
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(faultId, msg);
                            }
                        }
                    });
                }
            }

        }

        @Override
        public void onStart() {
            for (Callback callback : callbackList) {
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onStart();
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onDataPost(Map data) {

            CallbackNotifier.notifyData(this, data);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case MSG_SCHEDULE_TIMEOUT: {
                handleTimeoutCall();
            }
            break;
        }
        return false;
    }

    public DeviceMaster_ECG getEcgDeviceMaster() {
        // Casts whatever DeviceHub returns for this device, so it is only valid when that device's
        // master is a DeviceMaster_ECG.
        return (DeviceMaster_ECG) DeviceHub.getInstance().getDeviceMaster(device);
    }

    /**
     * Serialized with GSON as the error payload that onCommandErrorEvent passes to EventLogger.
     */
    public static class ErrorWrapper {
        public int code;
        public String msg;
    }
}
