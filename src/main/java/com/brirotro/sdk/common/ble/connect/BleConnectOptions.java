/*
 * Holds the retry counts, timeouts, auto-connect flag, RSSI threshold and a free-form extras map
 * for one BLE connection. Instances come only from Builder.build(), which copies the builder's
 * current values, starting from the DEFAULT_ constants, true and -95 unless a setter changed them.
 * The extras map is the builder's own map object, so putExtra on the options and addParam on the
 * builder after build() both change the same map. toString serializes the whole object, extras
 * included, to JSON through GSON.
 */
package com.brirotro.sdk.common.ble.connect;

import com.brirotro.sdk.utils.GSON;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BleConnectOptions implements Serializable {
    public static final int DEFAULT_CONNECT_RETRY = 6;
    public static final long DEFAULT_CONNECT_TIMEOUT = 30000;
    public static final int DEFAULT_SERVICE_DISCOVER_RETRY = 3;
    public static final long DEFAULT_SERVICE_DISCOVER_TIMEOUT = 30000;
    /**
     * Only declared here; no code in this class reads it or treats connectRetry specially when it
     * is -1.
     */
    public static final int CONNECT_RETRY_INFINITY = -1;

    private int connectRetry;
    private int serviceDiscoverRetry;

    private long connectTimeout;
    private long serviceDiscoverTimeout;

    private boolean autoConnect;

    private int rssiThreshold;

    /**
     * 允许扩展
     */
    private Map<String, Object> extras;

    public int getConnectRetry() {
        return connectRetry;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Unchecked cast to whatever T the caller assigns to, so a wrong type fails with
     * ClassCastException at the caller, not here. A missing key and a key mapped to null both
     * return null.
     */
    public <T> T getExtra(String key) {
        return extras.get(key) == null ? null : (T) extras.get(key);
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public int getRSSIThreshold() {
        return rssiThreshold;
    }

    public int getServiceDiscoverRetry() {
        return serviceDiscoverRetry;
    }

    public long getServiceDiscoverTimeout() {
        return serviceDiscoverTimeout;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    /**
     * Writes into the same map that the Builder filled, so earlier addParam entries with the same
     * key are replaced.
     */
    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    @Override
    public String toString() {
        return GSON.toJson(this);
    }

    /**
     * Inner class holding only a constant, reached as BleConnectOptions.Keys.options without
     * needing an instance.
     */
    public class Keys {
        public static final String options = "options";
    }

    /**
     * Scalar fields are copied, but extras is taken by reference, so later changes to the
     * builder's map show up here.
     */
    private BleConnectOptions(Builder builder) {
        connectRetry = builder.connectRetry;
        serviceDiscoverRetry = builder.serviceDiscoverRetry;
        connectTimeout = builder.connectTimeout;
        serviceDiscoverTimeout = builder.serviceDiscoverTimeout;
        autoConnect = builder.autoConnect;
        rssiThreshold = builder.rssiThreshold;
        extras = builder.extras;
    }

    public static class Builder {
        private int connectRetry = DEFAULT_CONNECT_RETRY;
        private int serviceDiscoverRetry = DEFAULT_SERVICE_DISCOVER_RETRY;
        private long connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        private long serviceDiscoverTimeout = DEFAULT_SERVICE_DISCOVER_TIMEOUT;
        private boolean autoConnect = true;
        /**
         * Default threshold of -95; nothing in this class compares any RSSI against it.
         */
        private int rssiThreshold = -95;

        private Map<String, Object> extras = new HashMap<>();


        public Builder() {
        }

        public BleConnectOptions build() {
            return new BleConnectOptions(this);
        }


        /**
         * Same key twice keeps only the last value, as HashMap.put replaces it.
         */
        public Builder addParam(String key, Object val) {
            extras.put(key, val);
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public Builder setConnectRetry(int connectRetry) {
            this.connectRetry = connectRetry;
            return this;
        }

        public Builder setConnectTimeout(long timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Builder setRSSIThreshold(int threshold) {
            this.rssiThreshold = threshold;
            return this;
        }

        public Builder setServiceDiscoverRetry(int serviceDiscoverRetry) {
            this.serviceDiscoverRetry = serviceDiscoverRetry;
            return this;
        }

        public Builder setServiceDiscoverTimeout(long serviceDiscoverTimeout) {
            this.serviceDiscoverTimeout = serviceDiscoverTimeout;
            return this;
        }
    }
}
