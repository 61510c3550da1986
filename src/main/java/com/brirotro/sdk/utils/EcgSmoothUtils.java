package com.brirotro.sdk.utils;

/**
 * Smooths ECG for drawing: a 5-point moving average. The last samples of a call are kept so
 * that a continuous next call is smoothed across the joint; a discontinuous one starts afresh.
 */
public class EcgSmoothUtils {
    private static final int WINDOW = 5;
    private static float[] tail = new float[0];

    public static synchronized float[] filterEcg(float[] data, boolean isContinuous) {
        if (data == null || data.length == 0) {
            return data;
        }
        float[] history = isContinuous ? tail : new float[0];
        float[] joined = new float[history.length + data.length];
        System.arraycopy(history, 0, joined, 0, history.length);
        System.arraycopy(data, 0, joined, history.length, data.length);
        float[] out = new float[data.length];
        for (int i = 0; i < data.length; i++) {
            int end = history.length + i;
            int start = Math.max(0, end - WINDOW + 1);
            float sum = 0;
            for (int j = start; j <= end; j++) {
                sum += joined[j];
            }
            out[i] = sum / (end - start + 1);
        }
        int keep = Math.min(WINDOW - 1, joined.length);
        tail = java.util.Arrays.copyOfRange(joined, joined.length - keep, joined.length);
        return out;
    }
}
