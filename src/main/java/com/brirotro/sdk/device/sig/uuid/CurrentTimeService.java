/*
 * Holds the Bluetooth SIG Current Time Service UUID and its Current Time characteristic UUID, both
 * written in the standard base UUID form.
 */
package com.brirotro.sdk.device.sig.uuid;

import java.util.UUID;

public interface CurrentTimeService {

  public static UUID uuid = UUID.fromString("00001805-0000-1000-8000-00805f9b34fb");

  public enum Characteristics {
    currentTime(UUID.fromString("00002A2B-0000-1000-8000-00805f9b34fb"));

    private UUID value;

    Characteristics(UUID value) {
      this.value = value;
    }

    public UUID getUUID() {
      return value;
    }
  }

}
