/*
 * Runs the patch self-test with command 0x0E and reads an 11-byte reply marked 0x09 at byte 2.
 * Bytes 3 and 4 form a result code: 0 completes with battery info, 1 and 2 map to accelerometer
 * and flash errors, and any other value is an unknown failure. A reply of the wrong size or type
 * falls through to a parse error.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;

import java.util.HashMap;
import java.util.Map;

/**
 * 0xFFFE 0E
 */
public class SelfTest extends RealCommand {

    public SelfTest(Device ecgDevice, CommandRequest request, Callback callback) {
        super(ecgDevice, request, callback);
    }

    @Override
    public int getType() {
        return 1005;
    }

    @Override
    public byte[] getRequestData() {
        int[] dataBuffer = new int[5];

        // Header
        dataBuffer[0] = 0xFF;
        dataBuffer[1] = 0xFE;

        // cmd
        dataBuffer[2] = 0x0E;
        initCheckSum(dataBuffer);

        return ByteUtils.intArray2ByteArray(dataBuffer);
    }

    @Override
    public void onResponse(byte[] response) {
        if (response != null && response.length == 11 && response[2] == 0x09) {
            Map<String, Object> result = new HashMap();
            // The two bytes are joined as unpadded hex text, so 0x01,0x02 gives "12" = 18 and
            // 0x00,0x01 gives "01" = 1. The code is 0 only when both bytes are zero.
            int code = Integer.parseInt(Integer.toHexString(response[3] & 0xff) + Integer.toHexString(response[4] & 0xff), 16);
            if (code == 0) {
                // Battery info is parsed by the device's data receive handler from bytes 5 and 6
                // and the pair 7–8.
                result.put("batteryInfo", getEcgDeviceMaster().getDataReceiveHandler().parseBatteryInfo(response[5], response[6], new byte[]{response[7], response[8]}));
                onComplete(result);
                return;
            } else if (code == 1) {
                onError(VitalCode.PATCH_ACC_TEST_ERROR, "patch acc test error");
                return;
            } else if (code == 2) {
                onError(VitalCode.PATCH_FLASH_TEST_ERROR, "patch flash test error");
                return;
            } else {
                onError(VitalCode.PATCH_UNKNOWN_FAILURE, "selfTest unknown failure");
                return;
            }
        }
        onDataParseError(response);
    }
}
