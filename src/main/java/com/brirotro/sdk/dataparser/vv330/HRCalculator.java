/*
 * Detects R peaks in a static ECG buffer that grows with every findBeats call. Each call appends
 * its samples and resumes scanning where the last call stopped. A sample counts as a peak when it
 * exceeds the window mean plus 2.5 standard deviations and is the maximum within about ±20
 * samples. From the third peak on, each interval gives a heart rate, and the mean of the last ten
 * rates both becomes the reported value and resizes the window. All state is static and shared by
 * every caller until init resets it.
 */
package com.brirotro.sdk.dataparser.vv330;

import android.os.Environment;
import android.util.Log;

import com.brirotro.sdk.common.utils.log.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class HRCalculator {

    /**
     * Per-beat rates, sample positions of peaks, and intervals in seconds rounded to two decimals.
     */
    public static ArrayList<Integer> heartRateList = new ArrayList<>();
    public static ArrayList<Integer> rriPeaks = new ArrayList<>();
    public static ArrayList<Double> rriInterval = new ArrayList<>();

    /**
     * Holds every sample passed in since the last init and is never trimmed.
     */
    public static ArrayList<Integer> ecgList = new ArrayList<>();
    public static float[] RRI;

    /**
     * Next position to scan (-1 before the first call) and the half-width of the statistics
     * window.
     */
    public static int index = -1;
    public static int width = -1;
    public static double averageHR = 0;

    public static boolean IsHeartRateUpdate = false;

    public static boolean findBeats(int[] input_ecgList, int samplingRate) {
        int targetSize = input_ecgList.length;
        for (int i = 0; i < targetSize; i++) {
            ecgList.add(input_ecgList[i]);
        }
        if (index == -1) {
            // The first call sets both to half the sampling rate, 64 at 128 Hz.
            width = index = ((int) samplingRate / 2);
        }
        IsHeartRateUpdate = false;
        int thrsd_high;
        String log = "index = " + index;
        Log.d("Morgan", log);
        for (int i = index; i < ecgList.size(); i++) {
            // When the window does not fit, index is not advanced, so the position is scanned
            // again once later calls add enough samples.
            if (i - width < 0 || i + width > ecgList.size()) {
                continue;
            }
            double ma = moving_average(ecgList, i - width, i + width);
            double std_dev = getStandardDevition(ecgList, i, width, ma);

            // The ±20 neighbourhood is clipped to the buffer; the upper bound is exclusive.
            thrsd_high = (ecgList.size() - i - 20 > 0) ? i + 20 : ecgList.size();
            int max_value = getMaxValue(ecgList, (i - 20 > 0) ? i - 20 : 0, thrsd_high);
            if (ecgList.get(i) > ma + 2.5 * std_dev && ecgList.get(i) == max_value) {
                // The first two peaks are only recorded; intervals start with the third.
                if (rriPeaks.size() > 1) {
                    int rri = i - rriPeaks.get(rriPeaks.size() - 1);
                    // For example, 100 samples at 128 Hz give 0.78125 s, formatted to 0.78, and
                    // the rate becomes (int)(60/0.78) = 76.
                    double second = (double) rri / (samplingRate * 1.0);
                    DecimalFormat df = new DecimalFormat("#.00",
                            new DecimalFormatSymbols(Locale.US));
                    second = Double.valueOf(df.format(second));

                    // An interval below 0.15 s is replaced by the previous interval if there is
                    // one; otherwise it is kept, the rate is set to 300 and the width to 128.
                    if (rriInterval.size() > 0 && second < 0.15) {
                        second = rriInterval.get(rriInterval.size() - 1);
                    }
                    rriInterval.add(second);

                    int hr = (int) (60 / second);
                    if (second < 0.15) {
                        hr = 300;
                    }

                    heartRateList.add(hr);
                    IsHeartRateUpdate = true;

                    int startIndex = (heartRateList.size() - 10 > 0) ? heartRateList.size() - 10 : 0;

                    averageHR = moving_average(heartRateList, startIndex, heartRateList.size());

                    if (second < 0.15) {
                        width = 128;
                    } else {
                        // Half a beat period in samples; at 128 Hz and an average of 75, this is
                        // 128×30/75 = 51.
                        width = (int) ((samplingRate * 30) / averageHR);
                    }

                    LogUtils.d("find beats index " + index + ", hr value " + averageHR);
                }
                rriPeaks.add(i);
            }
            index = i + 1;
        }
        return IsHeartRateUpdate;
    }

    /**
     * Scans [start, end) starting from 0, so a range with no positive value returns 0.
     */
    public static int getMaxValue(ArrayList<Integer> input_ecgList, int start, int end) {
        int maxValue = 0;
        for (int i = start; i < end; i++) {
            if (input_ecgList.get(i) > maxValue) {
                maxValue = input_ecgList.get(i);
            }
        }
        return maxValue;
    }

    /**
     * Population deviation over the 2×width samples in [i−width, i+width), the same range the
     * caller's mean uses.
     */
    public static double getStandardDevition(ArrayList<Integer> input_ecgList, int i, int width, double ma) {
        double sum = 0.0;

        for (int index = i - width; index < i + width; index++) {
            sum += (input_ecgList.get(index) - ma) * (input_ecgList.get(index) - ma);
        }

        double std = Math.sqrt(sum / (width * 2));
        return std;
    }

    /**
     * Returns the truncated ten-beat average and clears the update flag.
     */
    public static int getLatestHeartRate() {
        IsHeartRateUpdate = false;
        return (int) averageHR;
    }

    /**
     * Must run before the first findBeats so that index starts at -1; averageHR reads -1 until a
     * rate is found.
     */
    public static void init() {

        index = -1;
        width = -1;
        averageHR = -1.0;
        IsHeartRateUpdate = false;

        if (heartRateList != null) {
            heartRateList.clear();
        } else {
            ecgList = new ArrayList<Integer>();
        }

        if (rriPeaks != null) {
            rriPeaks.clear();
        } else {
            rriPeaks = new ArrayList<Integer>();
        }

        if (ecgList != null) {
            ecgList.clear();
        } else {
            heartRateList = new ArrayList<Integer>();
        }

        if (rriInterval != null) {
            rriInterval.clear();
        } else {
            rriInterval = new ArrayList<Double>();
        }
    }

    /**
     * The end is exclusive and the sum is an int; an empty range gives NaN.
     */
    public static double moving_average(ArrayList<Integer> input_ecgList, int start, int end) {
        int sum = 0;
        double mav = 0.0;
        for (int i = start; i < end; i++) {
            sum += input_ecgList.get(i);
        }
        mav = 1.0 * sum / (end - start);
        return mav;
    }


    /**
     * Reads the second comma-separated column from subject5.csv in external storage, stopping at a
     * line of two or fewer characters. With at least 1280 values, it feeds ten one-second chunks
     * of 128 samples into findBeats, without calling init first.
     */
    public static void test() {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "subject5.csv";
        File file = new File(filePath);
        ArrayList ecgList = new ArrayList<Integer>();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                if (line.length() <= 2) {
                    break;
                }
                ecgList.add(Integer.parseInt(line.split(",")[1].trim()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        int size = ecgList.size();
        if (size >= 10 * 128) {
            for (int index = 0; index < 10; index++) {
                int sampling_rate = 128;
                int[] task_ecgList = new int[sampling_rate];
                for (int i = 0; i < sampling_rate; i++) {
                    int value = (int) ecgList.get(index * sampling_rate + i);
                    task_ecgList[i] = value;
                }
                HRCalculator.findBeats(task_ecgList, 128);
            }
        }
    }

}
