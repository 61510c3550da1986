/*
 * Extends the common set with three more types. It builds the base result first, then replaces it
 * for 2008, 1003 and 1002. The base switch has no case for these, so it returns null for them
 * before the override.
 */
package com.brirotro.sdk.command.adapter;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.FlashOperationCancel;
import com.brirotro.sdk.command.FlashOperationUpload;
import com.brirotro.sdk.command.vv310.SwitchMode;
import com.brirotro.sdk.model.Device;

public class VV310_CommandSet extends CommandCommonSet {

    @Override
    public RealCommand createCommand(Device device, final CommandRequest commandRequest, Callback callback) {
        // Types without an override here keep the base result, including null.
        RealCommand result = super.createCommand(device, commandRequest, callback);
        int type = commandRequest.getType();
        switch (type) {
            case 2008:
                result = new SwitchMode(device, commandRequest, callback);
                break;
            case 1003:
                result = new FlashOperationCancel(device, commandRequest, callback);
                break;
            case 1002:
                result = new FlashOperationUpload(device, commandRequest, callback);
                break;
        }
        return result;
    }
}
