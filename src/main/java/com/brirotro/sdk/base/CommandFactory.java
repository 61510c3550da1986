/*
 * Chooses the RealCommand for a request by device name first and request type second. Names
 * starting O2 or BabyO2 go to the CheckmeO2 set, names starting BP_TM- to the ABPMBP set, and all
 * other devices get ReadDeviceInfo, ReadPatchVersion or ReadSnFromPatch for types 1018, 1016 and
 * 1015, or else the VV310 or VV330 set. Each factory keeps one instance of each command set and
 * reuses it for every call.
 */
package com.brirotro.sdk.base;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.ReadDeviceInfo;
import com.brirotro.sdk.command.ReadPatchVersion;
import com.brirotro.sdk.command.ReadSnFromPatch;
import com.brirotro.sdk.command.adapter.ABPMBP_CommandSet;
import com.brirotro.sdk.command.adapter.CheckmeO2_CommandSet;
import com.brirotro.sdk.command.adapter.VV310_CommandSet;
import com.brirotro.sdk.command.adapter.VV330_CommandSet;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.DeviceModel;

public class CommandFactory {

  protected VV310_CommandSet vv310_commandSet = new VV310_CommandSet();
  protected VV330_CommandSet vv330_commandSet = new VV330_CommandSet();
  protected CheckmeO2_CommandSet checkmeO2_commandSet = new CheckmeO2_CommandSet();
  protected ABPMBP_CommandSet abpmBP_commandSet = new ABPMBP_CommandSet();

  public RealCommand createCommand(Device device, CommandRequest commandRequest, Callback callback) {
    int requestType = commandRequest.getType();
    RealCommand command = null;
    // The prefix tests need a non-null name; an O2M name also starts with O2 and lands here. The
    // device model is set to Checkme_O2 as a side effect, even when null is returned below.
    if (device.getName().startsWith("O2") || device.getName().startsWith("BabyO2")) {
      device.setModel(DeviceModel.Checkme_O2);
      //暂不支持
      if (commandRequest.getType() == 24 &&
          (device.getName().startsWith("O2M") || device.getName().startsWith("BabyO2"))) {
        // Example: type 24 for a name BabyO2X returns null, while for O2X it goes to the CheckmeO2
        // set; callers must accept null.
        return null;
      }
      return checkmeO2_commandSet.createCommand(device, commandRequest, callback);
    } else if (device.getName().startsWith("BP_TM-")) {
      return abpmBP_commandSet.createCommand(device, commandRequest, callback);
    } else {
      // These three types are built directly whatever the device model, before the VV310/VV330
      // choice.
      switch (requestType) {
        case 1018:
          command = new ReadDeviceInfo(device, commandRequest, callback);
          break;
        case 1016:
          command = new ReadPatchVersion(device, commandRequest, callback);
          break;
        case 1015:
          command = new ReadSnFromPatch(device, commandRequest, callback);
          break;
      }
      if (command != null) return command;
      if (DeviceInfoUtils.isVV310(device)) {
        return vv310_commandSet.createCommand(device, commandRequest, callback);
      } else {
        // Any device not detected as VV310 falls through to the VV330 set.
        return vv330_commandSet.createCommand(device, commandRequest, callback);
      }
    }
  }
}
