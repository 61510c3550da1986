/*
 * Builds the ping request packet. The command itself is carried out through BaseCommand, which
 * this class extends.
 */
package com.brirotro.sdk.command.checkmeo2.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.checkmeo2.PackageData;
import com.brirotro.sdk.command.checkmeo2.base.BaseCommand;
import com.brirotro.sdk.command.checkmeo2.base.CommandType;
import com.brirotro.sdk.command.checkmeo2.utils.CRC8;
import com.brirotro.sdk.model.Device;

/**
 * Checks the device answers; completes without data.
 */
public class PingDevice extends BaseCommand {
    public PingDevice(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public byte[] getRequestData() {
        // The same frame as the other Checkme O2 commands: 0xAA, type, 255 minus type, two
        // getLittleEndian(0) fields, then CRC-8.
        PackageData bytes = new PackageData();
        bytes.addBytes((byte) 0xAA);
        bytes.addBytes((byte) getType());
        bytes.addBytes((byte) (255 - getType()));
        bytes.addBytes(getLittleEndian(0));
        bytes.addBytes(getLittleEndian(0));
        // The CRC is computed over the bytes gathered so far, so it must stay the final append.
        bytes.addBytes((byte) CRC8.crc8(bytes.getData()));
        return bytes.getData();
    }

    @Override
    public int getType() {
        // The type comes from CommandType, and its complement is derived from it in
        // getRequestData.
        return CommandType.pingDevice;
    }

    @Override
    public String getTypeName() {
        return "pingDevice";
    }
}
