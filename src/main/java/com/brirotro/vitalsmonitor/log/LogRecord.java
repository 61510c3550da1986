/*
 * One log entry: the caller fills the public fields, and the entry is rendered once into a single
 * line of text.
 */
package com.brirotro.vitalsmonitor.log;

import com.brirotro.sdk.utils.DateFormat;


public class LogRecord {
    public LogLevel level;
    public String tag;
    public String message;
    public String thread;
    public long timestamp;

    StringBuffer cachedText; // protected by synchronized

    /**
     * Builds the text on the first call and caches it, so later changes to the fields do not
     * appear. The line starts with a newline, then the timestamp, tag and level, thread, and
     * uid/pid/tid. Those ids are read when format first runs, so tid belongs to whichever thread
     * formats first.
     */
    public synchronized String format() {
        if(this.cachedText == null) {
            this.cachedText = new StringBuffer();
            this.cachedText.append("\n").append(DateFormat.format(timestamp, DateFormat.sPattern))
                           .append(" -- ").append("Log[").append(this.tag).append(",").append(this.level.toString()).append("]")
                           .append(" -- ").append(this.thread)
                           .append("[")
                           .append("uid:" + android.os.Process.myUid()).append(", ")
                           .append("pid:" + android.os.Process.myPid()).append(", ")
                           .append("tid:" + android.os.Process.myTid())
                           .append("]")
                           .append(" :").append(message);
        }
        return this.cachedText.toString();
    }

    @Override
    public String toString() {
        // FileLogger writes this cached text as the record's line.
        return format();
    }
}
