/*
 * A final class with one static method that takes a data listener, a device and a data map; the
 * method body is empty, so a call returns at once without using its arguments.
 */
package com.brirotro.sdk;

import com.brirotro.sdk.model.Device;

import java.util.Map;

public final class DataReceiveNotifier {

  public static void notifyDataReceived(final DataListener listener, final Device device, final Map data) {
  }

}
