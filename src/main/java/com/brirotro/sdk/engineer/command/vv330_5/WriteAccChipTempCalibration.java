/*
 * Validates, encodes and sends a signed calibration value to the device, then checks the
 * acknowledgement. isParameterOK accepts only an Integer under KEY_calibration in [-1000, 1000].
 * getRequestData reads that same entry again without rechecking it, so it relies on the value
 * having passed validation. The request is a 7-slot frame with header FF FE 60, the value's two
 * bytes, and a checksum from initCheckSum. onResponse completes only on a 7-byte reply that starts
 * FF FE 0A 60.
 */
package com.brirotro.sdk.engineer.command.vv330_5;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

import java.util.UUID;

public class WriteAccChipTempCalibration extends RealCommand {

    public static final String KEY_calibration = "calibration";
    /**
     * Length of both the outgoing frame and the acknowledgement that onResponse accepts.
     */
    private static final int MAX_BYTES = 7;

    public WriteAccChipTempCalibration(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    protected void doWriteCharacter(UUID service, UUID character) {
        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        // Old-ack devices are refused. So is any firmware that compareVersion does not rank above
        // "2.3.0", which means "2.3.0" itself is refused too. Both cases report
        // UNSUPPORTED_COMMAND instead of writing.
        if (!ReadHelper.isOldAck(device) && VersionUtils.compareVersion(fwVersion, "2.3.0") > 0) {
            super.doWriteCharacter(service, character);
        } else {
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command, fwVersion = " + fwVersion);
        }
    }

    @Override
    public boolean isParameterOK() {
        if (!isTypeParameterOK(Integer.class, params.get(KEY_calibration), KEY_calibration)) {
            onError(VitalCode.PARAMETER_ERROR, "parameters should be a integer number");
            return false;
        }
        // Safe to cast because the type check above returned early on anything but an Integer.
        Integer calibration = (Integer) params.get(KEY_calibration);
        // Both ends are inclusive, so -1000 and 1000 pass and 1001 fails. Every accepted value
        // fits in the two bytes written by getRequestData.
        if (calibration < -1000 || calibration > 1000) {
            onError(VitalCode.PARAMETER_ERROR, "parameter x must in [-1000, 1000], now = " + calibration);
            return false;
        }
        return true;
    }

    @Override
    public byte[] getRequestData() {
        Integer calibration = (Integer) params.get(KEY_calibration);
        // Slots 0 to 4 are filled below, and slots 5 and 6 start at zero. The whole array goes to
        // initCheckSum before it is converted to bytes.
        int[] demo = new int[MAX_BYTES];
        demo[0] = 0xFF;
        demo[1] = 0xFE;
        demo[2] = 0x60;
        byte[] bytes = ByteUtils.intToTwoByte(calibration);
        // Bytes are masked to 0..255 so the int frame holds unsigned values. bytes[0] goes to slot
        // 3 and bytes[1] to slot 4, in the order that intToTwoByte returns them.
        demo[3] = ByteUtils.toUnsignedInt(bytes[0]);
        demo[4] = ByteUtils.toUnsignedInt(bytes[1]);
        RealCommand.initCheckSum(demo);
        return ByteUtils.intArray2ByteArray(demo);
    }

    @Override
    public void onResponse(byte[] data) {
        // ack: FF FE 0A 60 ...
        if (data != null && data.length == MAX_BYTES
                && (data[0] & 0xFF) == 0xFF
                && (data[1] & 0xFF) == 0xFE
                && (data[2] & 0xFF) == 0x0A
                && (data[3] & 0xFF) == 0x60) {
            onComplete();
        } else {
            // This path covers a null reply, a reply whose length is not 7, and a reply with any
            // other header byte.
            onDataParseError(data);
        }
    }

    @Override
    public int getType() {
        return 3014;
    }
}
