/*
 * Runs a two-step position calibration over BLE and reports its progress to the view. showDevice
 * works as a toggle. Each call first stops any calibration in flight, then either moves page from
 * a START state to its STARTING state and starts that step, or drops a STARTING state back to
 * STEP1_START. The step callbacks move page forward and clear busy, and finishing step 2 also
 * records the calibration for the account and device. The running flag gates the lead-off and
 * disconnect handlers, which need onCreate to have registered with EventBus.
 */
package com.brirotro.vitalsmonitor.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.base2.BaseActivity
import calibration.CalibrationStore
import app.ble.client.ClientBLEManager
import com.brirotro.baselibrary.base.MVPBasePresenter
import com.brirotro.sdk.model.Device
import com.brirotro.sdk.open.ECGCallback
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.ui.calibrate.CalibratePosActivity
import app.vitals.view.CalibrationHintView
import app.vitals.view.CalibrationPosView
import app.bp.DeviceTypeChecker
import app.event.DeviceManualEvent
import app.event.LeadStateEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.resources2.ResourceIds2
import app.connection.UserManager

class CaliPosPresenter(activity: BaseActivity) : MVPBasePresenter<CalibrationHintView>(activity), CalibrationPosView {

    /**
     * Set by showDevice; finishing step 2 needs it non-null to build the calibration key.
     */
    private var deviceName: String? = null
    enum class PageT {
        STEP1_START,
        STEP1_STARTING,
        STEP2_START,
        STEP2_STARTING,
        CALI_DONE
    }

    /**
     * Seeded from the intent in handleArguments, then advanced by showDevice and the step
     * callbacks.
     */
    private var page = PageT.STEP1_START
    /**
     * True from the start of step 1 until step 2 completes or a STARTING page is toggled back;
     * only then do the event handlers act.
     */
    private var running = false
    /**
     * True while a step waits for its callbacks; cleared by refreshPosition and by every callback
     * except onStart and onProgress.
     */
    private var busy = false

    companion object {
        /**
         * The extra key must match the one read in handleArguments.
         */
        fun createIntent(context: Context, pageType: PageT): Intent {
            val intent = Intent(context, CalibratePosActivity::class.java)
            intent.putExtra("Cali_Pos_Page", pageType)
            return intent
        }
    }


    enum class Step {
        STEP_1,
        STEP_2
    }

    /**
     * On error or cancel, page stays at its STARTING value, so the next showDevice resets instead
     * of retrying. For example, if step 1 fails, page stays STEP1_STARTING, and the next call sets
     * it to STEP1_START.
     */
    private fun startStep(step: Step) {
        busy = true
        mvpView.showCountdown(0)
        if (step == Step.STEP_1) {
            val callback: ECGCallback = object : ECGCallback {
                override fun onStart() {
                    mvpView.showCountdown(0)
                }

                override fun onProgress(progress: Int) {
                    mvpView.showCountdown(progress)
                }

                override fun onCancel() {
                    busy = false
                }

                override fun onError(code: Int, message: String?) {
                    val msg = context.getString(ResourceIds2.calibrationFailed)
                    mvpView.showHint(msg)
                    busy = false
                }

                override fun onComplete(map: Map<String, *>?) {
                    page = PageT.STEP2_START
                    mvpView.showStep(page)
                    busy = false
                }
            }
            ClientBLEManager.getInstance(context).calibratePositionStep1(callback)
        }
        if (step == Step.STEP_2) {
            val callback: ECGCallback = object : ECGCallback {
                override fun onStart() {
                    mvpView.showCountdown(0)
                }

                override fun onProgress(progress: Int) {
                    mvpView.showCountdown(progress)
                }

                override fun onCancel() {
                    busy = false
                }

                override fun onError(code: Int, message: String?) {
                    val msg = context.getString(ResourceIds2.calibrationFailed)
                    mvpView.showHint(msg)
                    busy = false
                }

                // Needs a stored account with a user name and a device name from showDevice, since
                // the !! operators throw on null; the key pairs user and device.
                override fun onComplete(map: Map<String, *>?) {
                    page = PageT.CALI_DONE
                    mvpView.showStep(page)
                    busy = false
                    running = false
                    val account = UserManager.loadAccount(context)
                    val userName = account!!.userName!!
                    val id: String = CalibrationStore.calibrationKey(userName, deviceName!!)
                    CalibrationStore.saveCalibrated(id)
                }

            }
            ClientBLEManager.getInstance(context).calibratePositionStep2(callback)
        }
    }

    override fun showDevice(device: DeviceModel) {
        deviceName = device.name
        // A call after completion only clears the hint and rearms step 1; it skips refreshPosition
        // and showStep.
        if (PageT.CALI_DONE == page) {
            mvpView.hideHint()
            page = PageT.STEP1_START
            return
        }
        // Stops any calibration first, so a call during a STARTING page cancels it before the
        // reset.
        refreshPosition()
        when (page) {
            PageT.STEP1_START -> {
                running = true
                page = PageT.STEP1_STARTING
                startStep(Step.STEP_1)
            }
            PageT.STEP1_STARTING -> {
                page = PageT.STEP1_START
                running = false
            }
            // running is already true from step 1 and stays unchanged.
            PageT.STEP2_START -> {
                page = PageT.STEP2_STARTING
                startStep(Step.STEP_2)
            }
            PageT.STEP2_STARTING -> {
                page = PageT.STEP1_START
                running = false
            }
            else -> {
            }
        }
        mvpView.showStep(page)
    }

    override fun refreshPosition() {
        ClientBLEManager.getInstance(context).stopCalibration()
        busy = false
    }

    override fun handleArguments(bundle: Bundle) {
        super.handleArguments(bundle)
        // Throws if the extra is missing or not a PageT, so the intent must come from
        // createIntent.
        page = bundle.getSerializable("Cali_Pos_Page") as PageT
    }

    override fun startCalibration() {
        mvpView.showStep(page)
    }

    override fun isReady(): Boolean {
        return PageT.CALI_DONE == page
    }

    /**
     * Returns the inverse of busy: true while no step is waiting for its callbacks.
     */
    override fun isRunning(): Boolean {
        return !busy
    }

    override fun isFinished(): Boolean {
        return running
    }

    override fun onCreate() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * A lead-off event while running stops the step and shows a hint but leaves page as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventECGLeadStateChange(event: LeadStateEvent) {
        if (running) {
            if (!event.lead) {
                refreshPosition()
                val msg = context.getString(ResourceIds2.leadOffHint)
                mvpView.showHint(msg)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOnDisconnected(event: DeviceManualEvent) {
        // deviceNative must be non-null; only ECG devices stop the calibration.
        if (running) {
            val device: Device = event.device.deviceNative!!
            if (DeviceTypeChecker.isEcgDevice(device)) {
                refreshPosition()
                val msg = context.getString(ResourceIds2.deviceDisconnectedHint)
                mvpView.showHint(msg)
            }
        }
    }

    override fun getStep(): PageT {
        return page
    }

}
