/*
 * Holds one Bluetooth message: a key, device MAC address, command code, raw payload bytes and
 * message type. The type is fixed by the constructor; the other fields start null or zero and are
 * filled in through setters.
 */
package com.pridevan.plugin.ble.link;

import java.util.Arrays;

/**
 * 蓝牙通信消息模型
 */

public class IBPushMessage {
    public IBPushMessage(MessageType msgType) {
        this.msgType = msgType;
    }

    /**
     * 消息主键
     */
    protected String msgKey;
    /**
     * 设备MAC地址
     */
    protected String deviceMac;
    /**
     * 通信指令
     */
    protected int cmd;
    /**
     * 消息携带的数据
     */
    protected byte[] data;
    /**
     * 消息类型
     */
    protected MessageType msgType;

    public String getMsgKey() {
        return msgKey;
    }

    public int getCmd() {
        return cmd;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made by the caller alter this
     * message.
     */
    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the payload byte by byte, or null when no data was set.
        return "IBPushMessage{" +
                "msgKey='" + msgKey + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", cmd=" + cmd +
                ", data=" + Arrays.toString(data) +
                ", msgType=" + msgType +
                '}';
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
