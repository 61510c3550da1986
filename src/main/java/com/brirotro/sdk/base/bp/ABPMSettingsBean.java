/*
 * Serializable plain data holder for ABPM settings: a display flag, a sleep window with start and
 * end times, and six sections, each pairing a start time with an interval.
 */
package com.brirotro.sdk.base.bp;

import java.io.Serializable;

public class ABPMSettingsBean implements Serializable {
    public boolean isDisplay;
    /**
     * if isSleepSetting = true, startTime and endTime are meaningful;
     */
    public boolean isSleepSetting;
    /**
     * Both sleep times default to -1 until a value is assigned.
     */
    public long startTime = -1L;
    public long endTime = -1L;
    public int startTimeSection1;
    public int intervalSection1;
    public int startTimeSection2;
    public int intervalSection2;
    public int startTimeSection3;
    public int intervalSection3;
    public int startTimeSection4;
    public int intervalSection4;
    public int startTimeSection5;
    public int intervalSection5;
    public int startTimeSection6;
    public int intervalSection6;
}
