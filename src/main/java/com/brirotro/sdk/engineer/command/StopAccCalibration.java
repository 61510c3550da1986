/*
 * Stops accelerometer calibration as operation 1 under command type 3008.
 */
package com.brirotro.sdk.engineer.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.engineer.command.base.AccCalibrationOperation;
import com.brirotro.sdk.model.Device;

public class StopAccCalibration extends AccCalibrationOperation {
  public StopAccCalibration(Device device, CommandRequest request,
      Callback callback) {
    super(device, request, callback);
  }

  @Override
  protected int getAccType() {
    return 1;
  }

  @Override
  public int getType() {
    return 3008;
  }

  @Override
  public void onResponse(byte[] data) {
    // Accepts the same 7-byte acknowledgement as StartAccCalibration, 0x0A at index 2 and 0x36 at
    // index 3, so the reply alone does not tell a stop from a start.
    if (data != null
        && data.length == 7
        && (data[2] & 0xFF) == 0x0A
        && (data[3] & 0xFF) == 0x36) {
      onComplete();
    } else {
      onDataParseError(data);
    }
  }
}
