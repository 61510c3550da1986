/*
 * Maps short alias strings to device types. Each enum entry pairs one alias with one DeviceType,
 * and the companion lookup goes from an alias back to its type.
 */
package app.devices

import ble.DeviceModel2.DeviceType

public enum class DeviceAlias constructor(deviceAlias: String, deviceType: DeviceType) {
  A_VV330("ecg", DeviceType.VV330), A_VV200("temperature", DeviceType.VV200), A_BP(
    "bp",
    DeviceType.BP5S
  ),
  A_SPO2("spo2", DeviceType.Checkme_O2), A_GLU("bgl", DeviceType.GLUCOSE), A_SPIRO(
    "spiro",
    DeviceType.PEF
  ),
  A_SCALE("scale", DeviceType.SCALE);

  public val deviceAlias: String
  public val deviceType: DeviceType

  init {
    this.deviceAlias = deviceAlias
    this.deviceType = deviceType
  }

  public companion object {
    /**
     * Scans the entries in declaration order and returns the type of the first exact,
     * case-sensitive match. For example, "bp" gives BP5S. An unknown alias, or a different case
     * such as "BP", gives null.
     */
    public fun typeForAlias(deviceAlias: String): DeviceType? {
      val aliases = values()
      val count = aliases.size

      for (index in 0 until count) {
        val item = aliases[index]
        val matches = item.deviceAlias == deviceAlias
        if (matches) {
          return item.deviceType
        }
      }

      return null
    }
  }
}
