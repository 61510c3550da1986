/*
 * Supplies fixed fallbacks for IDataStreamConfig, each taking the config instance as its first
 * argument and ignoring it. Setters and stream commands do nothing, queries report disabled
 * (false) or DataStreamMode.None, and only finishWithCallback acts.
 */
package com.brirotro.sdk.device.vv330;

import com.brirotro.sdk.Callback;

/**
 * Static default bodies for the methods of {@link IDataStreamConfig}.
 */
@SuppressWarnings("unused")
public final class DataStreamConfigDefaults {

    public static void setSpo2ChannelCheckEnable(IDataStreamConfig instance, Boolean enable) {
    }


    public static void setEteResultEnable(IDataStreamConfig instance, Boolean enable) {
    }

    /**
     * Always false, even after setEteResultEnable, because the setters here store nothing.
     */
    public static Boolean isEteResultEnable(IDataStreamConfig instance) {
        return false;
    }

    public static Boolean isAllowABPMAccUpload(IDataStreamConfig instance) {
        return false;
    }

    public static void setAllowABPMAccUpload(IDataStreamConfig instance, Boolean allow) {
    }

    public static void setFastSendEnable(IDataStreamConfig instance, Boolean enable) {
    }

    public static Boolean isSpo2ChannelCheckEnable(IDataStreamConfig instance) {
        return false;
    }

    public static Boolean isPulsewaveEnable(IDataStreamConfig instance) {
        return false;
    }

    /**
     * The callback is never invoked, so a caller waiting on it for the mode switch gets no
     * completion.
     */
    public static void switchToMode(IDataStreamConfig instance, DataStreamMode mode, Callback callback) {
    }

    public static DataStreamMode getDataStreamMode(IDataStreamConfig instance) {
        return DataStreamMode.None;
    }

    public static void startDataStream(IDataStreamConfig instance, Callback callback) {
    }

    public static void stopDataStream(IDataStreamConfig instance, Callback callback) {
    }

    public static void resetDataStream(IDataStreamConfig instance, Callback callback) {
    }
    public static Boolean isAnimalHrAlgoEnable(IDataStreamConfig instance) {
        return false;
    }

    public static void setAnimalHrAlgoEnable(IDataStreamConfig instance, Boolean enable) {

    }

    /**
     * Completes at once with a null result; a null callback throws NullPointerException.
     */
    public static void finishWithCallback(IDataStreamConfig instance, Callback callback) {
        callback.onComplete(null);
    }

    public static void syncDataStream(IDataStreamConfig instance, Callback callback) {
    }

}
