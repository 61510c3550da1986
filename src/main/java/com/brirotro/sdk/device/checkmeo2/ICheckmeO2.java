package com.brirotro.sdk.device.checkmeo2;

/**
 * The Checkme O2 oximeter's regular reads.
 */
public interface ICheckmeO2 {

    void setWhetherAllowRegularReadBattery(boolean whetherAllowRegularReadBattery);

    void setWhetherAllowRegularReadHistoryData(boolean whetherAllowRegularReadHistoryData);
}
