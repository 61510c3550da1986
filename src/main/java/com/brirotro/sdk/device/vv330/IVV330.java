/*
 * Lets a caller switch an ECG patch's data stream among five modes; each call names the target
 * Device and a Callback for the result.
 */
package com.brirotro.sdk.device.vv330;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.model.Device;

/**
 * Switches the ECG patch between its data stream modes.
 */
public interface IVV330 {

    void switchToNoneMode(Device device, Callback callback);

    void switchToLiveMode(Device device, Callback callback);

    void switchToRTSMode(Device device, Callback callback);

    void switchToDualMode(Device device, Callback callback);

    void switchToFullDualMode(Device device, Callback callback);
}
