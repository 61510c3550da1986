/*
 * Serves as a static entry point that forwards each call to an AES, arrhythmia, ECG filter,
 * activity, blood pressure or battery helper. Two static init codes are shared state. afib_init
 * and pause_init store the codes their detector returns. afib_predict and pause_predict call their
 * detector only when the stored code is 0; otherwise they return the stored code. So each init
 * method must succeed before its predict method yields a detector result.
 */
package com.brirotro.sdk.core;

import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.core.activity.ActivityDetector;
import com.brirotro.sdk.core.activity.ActivityResult;
import com.brirotro.sdk.core.aes.AES128;
import com.brirotro.sdk.core.afib.AfibDetector;
import com.brirotro.sdk.core.battery.BatteryUtils;
import com.brirotro.sdk.core.bp.BP_Result;
import com.brirotro.sdk.core.bp.BloodPressure;
import com.brirotro.sdk.core.ecg.KalmanFilter;
import com.brirotro.sdk.model.BatteryInfo;

public class BrirotroLibrary {

    /**
     * Stays -1000 until afib_init runs, so afib_predict returns -1000 before any init.
     */
    private static int afib_init_code = -1000;

    private static int pause_init_code = -1000;

    /**
     * Returns the result of the decryption.
     */
    public static byte[] aes128_Decrypt(byte[] inputData) {
        return AES128.aes128_Decrypt(inputData);
    }

    /**
     * Returns the result of the encryption.
     */
    public static byte[] aes128_Encrypt(byte[] inputData) {
        return AES128.aes128_Encrypt(inputData);
    }

    /**
     * Sets the key and iv for the encryption and decryption.
     */
    public static void aes128_init(String kEY, String iV) {
        AES128.aes128_init(kEY, iV);
    }


    public static int afib_init(String modelPath, String db) {
        // Stores the code for afib_predict to check, overwriting the result of any earlier call.
        afib_init_code = AfibDetector.afib_init(modelPath, db);
        LogUtils.w("afib_init_code = " + afib_init_code);
        return afib_init_code;
    }

    public static int afib_predict(double[] input) {
        // Validates the array before the init check, so a 49-element array throws even when the
        // detector is not initialised.
        if (input == null || input.length != 50) {
            throw new RuntimeException("error rri array");
        }
        // For example, if afib_init returned -3, each later call returns -3 without calling the
        // detector.
        if (afib_init_code == 0) {
            return AfibDetector.afib_predict(input);
        } else {
            return afib_init_code;
        }
    }

    public static int[] detectAfib(double[] input) {
        // Unlike afib_predict, applies no length or init check.
        return AfibDetector.detectAfib(input);
    }

    public static float[] filterEcg(float[] ecg, boolean notch) {
        return KalmanFilter.filterEcg(ecg, notch);
    }

    public static boolean detectActivity(float[] accX, float[] accY, float[] accZ, short[] steps) {
        return ActivityDetector.detectActivity(accX, accY, accZ, steps);
    }

    public static ActivityResult detectActivityNew(double fs, double[] acc_x, double[] acc_y, double[] acc_z, int type) {
        // Passes acc_x.length as the sample count for all three axes, so a null acc_x throws
        // NullPointerException here.
        return ActivityDetector.detectActivityNew(fs, acc_x, acc_y, acc_z, acc_x.length, type);
    }

    public static int[] estimate_bp(int age, int height, int[][] data_1, int[][] data_2, int[][] data_3, int[][] data_4, int[][] data_5) {
        return BloodPressure.estimate_bp(age, height, data_1, data_2, data_3, data_4, data_5);
    }

    public static BP_Result estimate_bp_new(int age, int height, int[][] data_1, int[][] data_2, int[][] data_3, int[][] data_4, int[][] data_5) {
        return BloodPressure.estimate_bp_new(age, height, data_1, data_2, data_3, data_4, data_5);
    }

    public static void estimate_init_calibrate(int age, int height, int[][] data_1, int[][] data_2, int[][] data_3, int[][] data_4, int[][] data_5, int sbp, int dbp, int maxpressure, int minpressure, int hr, int rr, int devID) {
        BloodPressure.init_calibrate(age, height, data_1, data_2, data_3, data_4, data_5, sbp, dbp, maxpressure, minpressure, hr, rr, devID);
    }

    public static int pause_init(String modelPath, String db) {
        // Uses the same store-then-check pattern as afib_init, but in a separate code.
        pause_init_code = AfibDetector.pause_init(modelPath, db);
        LogUtils.w("pause_init_code = " + pause_init_code);
        return pause_init_code;
    }

    public static int pause_predict(double[] input) {
        // Requires exactly 50 values, the same rule that afib_predict applies.
        if (input == null || input.length != 50) {
            throw new RuntimeException("error rri array");
        }
        // Returns the stored code, starting at -1000, until pause_init records 0.
        if (pause_init_code == 0) {
            return AfibDetector.pause_predict(input);
        } else {
            return pause_init_code;
        }
    }

    public static int calculatePercentage(int voltage, BatteryInfo.ChargeStatus chargeStatus) {
        // Uses battery type 0 when the caller does not give one.
        return BatteryUtils.calculatePercentage(voltage, chargeStatus, 0);
    }

    public static int calculatePercentage(int voltage, BatteryInfo.ChargeStatus chargeStatus,int batteryType) {
        return BatteryUtils.calculatePercentage(voltage, chargeStatus,batteryType);
    }
}
