/*
 * Holds one reading as two plain int fields; the constructor does not check their range.
 */
package com.brirotro.sdk.open;

/**
 * A blood pressure in mmHg.
 */
public class BloodPressure {
    public int systolic;
    public int diastolic;

    public BloodPressure(int systolic, int diastolic) {
        this.systolic = systolic;
        this.diastolic = diastolic;
    }
}
