/*
 * Keeps up to 60 buckets, one per timestamp value and newest at index 0, each holding a sum of
 * averaged temperatures and a sample count. It also keeps the low and high raw reading of the
 * newest three buckets. addRawSample files each sample under its timestamp and shifts older
 * buckets back when time advances. smoothedTemperature averages over the newest 30 or 60 buckets.
 * useSmoothWindow latches true on raw swings seen by addRawSample or shouldUseSmoothWindow, and
 * the shown methods only clear it by loading saved state. All state round-trips through
 * CommonFunction preference values.
 */
package app.temperature;

import com.brirotro.vdireaderimpl.CommonFunction;

public class SmoothingWindow {
    /**
     * minValues[i] is a sum, not a mean, of averaged temperatures for timestamp latestTimeStamp -
     * i; minCounts[i] is how many samples it holds.
     */
    private float[] minValues = new float[60];
    private int[] minCounts = new int[60];
    /**
     * Samples with a timestamp below this are ignored, and equal ones join bucket 0.
     */
    private int latestTimeStamp = 15;
    /**
     * Highest bucket index that may hold data, capped at 59; it bounds how far the shift loop
     * copies.
     */
    private int index = 0;
    /**
     * Index 0, 1, 2 are the newest, previous and one-before buckets; 0 marks a bucket with no raw
     * reading.
     */
    private float[] lowRawTemps = new float[3];
    private float[] highRawTemps = new float[3];
    boolean useSmoothWindow = false;

    /**
     * Total sum over total count gives a per-sample mean, e.g. bucket 0 sum 73.0 count 2 plus
     * bucket 1 sum 36.6 count 1 gives 36.53. It returns 0 for a count outside 1..60 or when no
     * samples are present.
     */
    private float averageOverLast(int sampleCount) {
        if (sampleCount <= 0 || sampleCount > 60) {
            return 0;
        }
        float sum = 0;
        int count = 0;
        for (int i = 0; i < sampleCount; i++) {
            sum = sum + minValues[i];
            count = count + minCounts[i];
        }
        if (count == 0) {
            return 0;
        }
        return sum / count;
    }

    /**
     * Writes every entry comma-separated without a trailing comma, matching what parseFloats
     * splits.
     */
    private String formatFloats(float[] values) {
        StringBuilder builder = new StringBuilder("");
        for (int i = 0; i < values.length; i++) {
            if (i != values.length - 1) {
                builder.append(values[i] + ",");
            } else {
                builder.append(values[i]);
            }
        }
        return builder.toString();
    }

    private String formatInts(int[] values) {
        StringBuilder builder = new StringBuilder("");
        for (int i = 0; i < values.length; i++) {
            if (i != values.length - 1) {
                builder.append(values[i] + ",");
            } else {
                builder.append(values[i]);
            }
        }
        return builder.toString();
    }

    /**
     * Fewer parts than size yield an all-zero array; an empty string splits into one empty part
     * and also gives zeros. Extra parts are ignored, and a malformed part throws
     * NumberFormatException.
     */
    private float[] parseFloats(String stored, int size) {
        String[] parts = stored.split(",");
        float[] values = new float[size];
        if (parts.length < size) {
            return values;
        }
        for (int i = 0; i < values.length; i++) {
            values[i] = Float.valueOf(parts[i]);
        }
        return values;
    }

    private int[] parseInts(String stored, int size) {
        String[] parts = stored.split(",");
        int[] values = new int[size];
        if (parts.length < size) {
            return values;
        }
        for (int i = 0; i < values.length; i++) {
            values[i] = Integer.valueOf(parts[i]);
        }
        return values;
    }

    /**
     * At 37 or above the newest 30 buckets are averaged; every lower reading averages the newest
     * 60.
     */
    public float smoothedTemperature(float temperature) {
        if (temperature >= 37.0f) {
            return averageOverLast(30);
        } else if (temperature >= 36.0f) {
            return averageOverLast(60);
        }
        return averageOverLast(60);
    }

    public void saveToPreferences(String prefix) {
        CommonFunction.saveStringPreferenceValue(prefix + "mtemperatureMinValueList", formatFloats(minValues));
        CommonFunction.saveStringPreferenceValue(prefix + "mtemperatureMinCountList", formatInts(minCounts));
        CommonFunction.saveIntPreferenceValue(prefix + "mLatestTimeStamp", latestTimeStamp);
        CommonFunction.saveIntPreferenceValue(prefix + "mIndex", index);
        CommonFunction.saveStringPreferenceValue(prefix + "mLatestThreeMinLowRawTemperature", formatFloats(lowRawTemps));
        CommonFunction.saveStringPreferenceValue(prefix + "mLatestThreeMinHighRawTemperature", formatFloats(highRawTemps));
        CommonFunction.saveBooleanPreferenceValue(prefix + "mUseSmoothWindow", useSmoothWindow);
    }

    /**
     * Three cases: a timestamp equal to latestTimeStamp accumulates into bucket 0, a later one
     * shifts buckets by the gap first, and an earlier one changes nothing.
     */
    public void addRawSample(float averageTemperature, int timeStampSeconds, float rawTemperature) {
        if (timeStampSeconds == latestTimeStamp) {
            minValues[0] = minValues[0] + averageTemperature;
            minCounts[0]++;
            // The first raw reading in a bucket seeds both its low and high.
            if (lowRawTemps[0] == 0) {
                lowRawTemps[0] = rawTemperature;
                highRawTemps[0] = rawTemperature;
            }
            // A reading at least 0.125 below the bucket's high latches smoothing on.
            if (highRawTemps[0] - rawTemperature >= 0.125) {
                useSmoothWindow = true;
            }
            if (rawTemperature < lowRawTemps[0]) {
                lowRawTemps[0] = rawTemperature;
            } else if (rawTemperature > highRawTemps[0]) {
                highRawTemps[0] = rawTemperature;
            }
        } else if (timeStampSeconds > latestTimeStamp) {
            int shift = timeStampSeconds - latestTimeStamp;

            if (lowRawTemps[0] == 0) {
                lowRawTemps[0] = rawTemperature;
                highRawTemps[0] = rawTemperature;
            }
            // This compares against the previous bucket's high, before the rotation below replaces
            // it.
            if (highRawTemps[0] - rawTemperature >= 0.125) {
                useSmoothWindow = true;
            }

            // Gap 1 rotates the three slots; gap 2 leaves the skipped slot at 0; larger gaps keep
            // only the new reading.
            if (shift == 1) {
                lowRawTemps[2] = lowRawTemps[1];
                lowRawTemps[1] = lowRawTemps[0];
                lowRawTemps[0] = rawTemperature;
                highRawTemps[2] = highRawTemps[1];
                highRawTemps[1] = highRawTemps[0];
                highRawTemps[0] = rawTemperature;
            } else if (shift == 2) {
                lowRawTemps[2] = lowRawTemps[0];
                lowRawTemps[1] = 0;
                lowRawTemps[0] = rawTemperature;
                highRawTemps[2] = highRawTemps[0];
                highRawTemps[1] = 0;
                highRawTemps[0] = rawTemperature;
            } else {
                lowRawTemps[2] = 0;
                lowRawTemps[1] = 0;
                lowRawTemps[0] = rawTemperature;
                highRawTemps[2] = 0;
                highRawTemps[1] = 0;
                highRawTemps[0] = rawTemperature;
            }

            // Buckets shifted past 59 are dropped. base is the last source index that still fits,
            // e.g. shift 5 gives base 54, so buckets 0..54 move to 5..59. A shift of 60 or more
            // gives a negative base and clears everything.
            if (index + shift > 60 - 1) {
                int base = 60 - 1 - shift;
                if (base < 0) {
                    for (int j = 0; j < 60; j++) {
                        minValues[j] = 0;
                        minCounts[j] = 0;
                    }
                } else {
                    // Copying from the back moves each bucket before anything overwrites it.
                    for (int i = base; i > -1; i--) {
                        minValues[i + shift] = minValues[i];
                        minCounts[i + shift] = minCounts[i];
                    }
                    for (int i = 0; i < shift; i++) {
                        minValues[i] = 0;
                        minCounts[i] = 0;
                    }
                }
                minValues[0] = minValues[0] + averageTemperature;
                minCounts[0]++;
                index = 60 - 1;
                latestTimeStamp = timeStampSeconds;
            } else {
                // Here index + shift ≤ 59, so nothing is lost; for example, index 3 and shift 2
                // move buckets 0..3 to 2..5 and set index to 5.
                for (int i = index; i > -1; i--) {
                    minValues[i + shift] = minValues[i];
                    minCounts[i + shift] = minCounts[i];
                }
                for (int i = 0; i < shift; i++) {
                    minValues[i] = 0;
                    minCounts[i] = 0;
                }
                minValues[0] = minValues[0] + averageTemperature;
                minCounts[0]++;
                index = index + shift;
                latestTimeStamp = timeStampSeconds;
            }
        }
    }

    public void loadFromPreferences(String prefix) {
        // Missing or short stored lists load as zero arrays, while the int and boolean values
        // default to the current fields.
        minValues = parseFloats(CommonFunction.getStringPreferenceValue(prefix + "mtemperatureMinValueList", ""), 60);
        minCounts = parseInts(CommonFunction.getStringPreferenceValue(prefix + "mtemperatureMinCountList", ""), 60);
        latestTimeStamp = CommonFunction.getIntPreferenceValue(prefix + "mLatestTimeStamp", latestTimeStamp);
        index = CommonFunction.getIntPreferenceValue(prefix + "mIndex", index);
        lowRawTemps = parseFloats(CommonFunction.getStringPreferenceValue(prefix + "mLatestThreeMinLowRawTemperature", ""), 3);
        highRawTemps = parseFloats(CommonFunction.getStringPreferenceValue(prefix + "mLatestThreeMinHighRawTemperature", ""), 3);
        useSmoothWindow = CommonFunction.getBooleanPreferenceValue(prefix + "mUseSmoothWindow", useSmoothWindow);
    }

    /**
     * Once latched it stays true. Otherwise the previous bucket's high at least 0.0625 above the
     * newest low sets it, e.g. 36.5 against 36.4. So do both adjacent pairs exceeding 0.0625 with
     * all three lows present.
     */
    public boolean shouldUseSmoothWindow() {
        if (useSmoothWindow) {
            return true;
        }
        if (lowRawTemps[0] != 0 && highRawTemps[1] != 0 && (highRawTemps[1] - lowRawTemps[0] >= 0.0625)) {
            useSmoothWindow = true;
        }
        if (lowRawTemps[0] != 0 && lowRawTemps[1] != 0 && lowRawTemps[2] != 0
                && (highRawTemps[1] - lowRawTemps[0] > 0.0625)
                && (highRawTemps[2] - lowRawTemps[1] > 0.0625)) {
            useSmoothWindow = true;
        }
        return useSmoothWindow;
    }
}
