/*
 * Maps the common request types to command objects and returns null for any type it does not list.
 * VV310_CommandSet and VV330_CommandSet extend it: they call this method first and then replace
 * the result for their own types. A type handled here therefore stays available to them unless
 * they list it too.
 */
package com.brirotro.sdk.command.adapter;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.CheckFlashDataStatus;
import com.brirotro.sdk.command.CheckPatchStatus;
import com.brirotro.sdk.command.EraseUserInfoFromFlash;
import com.brirotro.sdk.command.FlashOperationErase;
import com.brirotro.sdk.command.ReadUserInfoFromPatch;
import com.brirotro.sdk.command.SelfTest;
import com.brirotro.sdk.command.SetPatchClock;
import com.brirotro.sdk.command.SetUserInfoToFlash;
import com.brirotro.sdk.command.Shutdown;
import com.brirotro.sdk.command.StartOTA;
import com.brirotro.sdk.command.StartSampling;
import com.brirotro.sdk.command.StopSampling;
import com.brirotro.sdk.command.base.CommandAllType;
import com.brirotro.sdk.model.Device;

public class CommandCommonSet implements ICreator {

    @Override
    public RealCommand createCommand(Device device, CommandRequest commandRequest, Callback callback) {
        // Starts as null and stays null when no case matches, because the default branch assigns
        // nothing.
        RealCommand result = null;
        int type = commandRequest.getType();
        switch (type) {
            case 1001:
                result = new CheckFlashDataStatus(device, commandRequest, callback);
                break;
            case 1017:
                // Types 1017, 1006 and 1019 go through static factory methods instead of
                // constructors, so the concrete class is whatever those factories return.
                result = CheckPatchStatus.newCommand(device, commandRequest, callback);
                break;
            case 1004:
                result = new FlashOperationErase(device, commandRequest, callback);
                break;
            case 1005:
                result = new SelfTest(device, commandRequest, callback);
                break;
            case 1006:
                result = SetPatchClock.newCommand(device, commandRequest, callback);
                break;
            case 1007:
                result = new StartOTA(device, commandRequest, callback);
                break;
            case 1009:
                result = new StartSampling(device, commandRequest, callback);
                break;
            case 1010:
                result = new StopSampling(device, commandRequest, callback);
                break;
            case 1011:
                result = new Shutdown(device, commandRequest, callback);
                break;
            case 1012:
                result = new SetUserInfoToFlash(device, commandRequest, callback);
                break;
            case 1013:
                result = new EraseUserInfoFromFlash(device, commandRequest, callback);
                break;
            case 1014:
                result = new ReadUserInfoFromPatch(device, commandRequest, callback);
                break;
            // Type 1019 is served by the same SetPatchClock class as 1006, through its read-clock
            // factory.
            case 1019:
                result = SetPatchClock.newReadClockCommand(device, commandRequest, callback);
                break;
            // Type 2001 is handed to CommandAllType.createCommand, which receives the whole
            // request.
            case 2001:
                result = CommandAllType.createCommand(device, commandRequest, callback);
                break;
            default:
                // default create null command
        }
        return result;
    }
}
