/*
 * Builds the frame that asks the meter for stored records. It writes the DataProcess command byte,
 * a user byte that is 0xFF when syncAll is set, and a trailing 1, then frames them with
 * AojPacket.encodePacket. The layout matches AHBpmRemoveSetting except for that last byte, which
 * is 0 there.
 */
package com.pridevan.plugin.ble.data.bpm;

import com.pridevan.plugin.ble.data.BTDeviceSyncSetting;
import com.pridevan.plugin.ble.device.protocol.mombo.AojPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 描述：血压计同步数据设置
 */
public class AHBpmSyncSetting extends BTDeviceSyncSetting {

    /**
     * 用户序号
     */
    private int userNum;

    /**
     * 同步所有用户的血压数据
     */
    private boolean syncAll;

    public AHBpmSyncSetting(int userNum) {
        this.userNum = userNum;
        // getCmd returns this field, so each constructor has to set it.
        this.cmd = AHBpmCmd.DataProcess.getValue();
    }

    public AHBpmSyncSetting(boolean syncAll) {
        this.syncAll = syncAll;
        this.cmd = AHBpmCmd.DataProcess.getValue();
    }

    @Override
    public byte[] encodeCmdBytes() {
        int num = userNum;

        if (syncAll) {
            // syncAll takes precedence over userNum.
            num = 0xFF;
        }

        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) this.getCmd());
        buffer.put((byte) num);
        // The third byte, 1, is what tells this frame apart from the removal frame.
        buffer.put((byte) 1);

        // Only the three written bytes of the 20-byte buffer reach encodePacket.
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

    public boolean isSyncAll() {
        return syncAll;
    }

    public void setSyncAll(boolean syncAll) {
        this.syncAll = syncAll;
    }


    @Override
    public String toString() {
        return "AHBpmSyncSetting" +
                "{" +
                ", userNum=" + userNum +
                ", syncAll=" + syncAll +
                '}';
    }
}
