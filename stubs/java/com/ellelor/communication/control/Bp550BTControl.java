/*
 * Stand-in for a piece of the iHealth-style devices' vendor SDK (com.ellelor.communication), which
 * no registry serves. Only the members the SDK and the vendor files in the tree call. See
 * iHealthDevicesManager.java.
 */
package com.ellelor.communication.control;

/**
 * The control of a connected KN-550BT cuff: the commands DeviceMaster_iHealthBP_KN550BT sends.
 * Answers come as iHealthDevicesCallback.onDeviceNotify. This stand-in connects no cuff, so no
 * control exists (iHealthDevicesManager.getBp550BTControl gives null).
 */
public abstract class Bp550BTControl implements DeviceControl {

    public abstract String getIdps();

    public abstract void getBattery();

    public abstract void getOfflineNum();

    public abstract void getOfflineData();

    public abstract void transferFinished();

    public abstract void getStatusOfDisplay();

    public abstract void setStatusOfDisplay(boolean backLightOn, boolean clockOn);

    public abstract void getFunctionInfo();

    public abstract void getTime();
}
