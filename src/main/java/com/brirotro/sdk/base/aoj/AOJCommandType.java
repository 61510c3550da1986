/*
 * Holds the numeric ids of the AOJ command kinds as consecutive offsets from one base value, and
 * maps an id back to its constant name for logs. getTypeName scans the public fields by reflection
 * and returns the name of the first int field whose value matches.
 */
package com.brirotro.sdk.base.aoj;

import java.lang.reflect.Field;

public class AOJCommandType {

    /**
     * Private, so getFields skips it and the id it shares with unknow resolves to "unknow".
     */
    private static final int base_common = 0x1388;

    public static String getTypeName(int type) {
        String name = null;
        try {
            Field[] fields = AOJCommandType.class.getFields();
            for (Field field : fields) {
                Class fieldType = field.getType();
                // getInt on a static field ignores the object argument; an unknown id or a
                // reflection failure leaves name null.
                if (fieldType == int.class && type == field.getInt(AOJCommandType.class)) {
                    name = field.getName();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Real commands start at offset 1, so every id is distinct.
     */
    public static final int unknow = base_common;

    public static final int tempReadHistoryTempData = base_common + 1;

    public static final int tempDeleteAllTempData = base_common + 2;

    public static final int tempQueryTempDeviceInfo = base_common + 3;

    public static final int tempSetTempMeasureMode = base_common + 4;

    public static final int tempSyncTempDeviceTime = base_common + 5;

    public static final int tempStartTempMeasuring = base_common + 6;


    public static final int o2ReadSpO2AlarmValue = base_common + 7;

    public static final int o2SetSpO2AlarmValue = base_common + 8;


    public static final int bpStartBPMeasuring = base_common + 9;

    public static final int bpStopBPMeasuring = base_common + 10;

    public static final int bpSyncBPHistoryData = base_common + 11;

    public static final int bpDeleteBPHistoryData = base_common + 12;

    public static final int bpSwitchBPDeviceUser = base_common + 13;

    public static final int bpQueryBPDeviceStatus = base_common + 14;

    public static final int bpSyncBPDeviceTime = base_common + 15;

    public static final int bpPowerOffBPDevice = base_common + 16;

}
