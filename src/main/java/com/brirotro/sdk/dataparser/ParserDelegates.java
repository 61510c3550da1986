/*
 * Static counterparts of the ParserInterface methods, each taking the parser as its first argument
 * followed by that method's parameters.
 */
package com.brirotro.sdk.dataparser;

import com.brirotro.sdk.model.BatteryInfo;

public final class ParserDelegates {

    public static void dispatch(ParserInterface parser, byte[] data) {
    }

    /**
     * Same three arguments as ParserInterface.parseBatteryInfo; here the middle byte is named
     * unCharging.
     */
    public static BatteryInfo parseBatteryInfo(ParserInterface parser, byte type, byte unCharging, byte[] data) {
        return null;
    }

    public static void parseBatteryData(ParserInterface parser, byte[] data) {
    }

    public static void setSamplingFrequencyMultiple(ParserInterface parser, int samplingFrequencyMultiple) {
    }

    public static void resetVoltage(ParserInterface parser) {
    }
}
