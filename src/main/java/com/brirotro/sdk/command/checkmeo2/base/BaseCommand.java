/*
 * Shared base for this device family's commands: it rebuilds one response packet from notification
 * chunks, separates error replies, and hands the payload to a subclass hook. parseResponse opens a
 * PackageData only when a chunk starts with a valid ack header and no packet is open. It then
 * appends every later chunk until the packet reports full, at which point onResponse slices out
 * the payload and either reports the device's error code or calls onRealParser. Subclasses supply
 * getRequestData, getType and onRealParser. The static helpers cover little-endian encoding and
 * branch-code checks against the cached channel list.
 */
package com.brirotro.sdk.command.checkmeo2.base;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.checkmeo2.ErrorCode;
import com.brirotro.sdk.command.checkmeo2.PackageData;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.device.vv330.config.DeviceSetup;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.cloud.ViatomChannelModel;
import com.brirotro.sdk.repository.cache.ViatomDeviceChannelUtils;
import com.brirotro.sdk.utils.GSON;

import com.brirotro.sdk.common.utils.StringUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import com.brirotro.sdk.common.ble.BpPayloadReader;

public class BaseCommand extends RealCommand {

    /**
     * Packet being rebuilt. It stays null until a chunk with a valid ack header arrives, then
     * persists across chunks so later pieces append to it; nothing in this class resets it after
     * completion.
     */
    PackageData response;

    public BaseCommand(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public void onResponse(byte[] response) {
        // The payload starts after seven header bytes: header, ack, its complement, a two-byte
        // package number and a two-byte payload length. This method reads the field this.response,
        // not the byte array parameter.
        int bufOffset = 7;
        this.response.buf = Arrays.copyOfRange(this.response.data, bufOffset, bufOffset + this.response.bufSize);
        // An ack byte of 1 (accepted by isAckStart only with complement 0xFE) marks an error
        // reply. Its first four payload bytes hold a little-endian code, so 05 00 00 00 gives 5,
        // which ErrorCode turns into a message.
        if (this.response.CMD == 0x01) {
            //故障指令
            this.response.buf = Arrays.copyOfRange(this.response.data, bufOffset, bufOffset + 4);
            int code = ByteBuffer.wrap(this.response.buf).order(ByteOrder.LITTLE_ENDIAN).getInt();
            onError(code, ErrorCode.getMessage(code));
        } else {
            //实时解析
            onRealParser(this.response);
        }
    }

    /**
     * The default hook completes with no data. Subclasses override it to decode response.buf and
     * call onComplete or onError themselves.
     */
    protected void onRealParser(PackageData response) {
        onComplete();
    }

    @Override
    public void parseResponse(byte[] part) {

        BpPayloadReader payloadReader = new BpPayloadReader(part);

        // A chunk opens a new packet only if it starts with a valid ack header and no packet is
        // open; a header-like chunk arriving mid-packet is appended as payload.
        boolean isHeader = isAckStart(payloadReader);

        if (isHeader && this.response == null) {
            this.response = new PackageData();
            this.response.header = payloadReader.get(0);
            this.response.CMD = payloadReader.get(1);
            this.response.nCMD = payloadReader.get(2);
            // Package number and payload length are little-endian shorts at bytes 3-4 and 5-6. For
            // example, 10 00 gives bufSize 16 and totalSize 24.
            this.response.packageNumber =
                    ByteBuffer.wrap(new byte[]{payloadReader.get(3), payloadReader.get(4)}).order(ByteOrder.LITTLE_ENDIAN).getShort();
            short bufSize = ByteBuffer.wrap(new byte[]{payloadReader.get(5), payloadReader.get(6)}).order(ByteOrder.LITTLE_ENDIAN).getShort();
            this.response.bufSize = bufSize;
            // totalSize adds the seven header bytes and one trailing byte after the payload to the
            // payload length.
            this.response.totalSize = bufSize + 8;
        }

        // Chunks that arrive before any valid header are dropped.
        if (this.response != null) {
            this.response.addBytes(payloadReader.getBytes());

            if (this.response.isFull()) {
                onResponse(this.response.getData());
            }
        }
    }

    /**
     * Accepts only header 0x55 followed by an ack byte and its bitwise complement: 00 FF for a
     * normal reply, 01 FE for an error reply. Chunks shorter than three bytes can't be checked and
     * are rejected.
     */
    private boolean isAckStart(BpPayloadReader payloadReader) {
        if (payloadReader.size() < 3) {
            return false;
        }
        int header = payloadReader.get(0) & 0xFF;
        int ACK = payloadReader.get(1) & 0xFF;
        int NACK = payloadReader.get(2) & 0xFF;
        return header == 0x55 && ((ACK == 0 && NACK == 0xFF) || (ACK == 1 && NACK == 0xFE));
    }


    @Override
    public byte[] getRequestData() {
        return new byte[0];
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getTypeName() {
        // Looks up the constant name for getType(). The default type 0 matches no CommandType
        // field, so this yields null unless a subclass changes the type.
        return CommandType.getTypeName(getType());
    }

    @Override
    protected void doWriteCharacter() {
        // Every command built on this class writes to this fixed service and write-characteristic
        // pair.
        UUID serviceUUID = UUID.fromString("14839ac4-7d7e-415c-9a42-167340cf2339");
        UUID writeUUID = UUID.fromString("8B00ACE7-EB0B-49B0-BBE9-9AEE0A26E1A3");
        super.doWriteCharacter(serviceUUID, writeUUID);
    }

    /**
     * Encodes the low 16 bits little-endian. For example, 0x0102 gives {0x02, 0x01}; values above
     * 0xFFFF lose their high bits.
     */
    public static byte[] getLittleEndian(int value) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putShort((short) value);
        return bb.array();
    }

    public static byte[] getLittleEndian(byte[] value) {
        // Combines the first two bytes through ByteUtils, then re-encodes the result through the
        // int overload. An array shorter than two bytes throws.
        int realData = ByteUtils.twoByteToUnsignedInt(value[0], value[1]);
        return getLittleEndian((short) realData);
    }

    /**
     * Returns 1000 ms for the one listed branch code and 4000 ms otherwise, including when the
     * extras map is null or has no BranchCode.
     */
    public static long getRTSWaveFormDataIntervalTime(Map<String, Object> deviceExts) {
        if (deviceExts != null) {
            if (deviceExts.containsKey("BranchCode")) {
                String mBranchCode = (String) deviceExts.get("BranchCode");
                if (mBranchCode.equalsIgnoreCase("2B010101")) {
                    return 1000L;
                }
            }
        }
        return 4000L;
    }

    public static boolean isDeviceValid(Device device) {
        LogUtils.e("shen", DeviceSetup.getInstance().isSpo2ChannelCheckEnable() + "DeviceSetup.getInstance().isSpo2ChannelCheckEnable()");
        // With the channel check disabled, every device passes. With it enabled, a device without
        // extras or without a BranchCode fails, three listed codes pass directly, and any other
        // code is looked up in the cached channel list.
        if (DeviceSetup.getInstance().isSpo2ChannelCheckEnable()) {
            Map<String, Object> deviceExts = device.getExtras();
            if (deviceExts != null) {
                if (deviceExts.containsKey("BranchCode")) {
                    String mBranchCode = (String) deviceExts.get("BranchCode");
                    if (mBranchCode.equalsIgnoreCase("21070000")) {
                        return true;
                    } else if (mBranchCode.equalsIgnoreCase("2B010101")) {
                        return true;
                    } else if (mBranchCode.equalsIgnoreCase("27012001")) {
                        return true;
                    } else {
                        return isCheckChannelExists(device.getName(), mBranchCode);
                    }
                }
            }
            return false;
        }
        return true;
    }

    private static boolean isCheckChannelExists(String deviceName, String branchCode) {
        String streamData = ViatomDeviceChannelUtils.getInstance().getChannelCacheString();
        // Without cached channel data, no other branch code can be confirmed.
        if (streamData == null || streamData.length() == 0) {
            return false;
        } else {
            LogUtils.e("shen", "branchCode=" + branchCode);
            LogUtils.e("shen", GSON.toJson(ViatomDeviceChannelUtils.getInstance().getChannelMode()));
            // The first entry whose device_type is one of the seven handled here and whose name
            // check passes decides the result. Later entries are never consulted, even if they
            // would list the code.
            for (ViatomChannelModel item : ViatomDeviceChannelUtils.getInstance().getChannelMode()) {
                if (item.getDevice_type().equals("O2")) {
                    if (StringUtils.matches(deviceName, "O2 ")) {
                        return item.getChannel_no().contains(branchCode);
                    }
                } else if (item.getDevice_type().equals("O2M")) {
                    if (StringUtils.matches(deviceName, "O2M")) {
                        return item.getChannel_no().contains(branchCode);
                    }
                } else if (item.getDevice_type().equals("Baby O2")) {
                    if (StringUtils.matches(deviceName, "O2_BabyO2")) {
                        return item.getChannel_no().contains(branchCode);
                    }
                } else if (item.getDevice_type().equals("Oxylink")) {
                    if (StringUtils.matches(deviceName, "O2_Oxylink")) {
                        return item.getChannel_no().contains(branchCode);
                    }
                } else if (item.getDevice_type().equals("KidsO2")) {
                    if (StringUtils.matches(deviceName, "O2_kidsO2")) {
                        return item.getChannel_no().contains(branchCode);
                    }
                } else if (item.getDevice_type().equals("O2Ring")) {
                    if (StringUtils.matches(deviceName, "O2Ring")) {
                        return item.getChannel_no().contains(branchCode);
                    }
                } else if (item.getDevice_type().equals("Oxyfit")) {
                    if (StringUtils.matches(deviceName, "O2_Oxyfit")) {
                        return item.getChannel_no().contains(branchCode);
                    }
                }
            }
        }
        // Reached when the cache has entries but none matches the device name under its type.
        return false;
    }
}
