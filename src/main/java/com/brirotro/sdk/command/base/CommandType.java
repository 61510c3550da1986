/*
 * Holds the 1000-based common command codes that CommandAllType inherits and extends; getTypeName
 * maps a code back to a constant name by scanning only the public int fields visible from this
 * class.
 */
package com.brirotro.sdk.command.base;

import java.lang.reflect.Field;

/**
 * CommandType defines constants for the common commands and allows
 * dynamic resolution of a command name from its integer type.
 */
public class CommandType {
    // ------------------- Common Commands -------------------
    private static final int base_common = 1000;
    /**
     * Codes run from 1000 (unknow) to 1029; 1008 and 1022 are unassigned.
     */
    public static final int unknow = base_common + 0;

    public static final int checkFlashDataStatus = base_common + 1;
    public static final int uploadFlash = base_common + 2;
    public static final int cancelUploadFlash = base_common + 3;
    public static final int eraseFlash = base_common + 4;
    public static final int selfTest = base_common + 5;
    public static final int setPatchClock = base_common + 6;
    public static final int startOTA = base_common + 7;
    public static final int startSampling = base_common + 9;
    public static final int stopSampling = base_common + 10;
    public static final int shutdown = base_common + 11;
    public static final int setUserInfoToFlash = base_common + 12;
    public static final int eraseUserInfoFromFlash = base_common + 13;
    public static final int readUserInfoFromFlash = base_common + 14;
    public static final int readSnFromPatch = base_common + 15;
    public static final int readPatchVersion = base_common + 16;
    public static final int checkPatchStatus = base_common + 17;
    public static final int readDeviceInfo = base_common + 18;
    public static final int readPatchClock = base_common + 19;

    public static final int readMacAddress = base_common + 20;
    public static final int readUserChannelNumber = base_common + 21;
    public static final int flashStreamData_Control = base_common + 24;
    public static final int realTimeStreamData_Control = base_common + 25;
    public static final int clearStepCount = base_common + 26;
    public static final int readStepCount = base_common + 27;
    public static final int accSamplingSwitch = base_common + 29;

    /**
     * Declared out of order: this is 1023, and leadOffAccSampling below is 1028.
     */
    public static final int readAccChipTempCalibration = base_common + 23;

    public static final int leadOffAccSampling = base_common + 28;
    /**
     * getFields on this class cannot see codes added in CommandAllType, so sendDataAck (2001)
     * returns null here while getTypeName(1017) returns checkPatchStatus. The private base_common
     * is never matched, and a reflection exception is printed and also yields null.
     */
    public static String getTypeName(int type){
        try {
            Field[] fields = CommandType.class.getFields();
            for (Field field : fields) {
                if (field.getType() == int.class && type == field.getInt(CommandType.class)) {
                    return field.getName();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
