/*
 * Detects posture for one device stream over a sliding window of 30 contiguous samples, and
 * persists calibration parameters per device id. Stored parameters live in MMKV as UTF-8 JSON
 * under a key built by getKey. detectPosture feeds a PostureDataCache and resets it whenever a
 * sample does not follow the previous one. Once the window is full, it calls the native detector.
 * destroy also releases the detector obtained in the constructor.
 */
package com.brirotro.sdk.data.stream.posture;

import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.core.posture.ParamLying;
import com.brirotro.sdk.core.posture.ParamSitting;
import com.brirotro.sdk.core.posture.PostureDetector;
import com.brirotro.sdk.core.posture.PostureState;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.open.VivaLINKMMKV;
import com.tencent.mmkv.MMKV;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;

import java.nio.charset.StandardCharsets;

public class PostureHandler {
    public final static String TAG="PostureHandler";
    private final static int sCacheSize = 30;
    private volatile PostureDataCache cache;
    private long postureInstance;
    private boolean flash;
    private Device device;

    public PostureHandler(Device device,boolean flash) {
        this.device=device;
        this.flash=flash;
        // Detector handle keyed by device id and flash flag; released in destroy.
        this.postureInstance = PostureDetector.getDetector(device.getId(),flash);
        cache = new PostureDataCache();
    }

    /**
     * For key "D1" and sitting this yields "PostureHandler_sitting_calibrationD1", the enum
     * contributing its name.
     */
    public static String getKey(String key, PostureCalibrationHelper.CalibrationType calibrationType){
        return "PostureHandler_"+calibrationType+"_calibration"+key;
    }


    public static ParamLying getLyingParam(String key){
        MMKV defaultMMKV = VivaLINKMMKV.defaultMMKV();
        String lyingKey = getKey(key, PostureCalibrationHelper.CalibrationType.lying);
        // Returns null when nothing was stored for this device and type; PostureCalibrationHelper
        // uses that for sitting to block lying calibration.
        byte[] value = defaultMMKV.decodeBytes(lyingKey, null);
        if(value==null){
            return null;
        }
        String json = new String(value, StandardCharsets.UTF_8);
        return GSON.fromJson(json, ParamLying.class);
    }

    public static ParamSitting getSittingParam(String key){
        MMKV defaultMMKV = VivaLINKMMKV.defaultMMKV();
        String sittingKey = getKey(key, PostureCalibrationHelper.CalibrationType.sitting);
        byte[] value = defaultMMKV.decodeBytes(sittingKey, null);
        if(value==null){
            return null;
        }
        String json = new String(value, StandardCharsets.UTF_8);
        return GSON.fromJson(json, ParamSitting.class);
    }

    /**
     * Overwrites any earlier value under the same key.
     */
    public static void putLyingParam(String key, ParamLying param){
        String json = GSON.toJson(param);
        MMKV defaultMMKV = VivaLINKMMKV.defaultMMKV();
        String lyingKey = getKey(key, PostureCalibrationHelper.CalibrationType.lying);
        byte[] value = json.getBytes(StandardCharsets.UTF_8);
        defaultMMKV.encode(lyingKey, value);
    }

    public static void putSittingParam(String key, ParamSitting param){
        String json = GSON.toJson(param);
        MMKV defaultMMKV = VivaLINKMMKV.defaultMMKV();
        String sittingKey = getKey(key, PostureCalibrationHelper.CalibrationType.sitting);
        byte[] value = json.getBytes(StandardCharsets.UTF_8);
        defaultMMKV.encode(sittingKey, value);
    }



    public void clear(){
        cache.clear();
    }

    public void destroy(){
        cache.clear();
        PostureDetector.destroyDetector(device.getId(),flash);
    }

    public PostureState detectPosture(SampleData data) {
        // Every sample is tagged as calculating first, so a sample that does not complete the
        // window carries that state.
        PostureState posture=PostureState.posture_calculating;

        data.putData(DataType.DataKey.posture,posture.ordinal());


        if (!cache.isInitialized()) {
            int accFrequency = data.getData(DataType.DataKey.accFrequency);
            int ecgFrequency = data.getData(DataType.DataKey.ecgFrequency);
            int accAccuracy = data.getData(DataType.DataKey.accAccuracy);

            cache.init(accFrequency, ecgFrequency, accAccuracy, sCacheSize);
        }

        // 当前数据为第一个，或者当前数据和上一个数据相连接才加入到缓存中
        if(cache.dataSize()==0){
            // An empty cache accepts the sample without a continuity check.
            cache.add(data);
            return posture;
        }

        SampleData sampleUnit = cache.getData((cache.dataSize() - 1));
        // A sample joins only if its time is not earlier than the last cached one and at most 2500
        // later; for example 10000 then 12400 joins, while 10000 then 12600 or 9900 resets.
        if(data.getTime()>=sampleUnit.getTime()&&data.getTime()-sampleUnit.getTime()<=2500){
            cache.add(data);
        }else {
            // 数据不连续了，重置缓存
            LogUtils.d(LogCommon.getPrefix(device)+", detectPosture, discontinuous data: "+"pre = "+sampleUnit.getTime()+", current = "+data.getTime());
            // After clear the cache is empty and uninitialized, so the recursive call
            // re-initializes from this sample and adds it as the first entry, recursing only once.
            cache.clear();
            return detectPosture(data);
        }


        if(!cache.isFull()){
            return posture;
        }

        // Once full, every further contiguous sample reruns the detector on the newest 30-sample
        // window.
        PostureState postureState = PostureDetector.detectPosture(postureInstance, cache.x, cache.y, cache.z, cache.x.length, cache.getAccAccuracy());

        data.putData(DataType.DataKey.posture,postureState.ordinal());


        return postureState;
    }


}
