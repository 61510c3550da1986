/*
 * Turns notifications for one GATT characteristic on or off as a queued request whose result
 * arrives asynchronously. process() finds the characteristic by service and characteristic UUID
 * and checks that it can notify. It then switches local delivery with
 * setCharacteristicNotification and writes the enable or disable value to the characteristic's
 * client configuration descriptor. The stack answers that write in onDescriptorWrite, which either
 * finishes the request and reports the requested state to the NotifyChangeListener or reports an
 * error. Each failed step in process() calls onError with REQUEST_EXCEPTION and returns before
 * anything further is written.
 */
package com.brirotro.sdk.common.ble.connect.request;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.brirotro.sdk.common.ble.BleConstants;
import com.brirotro.sdk.common.ble.UUIDUtils;
import com.brirotro.sdk.common.ble.connect.base.BaseIORequest;
import com.brirotro.sdk.common.ble.connect.base.IORequestOptions;
import com.brirotro.sdk.common.ble.connect.base.RequestCallback;
import com.brirotro.sdk.common.ble.exception.BleCode;
import com.brirotro.sdk.common.ble.utils.BluetoothLog;
import com.brirotro.sdk.common.ble.utils.BluetoothUtils;

import java.util.Locale;
import java.util.UUID;

public class NotifyRequest extends BaseIORequest {

  /**
   * Target UUIDs; process() resolves both together through getCharacter.
   */
  UUID service, character;

  /**
   * True to subscribe, false to unsubscribe; it picks the descriptor value and is passed back to
   * the listener on success.
   */
  boolean enable;

  @Override
  protected String getRequestName() {
    return "NotifyRequest";
  }

  /**
   * The callback is typed NotifyChangeListener so that onDescriptorWrite can cast it to deliver
   * onComplete(enable).
   */
  public NotifyRequest(String mac, IORequestOptions requestOptions, NotifyChangeListener callback,
      UUID service, UUID character, boolean enable) {
    super(mac, callback, requestOptions);
    this.service = service;
    this.character = character;
    this.enable = enable;
  }

  @Override
  public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
      int status) {
    // Timing stops for every descriptor write result, before the status is checked, so a failed
    // write also ends the timed period.
    stopRequestTiming();
    if (requestOptions.isLoggable()) {
      BluetoothLog.v(String.format(Locale.US,
          "onCharacteristicNotificationSet for %s: status = %d, service = 0x%s, character = 0x%s, descriptor = 0x%s",
          getBluetoothDevice().getAddress(), status,
          UUIDUtils.to32BitsString(descriptor.getCharacteristic().getService().getUuid()),
          UUIDUtils.to32BitsString(descriptor.getCharacteristic().getUuid()),
          UUIDUtils.to32BitsString(descriptor.getUuid())));
    }
    // Only GATT_SUCCESS finishes the request normally; any other status goes to onError, and the
    // listener's onComplete is not called.
    if (status == BluetoothGatt.GATT_SUCCESS) {
      finishRequest();
      if (callback != null && callback instanceof NotifyChangeListener) {
        ((NotifyChangeListener) callback).onComplete(enable);
      }
    } else {
      onError(BleCode.REQUEST_EXCEPTION, "set notify failed");
    }
  }

  @Override
  public void process() {
    // Timing starts first so the timed period covers the whole round trip until onDescriptorWrite
    // stops it.
    startRequestTiming();

    if (requestOptions.isLoggable()) {
      BluetoothLog.v(String.format(Locale.US,
          "setCharacteristicNotification for %s, service = %s, character = %s, enable = %b", mac,
          UUIDUtils.to32BitsString(service), UUIDUtils.to32BitsString(character), enable));
    }

    BluetoothGattCharacteristic bluetoothGattCharacteristic =
        getCharacter(service, character);

    if (bluetoothGattCharacteristic == null) {
      if (requestOptions.isLoggable()) {
        BluetoothLog.e(
            String.format(Locale.US, "characteristic not exist!"));
      }
      onError(BleCode.REQUEST_EXCEPTION, "characteristic not exist!");
      return;
    }

    if (!BluetoothUtils.isCharacteristicNotifyable(bluetoothGattCharacteristic)) {
      if (requestOptions.isLoggable()) {
        BluetoothLog.e(String.format(Locale.US, "characteristic not notifyable!"));
      }
      onError(BleCode.REQUEST_EXCEPTION, "characteristic not notifyable!");
      return;
    }

    BluetoothGatt bluetoothGatt = getBluetoothGatt();
    if (bluetoothGatt == null) {
      if (requestOptions.isLoggable()) {
        BluetoothLog.e(String.format(Locale.US, "ble gatt null"));
      }
      onError(BleCode.REQUEST_EXCEPTION, "ble gatt null");
      return;
    }

    // This only changes which notifications the phone delivers locally; the peripheral begins or
    // stops sending only after the descriptor write below reaches it.
    if (!bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, enable)) {
      if (requestOptions.isLoggable()) {
        BluetoothLog.e(String.format(Locale.US, "setCharacteristicNotification failed"));
      }
      onError(BleCode.REQUEST_EXCEPTION, "setCharacteristicNotification failed");
      return;
    }

    // The peripheral reads this configuration descriptor to decide whether to notify, so without
    // it the subscription cannot reach the device.
    BluetoothGattDescriptor descriptor = bluetoothGattCharacteristic
        .getDescriptor(BleConstants.CLIENT_CHARACTERISTIC_CONFIG);

    if (descriptor == null) {
      if (requestOptions.isLoggable()) {
        BluetoothLog.e(String.format(Locale.US, "getDescriptor for notify null!"));
      }
      onError(BleCode.REQUEST_EXCEPTION, "getDescriptor for notify null!");
      return;
    }

    byte[] value =
        enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
    if (!descriptor.setValue(value)) {
      if (requestOptions.isLoggable()) {
        BluetoothLog.e(String.format(Locale.US, "setValue for notify descriptor failed!"));
      }
      onError(BleCode.REQUEST_EXCEPTION, "setValue for notify descriptor failed!");
      return;
    }

    // A true return only means the write was queued, and the outcome arrives later in
    // onDescriptorWrite; on false no callback follows, so onError ends the request here.
    if (!bluetoothGatt.writeDescriptor(descriptor)) {
      if (requestOptions.isLoggable()) {
        BluetoothLog.e(String.format(Locale.US, "writeDescriptor for notify failed"));
      }
      onError(BleCode.REQUEST_EXCEPTION, "writeDescriptor for notify failed");
    }
  }

  /**
   * onComplete fires only after a successful descriptor write and carries the state that was
   * requested, not one read back from the device.
   */
  public interface NotifyChangeListener extends RequestCallback {

    void onComplete(boolean enable);
  }
}
