/*
 * Gives version "0xec" to the layout shared with 0x6c. It keeps all parsing from
 * Protocol_0x6c_0xec and changes only isFlash.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.protocol.common.Protocol_0x6c_0xec;
import com.brirotro.sdk.model.Device;

public class Protocol_0xec extends Protocol_0x6c_0xec {
    public static final String VERSION = "0xec";
    public static final int[] versionCode = new int[]{0xec};

    public Protocol_0xec(Device device, AckHandler ackHandler, FrameCollector.FrameCallback realtimeFrameCallback) {
        super(device, ackHandler, realtimeFrameCallback);
    }

    @Override
    public String getProtocolVersion() {
        return VERSION;
    }

    @Override
    public int[] getProtocolVersionCode() {
        return versionCode;
    }

    @Override
    protected boolean isFlash(Long timestamp) {
        return false;
    }
}
