/*
 * Stand-in for a piece of the iHealth-style devices' vendor SDK (com.ellelor.communication), which
 * no registry serves. Only the members the SDK and the vendor files in the tree call. See
 * iHealthDevicesManager.java.
 */
package com.ellelor.communication.utils;

/**
 * The vendor SDK's log, handed to Android's log.
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
