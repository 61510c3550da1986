/*
 * Calibration hint screen contract: shows a step, a countdown, and a hint message that can be
 * hidden.
 */
package app.vitals.view

import com.brirotro.vitalsmonitor.presenter.CaliPosPresenter
import mvp.MvpView

interface CalibrationHintView : MvpView {

    fun showStep(step: CaliPosPresenter.PageT)

    fun showCountdown(countdown: Int)

    fun showHint(hintMessage: String)

    fun hideHint()
}
