/*
 * Common contract of both battery parsers: parse and publish a raw frame, parse fields without
 * publishing, reset stored voltage state, and destroy.
 */
package com.brirotro.sdk.dataparser.battery;

import com.brirotro.sdk.model.BatteryInfo;

public interface IBatteryParse {
    public abstract void parseBatteryData(byte[] data);

    public abstract BatteryInfo parseBatteryInfo(byte status, byte level,
                                                 byte[] voltage);

    public abstract void resetVoltage();

    public abstract void destroy();
}
