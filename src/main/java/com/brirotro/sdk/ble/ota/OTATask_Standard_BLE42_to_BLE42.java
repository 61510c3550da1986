/*
 * Runs the base OTA flow unchanged; only the label in its log lines differs.
 */
package com.brirotro.sdk.ble.ota;

import android.content.Context;

import com.brirotro.sdk.model.Device;

public class OTATask_Standard_BLE42_to_BLE42 extends OTATask {

    public OTATask_Standard_BLE42_to_BLE42(Context context, Device device) {
        super(context, device);
    }

    @Override
    protected String getTaskTag() {
        // A fixed label used in place of the class name.
        return "Standard_BLE42_to_BLE42";
    }

}
