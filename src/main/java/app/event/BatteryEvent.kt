/*
 * Carries a battery level as one whole-number percentage.
 */
package app.event

class BatteryEvent (val batteryPercent: Int)
