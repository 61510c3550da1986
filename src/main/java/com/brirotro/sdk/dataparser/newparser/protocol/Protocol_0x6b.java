/*
 * Gives version "0x6b" to the layout shared with 0xeb. It changes only isFlash, which depends on
 * how the device acknowledges and on its firmware version.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.protocol.common.Protocol_0x6b_0xeb;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

public class Protocol_0x6b extends Protocol_0x6b_0xeb {

    public static final String VERSION = "0x6b";
    public static final int[] versionCode = new int[]{0x6b};

    public Protocol_0x6b(Device device, AckHandler ackHandler, FrameCollector.FrameCallback realtimeFrameCallback) {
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
        // Devices that ReadHelper reports as using old acks always take the base rule. Otherwise,
        // a positive compareVersion result for the firmware against "1.2.1.0023" returns true
        // without consulting the timestamp.
        if (ReadHelper.isOldAck(mDevice)) {
            return super.isFlash(timestamp);
        } else {
            String firmVersion = DeviceInfoUtils.getFwVersion(mDevice);
            if (VersionUtils.compareVersion(firmVersion, "1.2.1.0023") > 0) {
                return true;
            } else {
                return super.isFlash(timestamp);
            }
        }
    }
}
