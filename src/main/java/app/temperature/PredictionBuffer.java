/*
 * Collects (seconds, temperature) samples in two parallel lists and extrapolates a settled
 * temperature from them. predictTemperature replays the series from the fourth sample on. At each
 * step it fits a least-squares line to exp(temperature) over time, evaluates it at a time constant
 * and takes the log. It then applies rate corrections, a 10%/90% blend with the previous forecast
 * and fixed time-window offsets, and returns the value from the last step. Both lists are null
 * until the first addSample, and reset makes them null again. The lists round-trip through
 * comma-separated preference strings.
 */
package app.temperature;

import com.brirotro.vdireaderimpl.CommonFunction;

import java.util.ArrayList;
import java.util.Arrays;

public class PredictionBuffer {
    /**
     * When true, predictTemperature applies the averaged-rate correction and the 0.1/0.9 blend
     * with the previous forecast; when false, each step uses the raw log-fit value.
     */
    private boolean correctionEnabled = true;
    /**
     * timeList and dataList are index-aligned: entry i of each is one sample, appended together by
     * addSample.
     */
    private ArrayList<Integer> timeList = null;
    private ArrayList<Double> dataList = null;
    private double decayRate = 0.02;

    private String formatDoubleList(ArrayList<Double> values) {
        if (values == null || values.size() == 0) {
            return "";
        }
        // At most the first 60 entries are written, so a longer series reloads truncated; for
        // example, 75 samples store as 60 values, the last one without a trailing comma.
        final int limit = values.size() > 60 ? 60 : values.size();
        StringBuilder builder = new StringBuilder("");
        for (int i = 0; i < limit; i++) {
            if (i != limit - 1) {
                builder.append(String.valueOf(values.get(i)) + ",");
            } else {
                builder.append(values.get(i));
            }
        }
        return builder.toString();
    }

    private String formatIntList(ArrayList<Integer> values) {
        if (values == null || values.size() == 0) {
            return "";
        }
        final int limit = values.size() > 60 ? 60 : values.size();
        StringBuilder builder = new StringBuilder("");
        for (int i = 0; i < limit; i++) {
            if (i != limit - 1) {
                builder.append(String.valueOf(values.get(i)) + ",");
            } else {
                builder.append(values.get(i));
            }
        }
        return builder.toString();
    }

    private ArrayList<Double> parseDoubleList(String value) {
        // An empty stored string maps back to null, the same "no samples" state that makes
        // predictTemperature return -1.
        if ("".equals(value)) {
            return null;
        }
        String[] parts = value.split(",");
        ArrayList<Double> result = new ArrayList<>();
        for (int i = 0; i < parts.length; i++) {
            // A malformed entry makes Double.valueOf throw NumberFormatException, which is not
            // caught here.
            result.add(Double.valueOf(parts[i]));
        }
        return result;
    }

    private ArrayList<Integer> parseIntList(String value) {
        if ("".equals(value)) {
            return null;
        }
        String[] parts = value.split(",");
        ArrayList<Integer> result = new ArrayList<>();
        for (int i = 0; i < parts.length; i++) {
            result.add(Integer.valueOf(parts[i]));
        }
        return result;
    }

    // Fits a line to exp(temperature) over time and extrapolates it, with smoothing and time-based corrections
    public double predictTemperature() {
        // No samples at all: -1 tells callers there is no prediction.
        if (timeList == null) {
            return -1;
        }
        int length = timeList.size();
        // Three or fewer samples are too few to fit and correct, so the latest reading is returned
        // unchanged.
        if (length <= 3) {
            return dataList.get(length - 1);
        }

        int[] timelist1 = new int[length];
        double[] temperature1 = new double[length];
        for (int i = 0; i < length; i++) {
            timelist1[i] = timeList.get(i);
            temperature1[i] = dataList.get(i).doubleValue();
        }

        // The line is fitted in exp space, so log(slope*t + intercept) grows ever more slowly with
        // t and the forecast bends toward a plateau instead of rising linearly.
        double[] explist = new double[length];
        for (int i = 0; i < length; i++) {
            explist[i] = Math.exp(temperature1[i]);
        }

        double[] previouscorrectionvector = new double[length];
        double[] previoustemperatureforecast = new double[length];
        double[] previousexppredictiontmep = new double[length];
        // The first three forecasts are seeded with raw readings, because iteration k=4 reads
        // index k-2=2 for both the rate and the 0.9 blend.
        for (int i = 0; i < 3; i++) {
            previoustemperatureforecast[i] = temperature1[i];
            previousexppredictiontmep[i] = temperature1[i];
        }

        double temperatureprediction = 0;
        // Time in seconds at which the fitted line is evaluated; the checks below can raise it to
        // 1800 or 2400, and a raise lasts for all later iterations of this call.
        double timeconstant = 1200;
        // Iteration k uses only the first k samples (k = 4..length), so every intermediate
        // forecast is rebuilt on each call and the work grows roughly with the square of the
        // sample count.
        for (int k = 4; k < length + 1; k++) {
            int[] timelist = Arrays.copyOfRange(timelist1, 0, k);
            double[] temperaturetemp = Arrays.copyOfRange(temperature1, 0, k);
            double[] exptemplist = Arrays.copyOfRange(explist, 0, k);

            int currenttime = timelist[timelist.length - 1];
            double currenttemperature = temperaturetemp[temperaturetemp.length - 1];
            double[] param = fitLinearRegression(timelist, exptemplist);
            // A negative slope is clamped to 0, so a falling series cannot extrapolate below the
            // fitted intercept.
            if (param[0] < 0) {
                param[0] = 0;
            }
            double exptemperatureprediction;
            // Before 180 s the line is always evaluated at t=1200; after that at timeconstant,
            // which is still 1200 unless a low reading between 150 and 240 s raised it.
            if (currenttime < 3 * 60) {
                exptemperatureprediction = param[0] * 1200 + param[1];
                exptemperatureprediction = Math.log(exptemperatureprediction);
            } else {
                exptemperatureprediction = param[0] * timeconstant + param[1];
                exptemperatureprediction = Math.log(exptemperatureprediction);
            }
            previousexppredictiontmep[k - 1] = exptemperatureprediction;

            if (correctionEnabled) {
                // Per-second change of the log-domain forecast between the last two steps; with
                // equal timestamps the floating-point division first gives infinity or NaN, which
                // the check below replaces with 0.
                double timeIntervalLength = (previousexppredictiontmep[k - 1] - previousexppredictiontmep[k - 2]) / (timelist[k - 1] - timelist[k - 2]);
                if (timelist[k - 1] - timelist[k - 2] == 0) {
                    timeIntervalLength = 0; // avoid divde by zero
                }
                // Rates are stored from index 0 when k=4, so movingAverageOfThree averages at most
                // the three most recent of them.
                previouscorrectionvector[k - 4] = timeIntervalLength;
                double amt = movingAverageOfThree(previouscorrectionvector, k - 4);
                // Before 180 s, an averaged rate beyond ±0.001 always lowers the forecast: by
                // |amt|*50 when falling and amt*150 when rising, e.g. amt=0.002 subtracts 0.3.
                if (currenttime < 3 * 60) {
                    if (Math.abs(amt) > 0.001) {
                        if (amt < 0) {
                            exptemperatureprediction = exptemperatureprediction + amt * 50;
                        } else {
                            exptemperatureprediction = exptemperatureprediction - amt * 150;
                        }
                    }
                }
                // From 180 to 900 s only small rates (|amt| < 0.003) act, each lowering the
                // forecast by |amt|*50; for example amt=-0.002 subtracts 0.1.
                if (currenttime >= 3 * 60 && currenttime < 15 * 60) {
                    if (Math.abs(amt) < 0.003) {
                        if (amt < 0) {
                            exptemperatureprediction = exptemperatureprediction + amt * 50;
                        } else {
                            exptemperatureprediction = exptemperatureprediction - amt * 50;
                        }
                    }
                }
                // Exponential smoothing: 10% of this step plus 90% of the previous stored
                // forecast, e.g. previous 36.0 and new 37.0 give 36.1.
                exptemperatureprediction = exptemperatureprediction * 0.1 + previoustemperatureforecast[k - 2] * 0.9;
            }
            // Together with the +0.1 below, forecasts above 36.4 between 120 and 180 s end up 0.1
            // lower, while the rest in that window end up 0.1 higher.
            if (exptemperatureprediction > 36.4 && currenttime > 2 * 60 && currenttime < 3 * 60) {
                exptemperatureprediction = exptemperatureprediction - 0.2;
            }

            // The fit for this step is already done, so the longer evaluation time (2400 below
            // 34.3, 1800 below 34.7) only affects later iterations.
            if (currenttemperature < 34.3 && currenttime > 2.5 * 60 && currenttime < 4 * 60) {
                timeconstant = 2400;
            } else if (currenttemperature < 34.7 && currenttime > 2.5 * 60 && currenttime < 4 * 60) {
                timeconstant = 1800;
            }
            if (currenttime > 20 * 60 && currenttime < 35 * 60) {
                // the weight is always zero, so the reading itself is taken
                double weight = (currenttime - 35 * 60) * 0;
                exptemperatureprediction = exptemperatureprediction * weight + (1 - weight) * currenttemperature;
            }
            if (currenttime > 2 * 60 && currenttime < 3 * 60) {
                exptemperatureprediction = exptemperatureprediction + 0.1;
            }
            // Stacks with the +0.1 above: between 120 and 180 s a reading above 36 adds 0.25 in
            // total.
            if (currenttime > 2 * 60 && currenttime < 4 * 60 && currenttemperature > 36) {
                exptemperatureprediction = exptemperatureprediction + 0.15;
            }

            // Past 2100 s the extrapolation is dropped and the current reading is used.
            if (currenttime > 35 * 60) {
                exptemperatureprediction = currenttemperature;
            }

            // Floor: a step's forecast is never below that step's own reading.
            if (exptemperatureprediction < currenttemperature) {
                exptemperatureprediction = currenttemperature;
            }
            // Stored for the next iteration's blend; only the final iteration's value is returned.
            previoustemperatureforecast[k - 1] = exptemperatureprediction;
            temperatureprediction = exptemperatureprediction;
        }
        return temperatureprediction;
    }

    /**
     * Samples keep arrival order and are not sorted or deduplicated; a repeated timestamp gives a
     * zero interval, which predictTemperature treats as a zero rate.
     */
    public void addSample(float temperature, int timeSeconds) {
        if (timeList == null) {
            timeList = new ArrayList<>();
            dataList = new ArrayList<>();
        }
        timeList.add(timeSeconds);
        dataList.add((double) temperature);
    }

    /**
     * Ordinary least squares for y = param[0]*x + param[1], e.g. times 0,10,20 with values 1,2,3
     * give slope 0.1 and intercept 1. Each time is squared in int arithmetic, so times must stay
     * below 46341 for exact sums, and all-equal times give a zero denominator and non-finite
     * parameters.
     */
    public double[] fitLinearRegression(int[] timelist, double[] temperaturelist) {
        int length = timelist.length;
        double xsum = 0;
        for (int i = 0; i < length; i++) {
            xsum += timelist[i];
        }
        double ysum = 0;
        for (int i = 0; i < length; i++) {
            ysum += temperaturelist[i];
        }
        double xysum = 0;
        for (int i = 0; i < length; i++) {
            xysum += timelist[i] * temperaturelist[i];
        }
        double x2sum = 0;
        for (int i = 0; i < length; i++) {
            x2sum += timelist[i] * timelist[i];
        }

        double[] param = new double[2];
        param[0] = (length * xysum - xsum * ysum) / (length * x2sum - xsum * xsum);
        param[1] = (x2sum * ysum - xsum * xysum) / (length * x2sum - xsum * xsum);

        return param;
    }

    /**
     * Trailing mean over up to three entries ending at outputlocation: index 0 returns the entry
     * itself, index 1 the mean of two, e.g. {0.3, 0.1, 0.2} at 2 gives 0.2.
     */
    public double movingAverageOfThree(double[] input, int outputlocation) {
        if (outputlocation == 0) {
            return input[outputlocation];
        } else if (outputlocation == 1) {
            return (input[outputlocation - 1] + input[outputlocation]) / 2;
        } else {
            return (input[outputlocation - 2] + input[outputlocation - 1] + input[outputlocation]) / 3;
        }
    }

    /**
     * Nulling both lists returns the buffer to its "no samples" state, so predictTemperature gives
     * -1 until the next addSample.
     */
    public void reset() {
        if (timeList != null) {
            timeList.clear();
            timeList = null;
        }
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
        decayRate = 0.02;
    }

    /**
     * Stored under prefix+"dataList" and prefix+"dataTimeList"; a null list is stored as an empty
     * string.
     */
    public void saveToPreferences(String prefix) {
        CommonFunction.saveStringPreferenceValue(prefix + "dataList", formatDoubleList(dataList));
        CommonFunction.saveStringPreferenceValue(prefix + "dataTimeList", formatIntList(timeList));
    }

    /**
     * Empty stored strings reload as null lists.
     */
    public void loadFromPreferences(String prefix) {
        dataList = parseDoubleList(CommonFunction.getStringPreferenceValue(prefix + "dataList", ""));
        timeList = parseIntList(CommonFunction.getStringPreferenceValue(prefix + "dataTimeList", ""));
    }
}
