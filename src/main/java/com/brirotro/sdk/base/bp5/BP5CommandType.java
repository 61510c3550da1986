/*
 * Numbered command codes for BP5 requests, from 5000 to 5010, with a reflective reverse lookup
 * from a code to its constant name.
 */
package com.brirotro.sdk.base.bp5;

import java.lang.reflect.Field;

public class BP5CommandType {

    private final static int base_common = 5000;

    public final static int unknow = base_common;
    public final static int startMeasure = base_common + 1;
    public final static int readDeviceInfo = base_common + 2;
    public final static int setUnit = base_common + 3;
    public final static int readDeviceBattery = base_common + 4;
    public final static int deleteAllHistoryData = base_common + 5;
    public final static int setOfflineDetector = base_common + 6;
    public final static int getOfflineDataNum = base_common + 7;
    public final static int getOfflineData = base_common + 8;
    public final static int stopMeasure = base_common + 9;
    public final static int readHistory = base_common + 10;

    public static String getTypeName(int type) {
        try {
            // getFields returns only public fields, so the private base_common is skipped; because
            // it equals unknow, code 5000 still maps to unknow.
            for (Field field : BP5CommandType.class.getFields()) {
                if (field.getType() == int.class) {
                    // The fields are static, so the argument passed to getInt is ignored.
                    if (type == field.getInt(BP5CommandType.class)) {
                        return field.getName();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns null when no constant matches, e.g. 4999, or when the reflection throws.
        return null;
    }


}
