/*
 * Collects string constants that name event types, such as raw, processed and device status data
 * per device kind. As interface fields, each one is implicitly public, static and final. Each
 * value is the literal text used as the type, and it matches the constant name except for
 * WeightScaleRaw, whose value is "ScaleRaw".
 */
package com.brirotro.sdk.repository.model;

public interface EventType {
    String WeightScaleRaw = "ScaleRaw";//体重计的原始数据
    String SpO2Raw = "SpO2Raw";
    String SPIRRaw = "SPIRRaw";
    String BPRaw = "BPRaw";
    String GlucoseRaw = "GlucoseRaw";
    String EcgDeviceStatus = "EcgDeviceStatus";//ECG实时状态
    String EcgRaw = "EcgRaw";//ECG的原始数据
    String EcgProcessed = "EcgProcessed";//ECG数据算法处理的结果
    String EcgBp = "EcgBp";//ECG计算的收缩压与舒张压
    String TemperatureDeviceStatus = "TemperatureDeviceStatus";//TEMP实时状态
    String TemperatureRaw = "TemperatureRaw";//TEM的原始数据
    String TemperatureProcessed = "TemperatureProcessed";//TEMP数据算法处理的结果
    String WellnessDeviceStatus = "WellnessDeviceStatus";//WEL实时状态
    String WellnessRaw = "WellnessRaw";//WEL的原始数据
    String WellnessProcessed = "WellnessProcessed";//WEL的算法处理结果
    String WellnessDailyStats = "WellnessDailyStats";//Wellness的每日身体状态


    /**
     * Not tied to a device kind, unlike the constants above.
     */
    String LogRaw = "LogRaw";
}
