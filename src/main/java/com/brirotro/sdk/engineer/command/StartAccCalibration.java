/*
 * Starts accelerometer calibration as operation 0 under command type 3007, succeeding on a 7-byte
 * reply with 0x0A at index 2 and 0x36 at index 3.
 */
package com.brirotro.sdk.engineer.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.engineer.command.base.AccCalibrationOperation;
import com.brirotro.sdk.model.Device;

public class StartAccCalibration extends AccCalibrationOperation {
  public StartAccCalibration(Device device, CommandRequest request,
      Callback callback) {
    super(device, request, callback);
  }

  /**
   * Operation code 0 for start; StopAccCalibration returns 1 and GetAccCalibrationOffset 2.
   */
  @Override
  protected int getAccType() {
    return 0;
  }

  @Override
  public int getType() {
    return 3007;
  }

  @Override
  public void onResponse(byte[] data) {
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
