/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.utils;

import com.pridevan.plugin.ble.data.BTDeviceType;
import com.pridevan.plugin.ble.data.BTProtocolType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reads an advertisement: its service UUIDs, the device type they mean and the protocol.
 */
public class DataParseUtils {
    private static final String BASE_UUID = "-0000-1000-8000-00805f9b34fb";

    /**
     * The 16- and 128-bit service UUIDs listed in the advertisement's AD structures.
     */
    public static List<UUID> parseGattServicesUUID(byte[] scanRecord) {
        List<UUID> uuids = new ArrayList<>();
        int i = 0;
        while (scanRecord != null && i + 1 < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            if (length == 0 || i + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xFF;
            if (type == 0x02 || type == 0x03) {
                for (int j = i + 2; j + 1 <= i + length; j += 2) {
                    int short16 = (scanRecord[j] & 0xFF) | ((scanRecord[j + 1] & 0xFF) << 8);
                    uuids.add(UUID.fromString(String.format("%08x", short16) + BASE_UUID));
                }
            } else if (type == 0x06 || type == 0x07) {
                for (int j = i + 2; j + 15 <= i + length; j += 16) {
                    ByteBuffer buffer = ByteBuffer.wrap(scanRecord, j, 16).order(ByteOrder.LITTLE_ENDIAN);
                    long least = buffer.getLong();
                    long most = buffer.getLong();
                    uuids.add(new UUID(most, least));
                }
            }
            i += length + 1;
        }
        return uuids;
    }

    /**
     * The device type (BTDeviceType value) of the SIG services listed: blood pressure 0x1810,
     * health thermometer 0x1809, pulse oximeter 0x1822.
     */
    public static int getDeviceTypeByServiceUuid(List<UUID> uuids) {
        for (UUID uuid : uuids) {
            String s = uuid.toString();
            if (s.startsWith("00001810")) {
                return BTDeviceType.BloodPressureMeter.getValue();
            } else if (s.startsWith("00001809")) {
                return BTDeviceType.Thermometer.getValue();
            } else if (s.startsWith("00001822")) {
                return BTDeviceType.Oximeter.getValue();
            }
        }
        return BTDeviceType.Unknown.getValue();
    }

    /**
     * "AOJ" for a device named AOJ-..., "Standard" for one listing a SIG service, else null.
     */
    public static String parseDeviceProtocolType(String localName, List<UUID> uuids) {
        if (localName != null && localName.toUpperCase().startsWith("AOJ")) {
            return BTProtocolType.AOJ.toString();
        }
        if (getDeviceTypeByServiceUuid(uuids) != BTDeviceType.Unknown.getValue()) {
            return BTProtocolType.Standard.toString();
        }
        return null;
    }
}
