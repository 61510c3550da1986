/*
 * Two choices of length unit, metric or feet and inches.
 */
package app.devices

import java.io.Serializable

public enum class LengthUnit : Serializable {
  CM, FIT_IN
}
