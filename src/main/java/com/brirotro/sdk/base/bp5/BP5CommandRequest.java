/*
 * Describes one BP5 command: a type code, a parameter map, a timeout, a retry count, a log flag
 * and a target device. Values are collected on the nested Builder and copied into final fields by
 * the protected constructor. Only the device can still change afterwards, through setDevice.
 * getTypeName and toString turn the numeric type into its constant name through BP5CommandType.
 */
package com.brirotro.sdk.base.bp5;

import com.brirotro.sdk.model.Device;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BP5CommandRequest implements Serializable {

    /**
     * Lower bound for every timeout set through the Builder, and also the Builder's starting
     * timeout: 5000 ms.
     */
    private static int DEFAULT_MIN_TIME_OUT = 1000 * 5;
    final int type;
    final Map<String, Object> params;
    final long timeout;
    final boolean loggable;
    final int retryCount;
    Device device;

    protected BP5CommandRequest(Builder builder) {
        type = builder.type;
        device = builder.device;
        // Shares the builder's map rather than copying it, so later addParam calls on the same
        // Builder also show up in this request.
        params = builder.params;
        timeout = builder.timeout;
        retryCount = builder.retryCount;
        loggable = builder.loggable;
    }

    static int getDefaultTimeout() {
        return DEFAULT_MIN_TIME_OUT;
    }

    public Device getDevice() {
        return device;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getTimeout() {
        return timeout;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return BP5CommandType.getTypeName(type);
    }

    public boolean isLoggable() {
        return loggable;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public String toString() {
        return "BP5CommandRequest{" +
                "type=" + getTypeName() +
                ", params=" + params +
                ", timeout=" + timeout +
                ", loggable=" + loggable +
                ", retryCount=" + retryCount +
                '}';
    }

    public final static class Builder {
        Device device;
        /**
         * Starts as BP5CommandType.unknow, so a request built without setType reports its type
         * name as unknow.
         */
        int type = BP5CommandType.unknow;
        Map<String, Object> params = new HashMap<>();
        long timeout = getDefaultTimeout();
        boolean loggable = true;
        /**
         * With no setters called, a request retries 3 times, is loggable and times out after 5000
         * ms.
         */
        int retryCount = 3;

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder addParams(Map<String, Object> params) {
            // A null map makes putAll throw NullPointerException; keys that are already present
            // are overwritten.
            this.params.putAll(params);
            return this;
        }

        public BP5CommandRequest build() {
            return new BP5CommandRequest(this);
        }

        public Builder setDevice(Device device) {
            this.device = device;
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

        public Builder setTimeout(long timeout) {
            // Clamps up to the default: setTimeout(2000) stores 5000, setTimeout(8000) keeps 8000,
            // and zero or negative values also become 5000.
            this.timeout = Math.max(timeout, getDefaultTimeout());
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }
    }
}
