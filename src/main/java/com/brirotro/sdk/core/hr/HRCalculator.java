/*
 * Feeds rri arrays one sample at a time to a native HR instance and watches their timestamps.
 * calculate keeps a rolling list of at most ten samples. The list is emptied and
 * clear_inst_next_time is called on the instance when a timestamp does not move forward, when it
 * jumps 10000 or more ahead, or when ten stored samples have first rri values that sum to zero.
 * Either way, the rri then goes to native code. init must run first so instanceId holds a real
 * handle, and destroy clears, releases and resets it to -1.
 */
package com.brirotro.sdk.core.hr;

import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.core.Library;

import java.util.ArrayList;
import java.util.List;

public class HRCalculator {

    static {
        Library.loadLibrary();
    }

    private long instanceId = -1;
    List<CombineData> dataList = new ArrayList<>();
    private static final String TAG = "HRCalculator";

    private long getPreTime() {
        // An empty list gives 0, so the first sample after construction or a clear is measured
        // against time 0.
        long preTime = 0;
        int size = dataList.size();
        if (size > 0) {
            preTime = dataList.get(size - 1).time;
        }
        return preTime;
    }

    private boolean isDiscontinous(CombineData data) {
        long preTime = getPreTime();
        long spend = data.time - preTime;
        // Example: previous 5000 and new 6000 give spend 1000, which is kept; new 15000 gives
        // 10000, which is discontinuous, and equal or earlier times also count.
        return spend <= 0 || spend >= 10000;
    }

    private boolean shouldClear(List<CombineData> data) {
        // Fewer than ten samples never trigger a clear, so a short run of zero rri values is
        // tolerated.
        if (data.size() < 10) {
            return false;
        }
        return sumRRI(data) == 0;
    }

    private int sumRRI(List<CombineData> data) {
        int sum = 0;
        for (int i = 0; i < data.size(); i++) {
            CombineData combineData = data.get(i);
            if (combineData != null && combineData.rri.length > 0) {
                // Only the first RRI of each sample counts; an empty rri array adds nothing.
                sum += data.get(i).rri[0];
            }
        }
        return sum;
    }

    public HRResult calculate(long time, int[] rri) {
        CombineData data = new CombineData();
        data.time = time;
        data.rri = rri;

        if (isDiscontinous(data)) {
            LogUtils.e(TAG,
                    "instanceId(" + this.instanceId + "), " +
                            "discontinuous data: " +
                            "time = " + time +
                            ", preTime = " + getPreTime());
            // Clearing before the add makes the new sample the first entry of a fresh window.
            dataList.clear();
            clear_inst_next_time(this.instanceId);
        }
        dataList.add(data);
        // Drops the oldest entries until at most ten remain.
        while (dataList.size() > 10) {
            dataList.remove(0);
        }
        if (shouldClear(dataList)) {
            LogUtils.w(TAG,
                    "instanceId(" + this.instanceId + "), " +
                            "10 seconds rri sum = 0, " +
                            "clear_inst_next_time");
            dataList.clear();
            clear_inst_next_time(this.instanceId);
        }


        // The native call runs with the current rri even right after a clear.
        return calculate_hr_from_rri(this.instanceId, rri);
    }


    public void clear() {
        dataList.clear();
        clear_inst_params(this.instanceId);
    }

    public void destroy() {
        this.clear();
        releaseInstance(this.instanceId);
        this.instanceId = -1;
    }

    public HRResult getCurrentResult() {
        return getCurrentResult(this.instanceId);
    }

    public long getInstanceId() {
        return this.instanceId;
    }

    public void init() {
        this.instanceId = newInstance();
    }

    public void releaseInstance() {
        releaseInstance(this.instanceId);
    }

    /* -- native functions -- */
    private native long newInstance();

    private native HRResult calculate_hr_from_rri(long instance,
                                                  int rri[]);

    private native void clear_inst_next_time(long instance);

    private native void clear_inst_params(long instance);

    private native HRResult getCurrentResult(long instance);

    private native void releaseInstance(long instance);

    public static class CombineData {
        public long time;
        public int[] rri;

    }
}
