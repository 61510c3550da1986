/*
 * Writes a plain-text record of a DataSet, the profile and a systolic/diastolic pair to one of two
 * files under the JVM temp directory, one for calibration datasets and one for test datasets. Each
 * record takes six separate FileUtils.writeFile calls: a blank line, the time in milliseconds with
 * its formatted date, the profile as JSON, the pair, the dataset rows and a closing blank line.
 */
package com.brirotro.sdk.open;

import com.brirotro.sdk.common.utils.FileUtils;
import com.brirotro.sdk.model.Profile;
import com.brirotro.sdk.utils.DateFormat;
import com.brirotro.sdk.utils.GSON;


import java.util.Arrays;

public class BPPrinter {

    private static final String bpDataLogCalFile = System.getProperty("java.io.tmpdir") + "/SensorVendor/bp/log_cal.txt";
    private static final String bpDataLogTestFile = System.getProperty("java.io.tmpdir") + "/SensorVendor/bp/log_test.txt";

    /**
     * sys_dia needs at least two entries, systolic at index 0 and diastolic at 1, as BPManager
     * passes them.
     */
    private static void printDataSet(Profile person, DataSet dataSet, int[] sys_dia, String fileName){

        long now = System.currentTimeMillis();
        FileUtils.writeFile(fileName,"\n" );
        FileUtils.writeFile(fileName,"\ntime: " + now + ", date: " + DateFormat.format(now, DateFormat.sPattern));
        FileUtils.writeFile(fileName,"\n" +GSON.toJson(person));
        FileUtils.writeFile(fileName,"\nbp:[" + sys_dia[0] + ", " + sys_dia[1] + "]");
        FileUtils.writeFile(fileName,"\n" +getDataSetString(dataSet));
        FileUtils.writeFile(fileName,"\n" );
    }

    static void printCalDataSet(Profile person, DataSet dataSet, int[] sys_dia) {

        printDataSet(person, dataSet, sys_dia, bpDataLogCalFile);
    }

    static void printTestDataSet(Profile person, DataSet dataSet, int[] sys_dia) {

        printDataSet(person, dataSet, sys_dia, bpDataLogTestFile);

    }


    /**
     * One line per row, grouped as ECG, times, x, y, z in that order; 60 samples give 300 lines.
     * Magnification, acceleration accuracy and heart rate are left out.
     */
    private static String getDataSetString(DataSet dataSet){

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < dataSet.ecg.length; i++){
            sb.append("ecg:");
            sb.append(Arrays.toString(dataSet.ecg[i]));
            sb.append("\n");
        }

        for (int i = 0; i < dataSet.times.length; i++){
            sb.append("times:");
            sb.append(Arrays.toString(dataSet.times[i]));
            sb.append("\n");
        }

        for (int i = 0; i < dataSet.x.length; i++){
            sb.append("x:");
            sb.append(Arrays.toString(dataSet.x[i]));
            sb.append("\n");
        }

        for (int i = 0; i < dataSet.y.length; i++){
            sb.append("y:");
            sb.append(Arrays.toString(dataSet.y[i]));
            sb.append("\n");
        }

        for (int i = 0; i < dataSet.z.length; i++){
            sb.append("z:");
            sb.append(Arrays.toString(dataSet.z[i]));
            sb.append("\n");
        }

        return sb.toString();

    }

}
