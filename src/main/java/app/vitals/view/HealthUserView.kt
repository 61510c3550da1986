/*
 * Screen contract that receives an hs2s HealthUser paired with a PatientModel.
 */
package app.vitals.view

import com.brirotro.sdk.base.ihealth.hs2s.HealthUser
import com.brirotro.vitalsmonitor.model.PatientModel

interface HealthUserView : BaseView {

    fun showHealthUser(healthUser: HealthUser, patientModel: PatientModel)

}
