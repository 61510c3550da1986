/*
 * Gives version "0xeb" to the layout shared with 0x6b. It keeps all parsing from
 * Protocol_0x6b_0xeb and changes only isFlash.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.protocol.common.Protocol_0x6b_0xeb;
import com.brirotro.sdk.model.Device;

public class Protocol_0xeb extends Protocol_0x6b_0xeb {

    public static final String VERSION = "0xeb";
    public static final int[] versionCode = new int[]{0xeb};

    public Protocol_0xeb(Device device, AckHandler ackHandler, FrameCollector.FrameCallback realtimeFrameCallback) {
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
