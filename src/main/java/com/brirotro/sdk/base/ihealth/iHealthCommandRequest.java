/*
 * Describes one command: its type, parameters, timeout, retry count and logging flag, built
 * through Builder, whose constructor supplies the defaults. iHealthCommand reads the timeout and
 * retry count to arm its timer and decide on retries, and the type to name itself in logs. The
 * request keeps the builder's own params map rather than a copy, so adding parameters to the same
 * Builder after build also changes requests already built.
 */
package com.brirotro.sdk.base.ihealth;

import com.brirotro.sdk.model.Device;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class iHealthCommandRequest implements Serializable {

    public final int type;
    final boolean loggable;
    final int retryCount;
    final long timeout;

    /**
     * The only field that setDevice can change after build.
     */
    Device device;
    final Map<String, Object> params;

    /**
     * Floor for timeouts: setTimeout raises any smaller value to 5 * 1000, and the builder also
     * starts from this value.
     */
    private static int DEFAULT_MIN_TIME_OUT = 5 * 1000;

    static int getDefaultMinTimeOut() {
        return DEFAULT_MIN_TIME_OUT;
    }

    protected iHealthCommandRequest(Builder builder) {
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
        return iHealthCommandType.getTypeName(this.type);
    }

    public boolean isLoggable() {
        return loggable;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public String toString() {
        return "iHealthCommandRequest{" +
                "type=" + getTypeName() +
                ", params=" + params +
                ", timeout=" + timeout +
                ", loggable=" + loggable +
                ", retryCount=" + retryCount +
                '}';
    }

    public static final class Builder {
        int type;
        Map<String, Object> params;
        long timeout;
        boolean loggable;
        int retryCount;
        Device device;

        /**
         * Defaults are the unknow type, an empty map, the minimum timeout, logging on and 3
         * retries, which gives up to four attempts when every attempt times out.
         */
        public Builder() {
            this.type = iHealthCommandType.unknow;
            this.params = new HashMap<>();
            this.timeout = iHealthCommandRequest.getDefaultMinTimeOut();
            this.loggable = true;
            this.retryCount = 3;
        }

        public Builder addParam(String key, Object param) {
            params.put(key, param);
            return this;
        }

        /**
         * putAll copies the entries into the builder's map; passing null makes HashMap.putAll
         * throw NullPointerException.
         */
        public Builder addParams(Map<String, Object> params) {
            this.params.putAll(params);
            return this;
        }

        public iHealthCommandRequest build() {
            return new iHealthCommandRequest(this);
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
            // Example: setTimeout(2000) stores 5000, setTimeout(8000) keeps 8000, and zero or a
            // negative value also becomes 5000.
            this.timeout = Math.max(timeout, iHealthCommandRequest.getDefaultMinTimeOut());
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }
    }
}
