package com.brirotro.sdk.common.utils;

/**
 * Dotted version comparison ("2.1.0.0007" vs "2.1.0"): each part compared as a number, missing
 * parts count as 0, non-digits are ignored. A null or empty version is the lowest.
 */
public class VersionUtils {

    public static int compareVersion(String v1, String v2) {
        if (StringUtils.isEmpty(v1) || StringUtils.isEmpty(v2)) {
            return StringUtils.isEmpty(v1) ? (StringUtils.isEmpty(v2) ? 0 : -1) : 1;
        }
        String[] a = v1.trim().split("\\.");
        String[] b = v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? number(a[i]) : 0;
            long y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * A hardware version: the product type first, then the hex version string ("07", "FE").
     */
    public static class HardwareVersion implements Comparable<HardwareVersion> {
        public final int productType;
        public final String hwVersion;

        public HardwareVersion(int productType, String hwVersion) {
            this.productType = productType;
            this.hwVersion = hwVersion;
        }

        @Override
        public int compareTo(HardwareVersion o) {
            if (productType != o.productType) {
                return Integer.compare(productType, o.productType);
            }
            return Integer.compare(hex(hwVersion), hex(o.hwVersion));
        }

        private static int hex(String s) {
            try {
                return Integer.parseInt(s.trim(), 16);
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }
}
