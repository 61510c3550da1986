/*
 * Reads the stored accelerometer calibration offset as accelerometer operation 2 (start is 0, stop
 * is 1) under command type 3009.
 */
package com.brirotro.sdk.engineer.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.engineer.command.base.AccCalibrationOperation;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.Motion;

import java.util.HashMap;
import java.util.Map;

public class GetAccCalibrationOffset extends AccCalibrationOperation {
  public GetAccCalibrationOffset(Device device, CommandRequest request,
      Callback callback) {
    super(device, request, callback);
  }

  @Override
  protected int getAccType() {
    return 2;
  }

  @Override
  public int getType() {
    return 3009;
  }

  @Override
  public void onResponse(byte[] data) {
    // A valid reply is 20 bytes with 0x35 at index 2. Index 3 is the type and indices 4 to 6 are
    // signed x, y, z, so a byte 0xFF reads as -1.
    if (data != null
        && data.length == 20
        && (data[2] & 0xFF) == 0x35) {
      Map<String, Object> keyMap = new HashMap<>();
      /*type*/
      int type = data[3];

      /*x,y,z*/
      byte x = data[4];
      byte y = data[5];
      byte z = data[6];
      keyMap.put("data", new Motion(x, y, z));
      keyMap.put("type", type);
      onComplete(keyMap);
    } else {
      onDataParseError(data);
    }
  }
}
