/*
 * Builds outgoing command frames for the blood pressure meter from a config type. Each constructor
 * sets the parameter that matters for its type: the user number, the voice flag, or the time
 * bytes. encodeCmdBytes picks a payload layout by type and starts it with the number from getCmd,
 * written as one byte or as a big-endian short. It then appends the parameter and passes the
 * written bytes to AojPacket.encodePacket for framing.
 */
package com.pridevan.plugin.ble.data.bpm;

import com.pridevan.plugin.ble.data.BTCurrentTime;
import com.pridevan.plugin.ble.data.BTDeviceSyncSetting;
import com.pridevan.plugin.ble.device.protocol.mombo.AojPacket;
import com.pridevan.plugin.ble.utils.HexUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 描述：血压计参数配置
 */
public class AHBpmConfigSetting extends BTDeviceSyncSetting {

    /**
     * 配置命令类型,注意，不要与广播命令（cmd）混淆
     */
    private AHBpmConfig config;

    /**
     * 用户序号
     */
    private int user;

    /**
     * 设置语音播报状态
     * true：打开 false：关闭
     */
    private boolean voiceState;

    /**
     * 时间字节
     */
    private byte[] utcBytes;

    /**
     * The user value is used only by the final else branch of encodeCmdBytes, which writes it as
     * one byte after the command short.
     */
    public AHBpmConfigSetting(AHBpmConfig config, int user) {
        this.config = config;
        this.user = user;
    }

    public AHBpmConfigSetting(AHBpmConfig config, boolean voiceState) {
        this.config = config;
        this.voiceState = voiceState;
    }

    /**
     * Only TimeSync and SystemTime fetch time bytes here, so the time is captured at construction.
     * A frame encoded later still carries that earlier time unless setUtcBytes replaces it.
     */
    public AHBpmConfigSetting(AHBpmConfig config) {
        this.config = config;
        if (this.config == AHBpmConfig.TimeSync) {
            this.utcBytes = BTCurrentTime.getBpmTime();
        }
        if (this.config == AHBpmConfig.SystemTime) {
            this.utcBytes = BTCurrentTime.getBpmSystemTime();
        }
    }

    @Override
    public byte[] encodeCmdBytes() {
        if (this.config == null) {
            // A null config yields null, so callers must check before sending.
            return null;
        }

        ByteBuffer buffer = null;

        if (this.config == AHBpmConfig.TimeSync) {
            //同步时间
            if (this.utcBytes == null) {
                // Lazy fallback for when utcBytes is still null, for example after setConfig
                // switched the type to TimeSync.
                this.utcBytes = BTCurrentTime.getBpmTime();
            }
            //获取待发送的协议帧长度
            int length = 1 + utcBytes.length;
            // The buffer capacity exceeds the payload, and only the bytes up to position are
            // copied. With n time bytes, the packet body is n + 1 bytes: 177 as 0xB1, then the
            // time bytes.
            buffer = ByteBuffer.allocate(length + 9).order(ByteOrder.BIG_ENDIAN);
            buffer.put((byte) this.getCmd());
            buffer.put(utcBytes);

            return AojPacket.encodePacket(Arrays.copyOf(buffer.array(), buffer.position()));

        } else if (this.config == AHBpmConfig.VoiceControl) {
            //获取待发送的协议帧长度
            int length = 2 + 1;
            buffer = ByteBuffer.allocate(length + 7).order(ByteOrder.BIG_ENDIAN);
            // 55555 does not fit a byte, so it is written as the short 0xD903. The body is then D9
            // 03 followed by 01 when voice is on or 00 when it is off.
            buffer.putShort((short) this.getCmd());
            buffer.put(this.voiceState ? (byte) 1 : (byte) 0);

            return AojPacket.encodePacket(Arrays.copyOf(buffer.array(), buffer.position()));

        } else if (this.config == AHBpmConfig.StatusSync || this.config == AHBpmConfig.StartMeasuring
                || this.config == AHBpmConfig.StopMeasuring || this.config == AHBpmConfig.CancelVoicePrompt
                || this.config == AHBpmConfig.OnlineCheck || this.config == AHBpmConfig.PowerOff) {
            //获取待发送的协议帧长度
            int length = 1;
            buffer = ByteBuffer.allocate(length + 9).order(ByteOrder.BIG_ENDIAN);
            // These six types send just the one command byte. For example, StartMeasuring sends
            // 192 as 0xC0; the byte cast keeps the low 8 bits.
            buffer.put((byte) this.getCmd());

            return AojPacket.encodePacket(Arrays.copyOf(buffer.array(), buffer.position()));

        } else if (this.config == AHBpmConfig.GetSn) {
            //获取待发送的协议帧长度
            int length = 1 + 1;
            buffer = ByteBuffer.allocate(length + 8).order(ByteOrder.BIG_ENDIAN);
            buffer.put((byte) this.getCmd());
            // GetSn sends 214 (0xD6) followed by a single zero byte.
            buffer.put((byte) 0);

            return AojPacket.encodePacket(Arrays.copyOf(buffer.array(), buffer.position()));
        } else if (this.config == AHBpmConfig.SystemTime) {
            if (this.utcBytes == null) {
                this.utcBytes = BTCurrentTime.getBpmSystemTime();
            }

            //获取待发送的协议帧长度
            int length = 2 + utcBytes.length;
            buffer = ByteBuffer.allocate(length + 8).order(ByteOrder.BIG_ENDIAN);
            // SystemTime uses the two-byte command 55554 (0xD902) followed by the time bytes.
            buffer.putShort((short) this.getCmd());
            buffer.put(utcBytes);

            return AojPacket.encodePacket(Arrays.copyOf(buffer.array(), buffer.position()));
        } else if (this.config == AHBpmConfig.Response) {
            //固定的回复帧
            return HexUtils.hexStringToBytes("BEB002000033");
        } else {
            //获取待发送的协议帧长度
            int length = 2 + 1;
            buffer = ByteBuffer.allocate(length + 7).order(ByteOrder.BIG_ENDIAN);
            // Every config type not matched above lands here. It writes 55553 as 0xD901 and then
            // only the low 8 bits of user, so 256 would be sent as 0.
            buffer.putShort((short) this.getCmd());
            buffer.put((byte) this.user);

            return AojPacket.encodePacket(Arrays.copyOf(buffer.array(), buffer.position()));
        }
    }

    @Override
    public int getCmd() {
        // Numbers at or below 255 are written by encodeCmdBytes as a single byte, and larger ones
        // as a short. A null config falls through to 55553, but encodeCmdBytes returns before
        // using it.
        if (config == AHBpmConfig.StatusSync) {
            return 216;
        } else if (config == AHBpmConfig.TimeSync) {
            return 177;
        } else if (config == AHBpmConfig.VoiceControl) {
            return 55555;
        } else if (config == AHBpmConfig.StartMeasuring) {
            return 192;
        } else if (config == AHBpmConfig.StopMeasuring) {
            return 193;
        } else if (config == AHBpmConfig.CancelVoicePrompt) {
            return 194;
        } else if (config == AHBpmConfig.OnlineCheck) {
            return 176;
        } else if (config == AHBpmConfig.Response) {
            return 48816;
        } else if (config == AHBpmConfig.GetSn) {
            return 214;
        } else if (config == AHBpmConfig.SystemTime) {
            return 55554;
        } else if (config == AHBpmConfig.PowerOff) {
            return 208;
        } else {
            return 55553;
        }
    }

    public AHBpmConfig getConfig() {
        return config;
    }

    public void setConfig(AHBpmConfig config) {
        this.config = config;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public boolean isVoiceState() {
        return voiceState;
    }

    public void setVoiceState(boolean voiceState) {
        this.voiceState = voiceState;
    }

    public byte[] getUtcBytes() {
        return utcBytes;
    }

    public void setUtcBytes(byte[] utcBytes) {
        this.utcBytes = utcBytes;
    }

    @Override
    public String toString() {
        return "AHBpmConfigSetting" +
                "{" +
                ", config=" + config +
                ", utcBytes=" + HexUtils.bytesToHexString(utcBytes) +
                ", user=" + user +
                ", voiceState=" + voiceState +
                '}';
    }
}
