/*
 * Turns the baseline algorithm on. It mirrors CloseBaselineAlgorithm and differs only in the tag
 * sent and the flag posted with the baseline event.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.base.BaselineControl;
import com.brirotro.sdk.dataparser.vv330.ReceiveDataParser_VV330;
import com.brirotro.sdk.model.Device;

/**
 * 打开baseline算法
 */
public class OpenBaselineAlgorithm extends BaselineControl {
    /**
     * 0x00 selects open in the BaselineControl request.
     */
    private static int TAG_OPEN_BASELINE = 0x00;

    public OpenBaselineAlgorithm(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public byte[] getRequestData() {
        return generateOutput(TAG_OPEN_BASELINE);
    }

    @Override
    public int getType() {
        return 2004;
    }

    @Override
    public void onResponse(byte[] data) {
        // On a 7-byte 0x0A/0x35 ack it posts the baseline-on event and then completes. Any other
        // reply posts nothing and is reported as a parse error.
        if (data != null && data.length == 7 &&
                (data[2] & 0xFF) == 0x0A &&
                (data[3] & 0xFF) == 0x35) {
            ReceiveDataParser_VV330.postBaselineEvent(device, true);
            onComplete();
        } else {
            onDataParseError(data);
        }
    }

}
