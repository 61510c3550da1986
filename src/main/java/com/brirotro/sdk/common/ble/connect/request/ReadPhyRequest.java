/*
 * Reads the transmit and receive PHY of a connection as a request. process() checks for a GATT
 * handle and then either calls readPhy and waits for the stack's onPhyRead, or, below Android O,
 * calls onPhyRead itself with LE 1M for both directions and GATT_SUCCESS. onPhyRead stops the
 * timer, finishes the request and passes txPhy, rxPhy and status to the PhyListener.
 */
package com.brirotro.sdk.common.ble.connect.request;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Build;

import com.brirotro.sdk.common.ble.connect.base.BaseIORequest;
import com.brirotro.sdk.common.ble.connect.base.IORequestOptions;
import com.brirotro.sdk.common.ble.connect.base.RequestCallback;
import com.brirotro.sdk.common.ble.exception.BleCode;
import com.brirotro.sdk.common.ble.utils.BluetoothLog;

import java.util.Locale;

public class ReadPhyRequest extends BaseIORequest {

  public ReadPhyRequest(String mac, IORequestOptions requestOptions, PhyListener callback) {
    super(mac, callback, requestOptions);
  }

  @Override
  protected String getRequestName() {
    return "ReadPhyRequest";
  }

  /**
   * NewApi is suppressed because onPhyRead belongs to the Android O GATT callback API.
   */
  @SuppressLint("NewApi")
  @Override
  public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
    stopRequestTiming();

    if (requestOptions.isLoggable()) {
      BluetoothLog.v(String
          .format(Locale.US, "readPhyRequest for %s, txPhy = %d, rxPhy = %d, status = %d",
              getBluetoothDevice().getAddress(), txPhy, rxPhy, status));
    }
    // The request finishes whatever the status, so a failed read reaches the listener as a
    // non-success status rather than through onError.
    finishRequest();
    if (callback != null && callback instanceof PhyListener) {
      ((PhyListener) callback).onComplete(txPhy, rxPhy, status);
    }
  }

  @SuppressLint("NewApi")
  @Override
  public void process() {
    startRequestTiming();

    if (requestOptions.isLoggable()) {
      BluetoothLog.v(String.format(Locale.US, "readPhyRequest for %s", mac));
    }

    BluetoothGatt bluetoothGatt = getBluetoothGatt();
    if (bluetoothGatt == null) {
      if (requestOptions.isLoggable()) {
        BluetoothLog.e(String.format(Locale.US, "ble gatt null"));
      }
      onError(BleCode.REQUEST_EXCEPTION, "ble gatt null");
      return;
    }

    // Below Android O the PHY cannot be read; report the default LE 1M PHY
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      // The synthetic call goes through the same timing, finish and listener path that a real
      // stack callback takes.
      onPhyRead(bluetoothGatt, BluetoothDevice.PHY_LE_1M, BluetoothDevice.PHY_LE_1M,
          BluetoothGatt.GATT_SUCCESS);
    } else {
      // readPhy returns nothing, so no failure can be detected here, and the request completes
      // only when onPhyRead arrives.
      bluetoothGatt.readPhy();
    }
  }

  public interface PhyListener extends RequestCallback {

    /**
     * On Android versions below O, txPhy and rxPhy are always PHY_LE_1M and status is always
     * GATT_SUCCESS.
     */
    void onComplete(int txPhy, int rxPhy, int status);
  }
}
