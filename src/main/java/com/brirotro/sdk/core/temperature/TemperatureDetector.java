/*
 * Wraps a native smooth-temperature calculator. The static block loads the library so the native
 * methods resolve, and the constructor creates a native instance whose handle is kept in
 * instancePtr. Each calculation passes that handle back to native code until destroy releases it.
 */
package com.brirotro.sdk.core.temperature;

import com.brirotro.sdk.core.Library;

public class TemperatureDetector {

    static {
        Library.loadLibrary();
    }

    private long instancePtr = -1;

    public TemperatureDetector() {
        create();
    }

    /**
     * 计算平滑体温
     *
     * @param skinTemp    皮肤温度，原始数值
     * @param acceleratedSpeed 加速度
     * @return 算法计算出的体温
     */
    public double calculateSmoothTemperature(long skinTemp, double acceleratedSpeed) {
        return calculate_smooth_temperature(instancePtr, skinTemp, acceleratedSpeed);
    }

    public void create() {
        instancePtr = create_temperature_instance();
    }

    public void destroy() {
        destroy_temperature_instance(instancePtr);
    }

    native long create_temperature_instance();

    native void destroy_temperature_instance(long detectorPtr);

    native double calculate_smooth_temperature(long detectorPtr, long skinTemp, double acceleratedSpeed);

}
