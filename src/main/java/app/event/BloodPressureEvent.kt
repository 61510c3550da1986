/*
 * Carries one blood pressure reading wrapped in a BloodPressureModel.
 */
package app.event

import com.brirotro.vitalsmonitor.model.BloodPressureModel

class BloodPressureEvent(val bloodPressure: BloodPressureModel)
