/*
 * Runs QRS detection on each ECG sample and emits each sample one step late, once the next sample
 * has been seen. `process` takes heart rate, RR intervals, denoised ECG and noise figures from
 * `DenoiseTool`. It then loads the previous sample from an MMKV cache and passes both through
 * `BaseLineRemover`. After that it stores the current sample as the new cached one and returns the
 * previous sample. The cache lets the previous sample outlive this object, so a new interceptor
 * can resume from it. A sample with time -1 is a request to replay the cached sample.
 */
package com.brirotro.sdk.data.stream.qrs;

import android.util.Log;

import com.brirotro.sdk.core.qrs.QRSResult;
import com.brirotro.sdk.data.stream.DataInterceptor;
import com.brirotro.sdk.device.vv330.config.DeviceSetup;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.open.BaseLineRemover;
import com.brirotro.sdk.open.ListenerDispatcher;
import com.brirotro.sdk.open.VivaLINKMMKV;
import com.brirotro.sdk.open.proto.flatbuffer.FBS_SampleDataUtils;
import com.brirotro.sdk.open.utils.DenoiseTool;
import com.brirotro.sdk.utils.LogCommon;

import java.io.Serializable;
import java.util.List;

/**
 * QRS检测
 */
public class QRSInterceptor extends DataInterceptor implements Serializable {

    /**
     * Prefix of the MMKV key; with device id "abc" and flash true, `getQRSCacheKey` yields
     * "QRSInterceptor_abctrue_fbs".
     */
    public final static String cacheKeyPre = "QRSInterceptor";
    private DenoiseTool mQRSManager;
    private BaseLineRemover remover;

    public QRSInterceptor(Device device, boolean isFlash) {
        super(device, isFlash);

        mQRSManager = new DenoiseTool(isFlash);

        remover = new BaseLineRemover(device, new BaseLineRemover.Listener() {
            @Override
            public void onDataDiscontinous(Device device, List<SampleData> list) {
                // Discontinuity reports and errors from the baseline remover are forwarded to the
                // dispatcher; popped data is ignored.
                ListenerDispatcher.dispatchDiscontinuousLegacy(this, device, list);
            }

            @Override
            public void onDataDiscontinuous(Device device, List<SampleData> list) {
                ListenerDispatcher.dispatchDiscontinuous(this, device, list);
            }

            @Override
            public void onDataPop(Device device, SampleData data) {

            }

            @Override
            public void onError(Device device, int errorCode, String errorMessage) {
                ListenerDispatcher.dispatchError(this, device, errorCode, errorMessage);
            }
        });

        TAG = "QRSInterceptor";
    }

    private boolean isAnimalHrEnable() {
        return DeviceSetup.getInstance().isAnimalHrAlgoEnable(mDevice);
    }

    public static String getQRSCacheKey(String deviceId, boolean isFlash) {
        return cacheKeyPre + "_" + deviceId + isFlash + "_fbs";
    }

    public static void removeQRSCacheData(String deviceId, boolean isFlash) {
        String qrsCacheKey = getQRSCacheKey(deviceId, isFlash);
        VivaLINKMMKV.defaultMMKV().remove(qrsCacheKey);
    }

    public static void putQRSCacheData(String deviceId, boolean isFlash, SampleData sampleData) {
        String qrsCacheKey = getQRSCacheKey(deviceId, isFlash);
        byte[] data = FBS_SampleDataUtils.serializeSampleData(sampleData);
        VivaLINKMMKV.defaultMMKV().encode(qrsCacheKey, data);
    }

    public static SampleData getPreQRSCacheData(String deviceId, boolean isFlash) {
        String qrsCacheKey = getQRSCacheKey(deviceId, isFlash);
        byte[] bytes = VivaLINKMMKV.defaultMMKV().decodeBytes(qrsCacheKey, new byte[]{});
        // An absent key decodes to the empty default array, which yields null instead of
        // deserializing nothing.
        if (bytes != null && bytes.length > 0) {
            return FBS_SampleDataUtils.deserializeSampleData(bytes);
        } else {
            return null;
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        remover.destroy();

        // Once the tool is set to null, `shouldIntercept` rejects every later sample.
        if (mQRSManager != null && !mQRSManager.isReseted()) {
            mQRSManager.destroy();
            mQRSManager = null;
        }
    }

    @Override
    public boolean shouldIntercept(SampleData data) {
        Long time = data.getData(DataType.DataKey.time);
        int[] ecg = data.getData(DataType.DataKey.ecg);
        if (time == null) {
            logD(TAG, LogCommon.getPrefix(mDevice) + ", time is null, ignore QRSInterceptor");
            return false;
        }
        // The -1 time is checked before the ECG so that a cache-replay signal with no ECG still
        // reaches `process`.
        if (time == -1L) {
            logW(TAG, LogCommon.getPrefix(mDevice) + ", cache data post signal time = -1");
            return true;
        }
        if (ecg == null || ecg.length <= 0) {
            logD(TAG, "TIME: " + time + ", ecg is empty, ignore QRSInterceptor");
            return false;
        }
        if (mQRSManager == null) {
            return false;
        }
        return super.shouldIntercept(data);
    }

    @Override
    public SampleData process(SampleData data) {
        // Replays whatever the last processed sample was, or null when nothing is cached.
        if (data.getTime() == -1) {
            // 上次缓存的值
            return getPreQRSCacheData(data.deviceID, data.isFlash());
        }

        QRSResult qrsResult = mQRSManager.calculate(data, isAnimalHrEnable());

        data.putData(DataType.DataKey.rri, qrsResult.rri);
        data.putData(DataType.DataKey.hr, qrsResult.HR);
        data.putData(DataType.DataKey.rmssd, qrsResult.rMSSD);
        // A nonzero detector code overwrites the heart-rate value, so `hr` holds either a rate or
        // that code.
        if (qrsResult.code != 0) {
            data.putData(DataType.DataKey.hr, qrsResult.code);
        }
        data.putData(DataType.DataKey.denoiseEcg, qrsResult.ecg);
        data.putData(DataType.DataKey.snr, qrsResult.snr);
        data.putData(DataType.DataKey.noise, qrsResult.noise);

        SampleData preCacheData = getPreQRSCacheData(data.deviceID, data.isFlash());
        // The cached sample is dropped if its acc or ECG frequency differs from the current one.
        // It is also dropped if it is too old: for product type 1 the gap must not exceed
        // 2592000000, and for type 0 it must not exceed 345600000. Other product types skip the
        // age check.
        if (preCacheData != null && preCacheData.getTime() != null && data.getTime() != null &&
                (preCacheData.getDataType(DataType.DataKey.accFrequency) != data.getDataType(DataType.DataKey.accFrequency)
                        || preCacheData.getDataType(DataType.DataKey.ecgFrequency) != data.getDataType(DataType.DataKey.ecgFrequency)
                        || (mDevice.getProductType() == 1 ? (data.getTime() - preCacheData.getTime()) > 2592000000L
                        : mDevice.getProductType() == 0 && (data.getTime() - preCacheData.getTime()) > 345600000L))) {
            preCacheData = null;
        }

        // 列表为空时先用上次缓存的数据喂给BaseLineRemover
        if (preCacheData != null && remover.getListSize() == 0) {
            // Seeds an empty remover with the previous sample so its filter state spans both
            // samples.
            remover.handle(preCacheData);
        }

        SampleData outData = remover.handle(data);
        // When the remover releases the previous sample, its filtered ECG replaces the denoised
        // ECG that the previous call stored.
        if (outData != null && preCacheData != null && outData.getTime().longValue() == preCacheData.getTime().longValue()) {
            // 滤波后的数据放到preCacheData中
            preCacheData.putData(DataType.DataKey.denoiseEcg, outData.getData(DataType.DataKey.denoiseEcg));
        }
        // 缓存
        putQRSCacheData(data.deviceID, data.isFlash(), data);

        try {
            if (preCacheData != null) {
                long internalTime = data.getTime() - preCacheData.getTime();
                // A zero or negative gap means a repeated or out-of-order sample and nothing is
                // emitted. A gap of 2500 or more still emits the previous sample, but without the
                // R-wave locations, because they belong to a detection that does not continue from
                // it.
                if (internalTime <= 0) {
                    logW(TAG, "flash = " + flash + ", discontinuous data: preTime = " + preCacheData.time + ", currTime = " + data.time);
                    return null;
                } else if (internalTime >= 2500) {
                    logW(TAG, "flash = " + flash + ", discontinuous data: preTime = " + preCacheData.time + ", currTime = " + data.time);
                    return preCacheData;
                }

                if (qrsResult.code == 0) {
                    preCacheData.putData(DataType.DataKey.rwl, qrsResult.rwl);
                }
                return preCacheData;
            } else {
                return null;
            }
        } catch (Exception e) {
            logE(TAG, Log.getStackTraceString(e));
            return null;
        }
    }

}
