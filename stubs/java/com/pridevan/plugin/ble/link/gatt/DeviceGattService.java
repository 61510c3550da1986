/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the plug-in files in the tree call. See AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.link.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import com.pridevan.plugin.ble.device.protocol.ProtocolUuids;
import java.util.ArrayList;
import java.util.List;

/** The device's protocol service as found on the link. */
public class DeviceGattService {
    private final BluetoothGatt gatt;

    public DeviceGattService(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    /** The characteristics of the AOJ service that notify or indicate. */
    public List<BluetoothGattCharacteristic> getNotifyCharacteristics() {
        List<BluetoothGattCharacteristic> list = new ArrayList<>();
        BluetoothGattService service = gatt.getService(ProtocolUuids.SERVICE_UUID_AOJ);
        if (service != null) {
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                if ((c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                    list.add(c);
                }
            }
        }
        return list;
    }
}
