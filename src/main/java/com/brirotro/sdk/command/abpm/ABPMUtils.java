/*
 * Decides whether a device is one of three VV330-family models with firmware that
 * VersionUtils.compareVersion places above 2.0.0.0014; the deprecated is330_1 only forwards to
 * this check.
 */
package com.brirotro.sdk.command.abpm;

import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.model.DeviceModel;

public class ABPMUtils {

    @Deprecated
    public static boolean is330_1(String fwVer, DeviceModel model) {
        return isVV330_1(fwVer, model);
    }

    public static boolean isVV330_1(String fwVer, DeviceModel model) {
        return (model == DeviceModel.VV330_2 || model == DeviceModel.VV330_1 || model == DeviceModel.VVABPM)
                && VersionUtils.compareVersion(fwVer, "2.0.0.0014") > 0;
    }

}
