/*
 * Sends a source string to the device as a series of 20-entry frames and rebuilds the device's
 * multi-frame reply into a signature string. getRequestData puts the string's length in front of
 * its characters, cuts the result into 14-character chunks and frames each one with header 0xFF
 * 0xFE, command 57 and its chunk index before the checksum is added. onResponse gathers payload
 * from reply frames 0 to 3 into responseBytes. Frame 3 also carries a two-byte checksum and
 * triggers combinePackage, which checks it and completes with the text. doWriteCharacter decides
 * whether the request is written at all.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ArrayUtils;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadSignature extends RealCommand {
    private static final String KEY_SOURCE = "source";
    /**
     * Upper limit passed to isASCIIStringOK; 55 characters plus the length char make 56, which
     * splits into exactly four 14-character frames.
     */
    private static final int SOURCE_LENGTH = 55;

    private String source;
    public ReadSignature(Device ecgDevice, CommandRequest request, Callback callback) {
        super(ecgDevice, request, callback);
    }
    /**
     * Collects reply payload across frames until frame 3 hands the whole buffer to combinePackage.
     */
    byte[] responseBytes = null;
    @Override
    public int getType() {
        return 2007;
    }

    @Override
    public boolean isParameterOK() {
        return isASCIIStringOK(params.get(KEY_SOURCE), KEY_SOURCE, SOURCE_LENGTH);
    }

    @Override
    public byte[] getRequestData() {
        source = (String) params.get(KEY_SOURCE);
        // The length travels as one leading char, so "abc" becomes {3, 'a', 'b', 'c'}.
        char len = (char) source.length();
        char[] arr = ArrayUtils.concat(new char[]{len}, source.toCharArray());
        // Each 14-char chunk fills buffer entries 4 to 17 of a 20-entry frame.
        List<char[]> spliceArrays = ArrayUtils.spliceArrays(arr, 14);

        List<byte[]> byteLists = new ArrayList<byte[]>();
        for(int index = 0; index < spliceArrays.size(); index++) {
            char[] cArr = spliceArrays.get(index);
            // In a short last chunk, the entries after its characters stay zero.
            int[] dataBuffer = new int[20];

            // Header
            dataBuffer[0] = 0xFF;
            dataBuffer[1] = 0xFE;

            // cmd
            dataBuffer[2] = 57;

            // idx
            dataBuffer[3] = index;

            for(int i = 0; i < cArr.length; i++) {
                dataBuffer[i + 4] = cArr[i];
            }

            initCheckSum(dataBuffer);
            byteLists.add(ByteUtils.intArray2ByteArray(dataBuffer));
        }
        // Frames are joined in index order into one byte array for a single write.
        byte[] output = new byte[]{};
        for(int j = 0; j < byteLists.size(); j++) {
            output = ArrayUtils.append(output, byteLists.get(j));
        }
        return output;
    }


    @Override
    protected void doWriteCharacter() {
        // Written only for devices without the old ack style whose firmware compares at or above
        // the fixed version string; otherwise the command fails with UNSUPPORTED_COMMAND and
        // nothing is sent.
        if (!ReadHelper.isOldAck(device) && VersionUtils.compareVersion("1.2.1.0022", DeviceInfoUtils.getFwVersion(device)) <= 0) {
            super.doWriteCharacter();
        } else {
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command");
        }
    }

    @Override
    public void onResponse(byte[] response) {
        // A valid reply frame is 20 (0x14) bytes starting with 0x37, and byte 1 is the frame
        // index; anything else is a parse error.
        if (response != null && response.length == 0x14 && (response[0] & 0xff) == 0x37) {
            switch (response[1] & 0xff) {
                case 0:
                case 1:
                case 2:
                    // Frames 0 to 2 each add 18 payload bytes, taken from bytes 2 to 19.
                    byte[] dst = new byte[18];
                    System.arraycopy(response, 2, dst, 0, 18);
                    responseBytes = ArrayUtils.append(responseBytes, dst);
                    break;
                case 3:
                    // Frame 3 adds 10 more bytes, for 3×18+10 = 64 in total, and carries the
                    // checksum in bytes 12 (high) and 13 (low). For example, 0x01 and 0x2C give
                    // 0x012C = 300.
                    byte[] dst2 = new byte[10];
                    System.arraycopy(response, 2, dst2, 0, 10);
                    responseBytes = ArrayUtils.append(responseBytes, dst2);
                    int checksum = response[12] & 0xff;
                    int checksum_high = (checksum << 8) & 0xFF00;
                    int checksum_low = response[13] & 0xff;
                    combinePackage(responseBytes, checksum_high | checksum_low);
                    break;
                default:
                    break;
            }
        } else {
            onDataParseError(response);
        }
    }

    private void combinePackage(byte[] mByte, int checkSum) {
        int[] mSrc = new int[mByte.length];
        for(int i = 0; i< mByte.length; i++) {
            mSrc[i] = ByteUtils.byte2SignedInt(mByte[i]);
        }
        // The checksum that getCheckSum computes over the signed values of the gathered payload
        // must equal the received one, or the raw bytes are reported as a parse error.
        if (getCheckSum(mSrc, 0, mSrc.length - 1) != checkSum) {
            onDataParseError(mByte);
        } else {
            Map<String, Object> result = new HashMap<>();
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < mByte.length; i++) {
                // Zero bytes are skipped rather than ending the text, and each other byte is cast
                // directly to a char.
                if(mByte[i] != 0) {
                    sb.append((char)mByte[i]);
                }
            }
            result.put("signature", sb.toString());
            onComplete(result);
        }
    }
}
