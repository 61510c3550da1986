/*
 * Abstract base that adds nothing to RealCommand; it only forwards the device, request and
 * callback to its constructor.
 */
package com.brirotro.sdk.engineer.command.base;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.model.Device;

public abstract class EngineerCommand extends RealCommand {
    public EngineerCommand(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }
}
