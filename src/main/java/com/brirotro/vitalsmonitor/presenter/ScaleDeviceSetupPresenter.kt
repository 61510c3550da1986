/*
 * Drives the scale setup screen. It watches the shared scale device from ClientBLEManager and
 * closes the view when the device reports UnConnect. showPatient stores the patient's scale fields
 * on the connected scale, sends a setting picked by the view's count, and opens the
 * measure-prepare screen once the scale confirms. reset resets the scale and reopens this setup
 * screen. disconnect ends a live connection, or closes the view when there is none. Each device
 * command first rereads the current device value and acts only on a Connected scale.
 */
package com.brirotro.vitalsmonitor.presenter

import app.base2.BaseActivity
import ble.ConnectionState
import ble.server.ConnectCallback
import app.ble.client.ClientBLEManager
import com.brirotro.sdk.Callback
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.PatientModel
import com.brirotro.vitalsmonitor.ui.scale.ScaleDeviceSetupActivity
import com.brirotro.vitalsmonitor.ui.scale.ScalePrepareMeasureActivity
import app.vitals.view.CountView
import app.vitals.view.PatientProfileView

class ScaleDeviceSetupPresenter(activity: BaseActivity) : DevicePresenter<CountView>(activity), PatientProfileView {

    /**
     * Cleared when disconnect starts and set back to true only in that disconnect's onComplete
     * callback.
     */
    private var ready = true

    override fun observeDevice() {
        super.observeDevice()
        ClientBLEManager.getInstance(context).getScaleDevice().observe(lifecycleOwner) { onConnectionStateChanged(it) }
    }

    private fun onConnectionStateChanged(dm: DeviceModel) {
        when (dm.connectionState) {
            // Only UnConnect reacts; every other connection state leaves the screen open.
            ConnectionState.UnConnect -> view.close()
            else -> {}
        }
    }

    override fun disconnect() {
        ready = false
        view.showLoading()
        val dm = ClientBLEManager.getInstance(context).getScaleDevice().value
        // Only a Connected scale is disconnected through the manager; a null value or any other
        // state closes the view at once.
        if (dm != null && dm.connectionState == ConnectionState.Connected) {
            ClientBLEManager.getInstance(context).disconnect(dm, object : ConnectCallback {
                override fun onComplete() {
                    // Completion restores ready and clears the loading indicator but does not
                    // close the view itself.
                    ready = true
                    view.hideLoading()
                }
            })
        } else {
            view.close()
        }
    }

    override fun showPatient(profile: PatientModel) {
        val dm = ClientBLEManager.getInstance(context).getScaleDevice().value
        if (dm != null && dm.connectionState == ConnectionState.Connected) {
            // The patient's scale fields must be non-null here; they are stored on the device
            // before the setting command is sent.
            ClientBLEManager.getInstance(context).setScaleFields(profile.scaleFields!!, dm)
            // The view's current count is passed as the setting index.
            sendScaleCommand(dm, view.getCount(), object : Callback {

                override fun onError(code: Int, error: String?) {
                    super.onError(code, error)
                    // Concatenating with an empty string turns a null message into the text "null"
                    // instead of failing.
                    view.showMessage("" + error)
                }

                override fun onCancel() {
                    super.onCancel()
                }

                override fun onStart() {
                    super.onStart()
                }

                override fun onDataPost(data: Map<*, *>?) {
                    super.onDataPost(data)
                }

                override fun onComplete(data: MutableMap<String, Any>?) {
                    // Whether or not the scale fields are empty, the measure-prepare screen opens
                    // with the same profile.
                    if (profile.scaleFields!!.isEmpty()) {
                        ScalePrepareMeasureActivity.start(activity, profile)
                    } else {
                        ScalePrepareMeasureActivity.start(activity, profile)
                    }
                }
            })

        }
    }

    override fun reset() {
        val dm = ClientBLEManager.getInstance(context).getScaleDevice().value
        // Without a connected scale, reset does nothing and shows no message.
        if (dm != null && dm.connectionState == ConnectionState.Connected) {
            view.showLoading()
            ClientBLEManager.getInstance(context).resetScale(dm, object : Callback {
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
                }

                override fun onComplete(data: MutableMap<String, Any>?) {
                    view.hideLoading()
                    // A successful reset reopens the setup screen; an error only hides loading and
                    // shows the error text.
                    ScaleDeviceSetupActivity.start(activity)
                }
            })
        }
    }

    private fun sendScaleCommand(dm: DeviceModel, index: Int, callback: Callback) {
        ClientBLEManager.getInstance(context).sendScaleSetting(index, dm, callback)
    }

}
