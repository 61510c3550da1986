/*
 * Accumulates positive R-R interval values from a stream of samples whose times are less than 3000
 * apart, and emits them in blocks of 50 divided by 1000. addSampleData drives everything: it
 * checks continuity against the previous sample, clears all buffers on a gap, and removes each
 * emitted block from the front of the queue while keeping any surplus for the next block.
 */
package com.brirotro.sdk.data.stream.afib;

import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

import java.util.ArrayList;

public class RRIQueueFactory {
    private static final int INPUT_RRI_LENGTH = 50;

    private ArrayList<Integer> rriList = new ArrayList<>();

    private ArrayList<SampleData> eventDataList = new ArrayList<>();

    private boolean flash;

    public RRIQueueFactory(boolean flash) {
        this.flash = flash;
    }

    private SampleData preData;

    /**
     * Reading stops at the first non-positive entry, so rri [800, 0, 900] contributes only 800.
     */
    private void addRRIData(SampleData data) {
        preData = data;

        eventDataList.add(data);
        int[] rris = data.getData(DataType.DataKey.rri);
        if (rris != null && rris.length > 0) {
            for (int rri : rris) {
                if (rri <= 0) {
                    break;
                }
                rriList.add(rri);
            }
        }
    }

    private boolean isContinious(SampleData preData, SampleData currData) {
        if (preData == null || currData == null) {
            throw new RuntimeException("can not compare a null data");
        }
        boolean isContinious = false;
        try {
            long preTime = preData.getData(DataType.DataKey.time);
            long currTime = currData.getData(DataType.DataKey.time);
            long timeDiff = currTime - preTime;
            // Both bounds are strict: equal or reversed timestamps count as a gap, as does a
            // difference of exactly 3000, and a failed time lookup is printed and also treated as
            // a gap.
            isContinious = 0 < timeDiff && timeDiff < 3 * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isContinious;
    }

    public double[] addSampleData(SampleData data) {
        double[] rris = null;
        if (data == null) {
            return null;
        }
        if (preData == null) {
            addRRIData(data);
            return null;
        }
        if (isContinious(preData, data)) {
            addRRIData(data);
        } else {
            EventHandler.log("isContinious = false, preData = " + preData + ", data = " + data, flash);
            clearAllData();
            // The sample that broke continuity starts the new sequence, so nothing is returned
            // until 50 more intervals arrive.
            addRRIData(data);
            return null;
        }
        if (rriList.size() < INPUT_RRI_LENGTH) {
            return null;
        }
        rris = new double[INPUT_RRI_LENGTH];
        // Takes the oldest 50 intervals, so with 53 queued three remain; a value of 800 becomes
        // 0.8.
        for (int i = 0; i < INPUT_RRI_LENGTH; i++) {
            rris[i] = (double) rriList.remove(0) / 1000;
        }
        return rris;
    }

    public void clearAllData() {
        clearCacheData();
        preData = null;
    }

    public void clearCacheData() {
        eventDataList.clear();
        rriList.clear();
    }

    public ArrayList<SampleData> getDataList() {
        return eventDataList;
    }
}
