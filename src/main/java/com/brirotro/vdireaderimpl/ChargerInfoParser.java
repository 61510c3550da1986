/*
 * Decodes charger information from a hex string. parseChargerInfo slices fixed character ranges
 * and undoes XOR masks on the firmware nibbles and the battery byte. decodeVersion unpacks a
 * 32-bit register into a letter, a two-digit part and an eight-digit part.
 */
package com.brirotro.vdireaderimpl;

import com.brirotro.model.ChargerInfo;
import com.brirotro.vdireader.VDIType;

public class ChargerInfoParser {


    public static String formatWithWidth(int num, int digits) {
        // Zero-pads to the given width, so (42, 8) gives "00000042".
        return String.format("%0" + digits + "d", num);
    }


    public static String decodeVersion(String versionHex, boolean isNegative) {
        String version = "";
        String register = "";
        int index;
        String majorNumber;
        String minorNumber;

        // The complement of a value up to 32 bits has ones in its upper 32 bits, so the last 32 of
        // the 64 binary characters hold the inverted register.
        if (isNegative)
            register = Long.toBinaryString(~Long.parseLong(versionHex, 16)).substring(32, 64);
        else
            register = padLeft(Long.toBinaryString(Long.parseLong(versionHex, 16)), 32);

        // Bit 0 is skipped; bits 1-5 pick a letter counted from 'B' (66), bits 6-11 give the minor
        // part and bits 12-31 the major part. Index 1, minor 3 and major 5 give "C03.00000005".
        index = Integer.valueOf(register.substring(1, 6), 2);
        minorNumber = String.valueOf(Integer.valueOf(register.substring(6, 12), 2));
        if (minorNumber.length() < 2)
            minorNumber = "0" + minorNumber;
        majorNumber = formatWithWidth(Integer.valueOf(register.substring(12, 32), 2), 8);
        version = String.valueOf((char) (66 + index)) + minorNumber + "." + majorNumber;
        return version;
    }

    public static ChargerInfo parseChargerInfo(String deviceInfo) {

        String sn_asic = decodeVersion(deviceInfo.substring(48, 56), true);
        String sn_fw_ver = "";
        float offset = CommonFunction.DEFAULT_OFFEST;
        int STATUS_XOR = 0xff;
        int FW_VERSION_XOR = 0xf;

        // Each firmware nibble is XORed with 0xf, so the characters "e1" read as V1.14.
        sn_fw_ver = "V"
                + (Integer.parseInt((deviceInfo.substring(46, 47)), 16) ^ FW_VERSION_XOR)
                + "."
                + (Integer.parseInt((deviceInfo.substring(47, 48)), 16) ^ FW_VERSION_XOR);
        VDIType.CHARGER_BATTERY_STATUS battery_status = VDIType.CHARGER_BATTERY_STATUS.NORMAL;
        // After the XOR with 0xff, only a raw byte of "ff" counts as normal; any other value is
        // low.
        if ((Integer.parseInt((deviceInfo.substring(60, 62)), 16) ^ STATUS_XOR) == 0) {
            battery_status = VDIType.CHARGER_BATTERY_STATUS.NORMAL;
        } else {
            battery_status = VDIType.CHARGER_BATTERY_STATUS.LOW;
        }
        return new ChargerInfo(sn_asic, sn_fw_ver, battery_status, offset);
    }

    /**
     * Prepends zeros up to length n, so ("101", 5) gives "00101"; longer strings are returned
     * unchanged.
     */
    public static String padLeft(String s, int n) {
        if (s.length() >= n) return s;

        String temp = s;
        for (int i = 0; i < n - s.length(); i++)
            temp = "0" + temp;
        return temp;
    }
}
