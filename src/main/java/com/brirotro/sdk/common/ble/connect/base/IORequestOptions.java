/*
 * Carries per-request settings, a timeout and a logging flag, and can only be built through the
 * nested Builder. The private constructor copies both values from the builder at build time.
 * Changing a builder afterwards therefore leaves options already built untouched.
 */
package com.brirotro.sdk.common.ble.connect.base;

import java.io.Serializable;

public class IORequestOptions implements Serializable {

    public long getTimeout() {
        return timeout;
    }

    public boolean isLoggable() {
        return loggable;
    }

    public static class Builder {
        /**
         * Used whenever setTimeout is never called; a fresh Builder also starts with logging off.
         */
        public static final long DEFAULT_TIME_OUT = 30000;

        private long timeout;
        private boolean loggable;

        public Builder() {
            this.timeout = DEFAULT_TIME_OUT;
            this.loggable = false;
        }

        public IORequestOptions build() {
            return new IORequestOptions(this);
        }

        public Builder setLoggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        /**
         * Any long is stored as given, including zero or a negative number; nothing here checks
         * the range.
         */
        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }
        
        /**
         * These static readers let the private constructor copy the builder's values, so the
         * options fields can stay final.
         */
        static long readTimeout(Builder builder) {
            return builder.timeout;
        }
        
        static boolean readLoggable(Builder builder) {
            return builder.loggable;
        }
    }
    
    final long timeout;
    final boolean loggable;
    
    private IORequestOptions(Builder builder) {
        timeout = Builder.readTimeout(builder);
        loggable = Builder.readLoggable(builder);
    }
}
