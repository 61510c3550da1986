/*
 * Holds two clock-sync settings: whether a sync may run on first connection, which starts true
 * unless the boolean constructor or setter changes it, and a gap time that starts at zero unless
 * given.
 */
package com.brirotro.sdk.open.config;

public class ClockSyncConfig {
    /**
     * 是否允许第一次校准时间
     */
    private boolean allowClockSyncOnceConnected = true;
    private long gapTime;

    public ClockSyncConfig() {

    }

    public ClockSyncConfig(long gapTime) {
        this.gapTime = gapTime;
    }

    public ClockSyncConfig(boolean allowClockSyncOnceConnected) {
        this.allowClockSyncOnceConnected = allowClockSyncOnceConnected;
    }

    public long getGapTime() {
        return gapTime;
    }

    public boolean isAllowClockSyncOnceConnected() {
        return allowClockSyncOnceConnected;
    }

    public void setAllowClockSyncOnceConnected(boolean allowClockSyncOnceConnected) {
        this.allowClockSyncOnceConnected = allowClockSyncOnceConnected;
    }

    public void setGapTime(long gapTime) {
        this.gapTime = gapTime;
    }
}
