/*
 * Two choices of weight unit, kilograms or pounds.
 */
package app.devices

import java.io.Serializable

public enum class WeightUnit : Serializable {
  KG, LBS
}
