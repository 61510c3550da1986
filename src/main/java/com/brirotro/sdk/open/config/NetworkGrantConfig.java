/*
 * Wraps one public flag that grants or denies network access; the no-argument constructor leaves
 * it false, and setAllow returns the same object so calls can chain.
 */
package com.brirotro.sdk.open.config;

/**
 * 网络权限
 */
public class NetworkGrantConfig {
    /**
     * true：允许联网; false：禁止联网
     */
    public boolean allow;

    public NetworkGrantConfig(boolean allow) {
        this.allow = allow;
    }

    public NetworkGrantConfig setAllow(boolean allow) {
        this.allow = allow;
        return this;
    }

    public NetworkGrantConfig() {
    }
}
