/*
 * Callbacks for a finished GATT characteristic read with its status, and for raw received bytes.
 */
package bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public interface GattCallback {
    void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
    void onDataReceived(byte[] values);
}
