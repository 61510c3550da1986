/*
 * Decodes one notification frame from the device into an IDeviceData object, choosing the decoder
 * by the first byte: 0xAA for temperature frames, 0xD0 for blood-pressure frames, and any other
 * byte with the top bit set for pulse-oximetry frames. The constructor does all of the parsing.
 * Afterwards getDataObj returns the decoded object, or null when the frame is empty, too short, or
 * carries an unknown command. getTempCmd returns the temperature command if one was read. The
 * static encodePacket builds outgoing frames from a fixed two-byte lead, a length byte, the
 * payload and a checksum byte.
 */
package com.pridevan.plugin.ble.device.protocol.mombo;

import com.pridevan.plugin.ble.data.IDeviceData;
import com.pridevan.plugin.ble.data.bpm.AHBpmConfigData;
import com.pridevan.plugin.ble.data.bpm.AHBpmData;
import com.pridevan.plugin.ble.data.bpm.AHBpmDeviceSn;
import com.pridevan.plugin.ble.data.bpm.AHBpmErrorData;
import com.pridevan.plugin.ble.data.bpm.AHBpmProcessData;
import com.pridevan.plugin.ble.data.bpm.AHBpmStatus;
import com.pridevan.plugin.ble.data.bpm.AHBpmSyncResp;
import com.pridevan.plugin.ble.data.po.AHPlethysmogram;
import com.pridevan.plugin.ble.data.po.AHSpO2;
import com.pridevan.plugin.ble.data.po.AHSpO2Alarm;
import com.pridevan.plugin.ble.data.temp.AHTempCmd;
import com.pridevan.plugin.ble.data.temp.AHTempData;
import com.pridevan.plugin.ble.data.temp.AHTempErrorData;
import com.pridevan.plugin.ble.data.temp.AHTempModeData;
import com.pridevan.plugin.ble.data.temp.AHTempStatus;
import com.pridevan.plugin.ble.utils.HexUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Parses incoming device packets (blood pressure, temperature, pulse oximetry)
 * and encodes outgoing ones.
 */
public class AojPacket {

    public static final int PACKET_CMD_BPM = 0xD0;

    public static final int PACKET_CMD_TEMP = 0xAA;

    public static final int PACKET_CMD_PO = 0x80;

    /**
     * First frame byte as an unsigned value from 0 to 255; it stays 0 for an empty frame.
     */
    private int header = 0x00;

    /**
     * Second byte of a temperature frame; only parseTempPacket sets it.
     */
    private int type = 0x00;

    private AHTempCmd tempCmd;

    private byte[] payload;

    /**
     * Trailing checksum byte as read from the frame, kept for toString.
     */
    private int checkNum;

    private IDeviceData dataObj;

    /**
     * Raw frame as passed in; parseTempPacket also uses its length to size payloads.
     */
    private byte[] srcData;

    public AojPacket(byte[] rawData) {
        this.srcData = rawData;
        // An empty frame leaves every field at its default, so getDataObj returns null.
        if (rawData.length == 0) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(rawData).order(ByteOrder.BIG_ENDIAN);
        // toUnsigned turns the signed byte into 0..255 so it can be compared with constants such
        // as 0xD0.
        header = HexUtils.toUnsigned(buffer.get());

        if (header == PACKET_CMD_TEMP) {
            parseTempPacket(buffer, rawData.length);
        } else if (header == PACKET_CMD_BPM) {
            // Blood-pressure layout is D0, type, length N, N payload bytes, checksum; the type and
            // length bytes must follow the header.
            if (buffer.remaining() < 2) {
                return;
            }
            // type byte, skipped
            HexUtils.toUnsigned(buffer.get());
            int bpmDataLength = HexUtils.toUnsigned(buffer.get());
            // Example: D0 01 02 xx yy cs has N = 2 and needs 3 bytes left after the length byte; a
            // zero length or a short frame leaves dataObj null.
            if (bpmDataLength == 0 || buffer.remaining() < bpmDataLength + 1) {
                return;
            }
            payload = new byte[bpmDataLength];

            System.err.println("len =" + bpmDataLength + "; size=" + rawData.length + "; pos=" + buffer.position());
            buffer.get(payload, 0, payload.length);
            // checksum byte, skipped
            HexUtils.toUnsigned(buffer.get());
            parseBpmPacket(payload);
        } else if ((header & 0x80) == PACKET_CMD_PO) {
            parsePoPacket(header, buffer, rawData.length);
        }
    }

    private void parseBpmPacket(byte[] rawData) {
        System.err.println("parseBpmPacket >> " + HexUtils.formatBytes(rawData));
        // The command is the first payload byte.
        int cmd = HexUtils.toUnsigned(ByteBuffer.wrap(rawData).order(ByteOrder.BIG_ENDIAN).get());
        // A two-byte payload becomes AHBpmConfigData before the command is looked at, so even a
        // two-byte payload starting with 0xCC is treated as config data.
        if (rawData.length == 2) {
            dataObj = new AHBpmConfigData(rawData);
        } else if (cmd == 0xCB) {
            dataObj = new AHBpmProcessData(rawData);
        } else if (cmd == 0xCC) {
            AHBpmData bpm = new AHBpmData(rawData);
            // An error result is reported as AHBpmErrorData built from the systolic field instead
            // of as a reading; commands not listed below leave dataObj null.
            if (bpm.isError()) {
                dataObj = new AHBpmErrorData(bpm.getSystolic());
            } else {
                dataObj = bpm;
            }
        } else if (cmd == 0xD8) {
            dataObj = new AHBpmStatus(rawData);
        } else if (cmd == 0xD7) {
            dataObj = new AHBpmSyncResp(rawData);
        } else if (cmd == 0xD9) {
            dataObj = new AHBpmConfigData(cmd, rawData);
        } else if (cmd == 0xD6) {
            dataObj = new AHBpmDeviceSn(rawData);
        }
    }

    public IDeviceData getDataObj() {
        return dataObj;
    }

    public AHTempCmd getTempCmd() {
        return tempCmd;
    }

    @Override
    public String toString() {
        return "AojPacket{" +
                ", srcData=" + Arrays.toString(srcData) +
                ", type=" + type +
                ", cmd=" + tempCmd +
                ", payload=" + Arrays.toString(payload) +
                ", checkNum=" + checkNum +
                ", dataObj=" + dataObj +
                '}';
    }

    /**
     * 根据体温设备cmd解析数据
     *
     * @param cmd      命令
     * @param payload  原始数据
     */
    private IDeviceData parseTempData(AHTempCmd cmd, byte[] payload) {
        // Returns null for a null or unlisted command, which leaves dataObj null for that frame.
        if (cmd == null) {
            return null;
        }
        switch (cmd) {
            case StartMeasuringResp:
            case NewStartMeasuringResp:
            case SyncDataResp:
                return new AHTempData(payload);
            case ErrorDataResp:
                return new AHTempErrorData(payload);
            case QueryStatusResp:
                return new AHTempStatus(payload);
            case ConfigModeResp:
                return new AHTempModeData(payload);
            // Only this case passes the command on to AHTempData.
            case NewSyncDataResp:
                return new AHTempData(cmd, payload);
        }
        return null;
    }

    public byte[] getSrcData() {
        return srcData;
    }

    private void parsePoPacket(int header, ByteBuffer buffer, int len) {
        // Plethysmogram frame layout is the header, then len - 2 signal bytes, then one checksum
        // byte, which uses the whole frame; for example, a 6-byte frame gives 4 signal bytes.
        if (header == (PACKET_CMD_PO)) {
            if (len < 2) {
                return;
            }
            byte[] signalQuality = new byte[len - 2];
            buffer.get(signalQuality, 0, signalQuality.length);
            checkNum = HexUtils.toUnsigned(buffer.get());
            dataObj = new AHPlethysmogram(signalQuality);
        } else if (header == (PACKET_CMD_PO + 1)) {
            byte[] heartBreath = new byte[len - 1];
            buffer.get(heartBreath, 0, heartBreath.length);
            dataObj = new AHSpO2(heartBreath);
        } else if (header == (PACKET_CMD_PO + 2)) {
            byte[] o2Alram = new byte[len - 1];
            buffer.get(o2Alram, 0, o2Alram.length);
            dataObj = new AHSpO2Alarm(o2Alram);
        }
    }

    private void parseTempPacket(ByteBuffer buffer, int len) {
        // The type byte, the command byte and at least one more byte must follow the header.
        if (buffer.remaining() < 3) {
            return;
        }
        type = HexUtils.toUnsigned(buffer.get());
        // getCmd maps the unsigned command byte to AHTempCmd; a null result makes parseTempData
        // return null.
        tempCmd = AHTempCmd.getCmd(HexUtils.toUnsigned(buffer.get()));

        // These responses have no length byte, and the payload is everything between the command
        // byte and the last byte. For example, an 8-byte frame leaves position at 3, so the
        // payload is 8 - 3 - 1 = 4 bytes.
        if (tempCmd == AHTempCmd.StartMeasuringResp || tempCmd == AHTempCmd.ErrorDataResp || tempCmd == AHTempCmd.NewStartMeasuringResp) {
            payload = new byte[srcData.length - buffer.position() - 1];
            buffer.get(payload, 0, payload.length);
            dataObj = parseTempData(tempCmd, payload);
            checkNum = HexUtils.toUnsigned(buffer.get());
        } else if (tempCmd == AHTempCmd.NewSyncDataResp) {
            // Payload size is len minus the header, type, command and checksum bytes.
            payload = new byte[len - 1 - 1 - 1 - 1];
            buffer.get(payload, 0, payload.length);
            dataObj = parseTempData(tempCmd, payload);
            checkNum = HexUtils.toUnsigned(buffer.get());
        } else {
            // Other commands carry an explicit length byte and need that many bytes plus the
            // checksum after it.
            int payloadSize = HexUtils.toUnsigned(buffer.get());
            if (buffer.remaining() < payloadSize + 1) {
                return;
            }
            // A zero length reads only the checksum and leaves dataObj null.
            if (payloadSize > 0) {
                payload = new byte[payloadSize];
                buffer.get(payload, 0, payload.length);
                dataObj = parseTempData(tempCmd, payload);
            }
            checkNum = HexUtils.toUnsigned(buffer.get());
        }
    }

    /**
     * Returns null for a null or empty payload. Otherwise the frame is BE B0, length, payload,
     * then a checksum over all earlier bytes, making payload.length + 4 bytes. The 20-byte buffers
     * limit the payload to 16 bytes, and a longer payload makes put throw BufferOverflowException.
     */
    public static byte[] encodePacket(byte[] payload) {
        if (payload == null || payload.length == 0) {
            return null;
        }

        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) 0xBE);
        buffer.put((byte) 0xB0);
        buffer.put((byte) payload.length);
        buffer.put(payload);

        // The copy is trimmed to the bytes actually written so the checksum covers only the frame
        // and not the unused tail of the buffer.
        byte[] src = Arrays.copyOf(buffer.array(), buffer.position());
        int checksum = Checksum.compute(src, src.length);
        ByteBuffer target = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        target.put(src);
        // Only the low 8 bits of the checksum are kept.
        target.put((byte) checksum);
        return Arrays.copyOf(target.array(), target.position());
    }
}
