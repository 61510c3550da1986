/*
 * Picks the patch-status command class for a device. VV310 devices get their own class whatever
 * their version, and all other devices are split by firmware version into four ranges, with each
 * range's lower bound inclusive.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.vv310.VV310_CheckPatchStatus;
import com.brirotro.sdk.command.vv330.CheckPatchStatus_v1_4_0;
import com.brirotro.sdk.command.vv330_1.CheckPatchStatus_v2_1_0;
import com.brirotro.sdk.command.vv330_1.CheckPatchStatus_v2_2_0;
import com.brirotro.sdk.command.vv330_1.CheckPatchStatus_v2_3_0;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

public class CheckPatchStatus {
    public static RealCommand newCommand(Device device, CommandRequest request, Callback callback) {
        if (DeviceInfoUtils.isVV310(device)) {
            return new VV310_CheckPatchStatus(device, request, callback);
        }
        String version = DeviceInfoUtils.getFwVersion(device);
        // Example: firmware 2.2.5 is not below 2.0.0 or 2.2.0 but is below 2.3.0, so it gets
        // CheckPatchStatus_v2_2_0. Version 2.3.0 and above fall to the last branch.
        if (VersionUtils.compareVersion(version, "2.0.0") < 0) {
            return new CheckPatchStatus_v1_4_0(device, request, callback);
        } else if (VersionUtils.compareVersion(version, "2.2.0") < 0) {
            return new CheckPatchStatus_v2_1_0(device, request, callback);
        } else if (VersionUtils.compareVersion(version, "2.3.0") < 0) {
            return new CheckPatchStatus_v2_2_0(device, request, callback);
        } else {
            return new CheckPatchStatus_v2_3_0(device, request, callback);
        }
    }
}
