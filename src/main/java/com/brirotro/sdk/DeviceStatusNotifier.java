/*
 * A final class of static methods, each taking a DeviceStatusListener and a Device plus one kind
 * of status payload: an info map, a DataSummaryInfo, a status map, an int code, a time sample made
 * of a tick, a timestamp and an offset, or a connected flag. Every method body is empty, so each
 * call returns at once without reaching the listener.
 */
package com.brirotro.sdk;

import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo;
import com.brirotro.sdk.model.Device;

import java.util.Map;

public final class DeviceStatusNotifier {

  public static void notifyDeviceInfo(final DeviceStatusListener listener, final Device device,
      final Map deviceInfo) {
  }

  public static void notifyDataSummary(final DeviceStatusListener listener, final Device device,
      final DataSummaryInfo info) {
  }

  public static void notifyDeviceStatus(final DeviceStatusListener listener, final Device device,
      final Map deviceStatus) {
  }

  public static void notifyStatusCode(final DeviceStatusListener listener, final Device device,
      final int code) {
  }

  public static void notifyTimeSample(final DeviceStatusListener listener, final Device device,
      final long timeTick, final double timeStamp, final long offset) {
  }

  public static void notifyStatusChanged(final DeviceStatusListener listener, final Device device) {
  }

  public static void notifyStateChanged(final DeviceStatusListener listener, final Device device,
      final boolean isConnected) {
  }

}
