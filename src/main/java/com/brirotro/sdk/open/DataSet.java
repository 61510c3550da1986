package com.brirotro.sdk.open;

import java.io.Serializable;

/**
 * The samples a blood-pressure calibration or estimate is made from: per sample its heart rate,
 * ECG, acceleration times and x, y, z, with the ECG magnification and acceleration accuracy.
 */
public class DataSet implements Serializable {
    public int magnification;
    public int acc_accuracy;
    public int[] hr;
    public int[][] ecg;
    public int[][] times;
    public int[][] x;
    public int[][] y;
    public int[][] z;

    public boolean isEmpty() {
        return ecg == null || ecg.length == 0;
    }
}
