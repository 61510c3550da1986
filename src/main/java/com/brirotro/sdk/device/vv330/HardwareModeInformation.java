/*
 * Two-way lookup tables between the numeric hardware codes a device reports and the names used for
 * them, with one static map per hardware category. valueOf looks the code up directly and returns
 * null for an unknown code. typeOf scans the entries for an equal name and returns 0 when nothing
 * matches. Every table maps code 0 to a real entry, so a 0 from typeOf cannot tell an unknown name
 * apart from that entry.
 */
package com.brirotro.sdk.device.vv330;

import java.util.HashMap;
import java.util.Map;

public class HardwareModeInformation {

    /**
     * Unlike the other tables, this one keeps its map private, so it can only be changed through
     * its static initializer.
     */
    public static class ProductType {

        private static Map<Integer, String> sMap = new HashMap<>();

        static {
            sMap.put(0x00, "VV330");
            sMap.put(0x01, "VV350");
        }

        /**
         * Returns null for a code that is not in the map; callers that print or compare the result
         * must allow for that.
         */
        public static String valueOf(int type) { return sMap.get(type); }
        /**
         * A linear scan by name, where a null or unmatched name returns 0. Names within one table
         * are distinct, so HashMap iteration order does not affect the result.
         */
        public static int typeOf(String name) {
            for (Map.Entry<Integer, String> entry : sMap.entrySet()) {
                if (entry.getValue().equals(name))
                    return entry.getKey();
            }
            return 0;
        }

    }

    public static class BleChipType {

        /**
         * This map is public and can be changed at runtime, and any change shows up in both
         * valueOf and typeOf.
         */
        public static Map<Integer, String> sMap = new HashMap<>();

        static {
            sMap.put(0x00, "nRF52832");
            sMap.put(0x01, "nRF52840");
        }

        public static String valueOf(int type) { return sMap.get(type); }
        public static int typeOf(String name) {
            for (Map.Entry<Integer, String> entry : sMap.entrySet()) {
                if (entry.getValue().equals(name))
                    return entry.getKey();
            }
            return 0;
        }

    }

    public static class AdcChipType {

        public static Map<Integer, String> sMap = new HashMap<>();

        static {
            sMap.put(0x00, "ADS1115");
        }

        public static String valueOf(int type) { return sMap.get(type); }
        public static int typeOf(String name) {
            for (Map.Entry<Integer, String> entry : sMap.entrySet()) {
                if (entry.getValue().equals(name))
                    return entry.getKey();
            }
            return 0;
        }

    }

    public static class AfeChipType {

        public static Map<Integer, String> sMap = new HashMap<>();

        static {
            sMap.put(0x00, "AD8232");
            sMap.put(0x01, "AD8233");
        }

        public static String valueOf(int type) { return sMap.get(type); }
        public static int typeOf(String name) {
            for (Map.Entry<Integer, String> entry : sMap.entrySet()) {
                if (entry.getValue().equals(name))
                    return entry.getKey();
            }
            return 0;
        }

    }

    public static class AccChipType {

        public static Map<Integer, String> sMap = new HashMap<>();

        static {
            sMap.put(0x00, "BMA280");
            sMap.put(0x01, "BMA456");
            sMap.put(0x02, "BM250");
        }

        public static String valueOf(int type) { return sMap.get(type); }
        public static int typeOf(String name) {
            for (Map.Entry<Integer, String> entry : sMap.entrySet()) {
                if (entry.getValue().equals(name))
                    return entry.getKey();
            }
            return 0;
        }

    }

    public static class BatteryManagementChipType {

        public static Map<Integer, String> sMap = new HashMap<>();

        static {
            sMap.put(0x00, "STNS01");
            sMap.put(0x01, "STBC03");
            sMap.put(0x02, "nPM1100");
        }

        public static String valueOf(int type) { return sMap.get(type); }
        public static int typeOf(String name) {
            for (Map.Entry<Integer, String> entry : sMap.entrySet()) {
                if (entry.getValue().equals(name))
                    return entry.getKey();
            }
            return 0;
        }

    }

    public static class FlashChipType {

        public static Map<Integer, String> sMap = new HashMap<>();

        static {
            sMap.put(0x00, "NOR512bitFLASH");
            sMap.put(0x01, "NOR128bitFLASH");
            sMap.put(0x02, "NOR1GbitFLASH");
            sMap.put(0x03, "NAND4GbitFLASH");
        }

        public static String valueOf(int type) { return sMap.get(type); }
        public static int typeOf(String name) {
            for (Map.Entry<Integer, String> entry : sMap.entrySet()) {
                if (entry.getValue().equals(name))
                    return entry.getKey();
            }
            return 0;
        }

    }

    public static class BatteryType {

        public static Map<Integer, String> sMap = new HashMap<>();

        static {
            sMap.put(0x00, "恒泰120mAh");
            sMap.put(0x01, "贵航380mAh");
            sMap.put(0x02, "中顺芯400mAh");
            sMap.put(0x03, "贵航120mAh");
            sMap.put(0x04, "三和380mAh");
            sMap.put(0x05, "众旺德120mAh");
            // 0xFF is an explicit entry here, so valueOf(0xFF) returns a name, not null.
            sMap.put(0xFF, "undefined");
        }

        public static String valueOf(int type) { return sMap.get(type); }
        /**
         * An unknown battery name returns 0, not the 0xFF entry.
         */
        public static int typeOf(String name) {
            for (Map.Entry<Integer, String> entry : sMap.entrySet()) {
                if (entry.getValue().equals(name))
                    return entry.getKey();
            }
            return 0;
        }

    }
}
