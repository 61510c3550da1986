/*
 * Wraps one ETEManagerImpl created in the constructor and forwards each call to it after a null
 * check. If construction throws, the inner object stays null and every method does nothing or
 * returns a default: 0 from analyzerData, -1 from setETEParameters, null from getETEVersion and
 * getResultSync. The timestamp-based analyzerData rescales acceleration before forwarding, while
 * the SampleData overload leaves rescaling to the inner object.
 */
package com.brirotro.sdk.vital.ete;

import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.SampleData;

import fi.firstbeat.ete.ETEresults;

/**
 * Simple implement the {@link ETEOperation} interface,
 */
public class ETEManager implements ETEOperation {
    public static final String TAG = "ETEManagerProxy";
    /**
     * Null when construction failed; every method checks it before use.
     */
    private ETEManagerImpl mETEteManager;

    public ETEManager() {
        this(null, null);
    }

    /**
     * Forwards to {@link ETEManagerImpl#checkETEResult(boolean, long)}
     */
    private void checkETEResult(boolean hasValue, long dataTimeStamp) {
        if (mETEteManager != null) {
            mETEteManager.checkETEResult(hasValue, dataTimeStamp);
        }
    }

    /**
     * 进行一次ete计算
     *
     * @param dataTimeStamp 数据的时间戳，单位是毫秒
     * @param rriList       心跳间期
     * @param accList       acc的xyz数据
     * @param leadOn        true表示佩戴了
     * @param flash         是否为flash数据
     * @param accAccuracy   acc精度，用以换算acc数据
     * @return
     */
    public int analyzerData(long dataTimeStamp, int[] rriList, Motion[] accList, boolean leadOn, boolean flash, int accAccuracy) {
        Motion[] accListFinal = new Motion[accList.length];
        // Each axis is divided by accAccuracy / 1024, so with accAccuracy 2048 an x of 1000
        // becomes 500, and with 1024 the values pass through unchanged.
        float accDiff = accAccuracy / 1024.0f;
        for (int i = 0; i < accList.length; i++) {
            Motion motion = accList[i];
            Motion finalMotion = new Motion(Math.round(motion.getX() / accDiff), Math.round(motion.getY() / accDiff), Math.round(motion.getZ() / accDiff));
            accListFinal[i] = finalMotion;
        }
        if (mETEteManager != null) {
            return mETEteManager.analyzerData(dataTimeStamp, rriList, accListFinal, leadOn, flash);
        }
        return 0;
    }

    @Override
    public String getETEVersion() {
        if (mETEteManager != null) {
            return mETEteManager.getETEVersion();
        }
        return null;
    }

    /**
     * 注册ete回调，当ete数据更新的时候回获取到数据
     */

    @Override
    public void registerETEDataReceiveListener(ETEDataReceiveListener listener) {
        if (mETEteManager != null) {
            mETEteManager.registerETEDataReceiveListener(listener);
        }
    }

    /**
     * 重置ete算法，相应的心跳间期、加速度数据都会清空重算
     */
    @Override
    public void reset() {
        if (mETEteManager != null) {
            mETEteManager.reset();
        }
    }

    /**
     * 设置ete相关的参数
     */
    @Override
    public int setETEParameters(ETEParameter eteParameter) {
        if (mETEteManager != null) {
            return mETEteManager.setETEParameters(eteParameter);
        }
        return -1;
    }

    @Override
    public void unregisterETEDataReceiveListener() {
        if (mETEteManager != null) {
            mETEteManager.unregisterETEDataReceiveListener();
        }
    }

    /**
     * Returns null when no engine exists; otherwise wraps the engine's latest result with the
     * caller's timestamp.
     */
    public ETEResult getResultSync(long dataTimeStamp) {
        if (mETEteManager == null) {
            return null;
        }
        ETEresults fbResults = mETEteManager.getETEResultSync();
        return new ETEResult(fbResults, dataTimeStamp);
    }

    /**
     * Any Exception from building the inner manager is swallowed, which leaves mETEteManager null
     * for the whole life of this object.
     */
    public ETEManager(Device device, Boolean flash) {
        try {
            mETEteManager = new ETEManagerImpl(device, flash);
        } catch (Exception e) {

        }
    }

    @Override
    public int analyzerData(SampleData sampleData) {
        if (mETEteManager != null) {
            return mETEteManager.analyzerData(sampleData);
        }
        return 0;
    }
}
