/*
 * Gives version "0x6c" and code 0x6c to the layout shared with 0xec. All parsing and the base
 * isFlash come from Protocol_0x6c_0xec.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.protocol.common.Protocol_0x6c_0xec;
import com.brirotro.sdk.model.Device;

public class Protocol_0x6c extends Protocol_0x6c_0xec {
    public static final String VERSION = "0x6c";
    /**
     * getProtocolVersionCode returns this same array instance.
     */
    public static final int[] versionCode = new int[]{0x6c};


    public Protocol_0x6c(Device device, AckHandler ackHandler, FrameCollector.FrameCallback realtimeFrameCallback) {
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
