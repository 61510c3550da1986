/*
 * Extends SampleData.DataKey with nine more public static string keys, each set to text equal to
 * its own field name, usable wherever string keys are expected.
 */
package com.brirotro.sdk.dataparser.newparser.metaparser;

import com.brirotro.sdk.model.SampleData;

public class MetaType extends SampleData.DataKey {
    public static String acc_minor_length="acc_minor_length";
    public static String acc_length="acc_length";
    public static String acc_times="acc_times";
    public static String seconds="seconds";
    public static String crc16_fw="crc16_fw";
    public static String crc16_bytes="crc16_bytes";
    public static String temperatureAndSteps="temperatureAndSteps";
    public static String millis="millis";
    public static String fwError="fwError";
}
