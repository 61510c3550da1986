/*
 * Stand-in for a piece of the iHealth-style devices' vendor SDK (com.ellelor.communication), which
 * no registry serves. Only the members the SDK and the vendor files in the tree call. See
 * iHealthDevicesManager.java.
 */
package com.ellelor.communication.control;

/**
 * The control of a connected HS2S scale: the commands DeviceMaster_HS2S sends. Answers come as
 * iHealthDevicesCallback.onDeviceNotify. This stand-in connects no scale, so no control exists
 * (iHealthDevicesManager.getHs2sControl gives null).
 */
public abstract class Hs2sControl implements DeviceControl {

    public abstract String getIDPS();

    public abstract void getDeviceInfo();

    public abstract void getBattery();

    public abstract void setUnit(int unit);

    public abstract void getUserInfo();

    public abstract void createOrUpdateUserInfo(String id, float weight, int gender, int age, int height, int impedance, int bodybuilding);

    public abstract void deleteUserInfo(String userId);

    public abstract void specifyOnlineUsers(String id, float weight, int gender, int age, int height, int impedance, int bodybuilding);

    public abstract void getOfflineDataCount(String[] ids);

    public abstract void getOfflineData(String id);

    public abstract void deleteOfflineData(String id);

    public abstract void restoreFactorySettings();
}
