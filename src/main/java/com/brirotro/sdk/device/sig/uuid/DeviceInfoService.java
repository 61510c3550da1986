/*
 * Holds the Bluetooth SIG Device Information Service UUID and an enum of its characteristic UUIDs,
 * in the standard base UUID form. These cover system id, model, serial, firmware, hardware and
 * software revisions, manufacturer name, regulatory data and PnP id. getUUID returns the UUID tied
 * to each constant.
 */
package com.brirotro.sdk.device.sig.uuid;

import java.util.UUID;

public interface DeviceInfoService {

  public static UUID uuid = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb");

  public enum Characteristics {
    systemId(UUID.fromString("00002A23-0000-1000-8000-00805f9b34fb")),
    modelNumber(UUID.fromString("00002A24-0000-1000-8000-00805f9b34fb")),
    serialNumber(UUID.fromString("00002A25-0000-1000-8000-00805f9b34fb")),
    firmwareVersion(UUID.fromString("00002A26-0000-1000-8000-00805f9b34fb")),
    hardwareVersion(UUID.fromString("00002A27-0000-1000-8000-00805f9b34fb")),
    softwareVersion(UUID.fromString("00002A28-0000-1000-8000-00805f9b34fb")),
    manufacture(UUID.fromString("00002A29-0000-1000-8000-00805f9b34fb")),
    regulatoryCertificationDataList(UUID.fromString("00002A2A-0000-1000-8000-00805f9b34fb")),
    PnPId(UUID.fromString("00002A50-0000-1000-8000-00805f9b34fb"));

    private UUID value;

    Characteristics(UUID value) {
      this.value = value;
    }

    public UUID getUUID() {
      return value;
    }
  }
}
