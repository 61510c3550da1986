package com.brirotro.sdk.model;

import com.brirotro.sdk.command.checkmeo2.file.FileParser;

import java.util.List;

/**
 * One recording file read from a Checkme O2 oximeter: its summary and its SpO2 history.
 */
public class O2File {
    public String deviceName;
    public String fileName;
    public String fileDate;
    public int fileVersion;
    public FileParser.OperationMode mode;
    public int totalTime;
    public int totalSleepTime;
    public int avgSpO2;
    public int minSpO2;
    public int drops_below_baseline_3;
    public int drops_below_baseline_4;
    public int lower90Precent;
    public int lower90Time;
    public int lower90Drops;
    public int O2Score;
    public int totalStep;
    public int totalBytes;
    public List<Spo2Item> spo2History;

    /**
     * One history point; -1 marks an invalid SpO2 or pulse rate.
     */
    public static class Spo2Item {
        public long recordTime;
        public int spo2;
        public int pr;
        public int accVectorSum;
        public boolean flash;
    }
}
