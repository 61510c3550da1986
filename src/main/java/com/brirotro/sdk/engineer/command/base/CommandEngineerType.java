/*
 * Turns a CommandRequest's numeric type into the matching engineer-mode RealCommand, passing the
 * same device, request and callback to each constructor. createCommand is a stateless static
 * factory that only chooses which class to build. The case codes are not in numeric order. Adding
 * a code means checking the whole switch, although Java rejects a duplicate case label at compile
 * time.
 */
package com.brirotro.sdk.engineer.command.base;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.base.CommandAllType;
import com.brirotro.sdk.engineer.command.ABPM_WriteAccSamplingFrequency;
import com.brirotro.sdk.engineer.command.GetAccCalibrationOffset;
import com.brirotro.sdk.engineer.command.ReadSecurityKey;
import com.brirotro.sdk.engineer.command.SetAccCalibrationOffset;
import com.brirotro.sdk.engineer.command.StartAccCalibration;
import com.brirotro.sdk.engineer.command.StopAccCalibration;
import com.brirotro.sdk.engineer.command.SwitchSamplingMode;
import com.brirotro.sdk.engineer.command.WriteHWVersion;
import com.brirotro.sdk.engineer.command.WriteRFToPatch;
import com.brirotro.sdk.engineer.command.WriteSecurityKey;
import com.brirotro.sdk.engineer.command.WriteSnToPatch;
import com.brirotro.sdk.engineer.command.abpm.WriteSamplingFrequencyMultiple;
import com.brirotro.sdk.engineer.command.vv330_1.ClearStepCount;
import com.brirotro.sdk.engineer.command.vv330_1.ReadStepCount;
import com.brirotro.sdk.engineer.command.vv330_1.WriteEcgMagnification;
import com.brirotro.sdk.engineer.command.vv330_1.WriteHardwareModelInformation;
import com.brirotro.sdk.engineer.command.vv330_1.WriteTestParameters;
import com.brirotro.sdk.engineer.command.vv330_1.WriteUserChannelNumber;
import com.brirotro.sdk.engineer.command.vv330_5.WriteAccChipTempCalibration;
import com.brirotro.sdk.model.Device;

public class CommandEngineerType extends CommandAllType {

    /**
     * Any type without a case leaves rc null, and null is returned. For example, 9999 yields null,
     * so callers must handle a null result before using it.
     */
    public static RealCommand createCommand(Device device, CommandRequest request,
                                            Callback callback) {

        RealCommand rc = null;

        // For the vv330_1 classes built here, each case number equals the value that class's
        // getType() returns (1026, 1027, 2027, 2029, 3013, 2032). This keeps the request type and
        // the command type in step.
        switch (request.getType()) {
            case 3001:
                rc = new WriteRFToPatch(device, request, callback);
                break;
            case 3002:
                rc = new WriteSnToPatch(device, request, callback);
                break;
            case 3012:
            	rc = new ABPM_WriteAccSamplingFrequency(device, request, callback);
            	break;
            case 3003:
                rc = new WriteHWVersion(device, request, callback);
                break;
            case 3004:
                rc = new WriteSecurityKey(device, request, callback);
                break;
            case 3005:
                rc = new ReadSecurityKey(device, request, callback);
                break;
            case 3006:
                rc = new SwitchSamplingMode(device, request, callback);
                break;
            case 3007:
                rc = new StartAccCalibration(device, request, callback);
                break;
            case 3008:
                rc = new StopAccCalibration(device, request, callback);
                break;
            case 3009:
                rc = new GetAccCalibrationOffset(device, request, callback);
                break;
            case 3010:
                rc = new SetAccCalibrationOffset(device, request, callback);
                break;
            // 1026 and 1027 lie outside the 3000 block but are still routed through this factory,
            // to the step-count commands.
            case 1026:
                rc = new ClearStepCount(device, request, callback);
                break;
            case 1027:
                rc = new ReadStepCount(device, request, callback);
                break;
            case 3013:
                rc = new WriteTestParameters(device, request, callback);
                break;
            case 2027:
                rc = new WriteEcgMagnification(device, request, callback);
                break;
            case 2029:
                rc = new WriteHardwareModelInformation(device, request, callback);
                break;
            case 3014:
                rc = new WriteAccChipTempCalibration(device, request, callback);
                break;
            case 2025:
                rc = new WriteSamplingFrequencyMultiple(device, request, callback);
                break;
            case 2032:
                rc = new WriteUserChannelNumber(device, request, callback);
                break;

        }
        return rc;
    }


}
