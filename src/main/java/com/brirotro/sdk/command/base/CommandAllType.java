/*
 * Extends the common command codes with internal (2000-based) and engineering (3000-based) codes
 * plus a few byte-sized codes. createCommand maps a request's type to a concrete RealCommand for a
 * subset of these codes and returns null for the rest. getTypeName turns a code back into its
 * constant name by walking all public constants, inherited ones included, through reflection.
 */
package com.brirotro.sdk.command.base;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.CloseBaselineAlgorithm;
import com.brirotro.sdk.command.CloseFlashSave;
import com.brirotro.sdk.command.CloseRTSSend;
import com.brirotro.sdk.command.EraseOverFlash;
import com.brirotro.sdk.command.OpenBaselineAlgorithm;
import com.brirotro.sdk.command.OpenFlashSave;
import com.brirotro.sdk.command.OpenRTSSend;
import com.brirotro.sdk.command.ReadOverFlash;
import com.brirotro.sdk.command.ReadSignature;
import com.brirotro.sdk.command.SendDataAck;
import com.brirotro.sdk.command.SendHeartBeat;
import com.brirotro.sdk.command.vv310.SwitchMode;
import com.brirotro.sdk.command.vv330_1.ABPM_DataType_Control;
import com.brirotro.sdk.command.vv330_1.ABPM_FlashStreamData_Control;
import com.brirotro.sdk.command.vv330_1.ABPM_ReadBPSamplingInterval;
import com.brirotro.sdk.command.vv330_1.ABPM_RealTimeStreamData_Control;
import com.brirotro.sdk.command.vv330_1.ABPM_WriteBPSamplingInterval;
import com.brirotro.sdk.command.vv330_1.AccSamplingSwitch;
import com.brirotro.sdk.command.vv330_1.Reset;
import com.brirotro.sdk.model.Device;

import java.lang.reflect.Field;

/**
 * All command type constants, including internal and engineering ones,
 * and the factory for the commands created from them.
 */
public class CommandAllType extends CommandType {
    /**
     * Range offsets keep internal codes (2001 upward) and engineering codes (3001 upward) apart
     * from the common 1000-based codes, as long as each range stays below the next offset.
     */
    private static final int base_internal = 2000;
    private static final int base_engineer = 3000;

    public static final int sendDataAck = base_internal + 1;
    public static final int sendHeartBeat = base_internal + 2;
    public static final int closeBaselineAlgorithm = base_internal + 3;
    public static final int openBaselineAlgorithm = base_internal + 4;
    public static final int closeRTSSend = base_internal + 5;
    public static final int openRTSSend = base_internal + 6;

    public static final int readSignature = base_internal + 7;
    public static final int switchMode = base_internal + 8;
    public static final int openFlashSave = base_internal + 9;
    public static final int closeFlashSave = base_internal + 10;
    public static final int readOverFlash = base_internal + 11;
    public static final int eraseOverFlash = base_internal + 12;
    public static final int readBPSamplingInterval = base_internal + 13;

    public static final int writeBPSamplingInterval = base_internal + 14;

    /**
     * Numbering has gaps (2015, 2016, 2018 to 2021 and 2031 are unused) and some read/write pairs
     * are out of order, such as readEcgMagnification 2028 and writeEcgMagnification 2027; a new
     * code must not reuse a value, because getTypeName returns the first matching field it finds.
     */
    public static final int dataType_Control = base_internal + 17;

    public static final int readUploadDataMode = base_internal + 22;
    public static final int writeUploadDataMode = base_internal + 23;
    public static final int readSamplingFrequencyMultiple = base_internal + 24;
    public static final int writeSamplingFrequencyMultiple = base_internal + 25;
    public static final int readEcgMagnification = base_internal + 28;
    public static final int writeEcgMagnification = base_internal + 27;
    public static final int readHardwareModelInformation = base_internal + 30;
    public static final int writeHardwareModelInformation = base_internal + 29;
    public static final int readAbnormalResetInformation = base_internal + 26;
    public static final int writeUserChannelNumber = base_internal + 32;
    public static final int resumeFlashData = base_internal + 33;
    public static final int readTimeZone = base_internal + 34;
    public static final int writeTimeZone = base_internal + 35;


    /**
     * Byte-typed codes between 20 and 127, far below the offset ranges; createCommand has no case
     * for them, but getTypeName still resolves them because it also accepts byte fields.
     */
    public static final byte factoryReset = 24;
    public static final byte pingDevice = 21;
    public static final byte getDeviceInfo = 20;
    public static final byte getHistoryData = 127;
    public static final byte getRealTimeData = 23;
    public static final byte getRealTimeWaveform = 27;
    public static final byte setParameters = 22;

    /**
     * Engineering codes are not in declaration order: writeRFToPath is 3001 and writeSnToPath
     * 3002, and getAccCalibrationOffset 3009 precedes setAccCalibrationOffset 3010.
     */
    public static final int writeHWVersion = base_engineer + 3;
    public static final int writeSnToPath = base_engineer + 2;
    public static final int writeRFToPath = base_engineer + 1;

    public static final int writeSecurityKey = base_engineer + 4;
    public static final int readSecurityKey = base_engineer + 5;
    public static final int switchSamplingMode = base_engineer + 6;
    public static final int startAccCalibration = base_engineer + 7;
    public static final int stopAccCalibration = base_engineer + 8;
    public static final int setAccCalibrationOffset = base_engineer + 10;
    public static final int getAccCalibrationOffset = base_engineer + 9;
    public static final int readAccSamplingFrequency = base_engineer + 11;
    public static final int writeAccSamplingFrequency = base_engineer + 12;
    public static final int writeTestParameters = base_engineer + 13;
    public static final int writeAccChipTempCalibration = base_engineer + 14;
    public static final int readProductionLineInfo = base_engineer + 15;
    public static final int writeProductionLineInfo = base_engineer + 16;

    /**
     * reset (3017) is the only engineering code createCommand builds.
     */
    public static final int reset = base_engineer + 17;


    /**
     * Besides internal codes this handles the inherited realTimeStreamData_Control,
     * flashStreamData_Control and accSamplingSwitch. Any other code, for example checkPatchStatus
     * (1017), leaves command null, and that null is returned as is, so callers must handle it. A
     * null request throws a NullPointerException at getType.
     */
    public static RealCommand createCommand(Device device,CommandRequest request, Callback callback){
        RealCommand command = null;
        switch (request.getType()){
            case realTimeStreamData_Control:
                command = new ABPM_RealTimeStreamData_Control(device,request,callback);
                break;
            case flashStreamData_Control:
                command = new ABPM_FlashStreamData_Control(device,request,callback);
                break;
            case dataType_Control:
                command = new ABPM_DataType_Control(device,request,callback);
                break;
            case sendDataAck:
                // The one case built through a static newCommand factory rather than a
                // constructor.
                command = SendDataAck.newCommand(device,request,callback);
                break;
            case sendHeartBeat:
                command = new SendHeartBeat(device, request, callback);
                break;

            case closeBaselineAlgorithm:
                command = new CloseBaselineAlgorithm(device, request, callback);
                break;

            case openBaselineAlgorithm:
                command = new OpenBaselineAlgorithm(device, request, callback);
                break;
            case closeRTSSend:
                command = new CloseRTSSend(device, request, callback);
                break;
            case openRTSSend:
                command = new OpenRTSSend(device, request, callback);
                break;
            case readSignature:
                command = new ReadSignature(device, request, callback);
                break;
            case switchMode:
                command = new SwitchMode(device, request, callback);
                break;
            case openFlashSave:
                command = new OpenFlashSave(device, request, callback);
                break;
            case closeFlashSave:
                command = new CloseFlashSave(device, request, callback);
                break;
            case readOverFlash:
                command = new ReadOverFlash(device, request, callback);
                break;
            case eraseOverFlash:
                command = new EraseOverFlash(device, request, callback);
                break;
            case accSamplingSwitch:
                command = new AccSamplingSwitch(device, request, callback);
                break;
            case readBPSamplingInterval:
                command = new ABPM_ReadBPSamplingInterval(device, request, callback);
                break;
            case writeBPSamplingInterval:
                command = new ABPM_WriteBPSamplingInterval(device, request, callback);
                break;
            case reset:
                command = new Reset(device, request, callback);
                break;
        }
        return command;
    }


    /**
     * getFields returns public fields only, inherited ones included, so getTypeName(1017) gives
     * checkPatchStatus, getTypeName(2001) sendDataAck and getTypeName(24) factoryReset, while the
     * private offsets are never matched. The class argument to getInt is ignored because the
     * fields are static, and byte fields are widened to int for the comparison. Returns null when
     * no field matches or reflection throws.
     */
    public static String getTypeName(int type) {
        try {
            Field[] fields = CommandAllType.class.getFields();
            for (Field field : fields) {
                if ((field.getType() == int.class || field.getType() == byte.class) && type == field.getInt(CommandAllType.class)) {
                    return field.getName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
