/*
 * Stand-in for a piece of the iHealth-style devices' vendor SDK (com.ellelor.communication), which
 * no registry serves. Only the members the SDK and the vendor files in the tree call. See
 * iHealthDevicesManager.java.
 */
package com.ellelor.communication.base.comm;

/**
 * Told of a frame a device sent: its command key, its sequence index and its data.
 */
public interface NewDataCallback {

    void haveNewData(int key, int index, byte[] data);
}
