/*
 * A patch status command for this firmware line that only forwards its constructor arguments,
 * leaving all behaviour to BaseCheckPatchStatus.
 */
package com.brirotro.sdk.command.vv330_1;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.base.BaseCheckPatchStatus;
import com.brirotro.sdk.model.Device;

public class CheckPatchStatus_v2_2_0 extends BaseCheckPatchStatus {

    public CheckPatchStatus_v2_2_0(Device device, CommandRequest commandRequest, Callback callback) {
        super(device, commandRequest, callback);
    }
}
