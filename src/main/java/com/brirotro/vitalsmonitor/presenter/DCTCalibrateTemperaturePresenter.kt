/*
 * Uploads an ear temperature calibration for the connected ECG device. It also shows a progress
 * dialog for devices that announce themselves while the screen is in front. showMeasure checks its
 * preconditions, sends the board and device temperatures through VitalRepository, and on success
 * stores the upload state before notifying the view. EventBus registration lasts from onCreate to
 * onDestroy. The resumed flag, set in onResume and cleared in onPause and onDestroy, limits
 * DeviceInfoEvent handling to the foreground.
 */
package com.brirotro.vitalsmonitor.presenter

import android.util.Log
import app.base2.BaseActivity
import io.reactivex.Observable as ApiCall
import app.ble.client.ClientBLEManager
import com.brirotro.vitalsmonitor.MyApplication
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.DeviceModel
import app.vitals.view.DoneView
import app.vitals.view.MeasureView
import app.error.ApiError
import app.event.DeviceInfoEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.data.ErrorHandlingObserver
import app.data.VitalRepository
import org.greenrobot.eventbus.ThreadMode
import app.resources2.ResourceIds2
import app.connection.UserManager
import app.settings.SettingsStore

class DCTCalibrateTemperaturePresenter(activity: BaseActivity) : DevicePresenter<DoneView>(activity), MeasureView {
    /**
     * Returns early, before any loading UI, when no ECG device is connected or when earBoardTemp
     * is negative, which counts as not set.
     */
    override fun showMeasure(tempVisibility: Boolean, earDeviceTemp: Float, earBoardTemp: Float) {
        val model: DeviceModel? = ClientBLEManager.getInstance(context).ecgDevice().value
        if (model == null) {
            Log.e("http", "设备未连上")
            return
        }
        if (earBoardTemp < 0) {
            Log.e("http", "耳稳没有设置")
            return
        }
        mvpView.showLoading(false)
        val account: Account? = UserManager.loadAccount(context)
        // Requires a stored account; the organization and user name are read from a clone of it.
        val copy = account!!.clone()
        // The arguments go in this order: site "EAR", then board temperature, then device
        // temperature.
        val call: ApiCall<Boolean> = VitalRepository.getInstance(context).submitTemperatureCalibration(
            UserManager.httpTokenOrEmpty,
            copy.organizationName.toString(),
            copy.userName.toString(),
            model.name,
            "EAR",
            earBoardTemp,
            earDeviceTemp
        )
        call.subscribe(object : ErrorHandlingObserver<Boolean>(context) {
            override fun handleResult(result: Boolean) {
                Log.e("http", "onSuccess")
                mvpView.hideLoading()
                // The upload state is stored only on success, before the view is told.
                SettingsStore.saveDctUploadTempCalibrationState(SettingsStore.getStateTwo())
                mvpView.showMessage(MyApplication.getInstance().resources.getString(ResourceIds2.calibrationUploaded))
                mvpView.showDone()
                mvpView.onUploadSuccess()
            }

            // Failure also ends with showDone, but it skips onUploadSuccess and leaves the stored
            // upload state unchanged.
            override fun handleError(networkError: ApiError) {
                mvpView.hideLoading()
                Log.e("http", "error=" + networkError.message)
                mvpView.showMessage(networkError.message.toString())

                mvpView.showDone()
            }
        })

    }

    private var resumed = false
    override fun onCreate() {
        super.onCreate()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        resumed = false
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOnConnecting(event: DeviceInfoEvent) {
        if (resumed) {
            // The map entry marks a device name as seen. While that entry stays, only the first
            // DeviceInfoEvent for each name opens the dialog.
            if (SettingsStore.getChannelStatusMap(context)[event.device.name] == null) {
                SettingsStore.getChannelStatusMap(context)[event.device.name] = true
                showProgressDialog(event.device.name, false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }
}
