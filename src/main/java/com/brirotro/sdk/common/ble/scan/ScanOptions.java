/*
 * Scan settings for ScanTask: timeout in ms, a logging switch, and optional filters. A private
 * constructor means instances come only from the Builder, which defaults to a 15 s timeout with
 * logging on. toString renders the options as JSON through GSON.
 */
package com.brirotro.sdk.common.ble.scan;

import com.brirotro.sdk.utils.GSON;

import java.io.Serializable;

public class ScanOptions implements Serializable {

    /**
     * 扫描超时时间
     */
    private long scanTimeout;
    /**
     * 是否启动日志
     */
    private boolean enableLog;

    /**
     * 扫描过滤
     */
    private Filter[] scanFilters;

    public boolean getEnableLog() {
        return enableLog;
    }

    public Filter[] getScanFilter() {
        return scanFilters;
    }

    public long getScanTimeout() {
        return scanTimeout;
    }

    @Override
    public String toString() {
        return GSON.toJson(this);
    }

    private ScanOptions(Builder builder) {
        this.scanTimeout = Builder.getScanTimeout2(builder);
        this.enableLog = Builder.getEnableLog2(builder);
        this.scanFilters = Builder.getScanFilter2(builder);
    }

    /**
     * Raw filter criteria that ScanTask turns into scanner filters. Null or empty UUID strings
     * leave that criterion unset, and manufacturerId stays -1 unless assigned.
     */
    public static class Filter implements Serializable {

        public String deviceName;
        public String deviceAddress;
        public String serviceUuid;
        public String serviceUuidMask;
        public String serviceDataUuid;
        public byte[] serviceData;
        public byte[] serviceDataMask;
        public int manufacturerId = -1;
        public byte[] manufacturerData;
        public byte[] manufacturerDataMask;

    }

    public static class Builder {

        /**
         * 15 * 1000 = 15000 ms.
         */
        private final static long DEFAULT_TIME_OUT = 15 * 1000;

        /**
         * 扫描超时时间
         */
        private long scanTimeout = DEFAULT_TIME_OUT;

        /**
         * 是否启动日志
         */
        private boolean enableLog = true;

        /**
         * 扫描过滤
         */
        private Filter[] scanFilters;

        /**
         * Static accessors that the private ScanOptions constructor uses to copy Builder state.
         */
        static boolean getEnableLog2(Builder builder) {
            return builder.enableLog;
        }

        static Filter[] getScanFilter2(Builder builder) {
            return builder.scanFilters;
        }

        static long getScanTimeout2(Builder builder) {
            return builder.scanTimeout;
        }

        public ScanOptions build() {
            return new ScanOptions(Builder.this);
        }

        public Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        /**
         * Calling with no arguments stores an empty array, not null. ScanTask then passes no
         * filters, rather than the single match-all filter it adds for null.
         */
        public Builder setScanFilter(Filter... scanFilters) {
            this.scanFilters = scanFilters;
            return this;
        }

        public Builder setTimeout(long timeout) {
            // The min caps the timeout so current time plus timeout stays below Long.MAX_VALUE,
            // and abs turns a negative value positive. Example: setTimeout(-5000) gives min(cap,
            // -5000) = -5000, then abs gives 5000.
            this.scanTimeout = Math.abs(Math.min(Long.MAX_VALUE - System.currentTimeMillis() - 1, timeout));
            return this;
        }

    }

}
