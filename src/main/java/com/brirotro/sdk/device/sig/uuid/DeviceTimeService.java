/*
 * Holds the Bluetooth SIG Device Time Service UUID and its Device Time characteristic UUID, both
 * written in the standard base UUID form.
 */
package com.brirotro.sdk.device.sig.uuid;

import java.util.UUID;

public interface DeviceTimeService {

  public static UUID uuid = UUID.fromString("00001847-0000-1000-8000-00805f9b34fb");

  public enum Characteristics {
    deviceTime(UUID.fromString("00002B90-0000-1000-8000-00805f9b34fb"));

    private UUID value;

    Characteristics(UUID value) {
      this.value = value;
    }

    public UUID getUUID() {
      return value;
    }
  }
}
