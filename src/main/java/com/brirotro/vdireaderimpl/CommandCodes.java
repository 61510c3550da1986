/*
 * Holds three fixed four-byte command codes as hex strings: start, sync, stop.
 */
package com.brirotro.vdireaderimpl;

public class CommandCodes {

    public static String cmdStart = "0401008f";

    public static String cmdSync = "0002158f";

    public static String cmdStop = "0301008f";
}
