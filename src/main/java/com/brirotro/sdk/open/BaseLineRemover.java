/*
 * Passes a stream of samples through a three-slot window, attaches ECG under denoiseEcg and
 * delivers samples to a Listener. The first two samples of a window go out at once with their raw
 * ECG. From then on the middle sample is baseline-filtered and delivered only after its successor
 * arrives and the pair proves continuous. Gaps outside 500 to 2000 ms are reported with the window
 * contents, and the oldest entries are dropped so a new window can start.
 */
package com.brirotro.sdk.open;

import com.brirotro.sdk.core.baseline.BaselineFilter;
import com.brirotro.sdk.data.stream.qrs.BaseLineCache;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

import java.util.List;

public class BaseLineRemover {
    public static final String TAG = "BaseLineRemover";
    private static final int sCacheSize = 3;
    private BaseLineCache cache;
    private Listener listener;
    private Device device;

    public BaseLineRemover(Device device, Listener listener) {
        if (listener == null) {
            // A listener is required because every path through handle calls it.
            throw new RuntimeException("null listener !!");
        }

        this.device = device;
        this.listener = listener;
        cache = new BaseLineCache(sCacheSize);

    }

    /**
     * Rounds each value to two decimals, then truncates to int: 3.996 becomes 4.00 and then 4,
     * while 3.994 becomes 3.99 and then 3. Only the shorter length is copied; a null input leaves
     * output as it was.
     */
    private int[] doubleArray2IntArray(double[] value, int[] output) {
        if (value == null) return output;

        int minlength = Math.min(value.length, output.length);
        for (int i = 0; i < minlength; i++) {
            output[i] = (int) (Math.round(value[i] * 100) / 100.0);
        }
        return output;
    }


    /********************************************       Public      ********************************************/
    public void destroy(){
        cache.clear();
    }
    public int getListSize() {
        return cache.size();
    }


    /**
     * Formats the timestamps as a bracketed list, e.g. "[1000, 2000]".
     */
    private String getTimeArray(List<SampleData> list) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        for (int i = 0; i < list.size(); i++) {
            buffer.append(((Long) list.get(i).getData(DataType.DataKey.time)).longValue());
            if (i != list.size() - 1) {
                buffer.append(", ");
            }
        }
        buffer.append("]");
        return buffer.toString();
    }

    private void handleData(SampleData data) {
        int[] ecg = data.getData(DataType.DataKey.ecg);
        // the filtered values are written back into the ecg array itself
        int[] output = doubleArray2IntArray(BaselineFilter.filter(cache.ecg), ecg);
        data.putData(DataType.DataKey.denoiseEcg, output);
    }

    /**
     * Reads the time field directly; the gap must lie strictly between 500 and 2000 ms, so exactly
     * 2000 counts as a break.
     */
    private boolean isContinuousData(SampleData data0, SampleData data1) {
        long delta = (data1.time - data0.time);
        return delta < 2 * 1000 && delta > 500;
    }

    /**
     * Returns the sample delivered on this call, which from the third sample on is the previous
     * one rather than the argument.
     */
    public SampleData handle(SampleData data) {

        cache.add(data);

        switch (cache.size()) {

            case 1:
                data.putData(DataType.DataKey.denoiseEcg, data.getECG());
                listener.onDataPop(device, data);
                return data;

            case 2:

                // On a break between the first two, the listener gets both, the older is dropped
                // and the new one is still delivered raw.
                if (!isContinuousData(cache.get(0), cache.get(1))) {

                    listener.onDataDiscontinuous(device, cache.getList());
                    cache.remove(0);
                }

                data.putData(DataType.DataKey.denoiseEcg, data.getECG());
                listener.onDataPop(device, data);
                return data;

            default:

                /* cache 里三个连续，需要给中间的点做数据处理 */
                if (isContinuousData(cache.get(1), cache.get(2))) {
                    handleData(cache.get(1));
                    listener.onDataPop(device, cache.get(1));
                    data = cache.get(1);
                } else {

                    /* cache 里三个不连续需要把当前两个点吐出去，移除第一个点 */

                    listener.onDataDiscontinuous(device, cache.getList());
                    listener.onDataPop(device, cache.get(1));
                    data = cache.get(1);
                    // Two removals leave only the newest sample, so the next call goes through the
                    // two-sample case.
                    cache.remove(0);
                    cache.remove(0);
                }
                return data;
        }
    }

    public static interface Listener {

        void onDataPop(Device device, SampleData data);

        void onDataDiscontinuous(Device device, List<SampleData> list);

        @Deprecated
        void onDataDiscontinous(Device device, List<SampleData> list);

        void onError(Device device, int code, String message);
    }

}
