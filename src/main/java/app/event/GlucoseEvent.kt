/*
 * Carries one GlucoseModel reading as its only payload.
 */
package app.event

import com.brirotro.vitalsmonitor.model.GlucoseModel

class GlucoseEvent (val glucose: GlucoseModel)
