/*
 * Reads the connected device's signal strength as a request. process() asks GATT for the remote
 * RSSI, and the stack's answer arrives in onReadRemoteRssi. That callback stops the timer,
 * finishes the request and passes rssi and status to the ReadRssiListener.
 */
package com.brirotro.sdk.common.ble.connect.request;

import android.bluetooth.BluetoothGatt;

import com.brirotro.sdk.common.ble.connect.base.BaseIORequest;
import com.brirotro.sdk.common.ble.connect.base.IORequestOptions;
import com.brirotro.sdk.common.ble.connect.base.RequestCallback;
import com.brirotro.sdk.common.ble.exception.BleCode;
import com.brirotro.sdk.common.ble.utils.BluetoothLog;

import java.util.Locale;

public class ReadRemoteRssi extends BaseIORequest {

  public ReadRemoteRssi(String mac, IORequestOptions requestOptions, ReadRssiListener callback) {
    super(mac, callback, requestOptions);
  }

  @Override
  protected String getRequestName() {
    return "ReadRemoteRssi";
  }

  @Override
  public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
    stopRequestTiming();
    if (requestOptions.isLoggable()) {
      BluetoothLog.v(String
          .format(Locale.US, "onReadRemoteRssi for %s, rssi = %d, status = %d", mac, rssi, status));
    }
    // The request finishes on any status, so the listener must check status to tell a failed read
    // from a real RSSI value.
    finishRequest();
    if (callback != null && callback instanceof ReadRssiListener) {
      ((ReadRssiListener) callback).onComplete(rssi, status);
    }
  }

  @Override
  public void process() {
    startRequestTiming();

    if (requestOptions.isLoggable()) {
      BluetoothLog.v(String.format(Locale.US, "readRemoteRssi for %s", mac));
    }

    BluetoothGatt bluetoothGatt = getBluetoothGatt();
    if (bluetoothGatt == null) {
      if (requestOptions.isLoggable()) {
        BluetoothLog.e(String.format(Locale.US, "ble gatt null"));
      }
      onError(BleCode.REQUEST_EXCEPTION, "ble gatt null");
      return;
    }

    // False means the read never started and no callback will follow, so the error path ends the
    // request here.
    if (!bluetoothGatt.readRemoteRssi()) {
      if (requestOptions.isLoggable()) {
        BluetoothLog.e(String.format(Locale.US, "readRemoteRssi failed"));
      }
      onError(BleCode.REQUEST_EXCEPTION, "readRemoteRssi failed");
    }
  }

  public interface ReadRssiListener extends RequestCallback {

    void onComplete(int rssi, int status);
  }
}
