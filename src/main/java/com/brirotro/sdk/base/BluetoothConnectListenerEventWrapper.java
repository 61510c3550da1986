/*
 * Decorates a BluetoothConnectListener so that each connection lifecycle callback is also
 * published as a ConnectEvent on the default event bus before being delegated to the superclass.
 * Each event carries the Android BluetoothDevice resolved from the device id and the current
 * BleConnectOptions. Four of the callbacks, onConnected, onDeviceReady, onDisconnected and
 * onError, are also recorded through EventLogger. The options must be set through setOptions
 * before events fire, or they will carry null.
 */
package com.brirotro.sdk.base;

import com.brirotro.sdk.base.eventbus.ConnectEvent;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.utils.BluetoothUtils;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.log.EventLogger;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.utils.GSON;

public class BluetoothConnectListenerEventWrapper extends BluetoothConnectListenerWrapper {

  /**
   * Shared by every posted event; it is null until setOptions is called.
   */
  protected BleConnectOptions options;

  public BluetoothConnectListenerEventWrapper(BluetoothConnectListener bluetoothConnectListener) {
    super(bluetoothConnectListener);
  }

  public BleConnectOptions getOptions() {
    return options;
  }

  @Override
  public void onConnected(Device device) {
    // The device id is used as the Bluetooth address passed to getRemoteDevice; the event is
    // posted and logged before the wrapped listener is notified.
    EventBusHelper.getDefault().post(ConnectEvent.onConnected(BluetoothUtils.getRemoteDevice(device.getId()), options));
    EventLogger.logEvent(device,"connection","onConnected");
    super.onConnected(device);
  }

  @Override
  public void onConnecting(Device device) {
    EventBusHelper.getDefault().post(ConnectEvent.onConnecting(BluetoothUtils.getRemoteDevice(device.getId()), options));
    super.onConnecting(device);
  }

  @Override
  public void onDeviceReady(Device device) {
    EventBusHelper.getDefault().post(ConnectEvent.onDeviceReady(BluetoothUtils.getRemoteDevice(device.getId()), options));
    EventLogger.logEvent(device,"connection","onDeviceReady");
    super.onDeviceReady(device);
  }

  /**
   * The isForce flag is forwarded to both the event and the wrapped listener.
   */
  @Override
  public void onDisConnecting(Device device, boolean isForce) {
    EventBusHelper.getDefault().post(ConnectEvent.onDisConnecting(BluetoothUtils.getRemoteDevice(device.getId()), isForce, options));
    super.onDisConnecting(device, isForce);
  }

  @Override
  public void onDisconnected(Device device, boolean isForce) {
    EventBusHelper.getDefault().post(ConnectEvent.onDisconnected(BluetoothUtils.getRemoteDevice(device.getId()), isForce, options));
    // Disconnection is logged under its own category, with only the force flag as detail.
    EventLogger.logEvent(device,"disconnection","isForce = " + isForce);
    super.onDisconnected(device, isForce);
  }

  @Override
  public void onEnableNotify(Device device) {
    EventBusHelper.getDefault().post(ConnectEvent.onEnableNotify(BluetoothUtils.getRemoteDevice(device.getId()), options));
    super.onEnableNotify(device);
  }

  /**
   * Errors are logged as a JSON object of code and message built with RealCommand.ErrorWrapper.
   */
  @Override
  public void onError(Device device, int code, String msg) {
    EventBusHelper.getDefault().post(ConnectEvent.onError(BluetoothUtils.getRemoteDevice(device.getId()), code, msg, options));
    RealCommand.ErrorWrapper wrapper = new RealCommand.ErrorWrapper();
    wrapper.code = code;
    wrapper.msg = msg;
    EventLogger.logEvent(device,"connection",null, GSON.toJson(wrapper), null);
    super.onError(device, code, msg);
  }

  /**
   * Returns whatever the superclass returns; the event is posted regardless of that result.
   */
  @Override
  public boolean onResume(Device device) {
    EventBusHelper.getDefault().post(ConnectEvent.onResume(BluetoothUtils.getRemoteDevice(device.getId()), options));
    return super.onResume(device);
  }

  /**
   * Only the device and the options go into the event; retCount, limit and timeout reach only the
   * wrapped listener.
   */
  @Override
  public void onRetryConnect(Device device, int retCount, int limit, long timeout) {
    EventBusHelper.getDefault().post(ConnectEvent.onRetryConnect(BluetoothUtils.getRemoteDevice(device.getId()), options));
    super.onRetryConnect(device, retCount, limit, timeout);
  }

  @Override
  public void onServiceReady(Device device) {
    EventBusHelper.getDefault().post(ConnectEvent.onServiceReady(BluetoothUtils.getRemoteDevice(device.getId()), options));
    super.onServiceReady(device);
  }

  @Override
  public void onStart(Device device) {
    EventBusHelper.getDefault().post(ConnectEvent.onStart(BluetoothUtils.getRemoteDevice(device.getId()), options));
    super.onStart(device);
  }

  @Override
  public void onStartScan(Device device) {
    EventBusHelper.getDefault().post(ConnectEvent.onStartScan(BluetoothUtils.getRemoteDevice(device.getId()), options));
    super.onStartScan(device);
  }

  @Override
  public void onStopScan(Device device) {
    EventBusHelper.getDefault().post(ConnectEvent.onStopScan(BluetoothUtils.getRemoteDevice(device.getId()), options));
    super.onStopScan(device);
  }

  /**
   * The event factory names differ from the callback names: onTryReconnect posts onTryConnect, and
   * onTryRescanning posts onTryScanning.
   */
  @Override
  public void onTryReconnect(Device device) {
    EventBusHelper.getDefault().post(ConnectEvent.onTryConnect(BluetoothUtils.getRemoteDevice(device.getId()), options));
    super.onTryReconnect(device);
  }

  @Override
  public void onTryRescanning(Device device) {
    EventBusHelper.getDefault().post(ConnectEvent.onTryScanning(BluetoothUtils.getRemoteDevice(device.getId()), options));
    super.onTryRescanning(device);
  }

  /**
   * Call before any connection callbacks so that the events carry these options.
   */
  public void setOptions(BleConnectOptions options) {
    this.options = options;
  }
}
