/*
 * Stand-in for a piece of the iHealth-style devices' vendor SDK (com.ellelor.communication), which
 * no registry serves. Only the members the SDK and the vendor files in the tree call. See
 * iHealthDevicesManager.java.
 */
package com.ellelor.communication.base.protocol;

/**
 * The framing of the commands sent over a BaseComm and of the frames the device answers with.
 */
public interface BaseCommProtocol {

    /** Frames a command (its key, then its data) and sends it. */
    void packageData(String mac, byte[] command);

    /** A frame the device sent; a whole frame with a good checksum reaches the instruction set. */
    void unPackageData(byte[] frame);
}
