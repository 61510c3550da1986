/*
 * Holds the byte command codes and maps a code back to its constant name by reflection.
 */
package com.brirotro.sdk.command.checkmeo2.base;

import java.lang.reflect.Field;

public class CommandType {

    public static final byte getDeviceInfo = 0x14;
    public static final byte pingDevice = 0x15;
    public static final byte setParameters = 0x16;
    public static final byte factoryReset = 0x18;
    public static final byte getHistoryData = 0x7F;


    /**
     * Scans the public byte fields and compares each widened value with type; for example, 0x15
     * yields pingDevice. Unknown codes, and any reflection failure, give null.
     */
    public static String getTypeName(int type) {
        try {
            Field[] fields = CommandType.class.getFields();
            for (Field field : fields) {
                if (field.getType() == byte.class) {
                    if (type == field.getInt(CommandType.class)) {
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
