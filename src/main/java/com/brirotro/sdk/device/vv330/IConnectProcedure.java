/*
 * Single-method contract for running a connection sequence on a device master and reporting
 * through a callback.
 */
package com.brirotro.sdk.device.vv330;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.DeviceMaster;

public interface IConnectProcedure {

    void doConnectionProcedure(DeviceMaster deviceMaster, Callback callback);
}
