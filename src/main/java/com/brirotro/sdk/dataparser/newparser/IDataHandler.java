/*
 * Shared base for the stages that receive parsed samples. When the sampling multiple is above 1,
 * it merges runs of consecutive samples into one, using timing checks to decide which samples
 * count as consecutive. Helpers convert samples for storage, post them for calibration, build a
 * per-device cache path and store strings in MMKV. combineTheQueue relies on the subclass's
 * getPreInputTime and on a queue that keeps leftover samples between calls, so a run split across
 * two input batches can still be merged. The algorithm flag is volatile, so a change made on
 * another thread is seen by the next read.
 */
package com.brirotro.sdk.dataparser.newparser;

import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.FileUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.constant.VitalConstant;
import com.brirotro.sdk.data.stream.CalibrationUnit;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.Profile;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.open.VivaLINKMMKV;
import com.brirotro.sdk.open.queue.IQueue;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.utils.LogCommon;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public abstract class IDataHandler {

    public static final int sInterval = 1000;
    public static final int sDelta = 200;
    private volatile boolean useAlgorithm = true;

    /**
     * If every value is 0, each is replaced by -1 in place and the same array is returned; {0,0,0}
     * becomes {-1,-1,-1}, while {0,5,0} is returned unchanged. An empty array counts as all zero
     * but has nothing to change, and null returns null.
     */
    protected int[] checkRWL(int[] values) {
        if (values == null) {
            return values;
        }

        boolean allZero = true;
        for (int i = 0; i < values.length; i++) {
            if (values[i] != 0) {
                allZero = false;
                break;
            }
        }

        if (allZero) {
            for (int i = 0; i < values.length; i++) {
                values[i] = -1;
            }
        }
        return values;
    }

    public boolean isUseAlgorithm() {
        return useAlgorithm;
    }

    /**
     * Produces text such as "[100,200,]", with a trailing comma before the closing bracket.
     */
    public String getTimeString(List<SampleData> dataList) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (SampleData data : dataList) {
            sb.append(data.getTime());
            sb.append(",");
        }
        return sb.append("]").toString();
    }

    public static boolean isNextDataContinuous(int multiple, SampleData data1, SampleData data2) {
        return isNextDataContinuous(multiple, data1.getTime(), data2.getTime());
    }

    /**
     * t2 is continuous with t1 when it lies in the closed window from t1 + (1000/multiple -
     * 200/multiple) to t1 + (1000/multiple + 200/multiple), with each quotient truncated. For
     * multiple 4 the window is t1+200 to t1+300; for multiple 3 it is t1+267 to t1+399.
     */
    public static boolean isNextDataContinuous(int multiple, long t1, long t2) {
        return !isBeforeIndex(multiple, t1, t2) && !isAfterIndex(multiple, t1, t2);
    }

    public static boolean isBeforeIndex(int multiple, long t1, long t2) {
        int index = (int) (1000 / (float) multiple) - (int) (200 / (float) multiple);
        return t2 < t1 + index;
    }

    public static boolean isAfterIndex(int multiple, long t1, long t2) {
        int index = (int) (1000 / (float) multiple) + (int) (200 / (float) multiple);
        return t2 > t1 + index;
    }

    /**
     * Appends the ACC and ECG of every later sample onto the first sample, which is modified in
     * place and returned, and gives it the last sample's time; times 0, 250, 500 and 750 yield one
     * sample stamped 750. An empty list throws from get(0).
     */
    public static SampleData combineData(List<SampleData> dequeDataList) {
        SampleData firstData = dequeDataList.get(0);

        if (dequeDataList.size() > 1) {
            for (int i = 1; i < dequeDataList.size(); i++) {
                SampleData secondData = dequeDataList.get(i);
                firstData.addACC(secondData.getACC());
                firstData.addECG(secondData.getECG());
            }
        }

        firstData.setTime(dequeDataList.get(dequeDataList.size() - 1).getTime());
        return firstData;
    }

    public VitalData[] convertToArray(List<SampleData> sampleDataList) {
        VitalData[] array = new VitalData[sampleDataList.size()];
        for (int i = 0; i < sampleDataList.size(); i++) {
            array[i] = new VitalData(sampleDataList.get(i));
        }
        return array;
    }

    /**
     * Colons are stripped from the device id, so an id "AA:BB" ends in a folder named "AABB"
     * inside the cache folder.
     */
    public String getQueueDir(Device device) {
        String id = device.getId().replace(":", "");
        return FileUtils.getDataDir(VitalClient.getInstance().getAppContext()).getAbsolutePath() + File.separator + VitalConstant.VITALSDK_ROOT_DIR + File.separator + "cache" + File.separator + id;
    }

    /**
     * The base implementation returns null.
     */
    public SampleData processData(SampleData data) {
        return null;
    }

    public void setUseAlgorithm(boolean useAlgorithm) {
        this.useAlgorithm = useAlgorithm;
    }

    abstract void initProfile(Profile profile);

    abstract void setSamplingFrequencyMultiple(int multiple);

    abstract void resetRuntimeParameters();

    abstract void initDataChain(Device device, boolean useAlgorithm);

    public void onDeviceReady() {

    }

    abstract void onDestroy();

    abstract long getPreInputTime();

    abstract boolean onComplete(SampleData... datas);


    /**
     * @param multiple             合帧算法的系数
     * @param dataToCombineLinkedQueue 待合帧链表
     */
    public SampleData[] combineTheQueue(Device device, int multiple, IQueue<SampleData> dataToCombineLinkedQueue, SampleData[] inputData) {
        // A multiple of 0 or 1 means no merging, and the input is returned as given.
        if (multiple <= 1) {
            return inputData;
        }

        // The start point is the later of the handler's last input time and the newest queued
        // sample's time. Only strictly later samples are queued, so duplicate or out-of-order
        // samples are dropped with a log line.
        long preTime = getPreInputTime();
        if (dataToCombineLinkedQueue.size() > 0) {
            preTime = Math.max(dataToCombineLinkedQueue.getRear().time, preTime);
        }

        for (SampleData sampleData : inputData) {
            try {
                if (sampleData.getTime() > preTime) {
                    dataToCombineLinkedQueue.add(sampleData);
                    preTime = sampleData.time;
                } else {
                    LogUtils.d("IDataHandler", LogCommon.getPrefix(device) + ", an earlier time = " + sampleData.getTime() + ", pre = " + preTime + ", do not combine");
                }
            } catch (Exception e) {
                LogUtils.e(LogCommon.getPrefix(device) + ", " + LogUtils.getStackTraceString(e));
            }
        }


        // With fewer than multiple samples queued, this returns null and leaves them queued for
        // the next call.
        if (dataToCombineLinkedQueue.size() < multiple) {
            return null;
        }

        int length = multiple;
        List<SampleData> dequeDataList;

        List<SampleData> combinedDataList = new ArrayList<>();
        // With multiple 4 and queued times 0, 250, 500, 750 and 1000, every gap of 250 fits the
        // 200 to 300 window, so the first four become one sample at 750 and 1000 stays queued.
        // With times 0, 250 and 900, only two samples are continuous, so those two are removed
        // without output and scanning resumes at 900.
        while (dataToCombineLinkedQueue.size() >= length) {
            dequeDataList = dataToCombineLinkedQueue.peek(multiple);

            if (dequeDataList.size() < multiple) {
                LogUtils.w("IDataHandler", "dequeDataList.size(" + dequeDataList.size() + ")" + " < multiple(" + multiple + ")");
                // Removes length samples when peek returns fewer than requested, so the loop still
                // advances.
                dataToCombineLinkedQueue.remove(length, false);
                continue;
            }

            int combecount = 1;
            for (int i = 1; i < dequeDataList.size(); i++) {
                SampleData lastData = dequeDataList.get(i - 1);
                SampleData data = dequeDataList.get(i);
                if (!isNextDataContinuous(multiple, lastData, data)) {
                    break;
                }
                combecount++;
            }

            if (combecount < multiple) {
                dataToCombineLinkedQueue.remove(combecount, false);
            } else {
                // combineData modifies the first queued sample before the removal on the next
                // line.
                SampleData data = IDataHandler.combineData(dequeDataList);
                dataToCombineLinkedQueue.remove(combecount, false);
                combinedDataList.add(data);
            }
        }


        // Returns null rather than an empty array when no run was complete.
        if (combinedDataList.size() == 0) {
            return null;
        }

        SampleData[] combineTheQueue = new SampleData[combinedDataList.size()];
        combinedDataList.toArray(combineTheQueue);

        return combineTheQueue;
    }

    /**
     * Posts one CalibrationUnit event per sample, in order. A throwable stops the remaining posts
     * and is logged as a warning.
     */
    protected void postForCalibration(Device device, SampleData... datas) {
        try {
            for (int i = 0; i < datas.length; i++) {
                CalibrationUnit calibrationUnit = new CalibrationUnit();
                calibrationUnit.data = datas[i];
                EventBusHelper.getDefault().post(calibrationUnit);
            }
        } catch (Throwable throwable) {
            LogUtils.w(LogCommon.getPrefix(device) + ", postForCalibration.exception = " + LogUtils.getStackTraceString(throwable));
        }
    }

    public void putString(String key, String value) {
        try {
            // Stored as UTF-8 bytes; a null value throws NullPointerException from getBytes.
            VivaLINKMMKV.defaultMMKV().encode(key, value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getString(String key, String defaultValue) {
        String value = defaultValue;
        // A missing key and stored empty bytes both yield defaultValue.
        byte[] bytes = VivaLINKMMKV.defaultMMKV().decodeBytes(key, new byte[0]);
        try {
            if (bytes != null && bytes.length != 0) {
                value = new String(bytes, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }
}
