/*
 * Decides whether a firmware image may be flashed onto given hardware. Each firmware version
 * threshold maps to a half-open hardware range. canOTA picks the rule with the highest threshold
 * not above the image version, then tests the hardware against that rule.
 */
package com.brirotro.sdk.ble.ota;

import com.brirotro.sdk.common.utils.VersionUtils;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class OTATable {
    /**
     * The comparator negates compareVersion, so the TreeMap iterates from the newest threshold
     * down to the oldest.
     */
    private static final Map<String/** 版本号最低值 **/, OTARuleRange> table = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            return VersionUtils.compareVersion(o1, o2) * -1;
        }
    });

    static {
        table.put("3.2.0", new OTARuleRange(new VersionUtils.HardwareVersion(0, "08"), new VersionUtils.HardwareVersion(1, "FE")));
        table.put("3.0.0", new OTARuleRange(new VersionUtils.HardwareVersion(0, "08"), new VersionUtils.HardwareVersion(1, "FE")));
        table.put("2.2.0", new OTARuleRange(new VersionUtils.HardwareVersion(0, "07"), new VersionUtils.HardwareVersion(0, "FE")));
        table.put("2.1.0", new OTARuleRange(new VersionUtils.HardwareVersion(0, "07"), new VersionUtils.HardwareVersion(0, "08")));
        table.put("1.4.0", new OTARuleRange(new VersionUtils.HardwareVersion(0, "07"), new VersionUtils.HardwareVersion(0, "08")));
    }

    public static boolean canOTA(String fwBinaryVersion, VersionUtils.HardwareVersion hw) {
        for (Map.Entry<String, OTARuleRange> entry : table.entrySet()) {
            // The first match wins: for "3.1.0" the loop skips "3.2.0", stops at "3.0.0" and uses
            // that entry's range.
            if (VersionUtils.compareVersion(fwBinaryVersion, entry.getKey()) >= 0) {
                return entry.getValue().canOTA(hw);
            }
        }
        // Versions older than every threshold, such as "1.3.0", are refused.
        return false;
    }

    public static class OTARuleRange {

        public VersionUtils.HardwareVersion minHW = new VersionUtils.HardwareVersion(0, "07");
        public VersionUtils.HardwareVersion maxHW = new VersionUtils.HardwareVersion(0xFF, "FE");

        public OTARuleRange(VersionUtils.HardwareVersion minHW) {
            this.minHW = minHW;
        }

        public OTARuleRange(VersionUtils.HardwareVersion minHW, VersionUtils.HardwareVersion maxHW) {
            this.minHW = minHW;
            this.maxHW = maxHW;
        }

        public boolean canOTA(VersionUtils.HardwareVersion hw) {
            // The minimum is inclusive and the maximum exclusive, so a hardware version equal to
            // maxHW is refused.
            if (hw.compareTo(minHW) >= 0 && hw.compareTo(maxHW) < 0)
                return true;
            return false;
        }
    }
}
