/*
 * Writes the accelerometer sampling frequency to an ABPM device. isParameterOK limits the
 * frequency to six values, and doWriteCharacter refuses devices that cannot take the command.
 * getRequestData packs the value into a framed request, and onResponse treats a 7-byte
 * acknowledgement as success.
 */
package com.brirotro.sdk.engineer.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.abpm.ABPMUtils;
import com.brirotro.sdk.command.base.AbsABPMCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

public class ABPM_WriteAccSamplingFrequency extends AbsABPMCommand {
  public static final String KEY_accFrequency = "accFrequency";

  public ABPM_WriteAccSamplingFrequency(Device device, CommandRequest request,
      Callback callback) {
    super(device, request, callback);
  }

  @Override
  protected void doWriteCharacter() {
    // Refused when the device uses the old acknowledgement, is not a VV330_1 by firmware and
    // model, or runs firmware earlier than 2.1.0.0007.
    if (ReadHelper.isOldAck(device) ||
        !ABPMUtils.isVV330_1(DeviceInfoUtils.getFwVersion(device), device.getModel())
        || VersionUtils.compareVersion(DeviceInfoUtils.getFwVersion(device), "2.1.0.0007") < 0) {
      onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command");
      return;
    }
    super.doWriteCharacter();
  }

  @Override
  public byte[] getRequestData() {
    // The frequency goes in as a single slot after the 0x43 command byte. RealCommand.initCheckSum
    // is applied to the whole array before it becomes bytes.
    int byteSamplingFrequency = (int) params.get(KEY_accFrequency);
    int[] requestData = new int[]{
        0xFF, 0xFE, 0x43, byteSamplingFrequency, 0x00, 0x00
    };
    RealCommand.initCheckSum(requestData);
    return ByteUtils.intArray2ByteArray(requestData);
  }

  @Override
  public int getType() {
    return 3012;
  }

  @Override
  public boolean isParameterOK() {
    if (!isTypeParameterOK(Integer.class, params.get(KEY_accFrequency), KEY_accFrequency)) {
      return false;
    }

    final int accFrequency = (int) params.get(KEY_accFrequency);
    // Any other rate, for example 100, is reported as PARAMETER_ERROR with the rejected value in
    // the message.
    if (!(accFrequency == 5
        || accFrequency == 10
        || accFrequency == 25
        || accFrequency == 50
        || accFrequency == 125
        || accFrequency == 250
    )) {
      onError(VitalCode.PARAMETER_ERROR, "accFrequency must be one of [5, 10, 25, 50, 125, 250], input accFrequency = "
          + accFrequency);
      return false;
    }

    return true;
  }

  @Override
  public void onResponse(byte[] data) {
    // Success needs exactly 7 bytes with 0x0A at index 2 and 0x42 at index 3; null or anything
    // else goes to onDataParseError.
    if (data != null
        && data.length == 7
        && (data[2] & 0xFF) == 0x0A
        && (data[3] & 0xFF) == 0x42) {
      onComplete();
    } else {
      onDataParseError(data);
    }
  }
}
