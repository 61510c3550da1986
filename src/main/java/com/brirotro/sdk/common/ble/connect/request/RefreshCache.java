/*
 * Clears the Android GATT service cache for one device, completing within process() itself. After
 * checking for a GATT handle, it calls BluetoothUtils.refreshGattCache. When that returns true, it
 * finishes the request and calls the RefreshCacheListener straight away, because no GATT callback
 * is overridden here to report the refresh.
 */
package com.brirotro.sdk.common.ble.connect.request;

import android.bluetooth.BluetoothGatt;

import com.brirotro.sdk.common.ble.connect.base.BaseIORequest;
import com.brirotro.sdk.common.ble.connect.base.IORequestOptions;
import com.brirotro.sdk.common.ble.connect.base.RequestCallback;
import com.brirotro.sdk.common.ble.exception.BleCode;
import com.brirotro.sdk.common.ble.utils.BluetoothLog;
import com.brirotro.sdk.common.ble.utils.BluetoothUtils;

import java.util.Locale;

public class RefreshCache extends BaseIORequest {

  @Override
  protected String getRequestName() {
    return "RefreshCache";
  }

  /**
   * Overload without request options; it passes null for them to the three-argument constructor.
   */
  public RefreshCache(String mac, RefreshCacheListener callback) {
    this(mac, null, callback);
  }

  public RefreshCache(String mac, IORequestOptions requestOptions, RefreshCacheListener callback) {
    super(mac, callback, requestOptions);
  }

  @Override
  public void process() {
    startRequestTiming();

    if (requestOptions.isLoggable()) {
      BluetoothLog.v(String.format(Locale.US, "refreshDeviceCache for %s", mac));
    }

    BluetoothGatt bluetoothGatt = getBluetoothGatt();
    if (bluetoothGatt == null) {
      if (requestOptions.isLoggable()) {
        BluetoothLog.e(String.format(Locale.US, "ble gatt null"));
      }
      onError(BleCode.REQUEST_EXCEPTION, "ble gatt null");
      return;
    }

    // A false result from the helper is reported as REQUEST_EXCEPTION, and the listener is not
    // called.
    if (!BluetoothUtils.refreshGattCache(bluetoothGatt)) {
      if (requestOptions.isLoggable()) {
        BluetoothLog.e(String.format("refreshDeviceCache failed"));
      }
      onError(BleCode.REQUEST_EXCEPTION, "refreshDeviceCache failed");
      return;
    }

    finishRequest();
    if (callback != null && callback instanceof RefreshCacheListener) {
      ((RefreshCacheListener) callback).onComplete();
    }

    // Timing stops only on the success path and only after the listener returns; the error returns
    // above skip this call.
    stopRequestTiming();
  }

  public interface RefreshCacheListener extends RequestCallback {

    void onComplete();
  }
}
