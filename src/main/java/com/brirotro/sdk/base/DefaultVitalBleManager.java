/*
 * Public BLE facade that forwards scanning, connection, notification and listener registration to
 * the DeviceHub singleton, logging many of the calls. init must run first: it stores the
 * application context in a static shared by all instances and binds and initializes the hub, and
 * before that the methods that reach the hub fail with NullPointerException. connect,
 * connectLastDevice and startScan also need isLicenseFileExists to be true; otherwise they report
 * error 3401 or return null without touching the hub. Foreground state comes from an activity
 * lifecycle tracker registered through initApplication.
 */
package com.brirotro.sdk.base;

import android.app.Application;
import android.content.Context;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.DataReceiveListener;
import com.brirotro.sdk.DeviceStatusListener;
import com.brirotro.sdk.SampleDataReceiveListener;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.app.AppLifecycleTracker;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.ble.BluetoothScanListener;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.listener.BluetoothStateListener;
import com.brirotro.sdk.common.ble.scan.ScanOptions;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.log.EventLogger;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.utils.GSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DefaultVitalBleManager implements BleOperation  {
  protected DeviceHub mDeviceHub;
  /**
   * Static, so the last init call on any instance sets it for all of them.
   */
  protected static Context mContext;
  protected Application application;
  protected AppLifecycleTracker appLifecycleTracker;
  /**
   * Starts false; volatile so a value written on another thread is seen by the gated methods.
   */
  protected volatile boolean isLicenseFileExists;

  public DefaultVitalBleManager() {
    // Created here so isForeground never reads a null tracker, even before initApplication.
    appLifecycleTracker = new AppLifecycleTracker();
  }

  public int checkBle() {
    int ret = mDeviceHub.checkBle();
    // The hub's code is returned unchanged; only logging is added.
    LogUtils.i("VitalClient#checkBle(): ret = " + ret);
    return ret;
  }

  public void connect(Device device, BleConnectOptions options, BluetoothConnectListener listener) {
    LogUtils.i("VitalClient#connect(device = " + GSON.toJson(device) + ", options = " + GSON.toJson(options) + ")");
    if (!isLicenseFileExists) {
      LogUtils.w("VitalClient#connect(device = " + GSON.toJson(device) + "), license file not exists");
      // The failure goes to the listener instead of an exception, so listener must be non-null
      // here.
      listener.onError(device, 3401, "Please add the license file provided by vivalink to APP assets folder!");
      return;
    }
    mDeviceHub.connect(device, options, listener);
  }

  public List<Device> connectLastDevice() {
    LogUtils.i("VitalClient#connectLastDevice()");
    if (!isLicenseFileExists) {
      LogUtils.w("VitalClient#connectLastDevice(), license file not exists");
      // Returns null, not an empty list, so callers must check before iterating.
      return null;
    }
    return mDeviceHub.connectLastDevice();
  }

  @Override
  public void destroy() {

  }

  public void disableBle() {
    mDeviceHub.disableBle();
  }

  public void disableNotification(Device device, Callback callback) {
    LogUtils.i("VitalClient#disableNotification(" + device.toString() + ")");
    mDeviceHub.disableNotification(device, callback);
  }

  public void disconnect(Device device) {
    LogUtils.i("VitalClient#disconnect(" + GSON.toJson(device) + ")");
    mDeviceHub.disconnect(device);
  }

  public void disconnectAll() {
    mDeviceHub.disconnectAll();
  }

  public void enableBle() {
    mDeviceHub.enableBle();
  }

  public void enableNotification(Device device, Callback callback) {
    LogUtils.i("VitalClient#enableNotification(" + device.toString() + ")");
    mDeviceHub.enableNotification(device, callback);
  }

  public Context getAppContext() {
    return mContext;
  }

  public int getConnectStatus(Device device) {
    return mDeviceHub.getConnectStatus(device);
  }

  public List<Device> getConnectedDeviceList() {
    return mDeviceHub.getConnectedDeviceList();
  }

  public long getPatchClock(Device device) {
    return mDeviceHub.getPatchClock(device);
  }

  public Device getSDKDevice(Device device) {
      return mDeviceHub.getDevice(device);
  }

  public void init(Context context) {
    if (context == null)
      throw new NullPointerException("context can not be null");
    // Only the application context is kept, so a passed Activity is not held; the same context
    // goes to DeviceHub.
    mContext = context.getApplicationContext();
    mDeviceHub = DeviceHub.getInstance();
    mDeviceHub.init(mContext);
  }

  protected void initApplication(Application application) {
    this.application = application;
    // A null application is stored but nothing is registered, leaving the tracker without
    // lifecycle events.
    if (this.application != null) {
      this.application.registerActivityLifecycleCallbacks(appLifecycleTracker);
    }
  }

  public boolean isConnected(Device device) {
    return mDeviceHub.isConnected(device);
  }

  public boolean isConnecting(Device device) {
    return mDeviceHub.isConnecting(device);
  }

  public boolean isDeviceReady(Device device) {
    return mDeviceHub.isDeviceReady(device);
  }

  public boolean isForeground() {
    return appLifecycleTracker.isForeground();
  }

  public void readRemoteRssi(Device device, Callback callback, boolean log) {
    mDeviceHub.readRemoteRssi(device, callback, log);
  }

  public void registStateListener(BluetoothStateListener stateListener) {
    mDeviceHub.registStateListener(stateListener);
  }

  public void registerDataReceiver(Device device, DataReceiveListener dataReceiveListener) {
    LogUtils.d("VitalClient#registerDataReceiver(" + device.toString() + ")");
    mDeviceHub.registerDataReceiver(device, dataReceiveListener);
  }

  public void registerDeviceStatusListener(Device device, DeviceStatusListener deviceStatusListener) {
    LogUtils.d("VitalClient#registerDeviceStatusListener(" + device.toString() + ")");
    mDeviceHub.registerDeviceStatusListener(device, deviceStatusListener);
  }

  public void registerSampleDataReceiver(Device device, SampleDataReceiveListener sampleDataReceiveListener) {
    LogUtils.d("VitalClient#registerSampleDataReceiver(" + device.toString() + ")");
    mDeviceHub.registerSampleDataReceiver(device, sampleDataReceiveListener);
  }

  public void requestMtu(Device device, int mtu, Callback callback, boolean log) {
    mDeviceHub.requestMtu(device, mtu, callback, log);
  }

  public void startScan(ScanOptions scanOptions, BluetoothScanListener bluetoothScanListener) {
    // Only this log line depends on getEnableLog; the license check and the event log run
    // regardless.
    if (scanOptions.getEnableLog()) LogUtils.i("VitalClient#startScan(" + GSON.toJson(scanOptions) + ")");
    if (!isLicenseFileExists) {
      LogUtils.w("VitalClient#startScan(), license file not exists");
      bluetoothScanListener.onError(3401, "Please add the license file provided by vivalink to APP assets folder!");
      return;
    }
    VitalClient vitalClient = VitalClient.getInstance();
    String projectId = vitalClient.getBuilder().getExtra("projectId");
    String subjectId = vitalClient.getBuilder().getExtra("subjectId");
    Map<String, Object> properties = new HashMap<>();
    // projectId is trimmed but subjectId is not, and a missing one becomes empty: projectId " P1 "
    // with no subjectId gives sensorId "P1_".
    properties.put("sensorId", (projectId == null ? "" : projectId.trim()) + "_" + (subjectId == null ? "" : subjectId));
    // Logged before the hub starts the scan, so the event is recorded whatever the scan then does.
    EventLogger.logEvent(null, "manual scan",GSON.toJson(properties));

    mDeviceHub.startScan(scanOptions, bluetoothScanListener);
  }

  public void stopScan(BluetoothScanListener bluetoothScanListener) {
    // Logs the listener's identity hash rather than its contents.
    LogUtils.i("VitalClient#stopScan(" + System.identityHashCode(bluetoothScanListener) + ")");
    mDeviceHub.stopScan(bluetoothScanListener);
  }

  public void unregistStateListener(BluetoothStateListener stateListener) {
    mDeviceHub.unregistStateListener(stateListener);
  }

  public void unregisterDataReceiver(Device device) {
    LogUtils.d("VitalClient#unregisterDataReceiver(" + device.toString() + ")");
    mDeviceHub.unregisterDataReceiver(device);
  }

  public void unregisterDeviceStatusListener(Device device) {
    LogUtils.d("VitalClient#unregisterDeviceStatusListener(" + device.toString() + ")");
    mDeviceHub.unregisterDeviceStatusListener(device);
  }

  public void unregisterSampleDataReceiver(Device device) {
    LogUtils.d("VitalClient#unregisterSampleDataReceiver(" + device.toString() + ")");
    mDeviceHub.unregisterSampleDataReceiver(device);
  }

  @Override
  public void disconnectAll(boolean aboutScan) {
    // aboutScan is passed through unchanged; its meaning is left to the hub.
    mDeviceHub.disconnectAll(aboutScan);
  }

  @Override
  public void disconnect(Device device, BluetoothConnectListener listener) {
    LogUtils.i("VitalClient#disconnect(" + GSON.toJson(device) + "), " + System.identityHashCode(listener));
    mDeviceHub.disconnect(device, listener);
  }

  @Deprecated
  @Override public void stopScan() {
    LogUtils.i("VitalClient#stopScan()");
    mDeviceHub.stopScan();
  }
}
