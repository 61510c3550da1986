/*
 * Reads the device's security key as command type 3005: it checks firmware support, sends a short
 * framed request and rebuilds the key as a string from the reply.
 */
package com.brirotro.sdk.engineer.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.engineer.command.base.EngineerCommand;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;

import java.util.HashMap;
import java.util.Map;

public class ReadSecurityKey extends EngineerCommand {
  public ReadSecurityKey(Device device, CommandRequest request, Callback callback) {
    super(device, request, callback);
  }

  @Override
  public void doWriteCharacter() {
    // Refused when the device uses the old acknowledgement or its firmware is earlier than
    // 1.2.1.0022; the comparison is positive only when that required version is the greater one.
    if (ReadHelper.isOldAck(device) || VersionUtils.compareVersion("1.2.1.0022", device.getFwVersion()) > 0) {
      onError(VitalCode.UNSUPPORTED_COMMAND, "unsupport command");
      return;
    }

    super.doWriteCharacter();
  }

  @Override
  public byte[] getRequestData() {
    // Command byte 56 is written in decimal, i.e. 0x38.
    int[] hardwareCommand = new int[]{0xFF, 0xFE, 56, 0x00, 0x00};
    RealCommand.initCheckSum(hardwareCommand);
    return ByteUtils.intArray2ByteArray(hardwareCommand);
  }

  @Override
  public int getType() {
    return 3005;
  }

  @Override
  public void onResponse(byte[] data) {
    if (data != null
        && data.length == 20
        && (data[2] & 0xFF) == 0x36) {
      Map<String, Object> keyMap = new HashMap<>();
      /*security key */
      String securityKey = "";
      StringBuilder securityKeyBuilder = new StringBuilder();
      // Scans indices 3 to 17, fifteen bytes, skipping zeros wherever they fall; for example,
      // bytes 'A', 'B', 0, 'C' give "ABC".
      for (int index = 3; index < 18; index++) {
        if (data[index] != 0x00) {
          securityKeyBuilder.append((char) data[index]);
        }
      }
      securityKey = securityKeyBuilder.toString();

      keyMap.put("key", securityKey);
      onComplete(keyMap);
    } else {
      onDataParseError(data);
    }
  }
}
