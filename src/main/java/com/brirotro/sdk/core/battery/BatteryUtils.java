/*
 * Computes a battery percentage in native code from voltage, charge status and temperature; the
 * library loads first.
 */
package com.brirotro.sdk.core.battery;

import com.brirotro.sdk.core.Library;
import com.brirotro.sdk.model.BatteryInfo;

public class BatteryUtils {

    static {
        Library.loadLibrary();
    }

    public static native int calculatePercentage(int voltage, BatteryInfo.ChargeStatus chargeStatus, int temperature);
}
