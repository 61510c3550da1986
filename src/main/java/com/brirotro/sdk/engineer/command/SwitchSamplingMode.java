/*
 * Switches the device's sampling mode as command type 3006. isParameterOK checks that mode is a
 * String known to VitalConstant.SamplingMode and that type is 0 or 1. getRequestData then turns
 * the mode name into a mode byte and builds the request frame, keeping mode and type in fields.
 * onResponse accepts a 7-byte acknowledgement.
 */
package com.brirotro.sdk.engineer.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.constant.VitalConstant;
import com.brirotro.sdk.engineer.command.base.EngineerCommand;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;

import java.util.Arrays;

public class SwitchSamplingMode extends EngineerCommand {
  public static final String KEY_mode = "mode";
  public static final String KEY_type = "type";
  private String mode;
  private int type;

  public SwitchSamplingMode(Device device, CommandRequest request,
      Callback callback) {
    super(device, request, callback);
  }

  @Override
  public byte[] getRequestData() {
    mode = (String) params.get(KEY_mode);
    type = (int) params.get(KEY_type);

    // unknown modes fall back to 0
    int byteSamplingMode = 0;
    // Names match ignoring case. VVBP_250HZ gives 6 and VV330_Holter gives 7, and a name matching
    // none keeps 0, the same byte as VV330_250HZ.
    if ("VV330_250HZ".equalsIgnoreCase(mode)) {
      byteSamplingMode = 0;
    } else if ("VV330_128HZ".equalsIgnoreCase(mode)) {
      byteSamplingMode = 1;
    } else if ("VV310".equalsIgnoreCase(mode)) {
      byteSamplingMode = 2;
    } else if ("VVBP_128HZ".equalsIgnoreCase(mode)) {
      byteSamplingMode = 3;
    } else if ("VVBP_250HZ".equalsIgnoreCase(mode)) {
      byteSamplingMode = 6;
    } else if ("VV330_Holter".equalsIgnoreCase(mode)) {
      byteSamplingMode = 7;
    }

    // For example, VVBP_128HZ with type 1 gives FF FE 33 01 03 00 00 before initCheckSum is
    // applied.
    int[] hardwareCommand = new int[]{0xFF, 0xFE, 0x33, type, byteSamplingMode, 0x00, 0x00};
    RealCommand.initCheckSum(hardwareCommand);
    return ByteUtils.intArray2ByteArray(hardwareCommand);
  }

  @Override
  public int getType() {
    return 3006;
  }

  @Override
  public boolean isParameterOK() {
    if (!isTypeParameterOK(String.class, params.get(KEY_mode), KEY_mode)) {
      return false;
    }

    String mode = (String) params.get(KEY_mode);
    if (!VitalConstant.SamplingMode.contains(mode)) {
      onError(VitalCode.PARAMETER_ERROR, "parameter " + KEY_mode + " must be one of " + Arrays.toString(
          VitalConstant.SamplingMode
              .getModeArray()) + ", current = " + mode);
      return false;
    }

    if (!isTypeParameterOK(Integer.class, params.get(KEY_type), KEY_type)) {
      return false;
    }

    Integer type = (Integer) params.get(KEY_type);

    // Any other type, such as 2, is reported as PARAMETER_ERROR.
    if (!(type == 0)
        && !(type == 1)) {
      onError(VitalCode.PARAMETER_ERROR,
          "parameter " + KEY_type + " must be one of {0, 1}, current = " + type);
      return false;
    }

    return true;
  }

  @Override
  public void onResponse(byte[] data) {
    // Success needs exactly 7 bytes with 0x0A at index 2 and 0x34 at index 3; otherwise
    // onDataParseError.
    if (data != null
        && data.length == 7
        && (data[2] & 0xFF) == 0x0A
        && (data[3] & 0xFF) == 0x34) {
      onComplete();
    } else {
      onDataParseError(data);
    }
  }
}
