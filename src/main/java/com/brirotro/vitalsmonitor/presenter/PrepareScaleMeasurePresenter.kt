/*
 * Runs a scale measurement on the connected BLE device and sends the results to the ScaleView. On
 * resume it subscribes to ClientBLEManager's device and record LiveData, builds a HealthUser from
 * the patient, then initialises the device with that user and starts measuring. showHealthUser
 * runs a longer chain: reset, prepare, measure at an index, init with the given user, save the
 * patient as JSON, measure for that user, then open the main screen. Each Callback's onComplete
 * starts the next step, so no step runs before the previous one finishes; errors dismiss loading,
 * show the message and log it.
 */
package com.brirotro.vitalsmonitor.presenter

import android.os.Bundle
import app.base2.BaseActivity
import ble.ConnectionState
import com.brirotro.sdk.Callback
import com.brirotro.sdk.base.ihealth.hs2s.HealthUser
import com.brirotro.sdk.utils.GSON
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.PatientModel
import com.brirotro.vitalsmonitor.model.ScaleModel
import app.vitals.view.HealthUserView
import app.vitals.view.ScaleView
import app.ble.client.ClientBLEManager
import app.settings.SettingsStore
import app.bp.InsureMonitorManager
import app.bp.PatientStore
import app.bp.ScaleUserManager

class PrepareScaleMeasurePresenter(activity: BaseActivity) : DevicePresenter<ScaleView>(activity), HealthUserView {
    /**
     * Set only by restoreArguments; stays null if the bundle has no usable "data" entry.
     */
    private var patient: PatientModel? = null

    /**
     * Starts from placeholder values and overwrites each one the patient actually provides, so a
     * missing patient or a missing field keeps the placeholder.
     */
    private fun buildUserProfile(): HealthUser {
        val profile = HealthUser("0000000000000000")

        profile.age = 1
        profile.height = 1
        profile.sex = 1
        profile.createTS = System.currentTimeMillis()
        profile.fitness = 0

        // Copied into a local val so the null check also smart-casts it, because patient is a
        // mutable property.
        val p = patient
        if (p != null) {
            p.heightCM?.let { profile.height = it }
            p.gender?.let { profile.sex = it }
            // Age is derived from the birth date, not stored on the patient.
            p.birthDate?.let { profile.age = ScaleUserManager.getInstance().calculateAge(it) }
        }

        profile.impedanceMark = 1
        profile.weight = 0f
        return profile
    }

    override fun onResume() {
        super.onResume()
        // Observers are removed before being added again; otherwise every resume would add another
        // pair, and each update would reach the view several times.
        ClientBLEManager.getInstance(context).deviceLiveData.removeObservers(lifecycleOwner)
        ClientBLEManager.getInstance(context).scaleRecordLiveData.removeObservers(lifecycleOwner)
        ClientBLEManager.getInstance(context).deviceLiveData.observe(lifecycleOwner) {
            onConnectionStateChanged(this, it)
        }

        ClientBLEManager.getInstance(context).scaleRecordLiveData.observe(lifecycleOwner) {
            onScaleRecordUpdated(this, it)
        }

        val profile = buildUserProfile()

        // Reads the current value directly. If the device is missing or not connected, nothing is
        // started here and only the observers react later.
        val device = ClientBLEManager.getInstance(context).deviceLiveData.value
        if (device != null && device.connectionState == ConnectionState.Connected) {
            view.showLoading()

            // Init must finish before measuring; its onComplete starts the measurement. On error
            // the screen exits, unlike the showHealthUser chain, which stays open.
            initDeviceWithUser(device, profile, object : Callback {
                override fun onError(code: Int, message: String?) {
                    view.dismissLoading()
                    view.showMessage(message.toString())
                    InsureMonitorManager.getInstance().logError(message)
                    view.exit()
                }

                // Loading stays visible here; MeasureCallback dismisses it when the measurement
                // completes.
                override fun onComplete(map: Map<String, Any>?) {
                    startMeasureForUser(device, profile, MeasureCallback(this@PrepareScaleMeasurePresenter))
                }
            })
        }
    }

    override fun showHealthUser(user: HealthUser, profile: PatientModel) {
        val device = ClientBLEManager.getInstance(context).deviceLiveData.value

        if (device != null && device.connectionState == ConnectionState.Connected) {
            // The device is reset before prepareDevice, and that only on a connected device; a
            // disconnected one makes this call do nothing.
            ClientBLEManager.getInstance(context).resetDevice(device)

            view.showLoading()

            prepareDevice(device, object : Callback {
                override fun onError(code: Int, message: String?) {
                    view.dismissLoading()
                    view.showMessage(message.toString())
                    InsureMonitorManager.getInstance().logError(message.toString())
                }

                override fun onComplete(map: Map<String, Any>?) {
                    val cb = PrepareUserCallback(this@PrepareScaleMeasurePresenter, device, user, profile)
                    // The index passed is the stored weight unit setting minus one.
                    startMeasureAtIndex(
                        device,
                        SettingsStore.getWeightUnit() - 1,
                        cb
                    )
                }
            })
        }
    }

    private fun startMeasureAtIndex(device: DeviceModel, user: Int, callback: Callback) {
        ClientBLEManager.getInstance(context).measureAtIndex(user, device, callback)
    }

    private fun startMeasureForUser(device: DeviceModel, healthUser: HealthUser, callback: Callback) {
        ClientBLEManager.getInstance(context).measureForUser(healthUser, device, callback)
    }

    private fun initDeviceWithUser(device: DeviceModel, user: HealthUser, callback: Callback) {
        ClientBLEManager.getInstance(context).initDevice(user, device, callback)
    }

    private fun prepareDevice(device: DeviceModel, callback: Callback) {
        ClientBLEManager.getInstance(context).prepareDevice(device, callback)
    }

    companion object {
        /**
         * Only UnConnect closes the screen; every other state is ignored.
         */
        private fun onConnectionStateChanged(presenter: PrepareScaleMeasurePresenter, device: DeviceModel) {
            when (device.connectionState) {
                ConnectionState.UnConnect -> presenter.view.exit()
                else -> {}
            }
        }

        // Only records taken within the last 10 seconds are shown
        private fun onScaleRecordUpdated(presenter: PrepareScaleMeasurePresenter, record: ScaleModel?) {
            // The window is strict: a record stamped at t is shown at t+9999 ms but not at t+10000
            // ms. Null records are ignored.
            if (record != null && System.currentTimeMillis() < (record.recordTime + 10000)) {
                presenter.view.showScale(record)
            }
        }
    }

    /**
     * Second link of the showHealthUser chain: after the index measurement succeeds, it
     * initialises the device with the chosen user.
     */
    class PrepareUserCallback(private val presenter: PrepareScaleMeasurePresenter, private val device: DeviceModel, private val user: HealthUser, private val patient: PatientModel) : Callback {
        override fun onError(code: Int, message: String?) {
            super.onError(code, message)
            presenter.view.dismissLoading()
            presenter.view.showMessage(message.toString())
            InsureMonitorManager.getInstance().logError(message.toString())
        }

        override fun onComplete(map: Map<String, Any>?) {
            presenter.initDeviceWithUser(device, user, SaveProfileCallback(patient, presenter, device, user))
        }
    }

    /**
     * Ends the onResume flow. A failure closes the screen; success only hides the loading
     * indicator.
     */
    class MeasureCallback(private val presenter: PrepareScaleMeasurePresenter) : Callback {
        override fun onError(code: Int, message: String?) {
            presenter.view.dismissLoading()
            presenter.view.showMessage(message.toString())
            InsureMonitorManager.getInstance().logError(message)
            presenter.view.exit()
        }

        override fun onComplete(map: Map<String, Any>?) {
            super.onComplete(map)
            presenter.view.dismissLoading()
        }
    }

    /**
     * Third link: once init succeeds, it saves the patient, then measures for the user.
     */
    class SaveProfileCallback(private val patient: PatientModel, private val presenter: PrepareScaleMeasurePresenter, private val device: DeviceModel, private val user: HealthUser) : Callback {
        override fun onError(code: Int, message: String?) {
            presenter.view.dismissLoading()
            presenter.view.showMessage(message.toString())
            InsureMonitorManager.getInstance().logError(message.toString())
        }

        override fun onComplete(map: Map<String, Any>?) {
            // The patient is saved only after device init succeeds, before the measurement starts.
            PatientStore.getInstance().saveJson(GSON.toJson(patient))
            presenter.startMeasureForUser(
                device,
                user,
                NavigateToMainCallback(presenter)
            )
        }
    }

    /**
     * Last link: only a completed measurement opens the main screen and closes this one. An error
     * leaves the user here with the message.
     */
    class NavigateToMainCallback(private val presenter: PrepareScaleMeasurePresenter) : Callback {
        override fun onError(code: Int, message: String?) {
            presenter.view.dismissLoading()
            presenter.view.showMessage(message.toString())
            InsureMonitorManager.getInstance().logError(message.toString())
        }

        override fun onComplete(map: Map<String, Any>?) {
            presenter.view.dismissLoading()

            // Now start the main screen.
            presenter.view.startActivity(MainPresenter.createIntent(presenter.context))
            presenter.view.exit()
        }
    }

    override fun restoreArguments(bundle: Bundle) {
        super.restoreArguments(bundle)
        try {
            // A missing key or a different type is caught and ignored, so buildUserProfile falls
            // back to its placeholder values.
            this.patient = bundle.getSerializable("data") as PatientModel
        } catch (e: Exception) {
            //DO NOTHING
        }
    }
}
