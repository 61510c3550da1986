/*
 * Contract for a parser fed raw byte packets through dispatch, with battery parsing,
 * sampling-multiple setup and voltage reset.
 */
package com.brirotro.sdk.dataparser;

import com.brirotro.sdk.model.BatteryInfo;

public interface ParserInterface {

    void dispatch(byte[] data);

    void parseBatteryData(byte[] data);

    void setSamplingFrequencyMultiple(int samplingFrequencyMultiple);

    void resetVoltage();

    BatteryInfo parseBatteryInfo(byte type, byte mode, byte[] data);
}
