/*
 * Stand-in for a piece of the iHealth-style devices' vendor SDK (com.ellelor.communication), which
 * no registry serves. Only the members the SDK and the vendor files in the tree call. See
 * iHealthDevicesManager.java.
 */
package com.ellelor.communication.ins;

/**
 * Told of the device information an upgrade check reads.
 */
public interface DeviceInfoCallback {
}
