/*
 * Decodes a reply from the blood pressure meter into response or configuration fields. There are
 * two constructors for two byte layouts. One reads only a big-endian two-byte response code. The
 * other reads a command byte, a config-type byte, and, for three config types, one more status
 * byte. Fields that the chosen layout does not fill keep their defaults of null, 0 or false.
 */
package com.pridevan.plugin.ble.data.bpm;

import com.pridevan.plugin.ble.data.IDeviceData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 描述：设备配置数据
 */
public class AHBpmConfigData extends IDeviceData {

    /**
     * 操作命令的返回值，注意，不要与广播命令（cmd）混淆
     */
    private AHBpmResp resp;
    /**
     * 配置命令类型
     */
    private AHBpmConfig config;
    /**
     * 当前用户
     */
    private int currentUser;
    /**
     * 时间同步状态
     */
    private int timeState;
    /**
     * 语音播报状态
     */
    private boolean voiceState;


    public AHBpmConfigData(byte[] src) {
        this.srcData = src;

        ByteBuffer buffer = ByteBuffer.wrap(src).order(ByteOrder.BIG_ENDIAN);

        // The first two bytes are read big-endian and masked to 0..65535 before the AHBpmResp
        // lookup. An array shorter than two bytes throws BufferUnderflowException out of the
        // constructor.
        this.resp = AHBpmResp.getResp(toUnsignedInt(buffer.getShort()));
    }


    /**
     * The cmd argument is not stored; this.cmd is taken from the first byte of src.
     */
    public AHBpmConfigData(int cmd, byte[] src) {
        this.srcData = src;

        ByteBuffer buffer = ByteBuffer.wrap(src).order(ByteOrder.BIG_ENDIAN);

        this.cmd = toUnsignedInt(buffer.get());
        this.config = AHBpmConfig.getConfig(toUnsignedInt(buffer.get()));
        // Only SwitchUser, TimeSync and VoiceControl read a third byte. For any other type the
        // remaining bytes are ignored, and currentUser, timeState and voiceState stay 0 or false.
        if (this.config == AHBpmConfig.SwitchUser) {
            this.currentUser = toUnsignedInt(buffer.get());
        } else if (this.config == AHBpmConfig.TimeSync) {
            this.timeState = toUnsignedInt(buffer.get());
        } else if (config == AHBpmConfig.VoiceControl) {
            // Only a byte value of exactly 1 gives true; 0 and every other value give false.
            this.voiceState = 1 == toUnsignedInt(buffer.get());
        }
    }

    public AHBpmResp getResp() {
        return resp;
    }

    public void setResp(AHBpmResp resp) {
        this.resp = resp;
    }

    public AHBpmConfig getConfig() {
        return config;
    }

    public void setConfig(AHBpmConfig config) {
        this.config = config;
    }

    public int getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(int currentUser) {
        this.currentUser = currentUser;
    }

    public int getTimeState() {
        return timeState;
    }

    public void setTimeState(int timeState) {
        this.timeState = timeState;
    }

    public boolean isVoiceState() {
        return voiceState;
    }

    public void setVoiceState(boolean voiceState) {
        this.voiceState = voiceState;
    }

    @Override
    public String toString() {
        return "AHBpmConfigResp{" +
                ", resp=" + resp +
                ", config=" + config +
                ", currentUser=" + currentUser +
                ", timeState=" + timeState +
                ", voiceState=" + voiceState +
                '}';
    }
}
