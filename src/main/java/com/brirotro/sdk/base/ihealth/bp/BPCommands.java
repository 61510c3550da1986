/*
 * Static helpers for blood pressure monitor commands, one per operation of iHealthBPManager. Each
 * takes the manager to act on and a Callback for the outcome, and setStatusOfDisplay also takes
 * two flags in the same order as the interface's keys and message parameters.
 */
package com.brirotro.sdk.base.ihealth.bp;

import com.brirotro.sdk.Callback;

public final class BPCommands {

    public static void readDeviceInfo(iHealthBPManager manager, Callback callback) {

    }

    public static void getBattery(iHealthBPManager manager, Callback callback) {

    }

    public static void getStatusOfDisplay(iHealthBPManager manager, Callback callback) {

    }

    public static void setStatusOfDisplay(iHealthBPManager manager, boolean bluetooth, boolean messure,
            Callback callback) {

    }

    public static void getHistoryNum(iHealthBPManager manager, Callback callback) {

    }

    public static void getHistoryData(iHealthBPManager manager, Callback callback) {

    }

    public static void clearHistoryData(iHealthBPManager manager, Callback callback) {

    }
}
