package com.brirotro.sdk.common.utils.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One log entry as LogUtils builds it: printed to logcat by getInfo() and written to the file of
 * its LogType by toString().
 */
public class LogInfo {

    public enum LogType {
        SDK, Frame, Data, Other, VV200
    }

    public LogLevel priority;
    public String tag;
    public String message;
    public String threadInfo;
    public long timeStamp;

    public String getInfo() {
        return message;
    }

    @Override
    public String toString() {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeStamp));
        return time + " " + priority + "/" + tag + " [" + threadInfo + "]: " + message;
    }
}
