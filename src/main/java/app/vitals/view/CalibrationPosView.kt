/*
 * Contract for calibration positioning: three state queries, the current step, and actions to
 * refresh position, start calibration and show a device.
 */
package app.vitals.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.presenter.CaliPosPresenter
import mvp.BasePresenter

interface CalibrationPosView : BasePresenter {

    /**
     * Ready, running and finished are separate queries; the contract does not make them exclusive.
     */
    fun isReady(): Boolean

    fun isRunning(): Boolean

    fun isFinished(): Boolean

    fun getStep(): CaliPosPresenter.PageT

    fun refreshPosition()

    fun startCalibration()

    fun showDevice(device: DeviceModel)

    /**
     * Lifecycle events, not declaration order, decide when these run.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onCreate()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun onStart()

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause()

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onStop()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy()

}
