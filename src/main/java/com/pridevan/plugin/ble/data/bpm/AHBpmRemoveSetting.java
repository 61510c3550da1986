/*
 * Builds the frame that deletes stored records on the meter. It writes the DataProcess command
 * byte, a user byte that is 0xFF when removeAll is set, and a trailing 0, then frames them with
 * AojPacket.encodePacket. AHBpmSyncSetting writes the same layout with a trailing 1, so that last
 * byte is the only difference between the two frames.
 */
package com.pridevan.plugin.ble.data.bpm;

import com.pridevan.plugin.ble.data.BTDeviceSyncSetting;
import com.pridevan.plugin.ble.device.protocol.mombo.AojPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 描述：血压计删除数据设置
 */
public class AHBpmRemoveSetting extends BTDeviceSyncSetting {

    /**
     * 用户序号
     */
    private int userNum;

    /**
     * 删除所有用户的血压数据
     */
    private boolean removeAll;

    public AHBpmRemoveSetting(int userNum) {
        this.userNum = userNum;
        // cmd is set in both constructors because getCmd simply returns the field.
        this.cmd = AHBpmCmd.DataProcess.getValue();
    }

    public AHBpmRemoveSetting(boolean removeAll) {
        this.removeAll = removeAll;
        this.cmd = AHBpmCmd.DataProcess.getValue();
    }


    @Override
    public byte[] encodeCmdBytes() {
        int num = userNum;

        if (removeAll) {
            // removeAll overrides whatever userNum holds.
            num = 0xFF;
        }

        // Capacity is 20, but only the three written bytes are copied into the packet body.
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) this.getCmd());
        // The cast keeps only the low 8 bits of num.
        buffer.put((byte) num);
        buffer.put((byte) 0);

        return AojPacket.encodePacket(Arrays.copyOf(buffer.array(), buffer.position()));
    }

    @Override
    public int getCmd() {
        return this.cmd;
    }


    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public boolean isRemoveAll() {
        return removeAll;
    }

    public void setRemoveAll(boolean removeAll) {
        this.removeAll = removeAll;
    }


    @Override
    public String toString() {
        return "AHBpmRemoveSetting" +
                "{" +
                ", userNum=" + userNum +
                ", removeAll=" + removeAll +
                '}';
    }
}
