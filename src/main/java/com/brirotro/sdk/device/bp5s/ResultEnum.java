package com.brirotro.sdk.device.bp5s;

/**
 * Codes are not in numeric order. 0 to 21 and 30 to 36 are device errors; 101, 400 and 402 are
 * state errors; 1001 is connection; 10001 to 10008 are SDK level; 100000 is unknown.
 */
public enum ResultEnum {

    //-------------------------SDK初始化级-------------------------
    /**
     * init error
     */
    INIT_ERROR(10001, "init pem file error, authentication not pass"),

    //-------------------------设备错误级-------------------------

    /**
     * Err00 Body moved or arm detaching
     */
    BPError0(0, "Unable to take measurements due to arm/wrist movements"),

    /**
     * Err01 Can't detect systolic
     */
    BPError1(1, "Failed to detect systolic pressure"),

    /**
     * Err02 Can't detect diastolic
     */
    BPError2(2, "Failed to detect diastolic pressure"),

    /**
     * Err03 Pneumatic system blocked
     */
    BPError3(3, "Pneumatic system blocked or cuff is too tight during inflation"),

    /**
     * Err04 Pneumatic system leakage
     */
    BPError4(4, "Pneumatic system leakage or cuff is too loose during inflation"),

    /**
     * Err05 over-pressure
     */
    BPError5(5, "Cuff pressure reached over 300mmHg"),

    /**
     * Err06 over time
     */
    BPError6(6, "Cuff pressure reached over 15 mmHg for more than 160 seconds"),

    /**
     * Err07
     */
    BPError7(7, "bluetooth read or write error"),

    /**
     * Err08
     */
    BPError8(8, "three backup data error"),

    /**
     * Err09
     */
    BPError9(9, "Data retrieving error"),

    /**
     * Err10
     */
    BPError10(10, "Data retrieving error"),

    /**
     * Err11
     */
    BPError11(11, "Communication CRC Error"),

    /**
     * Err12
     */
    BPError12(12, "Communication Connection Error"),

    /**
     * Err13
     */
    BPError13(13, "Low Battery"),

    /**
     * Err14
     */
    BPError14(14, "Device bluetooth set failed"),

    /**
     * Err15
     */
    BPError15(15, "Systolic exceeds 260mmHg or diastolic exceeds 199mmHg"),

    /**
     * Err16
     */
    BPError16(16, "Systolic below 60mmHg or diastolic below 40mmHg"),

    /**
     * Err17
     */
    BPError17(17, "Arm/wrist movement beyond range"),

    /**
     * Err18
     */
    BPError18(18, "Heart rate in measure result exceeds min limit"),

    /**
     * Err19
     */
    BPError19(19, "PP(Average BP) exceeds limit"),

    /**
     * Err20
     */
    BPError20(20, "User stop measure(for ABPM history measurement only)"),

    /**
     * Err21
     */
    BPErrorUserStopMeasure(21, "User stop measure(for ABPM history measurement only)"),

    /**
     * device error status 30
     */
    BPNormalError(30, "device error, error message displayed automatically"),

    /**
     * device 31 data over time since last receive
     */
    BPOverTimeError(31, "Abnormal communication"),

    /**
     * device 32 device no respond directive
     */
    BPNoRespondError(32, "Device is measuring, can't respond directive"),
    /**
     * device 33 beyond range error status
     */
    BPBeyondRangeError(33, "device is out of communication range"),
    /**
     * device 34 device did disconnect
     */
    BPDidDisconnect(34, "device is disconnected"),
    /**
     * device 35  ask to stop measure
     */
    BPAskToStopMeasure(35, "measurement has been stopped"),
    /**
     * device 36  device busy
     */
    BPDeviceBusy(36, "device is busy doing other things"),

    //-------------------------设备状态级-------------------------

    /**
     * 输入参数错误
     */
    BPInputParameterError(400, "error input parameter"),

    /**
     * 无效操作
     */
    BPInvalidOperation(402, "Invalid operation"),

    /**
     * 状态错误
     */
    INVALID_STATE(101, "Invalid state"),

    /**
     * 数据格式错误
     */
    DATA_JSON_ERROR(10002, "parser error"),

    /**
     * 忙碌状态
     */
    OTHER_COMMAND_IS_PROCESSING(10003, "other command is processing..."),
    /**
     * 超时
     */
    action_timeout(10004, "command time out!"),

    /**
     * BP5 资源空
     */
    BP5_SDK_NOT_Initialize(10005, "BP device is not connected, there is no target BP5 instance"),

    /**
     * iHealthBP5 资源空
     */
    iHealth_SDK_NOT_Initialize(10006, "iHealth device is not connected, there is no target iHealth instance"),

    /**
     * 血压计缺少用户信息
     */
    iHealth_SDK_MISSING_USER_PARAMETER(10007, "Missing user parameter"),

    /**
     * 血压计缺少测量单位
     */
    iHealth_SDK_MISSING_UNIT_PARAMETER(10008, "Missing unit parameter"),

    //-------------------------连接错误级-------------------------

    /**
     * AOJ设备连接失败
     */
    AOJ_CONNECT_FAILURE(1001, "aoj connect failure"),

    //-------------------------未知错误级-------------------------
    UNKNOWN(100000, "unknown error");


    /**
     * Every code is currently distinct. valueOf(int) returns the first declared match, so a
     * duplicated code would make the later constant unreachable.
     */
    public int code;

    public String msg;

    ResultEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Overloads the built-in valueOf(String). It does a linear scan over all constants, and any
     * unlisted code, e.g. 22 or 37, yields UNKNOWN rather than null.
     */
    public static ResultEnum valueOf(int code) {
        for (ResultEnum r : ResultEnum.values()) {
            if (r.code == code) {
                return r;
            }
        }
        return UNKNOWN;
    }
}
