/*
 * Carries one SampleData packet as a single event object for calibration.
 */
package com.brirotro.sdk.data.stream;

import com.brirotro.sdk.model.SampleData;

public class CalibrationUnit {
    public SampleData data;
}
