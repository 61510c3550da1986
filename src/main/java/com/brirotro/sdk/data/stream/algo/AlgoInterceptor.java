/*
 * Runs per-frame signal algorithms on ECG and accelerometer samples and returns the results one
 * frame late. shouldIntercept admits frames that carry a time and ECG, or the time -1 flush
 * signal, and fills in a default magnification. process writes the detector's metrics into the
 * incoming frame and may add an ETEManager result. It then loads the previous frame from MMKV
 * storage, passes both frames through BaseLineRemover, stores the current frame in its place and
 * returns the previous one. The stored frame is keyed by device ID and flash flag, so instances
 * using the same pair share it.
 */
package com.brirotro.sdk.data.stream.algo;

import android.util.Log;

import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.core.algo.AlgoDetector;
import com.brirotro.sdk.core.algo.AlgoResult;
import com.brirotro.sdk.data.stream.DataInterceptor;
import com.brirotro.sdk.data.stream.IProfile;
import com.brirotro.sdk.device.vv330.config.DeviceSetup;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.Profile;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.open.BaseLineRemover;
import com.brirotro.sdk.open.ListenerDispatcher;
import com.brirotro.sdk.open.VivaLINKMMKV;
import com.brirotro.sdk.open.proto.flatbuffer.FBS_SampleDataUtils;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;
import com.brirotro.sdk.vital.ete.ETEDataReceiveListener;
import com.brirotro.sdk.vital.ete.ETEManager;
import com.brirotro.sdk.vital.ete.ETEParameter;
import com.brirotro.sdk.vital.ete.ETEResult;

import java.io.Serializable;
import java.util.List;

public class AlgoInterceptor extends DataInterceptor implements Serializable, IProfile {

    Profile person;

    // 缓存key前缀
    public static final String cacheKeyPre = "AlgoInterceptor";

    protected AlgoDetector mAlgoDetector;
    private ETEManager eteManager;
    /**
     * Written by the ETE listener and read and cleared inside process, both while holding this
     * instance's lock, so each result is attached to at most one frame.
     */
    volatile ETEResult eteResult;

    private BaseLineRemover remover;

    public AlgoInterceptor(Device device, boolean flash) {
        super(device, flash);
        TAG = "AlgoInterceptor";
        mAlgoDetector = new AlgoDetector();
        // Discontinuity and error events from the remover go to ListenerDispatcher; popped frames
        // are ignored here, and process reads remover output from the return value of handle.
        remover = new BaseLineRemover(device, new BaseLineRemover.Listener() {
            @Override
            public void onDataDiscontinous(Device device, List<SampleData> list) {
                ListenerDispatcher.dispatchDiscontinuousLegacy(this, device, list);
            }

            @Override
            public void onDataPop(Device device, SampleData sampleData) {

            }

            @Override
            public void onError(Device device, int code, String desc) {
                ListenerDispatcher.dispatchError(this, device, code, desc);
            }

            @Override
            public void onDataDiscontinuous(Device device, List<SampleData> list) {
                ListenerDispatcher.dispatchDiscontinuous(this, device, list);
            }
        });
        eteManager = new ETEManager(device, flash);
        eteManager.registerETEDataReceiveListener(new ETEDataReceiveListener() {
            @Override
            public void onETEResultUpdated(ETEResult result) {
                synchronized (AlgoInterceptor.this) {
                    eteResult = result;
                }
            }
        });

        // Until setPerson supplies a profile, ETE runs with these defaults: account "default", age
        // 30, male, height 180, weight 75.
        initParameter("default", 30, Profile.Gender.M, 180, 75);
    }

    // 读取上一帧缓存的数据
    public static SampleData getPreQRSCacheData(String deviceID, boolean flash) {
        String key = getQRSCacheKey(deviceID, flash);
        // A missing key yields the empty default, which, like an empty stored value, gives null.
        byte[] bytes = VivaLINKMMKV.defaultMMKV().decodeBytes(key, new byte[0]);
        if (bytes != null && bytes.length > 0) {
            return FBS_SampleDataUtils.deserializeSampleData(bytes);
        }
        return null;
    }

    public static String getQRSCacheKey(String deviceID, boolean flash) {
        // For device ID A1 with flash true the key is AlgoInterceptor_A1true_fbs, so the flash and
        // non-flash streams of one device keep separate caches.
        return cacheKeyPre + "_" + deviceID + flash + "_" + "fbs";
    }

    private int initParameter(String accountId, int age, Profile.Gender gender, int height, int weight) {
        ETEParameter eteParameter = new ETEParameter();
        eteParameter.age = age;
        // Female maps to 1; every other gender value, not only male, maps to 2.
        eteParameter.gender = gender == Profile.Gender.F ? 1 : 2;
        eteParameter.height = height;
        eteParameter.weight = weight;
        eteParameter.accountId = accountId;
        int setState = eteManager.setETEParameters(eteParameter);
        // A state other than 1 is only logged; the state is still returned to the caller.
        if (setState != 1) {
            logE(TAG, "setETEParameters failed");
        }
        return setState;
    }

    private boolean isAnimalHrEnable() {
        return DeviceSetup.getInstance().isAnimalHrAlgoEnable(mDevice);
    }

    public static void putQRSCacheData(String deviceID, boolean flash, SampleData data) {
        String key = getQRSCacheKey(deviceID, flash);
        byte[] bytes = FBS_SampleDataUtils.serializeSampleData(data);
        VivaLINKMMKV.defaultMMKV().encode(key, bytes);
    }

    public static void removeQRSCacheData(String deviceID, boolean flash) {
        String key = getQRSCacheKey(deviceID, flash);
        VivaLINKMMKV.defaultMMKV().remove(key);
    }

    @Override
    public void destroy() {
        super.destroy();
        remover.destroy();
    }

    @Override
    public void initProfile(Profile profile) {
        this.setPerson(profile);
    }

    @Override
    public SampleData process(SampleData data) {
        SampleData ret = null;
        // The flush signal skips all algorithms and leaves the cache untouched, so it returns the
        // stored previous frame, and a repeated signal returns the same frame again.
        if (data.getTime() == -1) {//后置信号
            ret = getPreQRSCacheData(data.deviceID, data.isFlash());
            return ret;
        }
        long time = data.getData(DataType.DataKey.time);
        int[] ecgs = data.getData(DataType.DataKey.ecg);
        int ecgFre = data.getData(DataType.DataKey.ecgFrequency);
        int accFre = data.getData(DataType.DataKey.accFrequency);
        Motion[] acc = data.getData(DataType.DataKey.acc);
        // The detector takes separate per-axis arrays, so each Motion is split into x, y and z at
        // the same index.
        int[] accXValue = new int[acc.length];
        int[] accYValue = new int[acc.length];
        int[] accZValue = new int[acc.length];

        for (int i = 0; i < acc.length; i++) {
            accXValue[i] = acc[i].getX();
            accYValue[i] = acc[i].getY();
            accZValue[i] = acc[i].getZ();
        }

        AlgoResult result = mAlgoDetector.algo(ecgs, time, accXValue, accYValue, accZValue, ecgFre, accFre);
        // Without a detector result the frame is neither cached nor fed to the remover, and the
        // previously cached frame stays in place.
        if (result == null) {
            return ret;
        } else {
            data.putData(DataType.DataKey.hr, result.hr);
            data.putData(DataType.DataKey.rri, result.rri);
            data.putData(DataType.DataKey.rwl, result.rwl);
            data.putData(DataType.DataKey.rmssd, result.hrv);
            data.putData(DataType.DataKey.noise, result.noise);
            data.putData(DataType.DataKey.snr, result.snr);
            data.putData(DataType.DataKey.posture, result.posture);
            data.putData(DataType.DataKey.activityScore, result.activityScore);
            // Stored as a boolean that is true only for activity code 1.
            data.putData(DataType.DataKey.activity, result.activity == 1);
            data.putData(DataType.DataKey.rr, result.rr);
            data.putData(DataType.DataKey.avRR, result.avRR);
            int[] denoiseEcg = new int[result.denoiseEcg.length];
            // The int cast drops any fractional part of each denoised value.
            for (int i = 0; i < result.denoiseEcg.length; i++) {
                denoiseEcg[i] = (int) result.denoiseEcg[i];
            }
            data.putData(DataType.DataKey.denoiseEcg, denoiseEcg);
            if (data.getDataType(DataType.DataKey.leadOn) == null) {
                //有些手环没有leadOn字段，统一处理
                data.putData(DataType.DataKey.leadOn, true);
                logW(TAG, "data has no leadOn field, use default false.");
            }
            //ETE算法
            int[] rri = data.getData(DataType.DataKey.rri);
            // ETE analysis needs at least 10 accelerometer samples, the RRI just written from the
            // detector, and the device setting enabled; a failure is logged and the frame
            // continues without an ETE result.
            if (acc.length >= 10 && rri != null && rri.length > 0 && DeviceSetup.getInstance().isEteResultEnable(mDevice)) {
                try {
                    eteManager.analyzerData(data);
                    synchronized (AlgoInterceptor.this) {
                        if (eteResult != null) {
                            // Only for VVBP frames whose protocol is not 0x43 (in any letter case)
                            // does the ETE-corrected rate replace the detector's hr; every frame
                            // that receives a result gets it under EEAlgo.
                            if (data.deviceModel == DeviceModel.VVBP) {
                                String protocol = data.getData(DataType.DataKey.protocol);
                                if (!"0x43".equalsIgnoreCase(protocol)) {
                                    data.putData(DataType.DataKey.hr, eteResult.ETEcorrectedHr);
                                }
                            }
                            data.putData(DataType.DataKey.EEAlgo, eteResult);
                            eteResult = null;
                        }
                    }
                } catch (Exception e) {
                    logE(TAG, LogCommon.getPrefix(mDevice) + ", time = " + data.getTime() + "\n" + Log.getStackTraceString(e));
                }
            }
            Log.e("ALGOInterceptor_TAG", GSON.toJson(data));
        }

        // The previous frame is read from storage before the current one is written by the later
        // put; in the other order this call would get its own frame back.
        SampleData cacheDate = getPreQRSCacheData(data.deviceID, data.isFlash());
        if (cacheDate != null) {
            if (cacheDate.getDataType(DataType.DataKey.accFrequency) != data.getDataType(DataType.DataKey.accFrequency)) {//频率切换，remover的preData无法和当前data连续
                //清空缓存
                cacheDate = null;
            } else if (cacheDate.getDataType(DataType.DataKey.ecgFrequency) != data.getDataType(DataType.DataKey.ecgFrequency)) {//频率切换，remover的preData无法和当前data连续
                //清空缓存
                cacheDate = null;
            } else {
                // 如果x天以内重新连接，则保留前x天的数据，否则清空
                if (mDevice.getProductType() == 1) {
                    // Product type 1 keeps a cached frame for up to 30 days and type 0 for up to 4
                    // days; other types have no age limit. The long literal matters: 30 days is
                    // 2,592,000,000 ms, above the int maximum of 2,147,483,647.
                    if (System.currentTimeMillis() - cacheDate.getTime() > 30 * 24 * 60 * 60 * 1000l) {
                        cacheDate = null;
                    }
                } else if (mDevice.getProductType() == 0) {
                    if (System.currentTimeMillis() - cacheDate.getTime() > 4 * 24 * 60 * 60 * 1000l) {
                        cacheDate = null;
                    }
                }
            }
        }
        if (cacheDate != null) {
            // The cached frame is fed to the remover only while its list size is zero, so a fresh
            // or emptied remover sees the previous frame before the current one.
            if (remover.getListSize() == 0) {
                remover.handle(cacheDate);
            }
        }
        SampleData qrsCufMaxLimitRppg = remover.handle(data);
        if (qrsCufMaxLimitRppg != null && cacheDate != null) {//时间相同时，将remover输出的denoiseEcg合并到缓存数据

            long cacheTime = cacheDate.getTime();
            if (qrsCufMaxLimitRppg.getTime() == cacheTime) {
                cacheDate.putData(DataType.DataKey.denoiseEcg, qrsCufMaxLimitRppg.getData(DataType.DataKey.denoiseEcg));
            }
        }
        putQRSCacheData(data.deviceID, data.isFlash(), data);
        if (cacheDate != null) {
            try {
                // A previous frame at the same or a later time is dropped as discontinuous; a gap
                // of 2500 or more is only logged, and the frame is still returned.
                long timeDiff = data.getTime() - cacheDate.getTime();
                if (timeDiff <= 0) {
                    logW(TAG, "flash = " + flash + ", discontinuous data: preTime = " + cacheDate.time + ", currTime = " + data.time);
                    return null;
                }
                if (timeDiff < 2500) {//数据连续
                    // When the current frame's detector heart rate is zero and it follows within
                    // 2500, its rwl is copied onto the previous frame before that frame is
                    // returned.
                    if (result.hr == 0) {
                        cacheDate.putData(DataType.DataKey.rwl, result.rwl);
                    }
                } else {
                    logW(TAG, "flash = " + flash + ", discontinuous data: preTime = " + cacheDate.time + ", currTime = " + data.time);
                }
                return cacheDate;
            } catch (Exception e) {
                logE(TAG, Log.getStackTraceString(e));
            }
        }
        return null;
    }

    public int setPerson(Profile profile) {
        this.person = profile;
        // A null profile returns 0 and leaves the previous ETE parameters in effect.
        if (profile == null) {
            return 0;
        } else {
            return initParameter(profile.id, profile.age, profile.gender, profile.height, profile.weight);
        }
    }

    @Override
    public boolean shouldIntercept(SampleData data) {
        Long time = data.getData(DataType.DataKey.time);
        int[] ecg = data.getData(DataType.DataKey.ecg);
        Integer magnification = data.getData(DataType.DataKey.magnification);
        // The checks run in order, so a time of -1 is admitted even without ECG, and a frame
        // without a time never reaches the base check.
        if (time == null) {
            logD(TAG, LogCommon.getPrefix(mDevice) + ", time is null, ignore QRSInterceptor");
            return false;
        } else if (time == -1) {//接收后置信号
            logW(TAG, LogCommon.getPrefix(mDevice) + ", cache data post signal time = -1");
            return true;
        } else if (ecg == null || ecg.length <= 0) {
            logD(TAG, "TIME: " + time + ", ecg is empty, ignore QRSInterceptor");
            return false;
        } else {
            if (magnification == null || magnification <= 0) {
                //未带放大倍率时按固件版本补默认值
                magnification = RealCommand.isUnder_V2_0_0(mDevice) ? 3776 : 1000;
                data.putData(DataType.DataKey.magnification, magnification);
            }
        }
        return super.shouldIntercept(data);
    }


}
