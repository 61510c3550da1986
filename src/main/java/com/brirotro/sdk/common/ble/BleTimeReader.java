package com.brirotro.sdk.common.ble;

import java.util.Calendar;

/**
 * Reads the Bluetooth date-time field (year uint16, month, day, hours, minutes, seconds).
 */
public class BleTimeReader {

    /**
     * The date-time at offset, or null when the bytes end before it or the year is 0 (unknown).
     */
    public static Calendar readDateTime(BpPayloadReader reader, int offset) {
        if (reader.size() < offset + 7) {
            return null;
        }
        int year = reader.getIntValue(0x12, offset);
        if (year == 0) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, reader.getIntValue(0x11, offset + 2) - 1, reader.getIntValue(0x11, offset + 3),
                reader.getIntValue(0x11, offset + 4), reader.getIntValue(0x11, offset + 5), reader.getIntValue(0x11, offset + 6));
        return calendar;
    }

    public static Calendar readCalendar(BpPayloadReader reader, int offset) {
        return readDateTime(reader, offset);
    }
}
