/*
 * A final class with one static method that takes a sample-data listener, a device, a real-time
 * flag and a SampleData; its body is empty.
 */
package com.brirotro.sdk;

import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;

public final class SampleDataNotifier {

  public static void notifySampleDataReceived(final SampleDataReceiveListener listener,
      final Device device, final boolean isRealTime, final SampleData data) {
  }
}
