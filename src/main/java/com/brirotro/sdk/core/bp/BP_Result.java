package com.brirotro.sdk.core.bp;

/**
 * One blood-pressure estimate: systolic and diastolic pressure in mmHg and the heart rate it was
 * made at.
 */
public class BP_Result {
    public int sbp;
    public int dbp;
    public int hr;
}
