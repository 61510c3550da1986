/*
 * Writes accelerometer calibration offsets x, y and z to the device as command type 3010.
 * isParameterOK must pass first: it needs all three as Integers within the signed byte range.
 * getRequestData then packs each into one slot of a 20-slot frame, and onResponse accepts a 7-byte
 * acknowledgement.
 */
package com.brirotro.sdk.engineer.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.engineer.command.base.EngineerCommand;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;

public class SetAccCalibrationOffset extends EngineerCommand {
  private static final String KEY_x = "x";
  private static final String KEY_y = "y";
  private static final String KEY_z = "z";

  public SetAccCalibrationOffset(Device device, CommandRequest request,
      Callback callback) {
    super(device, request, callback);
  }

  @Override
  public byte[] getRequestData() {
    int xOffset = (int) params.get(KEY_x);
    int yOffset = (int) params.get(KEY_y);
    int zOffset = (int) params.get(KEY_z);

    int[] hardwareCommand = new int[20];
    hardwareCommand[0] = 0xFF;
    hardwareCommand[1] = 0xFE;
    hardwareCommand[2] = 0x36;
    hardwareCommand[3] = 0x00;
    // Masking keeps the low eight bits, so a negative offset such as -5 is sent as 0xFB. Slots 7
    // to 19 stay zero before the checksum.
    hardwareCommand[4] = xOffset & 0xFF;
    hardwareCommand[5] = yOffset & 0xFF;
    hardwareCommand[6] = zOffset & 0xFF;
    RealCommand.initCheckSum(hardwareCommand);
    return ByteUtils.intArray2ByteArray(hardwareCommand);
  }

  @Override
  public int getType() {
    return 3010;
  }

  @Override
  public boolean isParameterOK() {
    // One combined check, so a non-Integer in any of the three keys yields the same single error
    // message.
    boolean OK = isTypeParameterOK(Integer.class, params.get(KEY_x), KEY_x)
        && isTypeParameterOK(Integer.class, params.get(KEY_y), KEY_y)
        && isTypeParameterOK(Integer.class, params.get(KEY_z), KEY_z);
    if (!OK) {
      onError(VitalCode.PARAMETER_ERROR, "parameters should be a integer number");
      return false;
    }
    int xOffset = (int) params.get(KEY_x);
    int yOffset = (int) params.get(KEY_y);
    int zOffset = (int) params.get(KEY_z);

    // The check accepts -128 through 127; for example, x = 128 or x = -129 is rejected with
    // PARAMETER_ERROR.
    if (xOffset <= Byte.MAX_VALUE && xOffset >= Byte.MIN_VALUE) {
    } else {
      onError(VitalCode.PARAMETER_ERROR, "parameter " + KEY_x + " must in [-127, 128], now = " + xOffset);
      return false;
    }

    if (yOffset <= Byte.MAX_VALUE && yOffset >= Byte.MIN_VALUE) {
    } else {
      onError(VitalCode.PARAMETER_ERROR, "parameter " + KEY_y + " must in [-127, 128], now = " + yOffset);
      return false;
    }

    if (zOffset <= Byte.MAX_VALUE && zOffset >= Byte.MIN_VALUE) {
    } else {
      onError(VitalCode.PARAMETER_ERROR, "parameter " + KEY_z + " must in [-127, 128], now = " + zOffset);
      return false;
    }
    return true;
  }

  @Override
  public void onResponse(byte[] data) {
    // Success needs exactly 7 bytes with 0x0A at index 2 and 0x37 at index 3.
    if (data != null
        && data.length == 7
        && (data[2] & 0xFF) == 0x0A
        && (data[3] & 0xFF) == 0x37) {
      onComplete();
    } else {
      onDataParseError(data);
    }
  }
}
