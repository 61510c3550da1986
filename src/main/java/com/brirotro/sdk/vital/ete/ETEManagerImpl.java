/*
 * Feeds heart-beat intervals (RRI) and three-axis acceleration into the ETE engine one sample at a
 * time, lining the two streams up on two running millisecond clocks. The SampleData path rescales
 * acceleration and checks recent packets for missing beats before calling the timestamp-based
 * analyzerData, which queues values, calls AnalyzerStruct per acceleration sample and then calls
 * checkETEResult. Each time the RRI clock crosses a 5000 ms boundary, checkETEResult reads the
 * engine's results, saves per-account records and notifies the listener. setETEParameters must
 * have run before any result reaches a listener, since saving reads eteParameter.
 */
package com.brirotro.sdk.vital.ete;

import android.text.TextUtils;

import com.brirotro.sdk.common.utils.ListUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

import fi.firstbeat.ete.ETE;
import fi.firstbeat.ete.ETEresults;
import fi.firstbeat.ete.FBTinput;
import fi.firstbeat.ete.FBTvars;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class ETEManagerImpl implements ETEOperation {
    public static final String TAG = "ETEManagerImpl";
    private static final boolean DEBUG = false;
    private static final boolean ERROR_DEBUG = false;
    private Device mDevice;
    private Boolean flash;
    /**
     * Number of recent packets kept in rriCache; five packets in a row whose first intervals sum
     * to zero cause a 5000 ms interval to be inserted.
     */
    private static final int RRI_BUFFER = 5;
    private ETEParameter eteParameter;

    public static class FBInputData {
        public boolean flash;
        public long instanceId;
        public long time;
        public int[] rriList;
        public Motion[] accList;
        public boolean leadOn;
        public long lastMill;//上次数据的时间戳

        public FBInputData(long instanceId, boolean flash, long time, int[] rriList, Motion[] accList, boolean leadOn, long lastMill) {
            this.instanceId = instanceId;
            this.flash = flash;
            this.time = time;
            this.rriList = rriList;
            this.accList = accList;
            this.leadOn = leadOn;
            this.lastMill = lastMill;
        }
    }

    public static class FBOutData {
        public boolean flash;
        public long instanceId;
        public ETEResult eteResult;

        public FBOutData(long instanceId, boolean flash, ETEResult eteResult) {
            this.flash = flash;
            this.instanceId = instanceId;
            this.eteResult = eteResult;
        }
    }

    private ETEDataReceiveListener listener;
    /**
     * The single engine instance used by every analysis, result, version and parameter call.
     */
    private ETE ete = new ETE();
    /**
     * Running clocks in milliseconds: sumRri grows by each interval taken from the queue and
     * sumAcc by the time span of each acceleration sample fed.
     */
    private long sumRri = 0;
    private long sumAcc = 0;
    /**
     * Index of the 5000 ms bucket of sumRri at which results were last checked.
     */
    private long lastInterval = 0;
    private int lastRRI = 0;
    /**
     * Seconds covered by the latest packet, spread across its acceleration samples; 1 after the
     * first packet.
     */
    private float lastDel = 1.01f;
    /**
     * Timestamp of the last accepted lead-on packet; 0 means none has been accepted yet.
     */
    private long lastMill = 0;
    /**
     * Values left over when one stream runs ahead; they carry into later calls.
     */
    private List<Integer> rriQueue = new CopyOnWriteArrayList<>();
    private List<Motion> accQueue = new CopyOnWriteArrayList<>();

    /**
     * 用以存储最近的rri的集合，用以判定是否是rri停跳，最近的五个rri的和是0
     */
    private List<int[]> rriCache = new CopyOnWriteArrayList<>();


    /**
     * Lets per-account values saved earlier replace the profile fields. It does nothing without an
     * account id and applies only Integer values, with heart rates only when positive.
     */
    private void checkAccountInfo(FBTvars fbTvars) {
        if (fbTvars == null) {
            return;
        }

        if (eteParameter.accountId == null || TextUtils.isEmpty(eteParameter.accountId)) {
            return;
        }
        Object minHr = ETESP.getInstance().get(eteParameter.accountId + ETESP.ETE_SP_MIN_HR, 0);
        if (minHr instanceof Integer && (int) minHr > 0) {
            fbTvars.minHr = (int) minHr;
        }

        Object maximalHr = ETESP.getInstance().get(eteParameter.accountId + ETESP.ETE_SP_maximalHr, 0);
        if (maximalHr instanceof Integer && (int) maximalHr > 0) {
            fbTvars.maxHr = (int) maximalHr;
        }

        Object maximalMET = ETESP.getInstance().get(eteParameter.accountId + ETESP.ETE_SP_maximalMET, 0);
        // Any Integer, including 0, replaces these three fields, unlike the heart rates above.
        if (maximalMET instanceof Integer) {
            fbTvars.maxMET = (int) maximalMET;
        }

        Object meanMAD = ETESP.getInstance().get(eteParameter.accountId + ETESP.ETE_SP_meanMAD, 0);
        if (meanMAD instanceof Integer) {
            fbTvars.meanMAD = (int) meanMAD;
        }

        Object maxSleepQualityIndex = ETESP.getInstance().get(eteParameter.accountId + ETESP.ETE_SP_maxSleepQualityIndex, 0);
        if (maxSleepQualityIndex instanceof Integer) {
            fbTvars.maxSleepQuality = (int) maxSleepQualityIndex;
        }
    }

    /**
     * Keeps per-account best values in the engine's raw units, the same units checkAccountInfo
     * writes back. Min HR is saved only within 30–80 and when below the stored value or none is stored, max HR
     * within 100–240 and above, max MET when nonzero and higher, and sleep quality within 0–100
     * and higher. Any nonzero mean MAD overwrites the stored one. eteParameter must already be
     * set.
     */
    private void saveAccountInfo(ETEresults fbResults) {
        if (fbResults == null) {
            return;
        }
        if (eteParameter.accountId == null || TextUtils.isEmpty(eteParameter.accountId)) {
            return;
        }

        Object minHr = ETESP.getInstance().get(eteParameter.accountId + ETESP.ETE_SP_MIN_HR, 0);
        // Stays -1 when nothing usable is stored, so any result inside the range below is saved.
        int minHrInt = -1;
        if (minHr instanceof Integer) {
            minHrInt = (int) minHr;
        }

        Object maximalHr = ETESP.getInstance().get(eteParameter.accountId + ETESP.ETE_SP_maximalHr, 0);
        int maximalHrInt = -1;
        if (maximalHr instanceof Integer) {
            maximalHrInt = (int) maximalHr;
        }

        Object maximalMET = ETESP.getInstance().get(eteParameter.accountId + ETESP.ETE_SP_maximalMET, 0);
        int maximalMETInt = 0;
        if (maximalMET instanceof Integer) {
            maximalMETInt = (int) maximalMET;
        }

        Object maxSleepQualityIndex = ETESP.getInstance().get(eteParameter.accountId + ETESP.ETE_SP_maxSleepQualityIndex, 0);
        int maxSleepQualityIndexInt = -1;
        if (maxSleepQualityIndex instanceof Integer) {
            maxSleepQualityIndexInt = (int) maxSleepQualityIndex;
        }


        int i = fbResults.ETEminimalHr;
        // With 55 stored, a result of 52 is saved and 60 is not.
        if (i >= 30 && i <= 80 && (minHrInt <= 0 || i < minHrInt)) {
            ETESP.getInstance().put(eteParameter.accountId + ETESP.ETE_SP_MIN_HR, i);
        }

        i = fbResults.ETEmaximalHr;
        if (i >= 100 && i <= 240 && i > maximalHrInt) {
            ETESP.getInstance().put(eteParameter.accountId + ETESP.ETE_SP_maximalHr, i);
        }

        i = fbResults.ETEmaximalMET;
        if (i != 0 && i > maximalMETInt) {
            ETESP.getInstance().put(eteParameter.accountId + ETESP.ETE_SP_maximalMET, i);
        }

        i = fbResults.ETEmeanMAD;
        if (i != 0) {
            ETESP.getInstance().put(eteParameter.accountId + ETESP.ETE_SP_meanMAD, i);
        }

        i = fbResults.ETEmaxSleepQualityIndex;
        if (i >= 0 && i <= 100 && i > maxSleepQualityIndexInt) {
            ETESP.getInstance().put(eteParameter.accountId + ETESP.ETE_SP_maxSleepQualityIndex, i);
        }
    }

    /**
     * Sums only the first RR interval of each cached packet, and null or empty entries add nothing.
     */
    private int sumRRI(List<int[]> rriList) {
        int sum = 0;
        for (int i = 0; i < rriList.size(); i++) {
            if (rriList.get(i) != null && rriList.get(i).length > 0) {
                sum += rriList.get(i)[0];
            }
        }
        return sum;
    }

    /**
     * Returns 0 for a lead-on packet that is not newer than the last one and queues nothing.
     * Returns the engine's code at once if any AnalyzerStruct call does not return 1, which skips
     * the result check. Returns 1 otherwise.
     */
    public int analyzerData(long dataTimeStamp, int[] rriList, Motion[] accList, boolean leadOn, boolean flash) {
        FBTinput fbTinput = new FBTinput();
        // Sample rate in 16.16 fixed point, taking one packet as one second: 25 samples give
        // 1638400.
        fbTinput.Fs = accList.length * 65536;

        // Rather than the RRI list, one zeroed input is fed per acceleration sample. This path
        // neither checks nor updates lastMill.
        if (!leadOn) {//未佩戴时输入空数据
            for (int i = 0; i < accList.length; i++) {
                fbTinput.rri = 0;
                fbTinput.acc[0] = 0;
                fbTinput.acc[1] = 0;
                fbTinput.acc[2] = 0;

                // Both clocks advance by 1000/n ms with integer division: 25 samples add 40 each,
                // 30 samples add 33 each, so 990 for the packet.
                sumRri += (65536 * 1000 / fbTinput.Fs);
                sumAcc += (65536 * 1000 / fbTinput.Fs);
                int integer = ete.AnalyzerStruct(fbTinput);
                if (integer != 1) {
                    return integer;
                }
            }
        } else {
            if (dataTimeStamp <= lastMill) {
                return 0;
            }

            // Zero and negative intervals are dropped.
            for (int i = 0; i < rriList.length; i++) {
                int itemRri = rriList[i];
                if (itemRri > 0) {
                    rriQueue.add(itemRri);
                }
            }
            accQueue.addAll(Arrays.asList(accList));

            // The first packet counts as 1 s. A later gap of 980 ms sets 0.98, while a 3000 ms gap
            // keeps the previous value.
            if (lastMill == 0) {
                lastMill = dataTimeStamp;
                lastDel = 1;
            } else {
                //如果滞后时间超过1.06秒，用上次
                if ((dataTimeStamp - lastMill) <= 1060) {
                    lastDel = (float) (dataTimeStamp - lastMill) / 1000;
                }
                lastMill = dataTimeStamp;
            }

            // Each pass counts the head interval in sumRri and feeds acceleration samples until
            // sumAcc catches up to it.
            while (rriQueue.size() > 0 && accQueue.size() > 0) {
                //如果两个时间超过5秒，强制补一个5秒的rri
                if ((sumAcc - sumRri) > 5000) {
                    // The filler interval is counted in sumRri at once, though it is queued at the
                    // tail.
                    sumRri += 5000;
                    rriQueue.add(5000);
                }


                // The head is counted here but removed only when a sample carries it.
                sumRri += rriQueue.get(0);
                while (sumAcc < sumRri && rriQueue.size() > 0) {
                    if (accQueue.size() == 0) {
                        // Acceleration ran out before this interval ended, so its count is undone;
                        // the interval stays queued and is counted again on the next call.
                        sumRri -= rriQueue.get(0);
                        break;
                    }

                    Motion motion = accQueue.remove(0);
                    if (motion == null) {
                        // Null samples are skipped without advancing sumAcc.
                        continue;
                    }
                    fbTinput.acc[0] = motion.getX();
                    fbTinput.acc[1] = motion.getY();
                    fbTinput.acc[2] = motion.getZ();
                    // The compound assignment truncates to long, so 25 samples with lastDel 0.98
                    // add 39 ms each rather than 39.2.
                    sumAcc += (lastDel * 65536 * 1000) / fbTinput.Fs;

                    // Only the sample that reaches the interval's end carries it; earlier samples
                    // carry rri 0.
                    if (sumAcc >= sumRri) {
                        fbTinput.rri = rriQueue.remove(0);
                    } else {
                        //acc已用完且积压的rri不少于4个时，直接取出一个rri
                        if (accQueue.size() == 0 && rriQueue.size() >= 4) {
                            fbTinput.rri = rriQueue.remove(0);
                        } else {
                            fbTinput.rri = 0;
                        }
                    }

                    int integer = ete.AnalyzerStruct(fbTinput);
                    if (integer != 1) {
                        return integer;
                    }
                }
            }
        }
        checkETEResult(flash, dataTimeStamp);
        return 1;
    }

    public void checkETEResult(boolean hasValue, long dataTimeStamp) {
        // Bucket index of 5000 ms: 14999 gives 2 and 15000 gives 3, which triggers a read.
        long eteItemInterval = sumRri / (5000);
        //前后时间相差5秒进行操作
        if (eteItemInterval != lastInterval) {
            ETEresults fdResults = new ETEresults();
            int i = ete.GetResult(fdResults);
            // Results are saved and delivered only when GetResult returns 1 and a listener is set.
            // lastInterval advances either way, so a miss waits for the next boundary.
            if (i == 1 && listener != null) {
                saveAccountInfo(fdResults);

                ETEResult eteResult = new ETEResult(fdResults, dataTimeStamp);
                listener.onETEResultUpdated(new ETEResult(fdResults, dataTimeStamp));
            }
            lastInterval = eteItemInterval;
        }
    }

    /**
     * Null unless GetResult returns 1.
     */
    public ETEresults getETEResultSync() {
        ETEresults fdResults = new ETEresults();
        int i = ete.GetResult(fdResults);
        if (i != 1) {
            fdResults = null;
        }
        return fdResults;
    }

    @Override
    public String getETEVersion() {
        return ete.ETEVersion();
    }

    @Override
    public void registerETEDataReceiveListener(ETEDataReceiveListener listener) {
        this.listener = listener;
    }

    @Override
    public void reset() {
        // Clears queued data and timing, then reapplies the last parameters so stored account
        // values are loaded again.
        if (rriQueue != null) {
            rriQueue.clear();
        } else {
            rriQueue = new ArrayList<>();
        }

        rriCache.clear();

        if (accQueue != null) {
            accQueue.clear();
        } else {
            accQueue = new ArrayList<>();
        }
        lastInterval = 0;
        lastDel = 1.01f;
        lastMill = 0;
        lastRRI = 0;

        if (eteParameter != null) {
            setETEParameters(eteParameter);
        }
    }

    @Override
    public int setETEParameters(ETEParameter eteParameter) {
        // Keeps the parameters for reset and for account lookups, then applies them with an RRI
        // buffer of 0 and returns the engine's code.
        this.eteParameter = eteParameter;
        return setETEParameters(this.eteParameter, 0);
    }

    @Override
    public void unregisterETEDataReceiveListener() {
        this.listener = null;
    }

    /**
     * eteParameter must be non-null. Age is clamped to 8–110, height to 100–250 and weight to
     * 35–250, and maxHr is 220 minus the clamped age, so age 5 gives 212. Stored account values
     * may then replace it.
     */
    private int setETEParameters(ETEParameter eteParameter, int rriBuffer) {
        FBTvars fbTvars = new FBTvars();
        fbTvars.AC = 50;
        fbTvars.gender = eteParameter.gender;
        int age = eteParameter.age;
        if (age < 8) {
            age = 8;
        } else if (age > 110) {
            age = 110;
        }
        fbTvars.age = age;
        int height = eteParameter.height;
        if (height < 100) {
            height = 100;
        } else if (height > 250) {
            height = 250;
        }
        fbTvars.height = height;
        int weight = eteParameter.weight;
        if (weight < 35) {
            weight = 35;
        } else if (weight > 250) {
            weight = 250;
        }
        fbTvars.weight = weight;
        int maximalHr = 220 - age;
        fbTvars.maxHr = maximalHr;

        checkAccountInfo(fbTvars);
        return ete.SetParameters(fbTvars, rriBuffer);
    }

    public ETEManagerImpl() {
    }

    public ETEManagerImpl(Device device, Boolean flash) {
        this.mDevice = device;
        this.flash = flash;
    }


    /**
     * Returns 0 when the acceleration list is empty or any key is missing; an empty RRI array is
     * accepted.
     */
    @Override
    public int analyzerData(SampleData sampleData) {
        //1.Obtained from sampleData
        com.brirotro.sdk.model.Motion[] accList = (com.brirotro.sdk.model.Motion[]) sampleData.getData(DataType.DataKey.acc);
        int[] rriList = sampleData.getData(DataType.DataKey.rri);
        Integer accAccuracy = sampleData.getData(DataType.DataKey.accAccuracy);
        Boolean leadOn = sampleData.getData(DataType.DataKey.leadOn);
        Long dataTimeStamp = sampleData.getData(DataType.DataKey.time);
        Boolean isFlashCache = sampleData.getData(DataType.DataKey.flash);

        //2.Data validation
        if (ListUtils.isEmpty(accList) || rriList == null || accAccuracy == null || leadOn == null || dataTimeStamp == null || isFlashCache == null) {
            return 0;
        }
        //3.Convert acc data type
        Motion[] accListFinal = new Motion[accList.length];
        float accDiff = accAccuracy / 1024.0f;
        for (int i = 0; i < accListFinal.length; i++) {
            Motion motion = new Motion(Math.round(accList[i].getX() / accDiff), Math.round(accList[i].getY() / accDiff), Math.round(accList[i].getZ() / accDiff));
            accListFinal[i] = motion;
        }
        //4.Data validation

        int[] rriListFinal = new int[rriList.length];
        for (int i = 0; i < rriListFinal.length; i++) {
            rriListFinal[i] = rriList[i];
        }
        rriCache.add(rriListFinal);
        while (rriCache.size() > RRI_BUFFER) {
            rriCache.remove(0);
        }

        // Empty arrays also fill cache slots. Five packets [0],[0],[],[0],[0] sum to 0, so a
        // current [0] becomes [5000], and clearing the cache means five more packets are needed
        // before the next insertion.
        if (rriCache.size() == RRI_BUFFER && sumRRI(rriCache) == 0 && rriListFinal.length > 0) {
            rriListFinal[0] = 5000;
            rriCache.clear();
        }

        return analyzerData(dataTimeStamp, rriListFinal, accListFinal, leadOn, isFlashCache);
    }
}
