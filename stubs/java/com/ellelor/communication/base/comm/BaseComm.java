/*
 * Stand-in for a piece of the iHealth-style devices' vendor SDK (com.ellelor.communication), which
 * no registry serves. Only the members the SDK and the vendor files in the tree call. See
 * iHealthDevicesManager.java.
 */
package com.ellelor.communication.base.comm;

import com.ellelor.communication.base.protocol.BaseCommProtocol;

/**
 * The link to the devices: frames go out to a device by its address, the frames a device sends go
 * to the protocol registered for it, and the link is ended by the address.
 */
public interface BaseComm {

    void addCommNotify(String mac, BaseCommProtocol protocol);

    void sendData(String mac, byte[] data);

    void disconnect(String deviceId);
}
