/*
 * Log levels, each with a fixed number from 0 to 8 that is compared when filtering. valueOf(int)
 * maps a number back to its level.
 */
package com.brirotro.vitalsmonitor.log;

public enum LogLevel {
    INTERNAL(0), NOTHING(1), VERBOSE(2), DEBUG(3), INFO(4), WARN(5), ERROR(6), ASSERT(7), ALL(8);

    int level;
    LogLevel(int level){
        this.level = level;
    }

    @Override
    public String toString() {
        // Delegates to Enum.toString, which gives the constant's name, such as DEBUG.
        return super.toString();
    }

    public int value() {
        return level;
    }

    /**
     * An instance method, so it is called on any constant. It compares v with each level's number
     * and throws RuntimeException when none matches, for example 9 or -1.
     */
    public LogLevel valueOf(int v){
        if(NOTHING.value()==v) return NOTHING;
        if(VERBOSE.value()==v) return VERBOSE;
        if(DEBUG.value()==v) return DEBUG;
        if(INFO.value()==v) return INFO;
        if(WARN.value()==v) return WARN;
        if(ERROR.value()==v) return ERROR;
        if(ASSERT.value()==v) return ASSERT;
        if(INTERNAL.value()==v) return INTERNAL;
        if(ALL.value()==v) return ALL;
        throw new RuntimeException("not the value of LogLevel");
    }
}
