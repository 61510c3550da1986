package com.brirotro.sdk.open.config;

/**
 * Whether the SDK may read the phone's location to attach it to its events.
 */
public class LocationGrantConfig {
    public boolean allow;

    public LocationGrantConfig(boolean allow) {
        this.allow = allow;
    }

    public LocationGrantConfig setAllow(boolean allow) {
        this.allow = allow;
        return this;
    }

    public LocationGrantConfig() {
    }
}
