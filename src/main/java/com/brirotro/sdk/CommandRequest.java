/*
 * Describes one device command: a Builder gathers the type, parameters, timeout, retry count and
 * log flag, and build() copies them into final fields. Only the device can still be set after
 * construction, so a request can be built first and bound to a device later.
 */
package com.brirotro.sdk;

import com.brirotro.sdk.command.base.CommandAllType;
import com.brirotro.sdk.model.Device;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Device command request entity
 */
public class CommandRequest implements Serializable {

    /**
     * The value is 30 * 1000 = 30000, and every new Builder starts with it as its timeout.
     */
    private static int DEFAULT_MIN_TIME_OUT = 30 * 1000;

    final int type;
    final Map<String, Object> params;
    final long timeout;
    final boolean loggable;
    final int retryCount;

    Device device;

    protected CommandRequest(Builder builder) {
        type = builder.type;
        device = builder.device;
        // The Builder's map is stored as-is rather than copied, so parameters added to the same
        // Builder after build() also appear in this request.
        params = builder.params;
        timeout = builder.timeout;
        retryCount = builder.retryCount;
        loggable = builder.loggable;
    }

    static int getDefaultMinTimeOut() {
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
        // Looks up the name for the numeric type in CommandAllType; toString() uses this name
        // instead of the number.
        return CommandAllType.getTypeName(type);
    }

    public boolean isLoggable() {
        return loggable;
    }

    public void setDevice(Device value) {
        this.device = value;
    }

    @Override
    public String toString() {
        return "CommandRequest{" + "type=" + getTypeName() + ", params=" + params + ", timeout=" + timeout + ", loggable=" + loggable + ", retryCount=" + retryCount + '}';
    }

    public static final class Builder {
        Device device;
        /**
         * The defaults are type 1000, a timeout of 30000, three retries and logging on; each
         * setter overrides only its own value.
         */
        int type = 1000;
        Map<String, Object> params = new HashMap<>();
        long timeout = CommandRequest.getDefaultMinTimeOut();
        boolean loggable = true;
        int retryCount = 3;

        public Builder() {
        }

        public Builder addParam(String key, Object value) {
            this.params.put(key, value);
            return this;
        }

        public Builder addParams(Map<String, Object> value) {
            // On a duplicate key the new value replaces the old one; passing a null map throws
            // NullPointerException.
            this.params.putAll(value);
            return this;
        }

        public CommandRequest build() {
            return new CommandRequest(this);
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
            this.timeout = timeout;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }
    }

}
