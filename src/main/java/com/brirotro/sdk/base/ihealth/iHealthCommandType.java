/*
 * Holds the numeric command type codes and maps a code back to its constant name for logs.
 * getTypeName scans the public int constants by reflection and returns the name of the first one
 * whose value matches, or null when none does; iHealthCommand.getTypeName turns that null into an
 * empty string.
 */
package com.brirotro.sdk.base.ihealth;

import java.lang.reflect.Field;

public class iHealthCommandType {
    /**
     * Being private, this field is skipped by getFields even though it shares its value with
     * unknow, so getTypeName(10000) returns "unknow".
     */
    private static final int base_common = 10000;

    public static final int unknow = 10000;
    public static final int read_scale_deviceInfo = 10001;
    public static final int read_scale_battery = 10002;
    public static final int read_scale_userInfo = 10003;
    public static final int update_scale_userInfo = 10004;
    public static final int delete_scale_user = 10005;
    public static final int set_scale_weightUnit = 10006;
    public static final int measure_scale_weight = 10007;
    public static final int reset_scale_device = 10008;
    public static final int read_scale_historyDataCount = 10009;
    public static final int read_scale_historyData = 10010;
    public static final int delete_scale_historyData = 10011;
    public static final int read_bp_deviceInfo = 10012;
    public static final int read_bp_battery = 10013;
    public static final int read_bp_history_num = 10014;
    public static final int read_bp_history_data = 10015;
    public static final int read_bp_display_status = 10016;
    public static final int set_bp_display_status = 10017;
    public static final int clear_history_data = 10018;
    public static final int func_info = 10019;
    public static final int get_time = 10020;


    public static String getTypeName(int type) {
        try {
            for (Field field : iHealthCommandType.class.getFields()) {
                Class<?> fieldType = field.getType();
                if (fieldType == int.class) {
                    // For static fields getInt ignores its argument and reads the static value;
                    // any reflection exception is printed and the method falls through to return
                    // null.
                    if (type == field.getInt(iHealthCommandType.class)) {
                        return field.getName();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
