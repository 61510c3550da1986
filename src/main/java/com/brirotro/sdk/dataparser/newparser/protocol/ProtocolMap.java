/*
 * Routes frames to protocol handlers by their header byte. The constructor builds one AckHandler
 * for the device and registers one handler object for every code that each protocol class lists in
 * versionCode, and all handlers share that AckHandler and the frame callback. Lookups mask the
 * header byte to 0–255 and scan the map, throwing NotSupportProtocolException when no key matches.
 * Auto ack settings and the ack loop are passed through to the shared AckHandler, and destroy
 * stops the handlers before it.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.exception.NotSupportProtocolException;
import com.brirotro.sdk.model.Device;

import java.util.HashMap;
import java.util.Map;

public class ProtocolMap {


    /**
     * Keyed by unsigned header code. A class that lists several codes is stored once per code,
     * under the same instance.
     */
    private Map<Integer, AbsProtocol> protocolMap = new HashMap<>();
    private AckHandler mAckHandler;


    /**
     * If two classes list the same code, the later put replaces the earlier, so registration order
     * decides.
     */
    public ProtocolMap(Device device, FrameCollector.FrameCallback frameCallback) {
        mAckHandler = new AckHandler(device);

        registerProtocol(Protocol_0x30.versionCode, new Protocol_0x30(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0x31.versionCode, new Protocol_0x31(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0x35.versionCode, new Protocol_0x35(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0x36.versionCode, new Protocol_0x36(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0x40_0x41.versionCode, new Protocol_0x40_0x41(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0x42.versionCode, new Protocol_0x42(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0x43.versionCode, new Protocol_0x43(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0x64.versionCode, new Protocol_0x64(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0x65.versionCode, new Protocol_0x65(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0x66.versionCode, new Protocol_0x66(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0x67.versionCode, new Protocol_0x67(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0x6b.versionCode, new Protocol_0x6b(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0xeb.versionCode, new Protocol_0xeb(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0x69.versionCode, new Protocol_0x69(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0x6c.versionCode, new Protocol_0x6c(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0x70.versionCode, new Protocol_0x70(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0x46.versionCode, new Protocol_0x46(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0x47.versionCode, new Protocol_0x47(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0x48.versionCode, new Protocol_0x48(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0x49.versionCode, new Protocol_0x49(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0x50.versionCode, new Protocol_0x50(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0x51.versionCode, new Protocol_0x51(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0x52.versionCode, new Protocol_0x52(device, mAckHandler, frameCallback));
        registerProtocol(Protocol_0x53.versionCode, new Protocol_0x53(device, mAckHandler, frameCallback));

    }

    private void registerProtocol(int[] code, AbsProtocol protocol) {
        // Example: a versionCode array holding two codes adds two keys that both point at this one
        // handler.
        for (int i = 0; i < code.length; i++) {
            protocolMap.put(code[i], protocol);
        }
    }

    public void destroy() {
        // Calls destroy on each map value, then stops the shared AckHandler after them.
        for (Map.Entry<Integer, AbsProtocol> absProtocolEntry : protocolMap.entrySet()) {
            absProtocolEntry.getValue().destroy();
        }
        mAckHandler.destroy();
    }

    public Integer getProtocolKey(byte protocolCode) throws NotSupportProtocolException {

        // Masking turns the signed byte into 0–255. For example, (byte) 0xEB is -21 and becomes
        // 235, which matches the key 0xEB.
        int code = protocolCode & 0xFF;
        // Returns the map's own Integer key for a match rather than boxing the code again.
        for (Integer key : protocolMap.keySet()) {
            if (key.intValue() == code) {
                return key;
            }
        }
        throw new NotSupportProtocolException("not support protocol, protocol header: " + ByteUtils.byteToString(protocolCode));
    }

    public AbsProtocol getProtocol(byte protocolCode) throws NotSupportProtocolException {
        int code = protocolCode & 0xFF;
        for (Map.Entry<Integer, AbsProtocol> absProtocolEntry : protocolMap.entrySet()) {

            // getKey() is an Integer compared with an int, so it is unboxed and compared by value.
            if (absProtocolEntry.getKey() == code) {
                return absProtocolEntry.getValue();
            }
        }
        throw new NotSupportProtocolException("not support protocol, protocol header: " + ByteUtils.byteToString(protocolCode));
    }

    /**
     * True only when the code is registered. Unlike getProtocol, it returns false instead of
     * throwing.
     */
    public boolean isDataFrame(byte protocolCode) {
        int code = protocolCode & 0xFF;
        for (int key : protocolMap.keySet()) {
            if (key == code) {
                return true;
            }
        }
        return false;
    }

    public boolean isOldProtocol(byte protocolCode) {
        int code = protocolCode & 0xFF;
        // A fixed check on 0x30 and 0x31, independent of what is registered.
        return code == 0x30 || code == 0x31;
    }

    public boolean isAutoAck() {
        return mAckHandler.isAutoAck();
    }

    public void setAutoAck(boolean autoAck) {
        mAckHandler.setAutoAck(autoAck);
    }

    public void startAckRunnable(long totalCount, long startIndex, long recordingCode) {
        // A count of zero or less starts the ok loop and resets the error count. A positive count
        // starts the error loop, which is capped at three error acks.
        if (totalCount <= 0) {
            mAckHandler.startOkRunnable();
        } else {
            mAckHandler.startErrorRunnable();
        }
    }


}
