package com.brirotro.sdk.exception;

import com.brirotro.sdk.common.ble.exception.BleCode;

/**
 * 产生异常的code需要放到这里说明
 */
public interface VitalCode extends BleCode {

    /**
     * 命令超时，未在规定时间内收到硬件回包
     */
    int COMMAND_TIMEOUT = 0x1001;

    /**
     * These 4001 to 4004 codes are the ones ResultEnum wraps with messages. COMMAND_TIMEOUT above
     * is 0x1001, which is 4097 and falls inside this decimal 4xxx range, so a new 4xxx code must
     * not reuse 4097. The codes are plain ints, so the compiler does not catch duplicates, and
     * that includes the constants inherited from BleCode. ResultEnum.valueOf would then return
     * whichever matching constant comes first.
     */
    int PATCH_DATA_ERROR = 4001;
    int PATCH_DATA_PARSE_ERROR = 4002;
    int PATCH_ON_CHARGER = 4003;
    int PATCH_LOW_BATTERY = 4004;
    /**
     * sdk: pin未打开(RF 测试pin真针不打开)
     */
    int PATCH_RF_TEST_PIN_DISABLE = 4005;
    /**
     * sdk: 没有FLASH数据
     */
    int PATCH_NO_FLASH_DATA = 4006;
    /**
     * sdk: 正在续传FLASH数据
     */
    int PATCH_UPLOADING_FLASH = 4007;
    /**
     * sdk: 正在模式切换
     */
    int PATCH_SWITCHING_MODE = 4008;
    /**
     * sdk: 提交的参数不变，且当前已是锁定状态
     */
    int PATCH_CONNECTED_PARAMETER_UPDATED_FAIL = 4009;
    /**
     * sdk: Reconnect patch to continue data uploading
     */
    int PATCH_NO_UPLOADING_FLASH_OPERATION = 4010;
    /**
     * sdk: Another Command in progress
     */
    int PATCH_ANOTHER_COMMAND_IN_PROGRESS = 4011;
    /**
     * sdk:  Please input the parameters in Main & Sub Channel
     */
    int PATCH_INPUT_PARAMETER_FAIL = 4012;
    /**
     * sdk:  Unknown failure in the Patch
     */
    int PATCH_UNKNOWN_FAILURE = 4013;
    /**
     * 没有设置时钟
     */
    int NOT_SET_CLOCK = 4014;
    /**
     * 自检失败
     */
    int SELF_TEST_FAIL = 4015;
    /**
     * checkSum 校验失败
     */
    int CHECK_SUM_FAIL = 4016;
    /**
     * 已经收到开始采集的命令
     */
    int ALREADY_START_SAMPLING = 4017;
    /**
     * 已经收到停止采集的命令
     */
    int ALREADY_STOP_SAMPLING = 4018;
    /**
     * SF 模式未知
     */
    int UNKNOWN_SF_MODE = 4019;
    /**
     * SF 模式已经为当前模式
     */
    int ALREADY_CURRENT_SF_MODE = 4020;
    /**
     * 已经写过SN
     */
    int ALREADY_WRITE_SN = 4021;
    /**
     * 已经写过硬件信息
     */
    int ALREADY_WRITE_HW = 4022;
    /**
     * 已经写过安全信息
     */
    int ALREADY_WRITE_SECURITY = 4023;

    /**
     * 不支持的命令
     */
    int UNSUPPORTED_COMMAND = 4024;
    /**
     * OTA 失败
     */
    int OTA_FAILED = 4025;
    /**
     * 无效的命令
     */
    int INVALID_COMMAND = 4026;
    /**
     * 当前模式已经支持此ACC模式，不需要设置
     */
    int ALREADY_SET_ACC_MODE = 4027;
    /**
     * 时钟同步失败/时钟未设置
     */
    int CLOCK_SYNC_ERROR = 4028;
    /**
     * 硬件收到数据的时间小于上次收到数据的时间
     */
    int DATA_RECEIVE_TIME_ERROR = 4029;
    /**
     * 无效的acc频率
     */
    int INVALID_ACC_FREQUENCY = 4030;
    /**
     * 当前通道数量未变，无需设置
     */
    int ALREADY_SET_THIS_CHANNEL_NUMBER = 4031;
    /**
     * 命令执行失败
     */
    int COMMAND_FAILED = 4032;

    /**
     * 补丁自检异常 - acc自检失败
     */
    int PATCH_ACC_TEST_ERROR = 4102;

    /**
     * 补丁自检异常 - flash自检失败
     */
    int PATCH_FLASH_TEST_ERROR = 4101;

    /**
     * 补丁自检异常 - 非脱卡状态无法采样
     */
    int PATCH_SAPMLING_IN_CHARGING = 4104;

    /**
     * 补丁自检异常 - 无法采样，提示去确认粘贴情况、弹脐状态
     */
    int PATCH_SAPMLING_LEAD_OFF = 4103;

    /**
     * 传入参数有错误
     */
    int ERROR_INPUT_PARAMETERS = 4042;
    /**
     * ota 传入的文件不支持
     */
    int OTA_FILE_NOT_SUPPORTED = 4039;

    /**
     * ota 电量不足，无法执行 ota 升级。
     */
    int OTA_LOW_BATTERY = 4040;

    /**
     * 重复同一参数的写入。
     */
    int SAME_INPUT_PARAMETERS = 4041;

    /**
     * OTA_FIRST_PLEASE - 执行 patch 的 OTA 操作前，请连接 app。
     */
    int OTA_FIRST_PLEASE = 4043;

    /**
     * 执行不支持的操作
     */
    int UNSUPPORT_OPERATION = 5100;
    /**
     * 执行不支持的操作，原因是不支持数据模式切换。
     */
    int UNSUPPORT_OPERATION_NOT_SUPPORT_DATA_MODE_SWITCH = 5101;

    /**
     * Parameter checks report this code, as WriteAccChipTempCalibration does when its calibration
     * value is missing, not an integer, or outside [-1000, 1000].
     */
    int PARAMETER_ERROR = 5000;

    /* 4200 应用使用 ↓ */

    /**
     * 绑定subject到云端失败
     */
    int SUBJECT_BIND_FAILED = 4202;
    /**
     * 注册subject到云端失败
     */
    int SUBJECT_REGISTER_FAILED = 4201;
    /**
     * 上报事件到云端失败
     */
    int SUBJECT_EVENT_FAILED = 4204;

    /**
     * apm 未设置: pplication ID or Key not set
     */
    int APP_ID_OR_KEY_NOT_SET = 4203;
    /* 4200 应用使用 ↑ */

    /* 6000+ ihealth sdk code ↓  */
    int BLUETOOTH_IHEALTH_CONNECTING_IS_EXISTS = 6001;

    /* 7000+ aoj sdk code ↓  */
    int BLUETOOTH_AOJ_IS_EXISTS = 7001;
    /**
     * aoj bp measuring
     */
    int BLUETOOTH_AOJ_BP_MEASURING = 7002;

}
