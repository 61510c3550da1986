/*
 * Holds the Bluetooth SIG Battery Service UUID and its Battery Level characteristic UUID, both
 * written in the standard base UUID form.
 */
package com.brirotro.sdk.device.sig.uuid;

import java.util.UUID;

public interface BatteryService {

  public static UUID uuid = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");

  public enum Characteristics {
    batteryLevel(UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb"));

    private UUID value;

    Characteristics(UUID value) {
      this.value = value;
    }

    public UUID getUUID() {
      return value;
    }
  }
}
