/*
 * Logs through the inherited LogUtils methods under a fixed SDK tag. init hands LogUtils the tag
 * and a log directory. Every print and write method calls the inherited level method with null as
 * its fourth argument. The two families differ only in their two leading boolean flags: print
 * passes false then true, and write passes true then false. Overloads that take a tag argument use
 * it instead of VITALSDK_TAG.
 */
package com.brirotro.sdk.common.utils.log;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public class VitalLog extends LogUtils {
    private static String VITALSDK_ROOT_DIR = "vitalsdk";
    /**
     * Resolves to "vitalsdk/logsNew" once, when the class is initialised, so reassigning
     * VITALSDK_ROOT_DIR later does not change it.
     */
    private static String VITALSDK_LOG_DIR = VITALSDK_ROOT_DIR + "/logsNew";
    /**
     * Public and non-final, so other code can reassign it. The tagless overloads and init read its
     * current value on each call.
     */
    public static String VITALSDK_TAG = "VitalSDK";


    /**
     * Forwards the three limits unchanged, together with the current tag and the log directory.
     */
    public static void init(Context context, int maxFileCount, int maxFileSize, long fileExpiredTime) {
        LogUtils.init(context, VITALSDK_TAG, VITALSDK_LOG_DIR, maxFileCount, maxFileSize, fileExpiredTime);
    }


    /**
     * Same level as writeD, but with the two flags in the opposite order.
     */
    public static void printD(String content) {
        d(false, true, VITALSDK_TAG, null, content);
    }

    public static void printE(String content) {
        e(false, true, VITALSDK_TAG, null, content);
    }

    public static void printI(String content) {
        i(false, true, VITALSDK_TAG, null, content);
    }

    public static void printV(String content) {
        v(false, true, VITALSDK_TAG, null, content);
    }

    public static void printW(String content) {
        w(false, true, VITALSDK_TAG, null, content);
    }


    public static void writeD(String content) {
        d(true, false, VITALSDK_TAG, null, content);
    }

    public static void writeE(String content) {
        e(true, false, VITALSDK_TAG, null, content);
    }

    public static void writeI(String content) {
        i(true, false, VITALSDK_TAG, null, content);
    }

    public static void writeV(String content) {
        v(true, false, VITALSDK_TAG, null, content);
    }

    public static void writeW(String content) {
        w(true, false, VITALSDK_TAG, null, content);
    }

    /**
     * Uses the caller's tag rather than VITALSDK_TAG, with the same flags as the tagless printD.
     */
    public static void printD(String tag, String content) {
        d(false, true, tag, null, content);
    }

    public static void printE(String tag, String content) {
        e(false, true, tag, null, content);
    }

    public static void printI(String tag, String content) {
        i(false, true, tag, null, content);
    }

    public static void printV(String tag, String content) {
        v(false, true, tag, null, content);
    }

    public static void printW(String tag, String content) {
        w(false, true, tag, null, content);
    }


    /**
     * Tagged counterpart of writeD, keeping its flag order.
     */
    public static void writeD(String tag, String content) {
        d(true, false, tag, null, content);
    }

    public static void writeE(String tag, String content) {
        e(true, false, tag, null, content);
    }

    public static void writeI(String tag, String content) {
        i(true, false, tag, null, content);
    }

    public static void writeV(String tag, String content) {
        v(true, false, tag, null, content);
    }

    public static void writeW(String tag, String content) {
        w(true, false, tag, null, content);
    }


}
