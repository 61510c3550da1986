package com.brirotro.sdk.base.ihealth.hs2s;

import com.brirotro.sdk.Callback;

/**
 * Operations on an iHealth HS2S scale. setUnit expects a WeightScaleUnit value (0, 1 or 2).
 * getOfflineDataCount puts the callback first because the varargs user names must come last, and
 * it may be called with no names at all. specifyOnlineUsers takes a whole HealthUser, while
 * deleteUserInfo takes only an id string.
 */
public interface IHS2SManager {

    /**
     * Read device information.
     *
     * 读取设备信息。
     */
    void readDeviceInfo(final Callback callback);

    /**
     * Get the battery information of device.
     *
     * 获取设备电池信息。
     */
    void getBattery(final Callback callback);

    /**
     * Create user information to device.
     *
     * 创建用户信息到设备。
     */
    void createOrUpdateUserInfo(String appUserName, float weight, int age, int gender, int height, int sportFitness, int measureImpedance, final Callback deviceCallback);

    /**
     * Delete the information of the user specified in the device.
     *
     * 删除设备中指定用户的信息。
     */
    void deleteUserInfo(String userId, final Callback deviceCallback);

    /**
     * Specify in the device that the user is online.
     *
     * 在设备中指定用户在线。
     */
    void specifyOnlineUsers(HealthUser userId, final Callback deviceCallback);

    /**
     * Get a list of users to store on the device.
     *
     * 获取设备上存储的用户列表。
     */
    void getUserInfo(final Callback callback);

    /**
     * Restore device to factory settings.
     *
     * 恢复设备出厂设置。
     */
    void restoreFactorySettings(final Callback callback);

    /**
     * Set units of weight.
     *
     * @param value WeightScaleUnit.WSUnit_Kg.value/WeightScaleUnit.WSUnit_LB.value/WeightScaleUnit.WSUnit_ST.value
     */
    void setUnit(int value,final Callback callback);

    /**
     * Get the historical amount of offline data.
     *
     * 获取历史的离线数据数量。
     */
    void getOfflineDataCount(final Callback callback, String... appUserName);

    /**
     * Get the historical data.
     *
     * 获取历史数据。
     */
    void getOfflineData(String appUserName, final Callback callback);

    /**
     * Clean up historical offline data.
     *
     * 清除历史离线数据。
     */
    void deleteOfflineData(String appUserName, final Callback callback);

}
