package app.vitals.view

import callback.ValueCallback2
import com.brirotro.vitalsmonitor.model.PatientModel

/**
 * The subject-registration presenter's contract: both operations are keyed by the subject ID and
 * report the outcome through ValueCallback2.
 */
interface PatientEditView : mvp.BasePresenter {

    fun saveSubjectProfile(subjectID: String, profile: PatientModel, callback: ValueCallback2)

    fun changeSubjectId(subjectID: String, callback: ValueCallback2)

}
