/*
 * Sends a VV330 data acknowledgement made of opcode 0x30, operate and the low byte of subN, plus a
 * checksum. It completes when the write finishes, not on a reply. operate must be 0 or 1, and subN
 * only has to be an Integer. The command runs at Immediately priority and leaves its
 * completion-event hook empty.
 */
package com.brirotro.sdk.command.vv330;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;

import java.util.Map;

public class VV330_SendDataAck extends RealCommand {

    {
        priority = Priority.Immediately;
    }

    private int operate, subN;

    public VV330_SendDataAck(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public byte[] getRequestData() {
        operate = (Integer) params.get("operate");
        subN = (Integer) params.get("subN");
        // Index 5 and index 6 stay zero when the array is passed to initCheckSum.
        int[] data = new int[7];
        data[0] = 0xFF;
        data[1] = 0xFE;
        data[2] = 0x30;
        data[3] = operate;
        // Only the low byte of subN is kept. For example, subN 256 is sent as 0x00 and subN 257 as
        // 0x01.
        data[4] = subN & 0xFF;

        initCheckSum(data);
        return ByteUtils.intArray2ByteArray(data);
    }

    @Override
    public int getType() {
        return 2001;
    }

    @Override
    public boolean isParameterOK() {
        if (!isTypeParameterOK(Integer.class, params.get("operate"), "operate")) {
            return false;
        }
        // The local variable named mode holds the operate value.
        int mode = (Integer) params.get("operate");
        if (mode < 0 || mode > 1) {
            onError(VitalCode.PARAMETER_ERROR, "parameter operate must in [0, 1], current = " + mode);
            return false;
        }

        // subN is only type-checked, because any integer reduces to one byte in the frame.
        if (!isTypeParameterOK(Integer.class, params.get("subN"), "subN")) {
            return false;
        }

        int subN = (Integer) params.get("subN");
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
     * No reply is expected for an acknowledgement.
     */
    @Override
    public void onResponse(byte[] data) {
    }

    @Override
    public void onCharacterWriteComplete(byte[] data) {
        // The finished write is what completes the command.
        onComplete();
    }
}
