/*
 * Shows or hides a picker, sets its mode and progress, and shows an error dialog and a survey
 * state.
 */
package app.vitals.view

import app.error.ApiError
import com.brirotro.vitalsmonitor.model.http.DCTSurveysModel

interface PickerView : BaseView2 {

    fun hidePicker()

    fun showPicker()

    fun setMode(mode: Int)

    fun showSelectionDialog(error: ApiError)

    fun showSurveyState(visible: Boolean, survey: DCTSurveysModel)

    fun setProgressValue(progress: Int)

}
