/*
 * Singleton SDK facade over the inherited BLE manager. init(Context, Builder) runs a one-time
 * chain and only then sets isInitial: crash handler, log limits, license values copied into the
 * builder, superclass init, key-value storage, database, uploader, location, the optional
 * engineering module, the application hook, time server, AOJ plugin, a startup event and a
 * periodic heartbeat. The Builder keeps configuration as fields plus an extras map keyed by
 * Builder.Key, and this class's setters write through to it. execute and startOTA validate input,
 * report failures to the caller's callback or listener, and otherwise delegate. destroy stops the
 * heartbeat and clears isInitial.
 */
package com.brirotro.sdk;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pridevan.plugin.ble.AHDevicePlugin;
import com.google.gson.JsonObject;
import com.brirotro.sdk.base.DefaultVitalBleManager;
import com.brirotro.sdk.base.DeviceCommandHelper;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.base.connect.ConnectResumeStrategy;
import com.brirotro.sdk.ble.BleCurrentTimeServer;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.ble.ota.OTAListener;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.exception.BrirotroCrashHandler;
import com.brirotro.sdk.common.utils.StringUtils;
import com.brirotro.sdk.common.utils.log.LogInfo;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.common.utils.log.VitalLog;
import com.brirotro.sdk.device.vv330.config.DeviceSetup;
import com.brirotro.sdk.log.EventLogger;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.Profile;
import com.brirotro.sdk.open.VivaLINKMMKV;
import com.brirotro.sdk.open.config.ClockSyncConfig;
import com.brirotro.sdk.open.config.LocationGrantConfig;
import com.brirotro.sdk.open.config.NetworkGrantConfig;
import com.brirotro.sdk.repository.CloudRepository;
import com.brirotro.sdk.repository.cache.ViatomDeviceChannelUtils;
import com.brirotro.sdk.repository.device.UploaderStrategy;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.location.MyLocationManager;
import com.brirotro.sdk.repository.remote.UploaderManager;
import com.brirotro.sdk.utils.BatteryUtils;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LicenseUtils;
import com.brirotro.sdk.utils.MapUtils;
import com.brirotro.sdk.utils.NetworkUtils;
import com.brirotro.sdk.utils.ProcessUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;


/**
 * Holds one shared instance; state set by init lives in the fields below and in the inherited
 * mContext and mDeviceHub.
 */
public final class VitalClient extends DefaultVitalBleManager {

    /**
     * Null until init(Context, Builder) stores it, so setAppId, putExtra and the other setters
     * that call getBuilder() throw NullPointerException if used before init; a second init does
     * not replace it.
     */
    Builder builder;
    /**
     * Set true only as the last step of init and false in destroy; init skips all setup while it
     * is true, and execute refuses commands while it is false.
     */
    private volatile boolean isInitial;

    /**
     * Heartbeat subscription. It is replaced by the synchronized sendHeartBeatAppEvent and
     * disposed by destroy inside synchronized(this), so both hold the same lock.
     */
    private Disposable mDisposable;

    private VitalClient() {
    }

    /**
     * Copies identity values from the license into the builder. SUCCESS marks the license file
     * present and fills appId, appKey, projectId (from the tenant id) and id, each only when its
     * extras key is absent, so a value put on the builder before init wins. LICENSE_NOT_EXISTS
     * marks it absent, and any other status marks it present and copies nothing. This runs after
     * builder is assigned because the setters go through getBuilder().
     */
    private void checkLicense(Context context) {
        LicenseUtils.LicenseResult licenseResult = LicenseUtils.getLicenseResult(context);
        if (licenseResult.getStatus() == LicenseUtils.LicenseStatus.LICENSE_NOT_EXISTS) {
            isLicenseFileExists = false;
        } else if (licenseResult.getStatus() == LicenseUtils.LicenseStatus.SUCCESS) {
            isLicenseFileExists = true;
            // Only the app id is tested; if it is empty the method returns with the flag already
            // true and nothing copied.
            if (StringUtils.isEmpty(licenseResult.getAppId()) || StringUtils.isEmpty(licenseResult.getAppId()) || StringUtils.isEmpty(licenseResult.getAppId())) {
                return;
            }
            // Key.appId is the string tokenRequestId, the same key Builder.setAppId writes, so a
            // builder given setAppId("a1") before init keeps a1 here.
            if (!builder.getExtras().containsKey(Builder.Key.appId)) {
                setAppId(licenseResult.getAppId());
            }
            if (!builder.getExtras().containsKey(Builder.Key.appKey)) {
                setAppKey(licenseResult.getAppKey());
            }
            if (!builder.getExtras().containsKey(Builder.Key.projectId)) {
                setProjectId(licenseResult.getTenantId());
            }
            if (!builder.getExtras().containsKey(Builder.Key.id)) {
                setId(licenseResult.getId());
            }
        } else {
            isLicenseFileExists = true;
        }
    }

    private DeviceHub getBleManager() {
        return mDeviceHub;
    }

    /**
     * Builds a diagnostic text from the null or empty parts. A null device and a null request give
     * "device = null, request = null". A device with an id and a null request give ", request =
     * null", and both present give an empty string.
     */
    private String getDescription(Device device, CommandRequest request) {
        String description = "";
        if (device == null) {
            description += "device = null";
        } else {
            if (StringUtils.isEmpty(device.getId())) {
                description += "device.id = empty";
            }
        }
        if (request == null) {
            description += ", ";
            description += "request = null";
        }
        return description;
    }


    /**
     * The JVM initialises the holder class on the first call, which creates the one instance
     * exactly once.
     */
    public static final VitalClient getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The plugin is initialised before its receiver is registered, and its version is then written
     * to the verbose log.
     */
    private void initAOJ(Context context) {
        AHDevicePlugin.getInstance().initPlugin(context);
        AHDevicePlugin.getInstance().registerReceiver(context);
        LogUtils.v("AOJ SDK Version:" + AHDevicePlugin.getInstance().getVersion());
    }

    /**
     * 初始化扩展功能 如添加了 engineer module 需要反射调用 init 方法，这样可以省去对各个 api 中添加繁杂的代码
     */
    private void initExtras() {
        // Looks the engineering class up by name, calls its static getInstance with a null
        // receiver, then calls init with mContext. A missing class lands in the catch and is
        // ignored. Any other failure is logged only in debug builds and never propagates out of
        // init.
        try {
            Class<?> engineeringClientClass = Class.forName("com.brirotro.sdk.engineer.EngineeringClient");
            Object instance = engineeringClientClass.getDeclaredMethod("getInstance").invoke(null);
            engineeringClientClass.getDeclaredMethod("init", Context.class).invoke(instance, mContext);
        } catch (Throwable throwable) {
            if (throwable instanceof NoClassDefFoundError || throwable instanceof ClassNotFoundException) {
                // ignore exception -> engineer module is not register
            } else {
                if (BuildConfig.DEBUG) {
                    LogUtils.i(throwable);
                }
            }
        }
    }

    /**
     * Order is database, uploader (which receives the whole builder), network grant config, then
     * location. The location manager is given the inherited mContext rather than the context
     * argument.
     */
    private void initModules(Context context, Builder builder) {
        DatabaseManager.getInstance().init(context, "FLAG_USE_ROOM");
        UploaderManager.getInstance().init(context, builder);
        NetworkUtils.initGrantConfig(builder.networkGrantConfig);
        MyLocationManager.getInstance().init(mContext, builder.locationGrantConfig);
    }

    /**
     * Reports through the listener with code 3200. With no listener the message is thrown as a
     * RuntimeException, so startOTA without a listener fails by exception instead of returning.
     */
    private void publishOTAError(Device device, int errorCode, final String message, OTAListener listener) {
        if (listener != null) {
            listener.onError(device, 3200, message);
        } else {
            throw new RuntimeException(message);
        }
    }

    private VitalClient setId(String id) {
        getBuilder().setId(id);
        return this;
    }

    public void allowWriteToFile(boolean allowWriteToFile) {
        LogUtils.allowWriteToFile(allowWriteToFile);
    }

    public void cancelOTA() {
    }

    public void clearLog() {
        LogUtils.clearLog();
    }

    public void closeLog() {
        LogUtils.closeLog();
    }

    @Override
    public void destroy() {
        if (isInitial) {
            LogUtils.d("VitalClient#destroy()");
            synchronized (this) {
                if (mDisposable != null) {
                    mDisposable.dispose();
                    mDisposable = null;
                }
            }
            super.destroy();
            isInitial = false;
        }
    }

    /**
     * Checks run in a fixed order. Null arguments throw NullPointerException before any callback.
     * An empty device id gets onError(3200) without onStart. A client that is not initialised, or
     * a device that is not ready, gets onStart then onError(3200). Only a request passing every
     * check reaches DeviceCommandHelper.
     */
    public void execute(Device device, CommandRequest request, Callback callback) {
        Objects.requireNonNull(callback, "callback can not be null");
        Objects.requireNonNull(device, "device can not be null");
        Objects.requireNonNull(request, "request can not be null");

        if (StringUtils.isEmpty(device.getId())) {
            callback.onError(3200, "device id can not be empty");
            return;
        }

        // if not init, return ,you should call VitalClient.init(Context context) first
        if (!isInitial) {
            callback.onStart();
            callback.onError(3200, "you should call " +
                    "init(Context)" +
                    " " +
                    "" +
                    "method first");
            return;
        }

        // Readiness is asked of DeviceHub.getInstance(), not the inherited mDeviceHub field.
        if (!DeviceHub.getInstance().isDeviceReady(device)) {
            callback.onStart();
            callback.onError(3200, "device should be ready first!");
            return;
        }
        DeviceCommandHelper.getInstance().execute(device, request, callback);
    }

    /**
     * Returns null when the package manager cannot find this package; the exception is only
     * logged. Each heartbeat that is actually sent also calls this.
     */
    public String getAppVersionName() {
        String versionName = null;
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_ACTIVITIES);// 1表示得到全部ACTIVITY信息
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.w(e);
        }
        return versionName;
    }

    public Builder getBuilder() {
        return builder;
    }

    public String getPackageName() {
        if (mContext == null) {
            return "N/A";
        }
        return mContext.getPackageName();
    }

    /**
     * The same version literals are repeated in init for the crash handler extras and the startup
     * log, so a version change has to touch every copy.
     */
    public String getVersion() {
        return "3.5.0-mvm";
    }

    public int getVersionCode() {
        return 2982;
    }

    public List<Device> getWatchDevices() {
        return mDeviceHub.getWatchDevices();
    }

    @Override
    public void init(Context context) {
        Builder builder = new Builder();
        init(context, builder);
    }

    public void initProfile(Device device, Profile profile) {
        DeviceMaster.postPersonInitEvent(device, profile);
    }

    public void openLog() {
        LogUtils.openLog();
    }

    /**
     * Needs a builder from init; a null value is rejected by Builder.putExtra with
     * NullPointerException.
     */
    public VitalClient putExtra(String key, Object value) {
        getBuilder().putExtra(key, value);
        return this;
    }

    /**
     * Cancels any earlier heartbeat, then emits one tick at once (startWith 0) and another every
     * getWebsocketHeartBeat seconds. Each tick sends one app event when both the projectId and
     * subjectId extras are non-empty, and skips otherwise. The request is subscribed separately
     * inside flatMap, which always returns an immediately completing source. The outer stream
     * therefore never carries responses, and a failed request does not stop later ticks.
     */
    public synchronized void sendHeartBeatAppEvent() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        // With a heartbeat of 60, ticks arrive at 0 s (from startWith), 60 s, 120 s and so on. The
        // period is read once here, so a later change needs another call to this method.
        mDisposable = Observable.interval(DeviceSetup.getInstance().getWebsocketHeartBeat(), TimeUnit.SECONDS).startWith(0L).flatMap(new Function<Long, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Long time) throws Exception {
                        try {
                            String projectId = getInstance().getBuilder().getExtra(Builder.Key.projectId);
                            String subjectId = getInstance().getBuilder().getExtra(Builder.Key.subjectId);
                            // The ids are read anew on each tick, so setting them after init makes
                            // later ticks send without restarting the heartbeat.
                            if (projectId == null || subjectId == null || projectId.isEmpty() || subjectId.isEmpty()) {
                                return Observer::onComplete;
                            }
                            Map<String, Object> map = new HashMap<>();
                            // A projectId of p1 and a subjectId of s9 give sensorId p1_s9;
                            // tenantId repeats the project id.
                            map.put("sensorId", projectId + "_" + subjectId);
                            map.put("subjectId", subjectId);
                            map.put("eventType", "heartbeat");
                            map.put("tenantId", projectId);
                            map.put("appVersion", getAppVersionName());
                            map.put("timezoneName", TimeZone.getDefault().getID());
                            // Offset in seconds for the current instant, including daylight
                            // saving; a zone at UTC+8 gives 28800000 / 1000 = 28800.
                            map.put("timezone", (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000));
                            map.put("recordTime", System.currentTimeMillis());
                            map.put("deviceBattery", BatteryUtils.getBatteryLevel(VitalClient.mContext));
                            LogUtils.e("AppEventTag", "Send heart beat app event.");
                            // The inner subscription's Disposable is not kept, so disposing
                            // mDisposable stops later ticks but not a request already sent.
                            CloudRepository.getInstance().appEvent(UploaderManager.getToken(), projectId, map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JsonObject>() {
                                @Override
                                public void onComplete() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogUtils.e("appEvent error: " + e.getMessage());
                                }

                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(JsonObject s) {
                                    LogUtils.e("appEvent error: " + GSON.toJson(s));
                                }
                            });
                        } catch (Exception e) {
                            // Any exception while reading ids or building the request is logged
                            // here, and the tick still returns the completing source below.
                            LogUtils.e("appEvent error: " + e.getMessage());
                        }
                        return Observer::onComplete;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    public VitalClient setAppId(String appId) {
        getBuilder().setAppId(appId);
        return this;
    }

    public VitalClient setAppKey(String appKey) {
        getBuilder().setAppKey(appKey);
        return this;
    }

    public VitalClient setDataToCloudEnable(boolean enable) {
        // One switch for both flags: storing to the database and uploading to the cloud are
        // enabled or disabled together.
        getBuilder().allowSaveDataToDB(enable);
        getBuilder().allowUploadDataToCloud(enable);
        return this;
    }

    public VitalClient setProfileId(String subjectId) {
        // Stored under Key.profileId, not Key.subjectId, which the heartbeat and startup event
        // read.
        getBuilder().setProfileId(subjectId);
        return this;
    }

    public VitalClient setProjectId(String projectId) {
        // Kept only in extras; checkLicense, the heartbeat and the startup event all read it from
        // there.
        this.putExtra(Builder.Key.projectId, projectId);
        return this;
    }

    @Override
    public void startOTA(Device device, File otaFile, OTAListener listener) {
        startOTA(device, otaFile, listener, true);
    }

    @Override
    public void startOTA(Device device, File otaFile, OTAListener listener, boolean notify) {
        // Checks run in the order null, exists, isFile, so a directory fails with "must be a
        // file". Each failure goes through publishOTAError and stops before the hub is called.
        if (otaFile == null) {
            publishOTAError(device, 3200, "ota file can not be null", listener);
            return;
        }
        if (!otaFile.exists()) {
            publishOTAError(device, 3200, "file not exists", listener);
            return;
        }
        if (!otaFile.isFile()) {
            publishOTAError(device, 3200, "must be a file", listener);
            return;
        }
        mDeviceHub.startOTA(device, otaFile, listener, notify);
    }

    public void startWatch(Device device, BleConnectOptions bleConnectOptions) {
        mDeviceHub.startWatch(device, bleConnectOptions);
    }

    public void stopWatch(Device device) {
        mDeviceHub.stopWatch(device);
    }

    /**
     * Null arguments throw even when already initialised, because they are checked first. Later
     * calls are ignored entirely, including any different builder.
     */
    public void init(Context context, Builder builder) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(builder);
        if (!isInitial) {
            Context applicationContext = context.getApplicationContext();

            /**
             * 注册到崩溃日志
             */
            BrirotroCrashHandler.getInstance().init(applicationContext);

            BrirotroCrashHandler.getInstance().putExtra("sdkVersionName", "3.5.0-mvm");
            BrirotroCrashHandler.getInstance().putExtra("sdkVersionCode", "2982");

            // Log limits come from builder extras. The defaults are 50 * 1024 * 1024 = 52428800
            // for maxFileSize, 50 for maxFileCount, and 30 * 24 * 60 * 60 = 2592000, the seconds
            // in 30 days, for expireTime.
            VitalLog.init(applicationContext,
                    MapUtils.parserMapValue(builder.getExtras(), Builder.Key.maxFileSize, Integer.class, 50 * 1024 * 1024),
                    MapUtils.parserMapValue(builder.getExtras(), Builder.Key.maxFileCount, Integer.class, 50),
                    MapUtils.parserMapValue(builder.getExtras(), Builder.Key.expireTime, Long.class, 30 * 24 * 60 * 60L));
            // Assigned before checkLicense, whose setters reach the builder through getBuilder().
            this.builder = builder;

            checkLicense(applicationContext);

            super.init(applicationContext);

            LogUtils.v("-----------start initialize VivaLink SDK-----------");
            LogUtils.v("sdkVersionName = " + "3.5.0-mvm");
            LogUtils.v("sdkVersionCode = " + "2982");
            LogUtils.v("sdkCoreBuildType = " + "debug");
            LogUtils.v("sdkCoreBuildId = " + "552332cc");
            LogUtils.v("sdkCoreBuildTime = " + "1745749000244");
            LogUtils.v("environment: " + builder.getExtra(Builder.Key.environment));

            // Key-value storage goes into an mmkv folder under the app's files directory and is
            // set up before initModules.
            VivaLINKMMKV.initialize(applicationContext, applicationContext.getFilesDir().getAbsolutePath() + "/mmkv");

            initModules(applicationContext, builder);
            initExtras();
            // An application set on the builder takes precedence. Only the fallback from the
            // application context is wrapped in try/catch, so a failure in the first branch
            // propagates out of init with isInitial still false.
            if (builder.application != null) {
                initApplication(builder.application);
            } else if (applicationContext instanceof Application) {
                try {
                    initApplication((Application) applicationContext);
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }


            // 自动获取设备当前时间 开启
            BleCurrentTimeServer.getInstance().init(applicationContext);

            initAOJ(applicationContext);
            ViatomDeviceChannelUtils.getInstance().init();

            /**
             * 上报 App 启动日志
             */
            {
                // Missing ids become empty strings, and only projectId is trimmed. A projectId of
                // " p1 " with no subjectId gives sensorId "p1_", and neither set gives "_".
                String projectId = getInstance().getBuilder().getExtra(Builder.Key.projectId);
                String subjectId = getInstance().getBuilder().getExtra(Builder.Key.subjectId);

                Map<String, Object> map = new HashMap<>();
                map.put("sensorId", (projectId == null ? "" : projectId.trim()) + "_" + (subjectId == null ? "" : subjectId));
                map.put("processName", ProcessUtils.getCurrentProcessName(applicationContext));
                map.put("mainProcessName", applicationContext.getApplicationContext().getPackageName());
                EventLogger.logEvent(null, "App Startup", GSON.toJson(map));
            }

            // 删除旧版本产生的 V200 时间戳记录
            DatabaseManager.getInstance().deleteOldV200RecordTimeEvent();
            // 同步是否使用 RTS
            getBuilder().allowUploadRTSDataToCloud(DeviceSetup.getInstance().isFastSendEnable());
            // If projectId or subjectId is not yet known, the ticks from here on are skipped until
            // both are set.
            sendHeartBeatAppEvent();
            LogUtils.v("-----------end initialize VivaLink SDK-----------");
            // Set only after every step succeeds, so a throw anywhere above leaves the client
            // uninitialised and a later init repeats the whole chain.
            isInitial = true;
        }
    }


    //==========================================================================================//
    //                                  Single Instance                                         //
    //==========================================================================================//
    private static class SingletonHolder {

        private static final VitalClient INSTANCE = new VitalClient();

        static VitalClient getInstance() {
            return INSTANCE;
        }
    }

    //==========================================================================================//
    //                                          Builder                                         //
    //==========================================================================================//
    public static final class Builder {

        /**
         * Static defaults shared by every Builder that does not replace them through its setters.
         */
        private static final ConnectResumeStrategy DEFAULT_STRATEGY = new ConnectResumeStrategy();
        private static final UploaderStrategy DEFAULT_UPLOAD_STRATEGY = new UploaderStrategy();
        private static final LocationGrantConfig DEFAULT_LOCATION_CONFIG = new LocationGrantConfig();
        private static final NetworkGrantConfig DEFAULT_NETWORK_CONFIG = new NetworkGrantConfig();
        private static final ClockSyncConfig DEFAULT_CLOCK_SYNC_CONFIG = new ClockSyncConfig();

        /**
         * Names of extras entries. appId and appKey map to tokenRequestId and tokenRequestKey, so
         * extras must be read with these constants rather than the literal field names.
         */
        public interface Key {
            String maxFileSize = "maxFileSize";
            String maxFileCount = "maxFileCount";
            String expireTime = "expireTime";
            String ecgDownLoadFinishedSampleDataNumThreshold = "ecgDownLoadFinishedSampleDataNumThreshold";
            String ecgDownLoadFinishedFlashNumThreshold = "ecgDownLoadFinishedFlashNumThreshold";
            String ecgDataSummaryFlashNumThreshold = "ecgDataSummaryFlashNumThreshold";

            String id = "id";
            String subjectId = "subjectId";
            String projectId = "projectId";
            String kitId = "kitId";
            String profileId = "profileId";
            String environment = "environment";
            String baseUrl = "baseUrl";
            String appId = "tokenRequestId";
            String appKey = "tokenRequestKey";
            String setTypeLogEnable_Frame = "setTypeLogEnable_Frame";
            String setTypeLogEnable_Data = "setTypeLogEnable_Data";
            String setTypeLogEnable_Other = "setTypeLogEnable_Other";
            String setTypeLogEnable_VV200 = "setTypeLogEnable_VV200";
        }

        /**
         * appId, appKey and id mirror their extras entries only when set through the matching
         * setters; checkLicense tests the extras, not these fields.
         */
        public String appId;
        public String appKey;
        public String id;
        public Environment environment = Environment.Formal;
        /**
         * Defaults: clock sync on connect and auto sampling are on; database, cloud and RTS
         * upload, and the network and location grants, are off.
         */
        private boolean allowForceClockSyncOnceConnected = true;
        private boolean allowSaveDataToDB = false;
        private boolean allowUploadDataToCloud = false;
        private boolean allowUploadRTSDataToCloud = false;
        private boolean grantNetworkInfo = false;
        private boolean grantLocationInfo = false;
        private boolean autoStartSampling = true;
        @Deprecated
        public boolean isEnableAnimalQRSAlgo() {
            return false;
        }

        /**
         * Returned directly by getExtras, so writes through that map skip putExtra's null check.
         */
        private Map<String, Object> extras;
        /**
         * When non-null, init passes this to initApplication instead of the application context.
         */
        public Application application;
        public BluetoothConnectListener listener;
        public ConnectResumeStrategy resumeStrategy = DEFAULT_STRATEGY;
        public UploaderStrategy uploadStrategy = DEFAULT_UPLOAD_STRATEGY;
        public LocationGrantConfig locationGrantConfig = DEFAULT_LOCATION_CONFIG;
        public NetworkGrantConfig networkGrantConfig = DEFAULT_NETWORK_CONFIG;
        public ClockSyncConfig clockSyncConfig = DEFAULT_CLOCK_SYNC_CONFIG;

        /**
         * In debug builds the environment extra starts as Test while the environment field stays
         * Formal until setEnvironment is called. profileId defaults to "BriroTro".
         */
        public Builder() {
            extras = new HashMap<>();
            extras.put(Key.profileId, "BriroTro");
            extras.put(Key.environment, BuildConfig.DEBUG ? Environment.Test : environment);
        }

        public Builder allowForceClockSyncOnceConnected(boolean
                                                                allowForceClockSyncOnceConnected) {
            this.allowForceClockSyncOnceConnected = allowForceClockSyncOnceConnected;
            return this;
        }

        public Builder allowSaveDataToDB(boolean allowSaveDataToDB) {
            this.allowSaveDataToDB = allowSaveDataToDB;
            return this;
        }

        public Builder allowUploadDataToCloud(boolean allowUploadDataToCloud) {
            this.allowUploadDataToCloud = allowUploadDataToCloud;
            return this;
        }

        public Builder allowUploadRTSDataToCloud(boolean allowUploadRTSDataToCloud) {
            this.allowUploadRTSDataToCloud = allowUploadRTSDataToCloud;
            return this;
        }

        /**
         * 获取配置参数
         * {@link com.brirotro.sdk.VitalClient.Builder.Key}
         */
        @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
        public <T> T getExtra(String key) {
            Object obj = extras.get(key);
            return obj == null ? null : (T) obj;
        }

        public Map<String, Object> getExtras() {
            return extras;
        }

        public Builder grantLocationInfo(boolean grantLocationInfo) {
            this.grantLocationInfo = grantLocationInfo;
            return this;
        }

        public Builder grantNetworkInfo(boolean grantNetworkInfo) {
            this.grantNetworkInfo = grantNetworkInfo;
            return this;
        }

        public boolean isAllowForceClockSyncOnceConnected() {
            return allowForceClockSyncOnceConnected;
        }

        public boolean isAllowSaveDataToDB() {
            return allowSaveDataToDB;
        }

        public boolean isAllowUploadDataToCloud() {
            return allowUploadDataToCloud;
        }

        public boolean isAllowUploadRTSDataToCloud() {
            return allowUploadRTSDataToCloud;
        }

        public boolean isAutoStartSampling() {
            return autoStartSampling;
        }

        public boolean isGrantLocationInfo() {
            return grantLocationInfo;
        }

        public boolean isGrantNetworkInfo() {
            return grantNetworkInfo;
        }

        /**
         * Null values throw NullPointerException; an existing entry for the key is overwritten.
         */
        public Builder putExtra(String key, Object value) {
            Objects.requireNonNull(value);
            extras.put(key, value);
            return this;
        }

        @Deprecated
        public Builder setAnimalHrAlgo(boolean enable) {
            return this;
        }

        /**
         * Updates the field and the tokenRequestId extra; a null appId is rejected by putExtra.
         */
        public Builder setAppId(String appId) {
            this.appId = appId;
            putExtra(Key.appId, appId);
            return this;
        }

        /**
         * Checks for null first, so a rejected key leaves both the field and the extra unchanged.
         */
        public Builder setAppKey(String appKey) {
            Objects.requireNonNull(appKey);
            putExtra(Key.appKey, appKey);
            this.appKey = appKey;
            return this;
        }

        public Builder setApplication(Application application) {
            Objects.requireNonNull(application);
            this.application = application;
            return this;
        }

        public Builder setAutoStartSampling(boolean autoStartSampling) {
            this.autoStartSampling = autoStartSampling;
            return this;
        }

        @Deprecated
        public Builder setClockSyncConfig(ClockSyncConfig clockSyncConfig) {
            Objects.requireNonNull(clockSyncConfig);
            this.clockSyncConfig = clockSyncConfig;
            // Also copies the config's flag into allowForceClockSyncOnceConnected, so a later
            // direct call to that setter overrides it.
            allowForceClockSyncOnceConnected(clockSyncConfig.isAllowClockSyncOnceConnected());
            return this;
        }

        public Builder setConnectResumeListener(BluetoothConnectListener listener) {
            Objects.requireNonNull(listener);
            this.listener = listener;
            return this;
        }

        public Builder setConnectResumeStrategy(ConnectResumeStrategy strategy) {
            Objects.requireNonNull(strategy);
            this.resumeStrategy = strategy;
            return this;
        }

        /**
         * Writes the extra as well as the field, bringing both back in step after the debug-build
         * default described on the constructor.
         */
        public Builder setEnvironment(Environment environment) {
            Objects.requireNonNull(environment);
            this.putExtra(Key.environment, environment);
            this.environment = environment;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            putExtra(Key.id, id);
            return this;
        }

        @Deprecated
        public Builder setLocationGrantConfig(LocationGrantConfig locationGrantConfig) {
            Objects.requireNonNull(locationGrantConfig);
            this.locationGrantConfig = locationGrantConfig;
            // Copies allow into grantLocationInfo; setNetworkGrantConfig and setUploadStrategy
            // copy their flags the same way.
            grantLocationInfo(locationGrantConfig.allow);
            return this;
        }

        public Builder setLogEnableWithType(LogInfo.LogType logType, boolean enable) {
            // A null logType throws NullPointerException at the switch; a type without a case here
            // stores nothing.
            switch (logType) {
                case Frame:
                    putExtra(Key.setTypeLogEnable_Frame, enable);
                    break;
                case Data:
                    putExtra(Key.setTypeLogEnable_Data, enable);
                    break;
                case Other:
                    putExtra(Key.setTypeLogEnable_Other, enable);
                    break;
                case VV200:
                    putExtra(Key.setTypeLogEnable_VV200, enable);
                    break;
            }
            return this;
        }

        @Deprecated
        public Builder setNetworkGrantConfig(NetworkGrantConfig networkGrantConfig) {
            Objects.requireNonNull(networkGrantConfig);
            this.networkGrantConfig = networkGrantConfig;
            grantNetworkInfo(networkGrantConfig.allow);
            return this;
        }

        public Builder setProfileId(String profileId) {
            this.putExtra(Key.profileId, profileId);
            return this;
        }

        // 过期参数 自定义上传方式
        @Deprecated
        public Builder setUploadStrategy(UploaderStrategy uploadStrategy) {
            Objects.requireNonNull(uploadStrategy);
            this.uploadStrategy = uploadStrategy;
            // upload sets the cloud flag and save sets the database flag, so a later
            // setDataToCloudEnable overrides both.
            allowUploadDataToCloud(uploadStrategy.upload);
            allowSaveDataToDB(uploadStrategy.save);
            return this;
        }
    }

    /**
     * Value the constructor and setEnvironment store under Key.environment; init logs it.
     */
    public enum Environment {
        Formal,
        Test,
        CUSTOM
    }
}
