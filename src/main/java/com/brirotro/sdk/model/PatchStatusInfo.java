/*
 * Holds one status snapshot of a patch device: battery, work mode, sampling and lead state,
 * sampling rates and several optional feature flags. Boxed Boolean fields stay null until a value
 * is set, and toString leaves those fields out, while primitive fields start at fixed defaults.
 * Other keyed values go into the extras map, for which the Key constants give names. The object is
 * Serializable, so the whole snapshot can be passed or stored as one value.
 */
package com.brirotro.sdk.model;

import com.brirotro.sdk.command.vv330_1.ABPM_DataType_Control;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备状态信息对象
 */
public class PatchStatusInfo implements Serializable {

    /**
     * Names for entries in extras; enable is deprecated.
     */
    public interface Key {
        @Deprecated
        String enable = "enable";
        String accSamplingEnable = "accSamplingEnable";
        String leadOffAccEnable = "leadOffAccEnable";
    }


    /**
     * Changing this value stops instances serialized under the old value from deserializing.
     */
    private static final long serialVersionUID = 4509278838897589820L;

    /**
     * 电池信息
     */
    public BatteryInfo batteryInfo;

    /**
     * 工作模式
     *
     * @see WorkMode
     */
    public WorkMode mode;

    /**
     * 上传数据状态
     */
    public Boolean uploading;

    /**
     * 心电是否在采集
     * <p>
     * true:  正在采集
     * <p>
     * false: 未在采集
     */
    public boolean sampling = false;

    /**
     * 是否检测到皮肤接触
     * <p>
     * true:  有皮肤接触
     * <p>
     * false: 没有皮肤接触
     */
    public boolean leadOn = false;

    /**
     * 心电采样率
     * <p>
     * 默认值：{@code 128}
     */
    public int ecgSampleFrequency = 128;

    /**
     * Acc采样率
     * <p>
     * 默认值：{@code 5}
     */
    public int accSampleFrequency = 5;

    /**
     * 采样倍数
     * <p>
     * 默认值：{@code 1}
     */
    public int samplingMultiple = 1;

    /**
     * Not printed by toString. For the object to serialize, every value stored here must itself be
     * Serializable.
     */
    public Map<String, Object> extras = new HashMap<>();

    public static class FirmwareStatus {
        /**
         * UNIX 时间戳
         */
        public long timeStamp;
        public int cpuStatus;
        public int ackStatus;
        /**
         * 当前未擦除的FLASH地址
         */
        public int flashNum;
        /**
         * 准备开始擦除的Flash addr
         */
        public int flashStart;
        /**
         * 结束时的flash addr
         */
        public int flashEnd;
    }

    /**
     * APP通知设备上传数据
     */
    public Boolean RTSDataSend;

    /**
     * 实时数据是否保存到flash
     */
    public Boolean RTSDataSaveToFlash;

    /**
     * 打开基线算法
     */
    public Boolean baseLineAlgoOpen;

    /**
     * 渠道通知获取实时数据上传使能
     */
    public Boolean RTSChannelEnable;
    /**
     * 使能flash数据存储
     */
    public Boolean flashChannelEnable;

    public ABPM_DataType_Control.DataType dataType;

    /**
     * Each constant's value is a device code, not a rate in Hz: _250 has code 0 and _128 has code
     * 4.
     */
    public enum SampleFrequency {
        _250(0),
        _128(4),
        ;
        int value;

        SampleFrequency(int value) {
            this.value = value;
        }

        /**
         * Maps a code to a constant; any other code, for example 1, returns null.
         */
        public static SampleFrequency valueOf(int value) {
            for (SampleFrequency sf : SampleFrequency.values()) {
                if (sf.value == value) {
                    return sf;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            switch (this) {
                case _250:
                    return "250Hz";
                case _128:
                    return "128Hz";
                default:
                    return "Unknown Hz";
            }
        }
    }

    /**
     * Kept apart from ecgSampleFrequency; no setter here copies one into the other.
     */
    @Deprecated
    public SampleFrequency sampleFrequency;

    public BatteryInfo getBatteryInfo() {
        return batteryInfo;
    }

    public WorkMode getMode() {
        return mode;
    }

    public void setMode(WorkMode mode) {
        this.mode = mode;
    }

    public Boolean getUploading() {
        return uploading;
    }

    public void setUploading(Boolean uploading) {
        this.uploading = uploading;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean isSampling() {
        return sampling;
    }

    /**
     * Unboxes the argument, so passing null throws a NullPointerException.
     */
    public void setSampling(Boolean sampling) {
        this.sampling = sampling;
    }

    public Boolean isLeadOn() {
        return leadOn;
    }

    /**
     * Same rule as setSampling: null throws when unboxed.
     */
    public void setLeadOn(Boolean leadOn) {
        this.leadOn = leadOn;
    }


    /**
     * Like the other helpers that follow, returns an empty string when the field is null, or else
     * the field's entry with a leading comma. This one labels RTSDataSend as RTSDataOpen.
     */
    private String getRTSDataOpenString() {
        String RTSDataOpen = "";
        if (RTSDataSend != null) {
            RTSDataOpen = ", RTSDataOpen=" + RTSDataSend;
        }
        return RTSDataOpen;
    }

    private String getRTSFlashSaveString() {
        String RTSFlashSave = "";
        if (RTSDataSaveToFlash != null) {
            RTSFlashSave = ", RTSFlashSave=" + RTSDataSaveToFlash;
        }
        return RTSFlashSave;
    }

    /**
     * Has no leading comma because it comes first in toString.
     */
    private String getBatteryInfoString() {
        String content = "";
        if (batteryInfo != null) {
            content = "batteryInfo=" + batteryInfo.toShortString();
        }
        return content;
    }

    private String getBaseLineAlgoOpenString() {
        String baseLineAlgoOpen = "";
        if (this.baseLineAlgoOpen != null) {
            baseLineAlgoOpen = ", baseLineAlgoOpen=" + this.baseLineAlgoOpen;
        }
        return baseLineAlgoOpen;
    }

    private String getSampleFrequencyString() {
        String sampleFrequency = "";
        if (this.sampleFrequency != null) {
            sampleFrequency = ", sampleFrequency=" + this.sampleFrequency.toString();
        }
        return sampleFrequency;
    }

    private String getSamplingString() {
        return ", sampling=" + sampling;
    }

    private String getLeadOnString() {
        return ", leadOn=" + leadOn;
    }

    private String getWorkModeString() {
        String mode = "";
        if (this.mode != null) {
            mode = ", mode=" + this.mode;
        }
        return mode;
    }

    private String getUploadingString() {
        String uploading = "";
        if (this.uploading != null) {
            uploading = ", uploading=" + this.uploading;
        }
        return uploading;
    }

    /**
     * Joins the helpers in a fixed order. With battery, mode and uploading all null and both flags
     * false, the output is PatchStatusInfo{, sampling=false, leadOn=false}. The rate fields,
     * samplingMultiple, the channel flags, dataType and extras are not printed.
     */
    @Override
    public String toString() {
        return "PatchStatusInfo{" +
                getBatteryInfoString()
                + getWorkModeString()
                + getUploadingString()
                + getSamplingString()
                + getLeadOnString()
                + getSampleFrequencyString()
                + getBaseLineAlgoOpenString()
                + getRTSDataOpenString()
                + getRTSFlashSaveString()
                + '}';
    }

    @Deprecated
    public SampleFrequency getSampleFrequency() {
        return sampleFrequency;
    }

    @Deprecated
    public void setSampleFrequency(SampleFrequency sampleFrequency) {
        this.sampleFrequency = sampleFrequency;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    /**
     * The cast is unchecked, so if T is the wrong type the ClassCastException appears where the
     * caller uses the result. A missing key gives null.
     */
    public <T> T getExtra(String key) {
        return extras.get(key) == null ? null : (T) extras.get(key);
    }

    /**
     * Stores the given map itself, and later putExtra calls write into it; a null map makes
     * putExtra throw.
     */
    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public int getEcgSampleFrequency() {
        return ecgSampleFrequency;
    }

    public void setEcgSampleFrequency(int ecgSampleFrequency) {
        this.ecgSampleFrequency = ecgSampleFrequency;
    }

    public int getAccSampleFrequency() {
        return accSampleFrequency;
    }

    public void setAccSampleFrequency(int accSampleFrequency) {
        this.accSampleFrequency = accSampleFrequency;
    }

    public int getSamplingMultiple() {
        return samplingMultiple;
    }

    public void setSamplingMultiple(int samplingMultiple) {
        this.samplingMultiple = samplingMultiple;
    }

    public Boolean getRTSDataSend() {
        return RTSDataSend;
    }

    public void setRTSDataSend(Boolean RTSDataSend) {
        this.RTSDataSend = RTSDataSend;
    }

    public Boolean getRTSDataSaveToFlash() {
        return RTSDataSaveToFlash;
    }

    public void setRTSDataSaveToFlash(Boolean RTSDataSaveToFlash) {
        this.RTSDataSaveToFlash = RTSDataSaveToFlash;
    }

    public void setBatteryInfo(BatteryInfo batteryInfo) {
        this.batteryInfo = batteryInfo;
    }

    public Boolean getBaseLineAlgoOpen() {
        return baseLineAlgoOpen;
    }

    public void setBaseLineAlgoOpen(Boolean baseLineAlgoOpen) {
        this.baseLineAlgoOpen = baseLineAlgoOpen;
    }
}
