/*
 * Base link of a chain of sample processors: intercept tests shouldIntercept, runs process on
 * packets that pass, then hands the result to nextInterceptor, so one call on the first link
 * drives the whole chain. The base process returns its input and the base test only requires a
 * timestamp, so subclasses override process, and may override shouldIntercept, to do real work.
 * Helpers look up the device's ECG master through DeviceHub to read stream configuration, and
 * every logging method forwards to IdentityLogs with this interceptor as the logging identity.
 */
package com.brirotro.sdk.data.stream;

import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import com.brirotro.sdk.common.utils.log.IdentityLogger;
import com.brirotro.sdk.common.utils.log.IdentityLogs;
import com.brirotro.sdk.device.vv330.DataStreamConfig;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;

/**
 * <pre>
 *     desc   : 数据拦截器，可串成责任链
 * </pre>
 */

public class DataInterceptor implements Interceptor, IdentityLogger {

    /**
     * String keys for naming interceptors in a chain; DataInterceptorChain.addInterceptor stores
     * the chosen key in interceptorKey.
     */
    public static final String key_RR = "RR";
    public static final String key_simple = "simple";
    public static final String key_post = "post";
    public static final String key_fb = "fb";
    public static final String key_align = "align"; // 数据对齐
    public static final String key_afibEvent = "afibEvent";
    public static final String key_posture = "posture";
    public static final String key_ecgSmooth = "ecgSmooth";
    public static final String key_activity = "activity";
    public static final String key_algo = "algo";
    public static final String key_db = "db";
    public static final String key_rri = "rri";
    public static final String key_activityScore = "activityScore";
    public static final String key_temp_compensation = "temp_compensation"; // 体温补偿
    public static final String key_distinct = "key_distinct";
    public static final String key_rawd_ata = "raw_data";
    public static final String key_baseline = "baseline"; // 基线调整
    public static final String key_qrs = "key_qrs";
    public static final String key_package_lost = "key_package_lost"; // 丢包

    /**
     * Device whose ECG master getConfig and getEcgDeviceMaster look up through DeviceHub.
     */
    protected Device mDevice;
    /**
     * Fixed at construction; the one-argument constructor passes false.
     */
    protected final boolean flash;

    public DataInterceptor(Device device) {
        this(device,false);
    }

    /**
     * @param flash 是否为flash数据
     */
    public DataInterceptor(Device mDevice, boolean flash) {
        this.flash = flash;
        this.mDevice = mDevice;
    }

    /**
     * Following link, set by DataInterceptorChain.addInterceptor; null marks the end of the chain.
     */
    public DataInterceptor nextInterceptor;
    /**
     * Key given when this interceptor was added to a chain; it stays null if the link was set
     * directly through nextInterceptor.
     */
    public String interceptorKey;
    public String TAG = "DataInterceptor";

    @Override
    public boolean shouldIntercept(SampleData data) {
        // A packet is processed only when its time is present and not -1; a packet with time -1
        // skips this link's process but still moves on to the next link.
        return data.getTime() != null && data.getTime().longValue() != -1L;
    }

    public boolean hasNext() {
        return nextInterceptor != null;
    }

    @Override
    public SampleData intercept(SampleData data) {
        if (shouldIntercept(data)) {
            data = process(data);
        }
        // A null result from process stops the chain and is returned as is; otherwise the call
        // recurses, so the last link's output is what the first caller receives.
        return data != null && hasNext() ? nextInterceptor.intercept(data) : data;
    }

    @Override
    public void clear() {
        // Delegates to InterceptorHelper.onClear, which has an empty body.
        InterceptorHelper.onClear(this);
    }

    @Override
    public void destroy() {
    }

    public SampleData process(SampleData data) {
        // Identity by default; subclasses override it, and may return a different packet, or null
        // to end the chain.
        return data;
    }

    public DataInterceptor next() {
        return nextInterceptor;
    }

    /**
     * 获取数据流配置信息
     */
    public DataStreamConfig getConfig() {
        // Returns null when the device has no master or its master is not a DeviceMaster_ECG.
        DeviceMaster_ECG master = getEcgDeviceMaster();
        if (master != null) {
            return master.getDataStreamConfig();
        }
        return null;
    }

    /**
     * 获取ecg设备管理对象
     */
    public DeviceMaster_ECG getEcgDeviceMaster() {
        // Any other master type, or none, yields null, so callers must check the result.
        DeviceMaster master = DeviceHub.getInstance().getDeviceMaster(mDevice);
        if (master != null && master instanceof DeviceMaster_ECG) {
            return (DeviceMaster_ECG) master;
        }
        return null;
    }

    @Override
    public void logV(String msg) {
        // Every logging overload below is a one-line forward to the IdentityLogs method of the
        // same level and shape, passing this interceptor first; the plain, tagged, conditional and
        // flag variants differ only in which IdentityLogs entry point they call.
        IdentityLogs.verbose(this, msg);
    }

    @Override
    public void logD(String msg) {
        IdentityLogs.debug(this, msg);
    }

    @Override
    public void logI(String msg) {
        IdentityLogs.info(this, msg);
    }

    @Override
    public void logW(String msg) {
        IdentityLogs.warn(this, msg);
    }

    @Override
    public void logE(String msg) {
        IdentityLogs.error(this, msg);
    }

    @Override
    public void logV(String TAG, String msg) {
        IdentityLogs.verboseWithTag(this, TAG, msg);
    }

    @Override
    public void logD(String TAG, String msg) {
        IdentityLogs.debugWithTag(this, TAG, msg);
    }

    @Override
    public void logI(String TAG, String msg) {
        IdentityLogs.infoWithTag(this, TAG, msg);
    }

    @Override
    public void logW(String TAG, String msg) {
        IdentityLogs.warnWithTag(this, TAG, msg);
    }

    @Override
    public void logE(String TAG, String msg) {
        IdentityLogs.errorWithTag(this, TAG, msg);
    }

    @Override
    public void logV(String TAG, String msg, boolean condition) {
        IdentityLogs.verboseWithTagIf(this, TAG, msg, condition);
    }

    @Override
    public void logD(String TAG, String msg, boolean condition) {
        IdentityLogs.debugWithTagIf(this, TAG, msg, condition);
    }

    @Override
    public void logI(String TAG, String msg, boolean condition) {
        IdentityLogs.infoWithTagIf(this, TAG, msg, condition);
    }

    @Override
    public void logW(String TAG, String msg, boolean condition) {
        IdentityLogs.warnWithTagIf(this, TAG, msg, condition);
    }

    @Override
    public void logE(String TAG, String msg, boolean condition) {
        IdentityLogs.errorWithTagIf(this, TAG, msg, condition);
    }

    @Override
    public void logV(String TAG, String msg, boolean configKey, boolean condition) {
        // The configKey and condition booleans are passed to IdentityLogs unchanged; how they gate
        // output is decided there.
        IdentityLogs.verboseWithTagIfFlag(this, TAG, msg, configKey, condition);
    }

    @Override
    public void logD(String TAG, String msg, boolean configKey, boolean condition) {
        IdentityLogs.debugWithTagIfFlag(this, TAG, msg, configKey, condition);
    }

    @Override
    public void logI(String TAG, String msg, boolean configKey, boolean condition) {
        IdentityLogs.infoWithTagIfFlag(this, TAG, msg, configKey, condition);
    }

    @Override
    public void logW(String TAG, String msg, boolean configKey, boolean condition) {
        IdentityLogs.warnWithTagIfFlag(this, TAG, msg, configKey, condition);
    }

    @Override
    public void logE(String TAG, String msg, boolean configKey, boolean condition) {
        IdentityLogs.errorWithTagIfFlag(this, TAG, msg, configKey, condition);
    }

    @Override
    public void logV(String msg, boolean condition) {
        IdentityLogs.verboseIf(this, msg, condition);
    }

    @Override
    public void logD(String msg, boolean condition) {
        IdentityLogs.debugIf(this, msg, condition);
    }

    @Override
    public void logI(String msg, boolean condition) {
        IdentityLogs.infoIf(this, msg, condition);
    }

    @Override
    public void logW(String msg, boolean condition) {
        IdentityLogs.warnIf(this, msg, condition);
    }

    @Override
    public void logE(String msg, boolean condition) {
        IdentityLogs.errorIf(this, msg, condition);
    }

    @Override
    public void logV(String msg, boolean configKey, boolean condition) {
        IdentityLogs.verboseIfFlag(this, msg, configKey, condition);
    }

    @Override
    public void logD(String msg, boolean configKey, boolean condition) {
        IdentityLogs.debugIfFlag(this, msg, configKey, condition);
    }

    @Override
    public void logI(String msg, boolean configKey, boolean condition) {
        IdentityLogs.infoIfFlag(this, msg, configKey, condition);
    }

    @Override
    public void logW(String msg, boolean configKey, boolean condition) {
        IdentityLogs.warnIfFlag(this, msg, configKey, condition);
    }

    @Override
    public void logE(String msg, boolean configKey, boolean condition) {
        IdentityLogs.errorIfFlag(this, msg, configKey, condition);
    }
}
