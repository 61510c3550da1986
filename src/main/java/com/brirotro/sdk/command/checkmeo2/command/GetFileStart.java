/*
 * Opens a named file on the device and reports the file size the device returns, under the
 * fileLength key.
 */
package com.brirotro.sdk.command.checkmeo2.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.checkmeo2.CheckmeO2Constants;
import com.brirotro.sdk.command.checkmeo2.PackageData;
import com.brirotro.sdk.command.checkmeo2.base.BaseCommand;
import com.brirotro.sdk.command.checkmeo2.utils.CRC8;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.utils.ArrayUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class GetFileStart extends BaseCommand {
    public static final String KEY_fileName = "fileName";

    public GetFileStart(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public byte[] getRequestData() {
        String fileName = (String) params.get(KEY_fileName);
        // The name is encoded as ASCII and passed with a 0x00 byte to ArrayUtils.contact. The
        // length field carries the length of whatever that returns.
        byte[] nameBytes = ArrayUtils.contact(fileName.getBytes(StandardCharsets.US_ASCII), (byte) 0x00);
        PackageData bytes = new PackageData();
        // Frame: 0xAA, 3, complement 0xFC, package number 0, name length, name bytes, then a CRC8
        // over everything before it.
        bytes.addBytes((byte) 0xAA);
        bytes.addBytes((byte) 3);
        bytes.addBytes((byte) 0xFC);
        bytes.addBytes(getLittleEndian(0));
        bytes.addBytes(getLittleEndian(nameBytes.length));
        bytes.addBytes(nameBytes);
        bytes.addBytes((byte) CRC8.crc8(bytes.getData()));
        return bytes.getData();
    }


    @Override
    public boolean isParameterOK() {
        return isTypeParameterOK(String.class, params.get(KEY_fileName), KEY_fileName);
    }

    @Override
    public String getTypeName() {
        return "getFileStart";
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    protected void onRealParser(PackageData response) {
        byte[] buf = response.buf;
        Map<String, Object> map = new LinkedHashMap<>();
        // Only the first four payload bytes are read, little-endian; for example, 00 10 00 00
        // gives 4096. A payload shorter than four bytes throws BufferUnderflowException.
        int fileLength = ByteBuffer.wrap(Arrays.copyOfRange(buf, 0, buf.length)).order(ByteOrder.LITTLE_ENDIAN).getInt();
        map.put(CheckmeO2Constants.DataKeys.fileLength, fileLength);
        onComplete(map);
    }

}
