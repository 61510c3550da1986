/*
 * Gives version "0x69" and code 0x69 to the frame layout shared with 0xe9. Every parsing hook
 * comes from Protocol_0x69_0xe9, so only the version values differ.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.protocol.common.Protocol_0x69_0xe9;
import com.brirotro.sdk.model.Device;

public class Protocol_0x69 extends Protocol_0x69_0xe9 {

    public static final String VERSION = "0x69";
    /**
     * getProtocolVersionCode returns this same array instance.
     */
    public static final int[] versionCode = new int[]{0x69};

    public Protocol_0x69(Device device, AckHandler ackHandler, FrameCollector.FrameCallback realtimeFrameCallback) {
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
