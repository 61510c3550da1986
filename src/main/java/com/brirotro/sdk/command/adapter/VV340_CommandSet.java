/*
 * Creates no commands: every request type returns null, so a lookup through this set always finds
 * nothing.
 */
package com.brirotro.sdk.command.adapter;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.model.Device;

public class VV340_CommandSet implements ICreator {

    @Override
    public RealCommand createCommand(Device device, CommandRequest commandRequest, Callback callback) {
        return null;
    }
}
