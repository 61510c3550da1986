/*
 * Pairs a numeric error code with a message and an optional solution text. valueOf maps a code
 * back to its constant.
 */
package com.brirotro.sdk.exception;

public enum ResultEnum {

    /**
     * 未知异常
     */
    UNKNOWN_ERROR(1000, "unknown error"),

    // -- 补丁异常
    PATCH_DATA_ERROR(VitalCode.PATCH_DATA_ERROR, "patch data error"),
    PATCH_DATA_PARSE_ERROR(VitalCode.PATCH_DATA_PARSE_ERROR, "patch data parse error"),

    PATCH_IN_CHARGING(VitalCode.PATCH_ON_CHARGER, "patch in charging"),

    PATCH_LOW_BATTERY(VitalCode.PATCH_LOW_BATTERY, "patch low battery"),


    ;
    int code;
    String msg;
    /**
     * Remains null for constants built with the two-argument constructor, and every constant
     * listed here uses that constructor.
     */
    String solution;

    ResultEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    ResultEnum(int code, String msg, String solution) {
        this.code = code;
        this.msg = msg;
        this.solution = solution;
    }

    /**
     * This is an instance method, so it needs some constant to call it on. It scans the constants
     * in declaration order, returns the first one whose code matches, and falls back to
     * UNKNOWN_ERROR for any code that no constant holds, such as 4005.
     */
    public ResultEnum valueOf(int code) {
        for (ResultEnum value : ResultEnum.values()) {
            if (value.code == code) {
                return value;
            }
        }
        return ResultEnum.UNKNOWN_ERROR;
    }
}
