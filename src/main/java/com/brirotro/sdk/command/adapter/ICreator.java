package com.brirotro.sdk.command.adapter;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.model.Device;

/**
 * Package-private, so only command sets in this package implement it.
 */
interface ICreator {

    /**
     * @return the command for the request type, or null if this set has none.
     */
    RealCommand createCommand(Device device, CommandRequest commandRequest, Callback callback);
}
