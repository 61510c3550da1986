/*
 * Firmware version strings, named by their own digits, kept as shared interface constants.
 */
package com.brirotro.sdk.command.abpm;

public interface Versions {

    String v2_2_0_0039 = "2.2.0.0039";
    String v2_1_0_0007 = "2.1.0.0007";
    String v2_0_1_0010 = "2.0.1.0010";
}
