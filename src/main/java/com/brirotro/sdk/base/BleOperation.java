/*
 * Lists the BLE operations the SDK exposes for Device objects: adapter control, scanning,
 * connecting and disconnecting, notification toggling, RSSI and MTU requests, OTA updates, and
 * registration of per-device data, sample-data and status listeners. Each register method has a
 * matching unregister method that takes only the device, which suggests one listener of each kind
 * per device. Results come back through Callback or listener arguments rather than return values,
 * except for the status queries and the clock query.
 */
package com.brirotro.sdk.base;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.DataReceiveListener;
import com.brirotro.sdk.DeviceStatusListener;
import com.brirotro.sdk.SampleDataReceiveListener;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.ble.BluetoothScanListener;
import com.brirotro.sdk.ble.ota.OTAListener;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.listener.BluetoothStateListener;
import com.brirotro.sdk.common.ble.scan.ScanOptions;
import com.brirotro.sdk.model.Device;

import java.io.File;
import java.util.List;

public interface BleOperation {

  /**
   * Returns an int status code rather than a boolean.
   */
  int checkBle();

  void connect(Device device, BleConnectOptions options,
      BluetoothConnectListener connectListener);

  void destroy();

  void disableBle();

  void disconnect(Device device);

  /**
   * Overload that also takes a listener for connection events.
   */
  void disconnect(Device device, BluetoothConnectListener connectListener);

  void disconnectAll();

  /**
   * Variant of disconnectAll with an explicit force flag.
   */
  void disconnectAll(boolean force);

  void disableNotification(Device device, Callback callback);

  void enableBle();

  void enableNotification(Device device, Callback callback);

  List<Device> getConnectedDeviceList();

  long getPatchClock(Device device);

  /**
   * Return Device's connect status.
   */
  int getConnectStatus(Device device);

  boolean isConnected(Device device);

  boolean isConnecting(Device device);

  boolean isDeviceReady(Device device);

  /**
   * The log flag is passed with the request, as in requestMtu.
   */
  void readRemoteRssi(Device device, Callback callback, boolean log);

  void registerDataReceiver(Device device, DataReceiveListener dataReceiveListener);

  /**
   * Register device status listener.
   */
  void registerDeviceStatusListener(Device device, DeviceStatusListener dListener);

  void registerSampleDataReceiver(Device device, SampleDataReceiveListener listener);

  void registStateListener(BluetoothStateListener listener);

  /**
   * Request mtu.
   */
  void requestMtu(Device device, int mtu, Callback requestMtuCallback,
      boolean log);

  void startOTA(Device device, File file, OTAListener otaListener);

  /**
   * Same as the three-argument startOTA, with an explicit notify flag.
   */
  void startOTA(Device device, File file, OTAListener otaListener, boolean notify);

  void startScan(ScanOptions options, BluetoothScanListener scanListener);

  /**
   * please use stopScan(BluetoothScanListener bluetoothScanListener) instead.
   */
  @Deprecated
  void stopScan();

  void stopScan(BluetoothScanListener bluetoothScanListener);

  void unregistStateListener(BluetoothStateListener listener);

  void unregisterDataReceiver(Device device);

  /**
   * Unregister device status listener.
   */
  void unregisterDeviceStatusListener(Device device);

  void unregisterSampleDataReceiver(Device device);
}
