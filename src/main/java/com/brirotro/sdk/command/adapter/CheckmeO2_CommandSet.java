/*
 * Maps a request type to one of nine device commands and returns null for unmatched types. Each
 * command must be assignable to the checkmeo2 BaseCommand, which is then returned as a
 * RealCommand.
 */
package com.brirotro.sdk.command.adapter;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.checkmeo2.base.BaseCommand;
import com.brirotro.sdk.command.checkmeo2.command.FactoryReset;
import com.brirotro.sdk.command.checkmeo2.command.GetDeviceInfo;
import com.brirotro.sdk.command.checkmeo2.command.GetFileData;
import com.brirotro.sdk.command.checkmeo2.command.GetFileEnd;
import com.brirotro.sdk.command.checkmeo2.command.GetFileStart;
import com.brirotro.sdk.command.checkmeo2.command.GetRealTimeData;
import com.brirotro.sdk.command.checkmeo2.command.GetRealTimeWaveform;
import com.brirotro.sdk.command.checkmeo2.command.PingDevice;
import com.brirotro.sdk.command.checkmeo2.command.SetParameters;
import com.brirotro.sdk.model.Device;

public class CheckmeO2_CommandSet implements ICreator {

    @Override
    public RealCommand createCommand(Device device, final CommandRequest commandRequest, Callback callback) {
        // Because this is declared as the checkmeo2 BaseCommand, only that family of commands can
        // be assigned to it.
        BaseCommand result;
        final int type = commandRequest.getType();
        switch (type) {
            // Types 20 to 24 and 27 are handled; 25 and 26 have no case and fall through to null.
            case 20:
                result = new GetDeviceInfo(device, commandRequest, callback);
                break;
            case 21:
                result = new PingDevice(device, commandRequest, callback);
                break;
            case 22:
                result = new SetParameters(device, commandRequest, callback);
                break;
            case 23:
                result = new GetRealTimeData(device, commandRequest, callback);
                break;
            case 24:
                result = new FactoryReset(device, commandRequest, callback);
                break;
            case 27:
                result = new GetRealTimeWaveform(device, commandRequest, callback);
                break;
            // Types 3, 4 and 5 build GetFileStart, GetFileData and GetFileEnd, three separate
            // commands that the caller issues as distinct requests.
            case 3:
                result = new GetFileStart(device, commandRequest, callback);
                break;
            case 4:
                result = new GetFileData(device, commandRequest, callback);
                break;
            case 5:
                result = new GetFileEnd(device, commandRequest, callback);
                break;
            // Null marks the type as one this set does not handle.
            default:
                result = null;
                break;
        }
        return result;
    }
}
