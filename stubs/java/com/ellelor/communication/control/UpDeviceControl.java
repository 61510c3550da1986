/*
 * Stand-in for a piece of the iHealth-style devices' vendor SDK (com.ellelor.communication), which
 * no registry serves. Only the members the SDK and the vendor files in the tree call. See
 * iHealthDevicesManager.java.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.ins.DeviceInfoCallback;
import com.ellelor.communication.utils.FirmWare;

import java.util.List;

/**
 * A device's firmware upgrade.
 */
public interface UpDeviceControl {

    boolean isUpgradeState();

    void judgeUpgrade(DeviceInfoCallback callback);

    void setInformation(List<Byte> info);

    void setCurrentState(boolean isCurrentState);

    void setData(FirmWare firmWare, List<byte[]> assetData);

    void startUpgrade();

    void stopUpgrade();

    String getCurrentMac();

    void setCurrentMac(String currentMac);
}
