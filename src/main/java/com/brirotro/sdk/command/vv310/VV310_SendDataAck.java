/*
 * Sends a data acknowledgement frame to a VV310 patch and treats the finished write as completion,
 * so no reply is parsed. isParameterOK checks four Integers: mode in 1-4, isFlash and operate in
 * 0-1, and subN of any value. getRequestData copies them into a 9-int frame with opcode 0x10 and a
 * checksum. The command runs at Immediately priority, and its completion-event hook has an empty
 * body.
 */
package com.brirotro.sdk.command.vv310;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;

import java.util.Map;

public class VV310_SendDataAck extends RealCommand{

    {
        // This initializer runs right after the RealCommand constructor returns, so every instance
        // is queued at Immediately priority.
        priority = Priority.Immediately;
    }

    public VV310_SendDataAck(Device device, CommandRequest command, Callback callback) {
        super(device, command, callback);
    }

    /**
     * These are filled by getRequestData from params and are read nowhere else here.
     */
    private int mode, isFlash, operate, subN;

    @Override
    public byte[] getRequestData() {
        mode = (Integer)params.get("mode");
        isFlash = (Integer)params.get("isFlash");
        operate = (Integer)params.get("operate");
        subN = (Integer)params.get("subN");
        // Indices 7 and 8 stay zero when the array is passed to initCheckSum.
        int[] data = new int[9];
        data[0] = 0xFF;
        data[1] = 0xFE;
        data[2] = 0x10;
        data[3] = mode; /** range in 1-4 */
        data[4] = isFlash;
        data[5] = operate;
        // Only the low 8 bits of subN are sent. For example, subN 300 (0x12C) goes out as 0x2C.
        data[6] = subN & 0xFF;

        initCheckSum(data);
        return ByteUtils.intArray2ByteArray(data);
    }

    @Override
    public int getType() {
        return 2001;
    }

    @Override
    public boolean isParameterOK() {
        // Each parameter is type-checked before it is unboxed, so a missing or non-Integer value
        // ends the check through isTypeParameterOK instead of throwing in the cast.
        if (!isTypeParameterOK(Integer.class, params.get("mode"), "mode")) {
            return false;
        }
        int mode = (Integer)params.get("mode");
        if (mode < 1 ||  mode > 4) {
            onError(VitalCode.PARAMETER_ERROR, "parameter mode must in [1, 4], current = " + mode);
            return false;
        }

        if (!isTypeParameterOK(Integer.class, params.get("isFlash"), "isFlash")) {
            return false;
        }
        int isFlash = (Integer)params.get("isFlash");
        if (isFlash < 0 ||  isFlash > 1) {
            onError(VitalCode.PARAMETER_ERROR, "parameter isFlash must in [0, 1], current = " + isFlash);
            return false;
        }

        if (!isTypeParameterOK(Integer.class, params.get("operate"), "operate")) {
            return false;
        }
        int operate = (Integer)params.get("operate");
        if (operate < 0 ||  operate > 1) {
            onError(VitalCode.PARAMETER_ERROR, "parameter operate must in [0, 1], current = " + operate);
            return false;
        }

        // subN gets no range check, because only its low byte reaches the frame.
        if (!isTypeParameterOK(Integer.class, params.get("subN"), "subN")) {
            return false;
        }

        int subN = (Integer)params.get("subN");
        return true;
    }

    @Override
    protected void onCommandCompleteEvent(Map<String, Object> result) {
    }

    @Override
    protected void onCommandErrorEvent(int errorCode, String errorMessage) {
        super.onCommandErrorEvent(errorCode, errorMessage);
    }

    /**
     * The device sends no reply to an acknowledgement, so any incoming data is ignored.
     */
    @Override
    public void onResponse(byte[] data) {
    }

    /**
     * Completion comes from the frame's write being reported finished, not from a response.
     */
    @Override
    public void onCharacterWriteComplete(byte[] data) {
        onComplete();
    }
}
