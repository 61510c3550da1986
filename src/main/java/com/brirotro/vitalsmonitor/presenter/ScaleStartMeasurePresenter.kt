/*
 * Prepares the scale and the patient record before a measurement, then hands over to the main
 * screen. It observes the scale device, closing the view on UnConnect, and the scale record
 * stream, showing only fresh readings. showHealthUser drives the nested callback chain on the
 * connected scale and saves the profile as JSON to PatientStore once the user data is accepted. On
 * binding success it requests a sync, opens the main screen and closes itself. A failing step
 * hides loading, shows and logs the message through InsureMonitorManager, and stops the chain.
 */
package com.brirotro.vitalsmonitor.presenter

import android.os.Bundle
import app.base2.BaseActivity
import ble.ConnectionState
import app.bp.InsureMonitorManager
import app.bp.PatientStore
import app.ble.client.ClientBLEManager
import com.brirotro.sdk.Callback
import com.brirotro.sdk.base.ihealth.hs2s.HealthUser
import com.brirotro.sdk.utils.GSON
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.PatientModel
import com.brirotro.vitalsmonitor.model.ScaleModel
import app.vitals.view.HealthUserView
import app.vitals.view.ScaleView
import app.settings.SettingsStore

/**
 * Presenter that readies the scale for measuring. The steps are reset, unit setting, user data and
 * binding, and each starts only from the previous step's onComplete; the weighing is sent last.
 */
class ScaleStartMeasurePresenter(activity: BaseActivity) : DevicePresenter<ScaleView>(activity), HealthUserView {

    /**
     * Set from the "data" launch argument; showHealthUser works from its own profile parameter,
     * which shadows this field.
     */
    private var profile: PatientModel? = null

    override fun observeDevice() {
        super.observeDevice()
        ClientBLEManager.getInstance(context).getScaleDevice().observe(lifecycleOwner) { onConnectionStateChanged(it) }
        ClientBLEManager.getInstance(context).getScaleRecord().observe(lifecycleOwner) { onScaleRecord(it) }
    }

    private fun onConnectionStateChanged(dm: DeviceModel) {
        when (dm.connectionState) {
            ConnectionState.UnConnect -> view.close()
            else -> {}
        }
    }

    /**
     * A record is shown only if its recordTime, in epoch milliseconds like currentTimeMillis, is
     * less than 10000 ms old: a record stamped at t is shown at t + 9000 but ignored at t + 12000.
     */
    private fun onScaleRecord(record: ScaleModel?) {
        if (record != null) {
            if (System.currentTimeMillis() < (record.recordTime + 10000)) {
                view.showScale(record)
            }
        } else {
            // A null record is forwarded to the view as null rather than being filtered out.
            view.showScale(null)
        }
    }

    override fun showHealthUser(user: HealthUser, profile: PatientModel) {

        val dm = ClientBLEManager.getInstance(context).getScaleDevice().value
        // The whole chain starts only when the scale is Connected; otherwise the call returns with
        // no loading and no message.
        if (dm != null && dm.connectionState == ConnectionState.Connected) {
            // initScale runs on the device before the reset, which is the first step of the chain.
            ClientBLEManager.getInstance(context).initScale(dm)

            // reset
            view.showLoading()
            // The loading shown above stays up across all four steps and is hidden only by an
            // onError or by the final binding onComplete.
            resetDevice(dm, object : Callback {
                override fun onCancel() {
                    super.onCancel()
                }

                override fun onStart() {
                    super.onStart()
                }

                override fun onDataPost(data: Map<*, *>?) {
                    super.onDataPost(data)
                }

                override fun onError(code: Int, error: String?) {
                    view.hideLoading()
                    view.showMessage(error.toString())
                    InsureMonitorManager.getInstance().logError(error.toString())
                }

                override fun onComplete(data: MutableMap<String, Any>?) {
                    // set unit
                    sendMeasureCommand(dm, SettingsStore.getWeightUnit() - 1, object : Callback {
                        override fun onCancel() {
                            super.onCancel()
                        }

                        override fun onStart() {
                            super.onStart()
                        }

                        override fun onDataPost(data: Map<*, *>?) {
                            super.onDataPost(data)
                        }

                        override fun onError(code: Int, error: String?) {
                            super.onError(code, error)
                            view.hideLoading()
                            view.showMessage(error.toString())
                            InsureMonitorManager.getInstance().logError(error.toString())
                        }

                        override fun onComplete(data: MutableMap<String, Any>?) {
                            sendUserData(dm, user, object : Callback {
                                override fun onCancel() {
                                    super.onCancel()
                                }

                                override fun onStart() {
                                    super.onStart()
                                }

                                override fun onDataPost(data: Map<*, *>?) {
                                    super.onDataPost(data)
                                }

                                override fun onError(code: Int, error: String?) {
                                    view.hideLoading()
                                    view.showMessage(error.toString())
                                    InsureMonitorManager.getInstance().logError(error.toString())
                                }

                                override fun onComplete(data: MutableMap<String, Any>?) {
                                    // The profile parameter is saved as GSON JSON before binding
                                    // starts, so it stays stored even if binding then fails.
                                    PatientStore.getInstance().saveJson(GSON.toJson(profile))

                                    // Bind user
                                    bindUser(dm, user, object : Callback {
                                        override fun onCancel() {
                                            super.onCancel()
                                        }

                                        override fun onStart() {
                                            super.onStart()
                                        }

                                        override fun onDataPost(data: Map<*, *>?) {
                                            super.onDataPost(data)
                                        }

                                        override fun onError(code: Int, error: String?) {
                                            view.hideLoading()
                                            view.showMessage(error.toString())
                                            InsureMonitorManager.getInstance().logError(error.toString())
                                        }

                                        // The main screen opens and this one closes only after
                                        // binding succeeds. The weighing accepted is then sent:
                                        // the SDK holds each live weighing until asked (message 170).
                                        override fun onComplete(data: MutableMap<String, Any>?) {
                                            view.hideLoading()
                                            ClientBLEManager.getInstance(context).requestSync(dm)
                                            view.startActivity(MainPresenter.createIntent(context))
                                            view.close()
                                        }
                                    })
                                }
                            })
                        }
                    })
                }
            })
        }
    }

    /**
     * A missing "data" argument, or one that is not a PatientModel, throws inside the try and is
     * ignored, leaving profile unchanged.
     */
    override fun restoreArguments(args: Bundle) {
        super.restoreArguments(args)
        try {
            profile = args.getSerializable("data") as PatientModel
        } catch (e: Exception) {
        }
    }

    private fun sendUserData(dm: DeviceModel, user: HealthUser, callback: Callback) {
        ClientBLEManager.getInstance(context).sendUser(user, dm, callback)
    }

    private fun resetDevice(dm: DeviceModel, callback: Callback) {
        ClientBLEManager.getInstance(context).resetScale(dm, callback)
    }

    private fun bindUser(dm: DeviceModel, user: HealthUser, callback: Callback) {
        ClientBLEManager.getInstance(context).bindUser(user, dm, callback)
    }


    /**
     * Same sendScaleSetting call as the setup screen uses, but here the index carries the weight
     * unit.
     */
    private fun sendMeasureCommand(dm: DeviceModel, index: Int, callback: Callback) {
        ClientBLEManager.getInstance(context).sendScaleSetting(index, dm, callback)
    }
}
