/*
 * Holds one data event for upload: the type, sensor id, payload and record time from the
 * constructor, plus a snapshot of app and phone context. Field initializers run before the
 * constructor body, so the app id, SDK version, location, IP, model, OS version, battery, carrier,
 * network type, language and time zone are all read when the object is created. The constructor
 * then asks DataUploader for custom data and the database DAO for a count. Most other members are
 * plain getters and setters, and the nested beans hold bar and foo string pairs for tags and an
 * audit trail.
 */
package com.brirotro.sdk.repository.model;

import android.os.Build;

import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.repository.device.DataUploader;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.location.MyLocationManager;
import com.brirotro.sdk.utils.BatteryUtils;
import com.brirotro.sdk.utils.LocalUtils;
import com.brirotro.sdk.utils.NetworkUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class EventData implements Serializable {

    /**
     * Each instance reads these values at creation, so two events built at different times can
     * carry different battery, network or location values.
     */
    public String app_id = VitalClient.getInstance().getPackageName();
    /**
     * "N/A" is the default for profileId, deviceToken, category and name until a setter replaces
     * it.
     */
    public String profileId = "N/A";
    public String sensorId;
    public Object data;
    public Long recordTime;
    public String deviceToken = "N/A";
    /*** sdkVersion**/
    public String sdkVersion = VitalClient.getInstance().getVersion();
    /*** latitude**/
    public Double latitude = MyLocationManager.getInstance().getCurLatitude();
    /*** longitude**/
    public Double longitude = MyLocationManager.getInstance().getCurLongitude();
    /*** category**/
    public String category = "N/A";
    /*** type**/
    public String type;
    /*** deviceIp**/
    public String deviceIp = NetworkUtils.getLocalIPAddress(VitalClient.getInstance().getAppContext());
    /*** deviceType**/
    public String deviceType = Build.MODEL;
    /*** deviceOsType**/
    public String deviceOsType = "Android";
    /*** deviceOsVersion**/
    public String deviceOsVersion = android.os.Build.VERSION.RELEASE + "";
    /*** deviceBattery**/
    public Integer deviceBattery = BatteryUtils.getBatteryLevel(VitalClient.getInstance().getAppContext());
    /*** carrier**/
    public String carrier = NetworkUtils.getNetworkOperatorName(VitalClient.getInstance().getAppContext());
    /*** networkType**/
    public String networkType = NetworkUtils.getNetworkClass(VitalClient.getInstance().getAppContext());
    /*** context**/
    public Map<String, Object> context = null;
    /*** language**/
    public String language = LocalUtils.getLanguage();
    /*** timezone**/
    public String timezone = String.valueOf((TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000));
    /*** timezoneName**/
    public String timezoneName = TimeZone.getDefault().getID();
    /*** name**/
    public String name = "N/A";
    /*** customData**/
    public Map<String, Object> customData;

    /**
     * projectId and subjectId are passed on to build customData and are not stored as fields.
     */
    public EventData(String type, String sensorId, Object data,long recordTime, String projectId, String subjectId) {
        this.sensorId = sensorId;
        this.data = data;
        // The primitive recordTime is boxed into the Long field, so it is never null right after
        // construction.
        this.recordTime = recordTime;
        this.customData = DataUploader.getInstance().getCustomData(sensorId, projectId, subjectId);
        // Stores the count the DAO reports at the moment the event is created.
        this.phoneCache = DatabaseManager.getInstance().getIDataNewDAO().getCount();
        this.type = type;
    }

    /**
     * These fields and the ones below have no initializer and stay null until set.
     */
    public Long collectTime;
    public Long sensorBlocks;
    public Integer CurOxiThr;
    public Integer HRHighThr;
    public Integer HRLowThr;

    public List<TagsBean> tags;

    public String patchMessage;
    public Long phoneCache;
    public List<AuditTrailBean> auditTrail;

    public Long receiveTime;

    /**
     * Alias of getApp_id; both return app_id.
     */
    public String getAppID() {
        return this.getApp_id();
    }

    /**
     * Writes app_id through setApp_id.
     */
    public void setgetAppID(String appID) {
        this.setApp_id(appID);
    }

    public String getApp_id() {
        return this.app_id;
    }

    public List<AuditTrailBean> getAuditTrail() {
        return this.auditTrail;
    }

    public String getCarrier() {
        return this.carrier;
    }

    public String getCategory() {
        return this.category;
    }

    public Long getCollectTime() {
        return this.collectTime;
    }

    public Map<String, Object> getContext() {
        return this.context;
    }

    public Map<String, Object> getCustomData() {
        return this.customData;
    }

    public Object getData() {
        return this.data;
    }

    public Integer getDeviceBattery() {
        return this.deviceBattery;
    }

    public String getDeviceIp() {
        return this.deviceIp;
    }

    public String getDeviceOsType() {
        return this.deviceOsType;
    }

    public String getDeviceOsVersion() {
        return this.deviceOsVersion;
    }

    public String getDeviceToken() {
        return this.deviceToken;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public String getLanguage() {
        return this.language;
    }

    /**
     * Returns a primitive double, so the Long field is unboxed; a null latitude (no location fix
     * yet) throws NullPointerException here. getLongitude behaves the same way.
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * The primitive overload always stores a value; the boxed overload below also accepts null.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }

    public String getNetworkType() {
        return this.networkType;
    }

    public String getPatchMessage() {
        return this.patchMessage;
    }

    public String getProfileId() {
        return this.profileId;
    }

    /**
     * Same field as getProfileId; setProfileIdX likewise writes profileId.
     */
    public String getProfileIdX() {
        return this.profileId;
    }

    public Long getReceiveTime() {
        return this.receiveTime;
    }

    public Long getRecordTime() {
        return this.recordTime;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public String getSensorId() {
        return this.sensorId;
    }

    public List<TagsBean> getTags() {
        return this.tags;
    }

    public String getTimezone() {
        return this.timezone;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setAuditTrail(List<AuditTrailBean> auditTrail) {
        this.auditTrail = auditTrail;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCollectTime(Long collectTime) {
        this.collectTime = collectTime;
    }

    public void setContext(Map<String, Object> context) {
        this.context = context;
    }

    /**
     * CurOxiThr, HRHighThr, HRLowThr and sensorBlocks have setters but no getters and are read
     * through their public fields.
     */
    public void setCurOxiThr(Integer CurOxiThr) {
        this.CurOxiThr = CurOxiThr;
    }

    public void setCustomData(Map<String, Object> customData) {
        this.customData = customData;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setDeviceBattery(Integer deviceBattery) {
        this.deviceBattery = deviceBattery;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setDeviceOsType(String deviceOsType) {
        this.deviceOsType = deviceOsType;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setHRHighThr(Integer HRHighThr) {
        this.HRHighThr = HRHighThr;
    }

    public void setHRLowThr(Integer HRLowThr) {
        this.HRLowThr = HRLowThr;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setPatchMessage(String patchMessage) {
        this.patchMessage = patchMessage;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setProfileIdX(String profileIdX) {
        this.profileId = profileIdX;
    }

    public void setReceiveTime(Long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setRecordTime(Long recordTime) {
        this.recordTime = recordTime;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSensorBlocks(Long sensorBlocks) {
        this.sensorBlocks = sensorBlocks;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Empty nested class with no fields or methods.
     */
    public static class DataBean {
    }

    /**
     * Audit trail entry holding two string fields, bar and foo; TagsBean below has the same shape.
     */
    public static class AuditTrailBean {

        public String bar;
        public String foo;

        public String getBar() {
            return this.bar;
        }

        public String getFoo() {
            return this.foo;
        }

        public void setBar(String bar) {
            this.bar = bar;
        }

        public void setFoo(String foo) {
            this.foo = foo;
        }
    }

    public static class TagsBean {
        public String bar;
        public String foo;

        public String getBar() {
            return this.bar;
        }

        public String getFoo() {
            return this.foo;
        }

        public void setBar(String bar) {
            this.bar = bar;
        }

        public void setFoo(String foo) {
            this.foo = foo;
        }
    }
}
