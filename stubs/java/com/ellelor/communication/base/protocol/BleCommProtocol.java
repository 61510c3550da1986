/*
 * Stand-in for a piece of the iHealth-style devices' vendor SDK (com.ellelor.communication), which
 * no registry serves. See iHealthDevicesManager.java.
 */
package com.ellelor.communication.base.protocol;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.utils.Log;

import java.util.Arrays;

/**
 * The frame of this stand-in's link, one frame a GATT write or notification: the device type
 * byte, a sequence index, the command key, its data, and a checksum (the low byte of the sum of
 * the bytes before it). The phone counts its index up by one a frame; the device answers with its
 * own.
 */
public class BleCommProtocol implements BaseCommProtocol {
    private final BaseComm comm;
    private final String mac;
    private final byte deviceType;
    private final NewDataCallback callback;
    private int index;

    public BleCommProtocol(BaseComm comm, String mac, byte deviceType, NewDataCallback callback) {
        this.comm = comm;
        this.mac = mac;
        this.deviceType = deviceType;
        this.callback = callback;
        comm.addCommNotify(mac, this);
    }

    @Override
    public synchronized void packageData(String mac, byte[] command) {
        byte[] frame = new byte[command.length + 3];
        frame[0] = deviceType;
        frame[1] = (byte) index++;
        System.arraycopy(command, 0, frame, 2, command.length);
        frame[frame.length - 1] = checksum(frame, frame.length - 1);
        comm.sendData(mac == null ? this.mac : mac, frame);
    }

    @Override
    public void unPackageData(byte[] frame) {
        if (frame.length < 4 || frame[0] != deviceType || frame[frame.length - 1] != checksum(frame, frame.length - 1)) {
            Log.i("BleCommProtocol", "frame refused: " + Arrays.toString(frame));
            return;
        }
        callback.haveNewData(frame[2] & 0xFF, frame[1] & 0xFF, Arrays.copyOfRange(frame, 3, frame.length - 1));
    }

    public static byte checksum(byte[] bytes, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += bytes[i];
        }
        return (byte) sum;
    }
}
