/*
 * Serializable holder of a channel number, a device type and a provider name as Strings, each with
 * a plain getter and setter that store any value, null included, without checks.
 */
package com.brirotro.sdk.model.cloud;

import java.io.Serializable;

public class ViatomChannelModel implements Serializable {

    private String channel_no;
    private String device_type;
    private String provider_name;

    public String getChannel_no() {
        return channel_no;
    }

    public void setChannel_no(String channel_no) {
        this.channel_no = channel_no;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getProvider_name() {
        return provider_name;
    }

    public void setProvider_name(String provider_name) {
        this.provider_name = provider_name;
    }

}
