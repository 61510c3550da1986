/*
 * Gives version "0x70" and code 0x70 to the layout shared with 0xf0. Parsing and isFlash come from
 * Protocol_0x70_0xf0 unchanged.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.protocol.common.Protocol_0x70_0xf0;
import com.brirotro.sdk.model.Device;

public class Protocol_0x70 extends Protocol_0x70_0xf0 {

    public static final String VERSION = "0x70";
    /**
     * getProtocolVersionCode returns this same array instance.
     */
    public static final int[] versionCode = new int[]{0x70};

    public Protocol_0x70(Device device, AckHandler ackHandler, FrameCollector.FrameCallback realtimeFrameCallback) {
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
}
