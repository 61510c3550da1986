/*
 * Stand-in for a piece of the iHealth-style devices' vendor SDK (com.ellelor.communication), which
 * no registry serves. Only the members the SDK and the vendor files in the tree call. See
 * iHealthDevicesManager.java.
 */
package com.ellelor.communication.manager;

/**
 * Firmware upgrades of the devices; none runs with this stand-in.
 */
public class iHealthDevicesUpgradeManager {
    private static final iHealthDevicesUpgradeManager INSTANCE = new iHealthDevicesUpgradeManager();

    public static iHealthDevicesUpgradeManager getInstance() {
        return INSTANCE;
    }

    public boolean isUpgradeState(String deviceId, String clientKey) {
        return false;
    }

    public void stopUpgrade(String deviceId, String clientKey) {
    }
}
