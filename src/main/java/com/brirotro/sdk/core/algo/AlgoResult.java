/*
 * Plain data holder for the result that native algo returns. Every field is public and mutable, so
 * an object can be filled field by field after the empty constructor or all at once through the
 * full constructor.
 */
package com.brirotro.sdk.core.algo;

import java.util.Arrays;

public class AlgoResult {
    public int hr;
    public int[] rri;
    public int[] rwl;
    public int hrv;
    public int error;
    public int noise;
    public double snr;
    public int posture;

    /**
     * 校准的进度
     */
    public float calibration_progress;
    public int activityScore;
    public int activity;
    public int rr;
    public int avRR;
    public int rr_error_code;
    public double[] denoiseEcg;

    /**
     * Leaves every field at its Java default: 0, 0.0 and null arrays, so toString prints null for
     * rri, rwl and denoiseEcg.
     */
    public AlgoResult() {

    }


    @Override
    public String toString() {
        // Arrays.toString prints array contents rather than identity hashes, so the string grows
        // with the length of denoiseEcg.
        return "AlgoResult{" +
                "hr=" + hr +
                ", rri=" + Arrays.toString(rri) +
                ", rwl=" + Arrays.toString(rwl) +
                ", hrv=" + hrv +
                ", error=" + error +
                ", noise=" + noise +
                ", snr=" + snr +
                ", posture=" + posture +
                ", calibration_progress=" + calibration_progress +
                ", activityScore=" + activityScore +
                ", activity=" + activity +
                ", rr=" + rr +
                ", avRR=" + avRR +
                ", rr_error_code=" + rr_error_code +
                ", denoiseEcg=" + Arrays.toString(denoiseEcg) +
                '}';
    }

    /**
     * The arrays are stored by reference, so later changes the caller makes to them show through
     * this object.
     */
    public AlgoResult(int hr, int[] rri, int[] rwl, int hrv, int error, int noise, double snr, int posture, float calibration_progress, int activityScore, int activity, int rr, int avRR, int rr_error_code, double[] denoiseEcg) {
        this.hr = hr;
        this.rri = rri;
        this.rwl = rwl;
        this.hrv = hrv;
        this.error = error;
        this.noise = noise;
        this.snr = snr;
        this.posture = posture;
        this.calibration_progress = calibration_progress;
        this.activityScore = activityScore;
        this.activity = activity;
        this.rr = rr;
        this.avRR = avRR;
        this.rr_error_code = rr_error_code;
        this.denoiseEcg = denoiseEcg;
    }
}
