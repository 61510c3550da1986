/*
 * Builds the request packet for a factory reset. The rest of the command's behaviour comes from
 * BaseCommand.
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
 * Restores the device's factory settings; completes without data.
 */
public class FactoryReset extends BaseCommand {
    public FactoryReset(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public byte[] getRequestData() {
        // Packet order is start byte 0xAA, the command byte, its complement, two
        // getLittleEndian(0) fields, then the CRC. For a type of 2, the complement pair is 0x02,
        // 0xFD.
        PackageData bytes = new PackageData();
        bytes.addBytes((byte) 0xAA);
        bytes.addBytes((byte) getType());
        bytes.addBytes((byte) (255 - getType()));
        bytes.addBytes(getLittleEndian(0));
        bytes.addBytes(getLittleEndian(0));
        // The CRC goes last because CRC8.crc8 covers every byte added before it. The cast keeps
        // only the low 8 bits.
        bytes.addBytes((byte) CRC8.crc8(bytes.getData()));
        return bytes.getData();
    }

    @Override
    public int getType() {
        return CommandType.factoryReset;
    }

    @Override
    public String getTypeName() {
        return "factoryReset";
    }
}
