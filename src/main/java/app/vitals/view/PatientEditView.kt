package app.vitals.view

import callback.ValueCallback2
import com.brirotro.vitalsmonitor.model.PatientModel

/**
 * Both operations are keyed by deviceCode and report the outcome through ValueCallback2.
 */
interface PatientEditView : mvp.BasePresenter {

    fun savePatient(deviceCode: String, patientModel: PatientModel, callback: ValueCallback2)

    fun deletePatient(deviceCode: String, callback: ValueCallback2)

}
