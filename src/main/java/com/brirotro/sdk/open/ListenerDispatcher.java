/*
 * Groups static helpers taking a BaseLineRemover.Listener and device, with parameters matching its
 * discontinuity and error callbacks; the legacy variant is deprecated like the listener's older
 * discontinuity callback.
 */
package com.brirotro.sdk.open;

import com.brirotro.sdk.model.Device;

import java.util.List;

public final class ListenerDispatcher {
  public static void dispatchDiscontinuous(final BaseLineRemover.Listener listener, final Device device,
      final List dataList) {
  }

  public static void dispatchError(final BaseLineRemover.Listener listener, final Device device,
      final int errorCode, final String message) {
  }

  @Deprecated
  public static void dispatchDiscontinuousLegacy(final BaseLineRemover.Listener listener,
      final Device device,
      final List dataList) {
  }
}
