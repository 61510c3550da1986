/*
 * Describes one device command, its type, parameters, timeout, retry count and logging flag,
 * collected through Builder and read by AOJCommand for sending, retrying and logging.
 */
package com.brirotro.sdk.base.aoj;

import com.brirotro.sdk.model.Device;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AOJCommandRequest implements Serializable {

    Device device;

    final int type;

    final Map<String, Object> params;

    final long timeout;

    final int retryCount;

    final boolean loggable;

    /**
     * Floor for every timeout: Builder starts at it and setTimeout never goes below it.
     */
    private static int DEFAULT_MIN_TIME_OUT = 5 * 1000;

    protected AOJCommandRequest(Builder builder) {
        this.type = builder.type;
        this.device = builder.device;
        this.params = builder.params;
        this.timeout = builder.timeout;
        this.retryCount = builder.retryCount;
        this.loggable = builder.loggable;
    }

    public Device getDevice() {
        return device;
    }

    public int getType() {
        return type;
    }

    /**
     * Writes into the map passed in by the builder, not a copy.
     */
    public void addParam(String key, Object value) {
        this.params.put(key, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public long getTimeout() {
        return timeout;
    }

    static int getDefaultMinTimeout() {
        return DEFAULT_MIN_TIME_OUT;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public boolean isLoggable() {
        return loggable;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getTypeName() {
        return AOJCommandType.getTypeName(this.getType());
    }

    @Override
    public String toString() {
        return "AOJCommandRequest{" +
                "type=" + getTypeName() +
                ", params=" + params +
                ", timeout=" + timeout +
                ", loggable=" + loggable +
                ", retryCount=" + retryCount +
                '}';
    }

    public static final class Builder {

        Device device;

        /**
         * Left at unknow unless setType is called, so getTypeName then returns "unknow".
         */
        int type = AOJCommandType.unknow;

        Map<String, Object> params = new HashMap<>();

        /**
         * Starts at the floor, so an unset timeout is exactly 5000.
         */
        long timeout = getDefaultMinTimeout();

        boolean loggable = true;

        /**
         * Resends allowed after a 4097 timeout; not clamped, so zero or a negative value makes the
         * first timeout final.
         */
        int retryCount = 3;

        public Builder setDevice(Device device){
            this.device = device;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder addParam(String key, Object value) {
            this.params.put(key, value);
            return this;
        }

        public Builder addParams(Map<String, Object> params) {
            // Merges into the existing map; keys already present are overwritten.
            this.params.putAll(params);
            return this;
        }

        public Builder setTimeout(long timeout) {
            // Clamps to the 5000 floor: setTimeout(2000) gives 5000, setTimeout(8000) keeps 8000.
            this.timeout = Math.max(timeout, getDefaultMinTimeout());
            return this;
        }

        public Builder setLoggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public AOJCommandRequest build() {
            // Each build shares this builder's params map, so requests built from one builder see
            // each other's parameter changes.
            return new AOJCommandRequest(this);
        }
    }
}
