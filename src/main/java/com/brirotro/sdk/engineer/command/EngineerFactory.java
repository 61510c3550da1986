/*
 * Builds engineering commands by trying the base CommandFactory first and falling back to
 * CommandEngineerType.
 */
package com.brirotro.sdk.engineer.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.CommandFactory;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.engineer.command.base.CommandEngineerType;
import com.brirotro.sdk.model.Device;

public class EngineerFactory extends CommandFactory {

  @Override
  public RealCommand createCommand(Device device, CommandRequest commandRequest, Callback callback) {
    int type = commandRequest.getType();
    RealCommand realCommand = super.createCommand(device, commandRequest, callback);
    // A null from the base factory sends the request to CommandEngineerType; if that also returns
    // null, null goes back to the caller.
    if (realCommand == null) {
      realCommand = CommandEngineerType.createCommand(device, commandRequest, callback);
    }

    return realCommand;
  }
}
