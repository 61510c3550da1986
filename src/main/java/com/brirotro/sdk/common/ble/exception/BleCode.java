/*
 * Integer result codes for the BLE layer, grouped by range. Zero is success, 30xx covers scanning,
 * 31xx covers connection and device protocol, 32xx covers individual GATT requests, 33xx covers
 * device compatibility and 34xx covers licensing. The runtime-check codes are not numbered here;
 * they are aliased from the checker classes, so callers comparing against these names get exactly
 * the values those checkers report.
 */
package com.brirotro.sdk.common.ble.exception;

import android.annotation.SuppressLint;

import com.brirotro.sdk.common.ble.BleRuntimeChecker;
import com.brirotro.sdk.common.ble.BleRuntimeChecker18;
import com.brirotro.sdk.common.ble.BleRuntimeChecker23;
import com.brirotro.sdk.common.ble.BleRuntimeChecker31;

public interface BleCode {

  /**
   * Zero is the only success value; the codes numbered literally below are all four-digit failure
   * or status values.
   */
  int RESULT_OK = 0;
  // scan
  int BLUETOOTH_CANNOT_START_SCAN = 3001;
  int BLUETOOTH_SCAN_NOT_START = 3002;
  int SCAN_TOO_FREQUENCY = 3003;
  // connect
  int BLUETOOTH_CANNOT_OPEN_GATT = 3101;
  int BLUETOOTH_CANNOT_GET_GATT_SERVICE = 3102;
  int BLUETOOTH_CANNOT_GET_INFO_SERVICE = 3103;
  int BLUETOOTH_CANNOT_CANNOT_WRITE = 3104;
  int BLUETOOTH_CONNECT_TIMEOUT = 3105;
  int BLUETOOTH_CONNECT_ERROR = 3106;
  int BLUETOOTH_CONNECT_USER_CANCEL_BOND = 3107;
  // device protocol
  int REQUIRED_SERVICE_NOT_SUPPORTED = 3108;
  int OPTIONAL_SERVICE_NOT_SUPPORTED = 3109;
  int INVALID_BLE_SIG_DATA = 3110;
  int BLUETOOTH_PRE_CONNECT_IS_CONNECTING = 3111;
  int BLUETOOTH_PRE_CONNECT_IS_DISCONNECTING = 3112;
  // request
  int REQUEST_EXCEPTION = 3200;
  int REQUEST_CANCELED = 3201;
  int REQUEST_TIMEDOUT = 3202;
  int REQUEST_OVERFLOW = 3203;
  int REQUEST_FAILED = 3204;
  /**
   * Although it sits in the request range, this is a status code distinct from RESULT_OK.
   */
  int REQUEST_SUCCESS = 3205;
  int REQUEST_FAILED_DISCONNECTED = 3206;
  int REQUEST_FAILED_ALREADY_CONNECTED = 3207;
  int CHARACTERISTIC_WRITE_EXCEPTION = 3208;
  int REQUEST_LOW_API_EXCEPTION = 3209;
  int REQUEST_DEVICE_NOT_CONNECTED = 3210;

  // device
  int ERROR_INCOMPATIBLE_DEVICE = 3301;
  //license
  int ERROR_LICENSE_NOT_EXISTS = 3401;


  /**
   * Runtime check errors reported before calling bluetooth functions
   */
  int NOT_SUPPORT_BLE = BleRuntimeChecker.NOT_SUPPORT_BLE;
  int NO_BLUETOOTH_PERMISSION = BleRuntimeChecker.NO_BLUETOOTH_PERMISSION;
  int NO_BLUETOOTH_ADMIN_PERMISSION = BleRuntimeChecker.NO_BLUETOOTH_ADMIN_PERMISSION;
  int BLUETOOTH_NOT_AVAILABLE = BleRuntimeChecker.BLUETOOTH_NOT_AVAILABLE;
  int BLUETOOTH_NOT_ENABLED = BleRuntimeChecker.BLUETOOTH_NOT_ENABLED;
  int SDCARD_NOT_AVAILABLE = BleRuntimeChecker18.SDCARD_NOT_AVAILABLE;
  int NO_SDCARD_PERMISSION = BleRuntimeChecker18.NO_SDCARD_PERMISSION;
  /**
   * NewApi is suppressed so that lint accepts references to the checker classes tied to higher API
   * levels.
   */
  @SuppressLint("NewApi")
  int NO_LOCATION_PERMISSION = BleRuntimeChecker23.NO_LOCATION_PERMISSION;
  @SuppressLint("NewApi")
  int LOCATION_NOT_ENABLED = BleRuntimeChecker23.LOCATION_NOT_ENABLED;
  @SuppressLint("NewApi")
  int NO_BLUETOOTH_SCAN_PERMISSION = BleRuntimeChecker31.NO_BLUETOOTH_SCAN_PERMISSION;
  @SuppressLint("NewApi")
  int NO_BLUETOOTH_CONNECT_PERMISSION = BleRuntimeChecker31.NO_BLUETOOTH_CONNECT_PERMISSION;


}
