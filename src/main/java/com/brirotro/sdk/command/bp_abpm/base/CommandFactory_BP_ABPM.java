/*
 * Keeps one ABPMBP_CommandSet for its lifetime and passes every request to it.
 */
package com.brirotro.sdk.command.bp_abpm.base;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.adapter.ABPMBP_CommandSet;
import com.brirotro.sdk.model.Device;

/**
 * Makes the ABPM cuff's commands (request types 10001-10013); null for another type.
 */
public class CommandFactory_BP_ABPM {
    private final ABPMBP_CommandSet commandSet = new ABPMBP_CommandSet();

    public RealCommand createCommand(Device device, CommandRequest request, Callback callback) {
        // The device, request and callback go through unchanged, and the command set chooses the
        // command.
        return commandSet.createCommand(device, request, callback);
    }
}
