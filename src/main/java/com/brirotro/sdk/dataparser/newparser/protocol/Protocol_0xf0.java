/*
 * Gives version "0xf0" to the layout shared with 0x70. It keeps all parsing from
 * Protocol_0x70_0xf0 and changes only isFlash.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.protocol.common.Protocol_0x70_0xf0;
import com.brirotro.sdk.model.Device;

public class Protocol_0xf0 extends Protocol_0x70_0xf0 {

    public static final String VERSION = "0xf0";
    public static final int[] versionCode = new int[]{0xf0};

    public Protocol_0xf0(Device device, AckHandler ackHandler, FrameCollector.FrameCallback realtimeFrameCallback) {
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
