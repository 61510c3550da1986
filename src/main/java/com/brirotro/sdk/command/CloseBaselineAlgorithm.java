/*
 * Turns the baseline algorithm off through the BaselineControl request builder, and once the
 * device acknowledges, posts a baseline-off event before reporting success.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.base.BaselineControl;
import com.brirotro.sdk.dataparser.vv330.ReceiveDataParser_VV330;
import com.brirotro.sdk.model.Device;

/**
 * 关闭baseline算法
 */
public class CloseBaselineAlgorithm extends BaselineControl {
    /**
     * 0x01 selects close; OpenBaselineAlgorithm sends 0x00 through the same builder.
     */
    private static int TAG_CLOSE_BASELINE = 0x01;

    public CloseBaselineAlgorithm(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public byte[] getRequestData() {
        return generateOutput(TAG_CLOSE_BASELINE);
    }

    @Override
    public int getType() {
        return 2003;
    }

    @Override
    public void onResponse(byte[] data) {
        // Only a 7-byte ack with 0x0A and 0x35 at indexes 2 and 3 counts as success. The event is
        // posted before onComplete, so it goes out before the caller's callback runs.
        if (data != null && data.length == 7 &&
                (data[2] & 0xFF) == 0x0A &&
                (data[3] & 0xFF) == 0x35) {
            ReceiveDataParser_VV330.postBaselineEvent(device, false);
            onComplete();
        } else {
            onDataParseError(data);
        }
    }
}
