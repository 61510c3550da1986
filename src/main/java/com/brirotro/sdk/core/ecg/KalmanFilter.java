package com.brirotro.sdk.core.ecg;

import com.brirotro.sdk.core.Library;

/**
 * 算法库调用
 */
public class KalmanFilter {

    static {
        // Loads the native library before filterEcg can be called.
        Library.loadLibrary();
    }

    /**
     *  滤波
     * @param data 原始数据
     * @param isEnable  是否需要滤波
     * @return 处理后的数据
     */
    public static native float[] filterEcg(float[] data,boolean isEnable);

}
