/*
 * Adds no behaviour of its own. Request building, parameter checks and reply parsing all come from
 * BaseCheckPatchStatus, so this class is a separate command type within the vv330 package.
 */
package com.brirotro.sdk.command.vv330;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.base.BaseCheckPatchStatus;
import com.brirotro.sdk.model.Device;

public class CheckPatchStatus_v1_4_0 extends BaseCheckPatchStatus {

    public CheckPatchStatus_v1_4_0(Device device, CommandRequest command, Callback callback) {
        super(device, command, callback);
    }
}
