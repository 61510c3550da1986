/*
 * Profile-screen contract that shows a PatientModel and exposes disconnect and reset.
 */
package app.vitals.view

import com.brirotro.vitalsmonitor.model.PatientModel

interface PatientProfileView : BaseView {

    fun showPatient(patientModel: PatientModel)

    fun disconnect()

    fun reset()

}
