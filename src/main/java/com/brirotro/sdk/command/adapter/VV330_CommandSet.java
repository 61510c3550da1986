/*
 * Builds commands for VV330 devices by first asking the common set, then replacing the result for
 * many VV330-specific types. None of the types listed here appear in the base switch, so each
 * override replaces a null, and base types such as 1006 or 2001 pass through unchanged. Types
 * 1002, 1003 and 2008 have no case here or in the base, so a VV330 request for them yields null.
 */
package com.brirotro.sdk.command.adapter;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.CloseFlashSave;
import com.brirotro.sdk.command.EraseOverFlash;
import com.brirotro.sdk.command.OpenFlashSave;
import com.brirotro.sdk.command.ReadOverFlash;
import com.brirotro.sdk.command.abpm.ABPM_ReadAccSamplingFrequency;
import com.brirotro.sdk.command.base.CommandAllType;
import com.brirotro.sdk.command.vv330_1.ABPM_DataType_Control;
import com.brirotro.sdk.command.vv330_1.ABPM_FlashStreamData_Control;
import com.brirotro.sdk.command.vv330_1.ABPM_ReadBPSamplingInterval;
import com.brirotro.sdk.command.vv330_1.ABPM_RealTimeStreamData_Control;
import com.brirotro.sdk.command.vv330_1.ABPM_WriteBPSamplingInterval;
import com.brirotro.sdk.command.vv330_1.AccSamplingSwitch;
import com.brirotro.sdk.command.vv330_1.LeadOffAccSampling;
import com.brirotro.sdk.command.vv330_1.ReadAbnormalResetInformation;
import com.brirotro.sdk.command.vv330_1.ReadEcgMagnification;
import com.brirotro.sdk.command.vv330_1.ReadHardwareModelInformation;
import com.brirotro.sdk.command.vv330_1.ReadMacAddress;
import com.brirotro.sdk.command.vv330_1.ReadSamplingFrequencyMultiple;
import com.brirotro.sdk.command.vv330_1.ReadTimeZone;
import com.brirotro.sdk.command.vv330_1.ReadUploadDataMode;
import com.brirotro.sdk.command.vv330_1.ReadUserChannelNumber;
import com.brirotro.sdk.command.vv330_1.ResumeFlashData;
import com.brirotro.sdk.command.vv330_1.WriteTimeZone;
import com.brirotro.sdk.command.vv330_1.WriteUploadDataMode;
import com.brirotro.sdk.command.vv330_5.ReadAccChipTempCalibration;
import com.brirotro.sdk.model.Device;

public class VV330_CommandSet extends CommandCommonSet {

    @Override
    public RealCommand createCommand(Device device, final CommandRequest commandRequest, Callback callback) {
        // The base is consulted for every request, even one this switch overrides, so each call
        // runs both switches.
        RealCommand result = super.createCommand(device, commandRequest, callback);
        int type = commandRequest.getType();
        switch (type) {
            case 2017:
                result = new ABPM_DataType_Control(device, commandRequest, callback);
                break;
            case 1020:
                result = new ReadMacAddress(device, commandRequest, callback);
                break;
            case 1021:
                result = new ReadUserChannelNumber(device, commandRequest, callback);
                break;
            case 2028:
                result = new ReadEcgMagnification(device, commandRequest, callback);
                break;
            case 2030:
                result = new ReadHardwareModelInformation(device, commandRequest, callback);
                break;
            // 1023 builds ReadAccChipTempCalibration from the vv330_5 package, unlike the vv330_1
            // classes around it.
            case 1023:
                result = new ReadAccChipTempCalibration(device, commandRequest, callback);
                break;
            case 1024:
                result = new ABPM_FlashStreamData_Control(device, commandRequest, callback);
                break;
            case 1025:
                result = new ABPM_RealTimeStreamData_Control(device, commandRequest, callback);
                break;
            case 2026:
                result = new ReadAbnormalResetInformation(device, commandRequest, callback);
                break;
            case 2024:
                result = new ReadSamplingFrequencyMultiple(device, commandRequest, callback);
                break;
            // Types 2002 to 2007 and 3017 all delegate to CommandAllType.createCommand, the same
            // factory the base uses for 2001, so the concrete command depends on how that factory
            // reads the request type.
            case 2002:
                result = CommandAllType.createCommand(device, commandRequest, callback);
                break;
            case 2003:
                result = CommandAllType.createCommand(device, commandRequest, callback);
                break;
            case 2004:
                result = CommandAllType.createCommand(device, commandRequest, callback);
                break;
            case 2005:
                result = CommandAllType.createCommand(device, commandRequest, callback);
                break;
            case 2006:
                result = CommandAllType.createCommand(device, commandRequest, callback);
                break;
            case 2007:
                result = CommandAllType.createCommand(device, commandRequest, callback);
                break;
            case 3017:
                result = CommandAllType.createCommand(device, commandRequest, callback);
                break;
            case 2009:
                // OpenFlashSave, CloseFlashSave, ReadOverFlash and EraseOverFlash each have their
                // own type, from 2009 to 2012.
                result = new OpenFlashSave(device, commandRequest, callback);
                break;
            case 2010:
                result = new CloseFlashSave(device, commandRequest, callback);
                break;
            case 2011:
                result = new ReadOverFlash(device, commandRequest, callback);
                break;
            case 2012:
                result = new EraseOverFlash(device, commandRequest, callback);
                break;
            case 2033:
                result = new ResumeFlashData(device, commandRequest, callback);
                break;
            // 1029 and 1028 appear in descending order; case order has no effect because every
            // case ends with break.
            case 1029:
                result = new AccSamplingSwitch(device, commandRequest, callback);
                break;
            case 1028:
                result = new LeadOffAccSampling(device, commandRequest, callback);
                break;

            // ABPM_ReadAccSamplingFrequency reports 3011 from getType, which matches the case that
            // builds it.
            case 3011:
                result = new ABPM_ReadAccSamplingFrequency(device, commandRequest, callback);
                break;

            // Read and write pairs sit on adjacent types: 2013 and 2014 for the BP sampling
            // interval, 2034 and 2035 for the time zone, and 2022 and 2023 for the upload data
            // mode.
            case 2013:
                result = new ABPM_ReadBPSamplingInterval(device, commandRequest, callback);
                break;
            case 2014:
                result = new ABPM_WriteBPSamplingInterval(device, commandRequest, callback);
                break;

            case 2034:
                result = new ReadTimeZone(device, commandRequest, callback);
                break;
            case 2035:
                result = new WriteTimeZone(device, commandRequest, callback);
                break;

            case 2022:
                result = new ReadUploadDataMode(device, commandRequest, callback);
                break;
            case 2023:
                result = new WriteUploadDataMode(device, commandRequest, callback);
                break;
        }
        // A type not listed here leaves result as the base set's answer, which may be null.
        return result;
    }


}
