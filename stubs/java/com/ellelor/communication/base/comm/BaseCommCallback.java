/*
 * Stand-in for a piece of the iHealth-style devices' vendor SDK (com.ellelor.communication), which
 * no registry serves. Only the members the SDK and the vendor files in the tree call. See
 * iHealthDevicesManager.java.
 */
package com.ellelor.communication.base.comm;

import java.util.Map;

/**
 * Told of a device's connection state: 1 connected (identified), 2 disconnected, 3 connect failed.
 */
public interface BaseCommCallback {

    void onConnectionStateChange(String mac, String type, int status, int errorId, Map manufactorData);
}
