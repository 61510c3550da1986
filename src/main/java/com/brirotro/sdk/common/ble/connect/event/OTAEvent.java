package com.brirotro.sdk.common.ble.connect.event;

/**
 * An OTA step of one device: OTA_START, OTA_COMPLETE, OTA_CANCEL or OTA_ERROR.
 */
public class OTAEvent {
    public String mac;
    public String event;

    public OTAEvent(String mac, String event) {
        this.mac = mac;
        this.event = event;
    }
}
