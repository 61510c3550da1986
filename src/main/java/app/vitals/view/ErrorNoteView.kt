/*
 * Shows a calibration error note for the given calibration type.
 */
package app.vitals.view

import com.brirotro.vitalsmonitor.presenter.CaliErrNotePresenter
import mvp.MvpView

interface ErrorNoteView : MvpView {

    fun showErrorNote(type: CaliErrNotePresenter.CaliType)
}
