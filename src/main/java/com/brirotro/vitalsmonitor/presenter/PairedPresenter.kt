/*
 * Drives the screen shown after a device has been paired. readArguments fills the device, the
 * registration flag and a follow-up intent from the launch bundle, and onStart5, showEmpty,
 * refreshData and the disconnect handler all read those lateinit fields, so it must run first.
 * onStart5 observes the ClientBLEManager flow that matches the device and renders battery,
 * firmware and name on each emission. showEmpty picks the next screen: DCT start or sensors, scale
 * binding, charging for low battery, or the completed intent. refreshData disconnects and restarts
 * scanning, and a matching disconnect event routes to a home screen.
 */
package com.brirotro.vitalsmonitor.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.ble.client.ClientBLEManager
import app.base2.ActivityManager2
import app.base2.BaseActivity
import app.bp.DctSettingsUtils
import app.bp.DeviceMode
import app.bp.ScaleUserManager
import app.connection.UserManager
import app.data.ErrorHandlingObserver
import app.data.VitalRepository
import app.event.DeviceManualEvent
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import app.vitals.view.DashboardView
import app.vitals.view.PatientView
import ble.DeviceModel2
import ble.server.ConnectCallback
import com.brirotro.sdk.Callback
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.http.dct.DCTTemperatureCalibrationModel
import com.brirotro.vitalsmonitor.ui.dct.DCTConnectedSensorsActivity
import com.brirotro.vitalsmonitor.ui.dct.DCTStartActivity
import com.brirotro.vitalsmonitor.ui.insure.InsureBindDeviceInputActivity
import com.brirotro.vitalsmonitor.ui.insure.InsurePairedActivity
import com.brirotro.vitalsmonitor.ui.pair.ChargingPatchActivity
import com.brirotro.vitalsmonitor.ui.pair.PairedActivity
import com.brirotro.vitalsmonitor.ui.pair.ScanningActivity
import com.brirotro.vitalsmonitor.ui.settings.PatientInfoActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.error.ApiError

class PairedPresenter(activity: BaseActivity) : DevicePresenter<PatientView>(activity),
    DashboardView {
    /**
     * Read from the "newRegister" extra (false when absent) and passed on to the charging and
     * scanning screens.
     */
    private var newRegister = false
    /**
     * Set to true the first time the acc-frequency dialog opens, so repeated flow emissions in
     * showDeviceInfo raise it at most once per presenter.
     */
    private var calibrationDialogShown = false
    /**
     * Set only in readArguments; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var device: DeviceModel
    /**
     * Follow-up screen launched once pairing is done, or handed on to the charging and scanning
     * screens so they can reach it later.
     */
    private lateinit var connectCompletedIntent: Intent
    private val logTag = "PairedPresenter"

    /**
     * Returns without feedback if no account is stored or deviceFlow holds no device. Otherwise it
     * fetches the calibration for the device in deviceFlow, not the device field. On success it
     * marks DCT connected, stores calibration state two when a calibration temperature exists and
     * state on when it does not, then navigates.
     */
    private fun checkTemperatureCalibration() {
        if (UserManager.loadAccount(context) == null) {
            return
        }
        val deviceModel = ClientBLEManager.getInstance(context).deviceFlow.value
        if (deviceModel == null) {
            return
        }
        // The !! relies on this second load returning the same non-null account that the check
        // above saw.
        val account = UserManager.loadAccount(context)!!
        val copyAccount = account.clone()
        view.showLoading()
        VitalRepository.getInstance(context).getTemperatureCalibration(UserManager.httpTokenOrEmpty,
            copyAccount.organizationName.toString(),
            copyAccount.userName.toString(), deviceModel.name!!,
            copyAccount.organizationName.toString()
        )
            .subscribe(object : ErrorHandlingObserver<DCTTemperatureCalibrationModel>(context) {
                // On failure it dismisses loading and shows the error text; no navigation happens,
                // so the user stays on this screen.
                override fun handleError(error: ApiError) {
                    view.dismissLoading()
                    view.showMessage(error.message.toString())
                }

                override fun handleResult(data: DCTTemperatureCalibrationModel) {
                    view.dismissLoading()
                    SettingsStore.saveDctDeviceConnected(true)
                    if (data.calibrationTemperature != null) {
                        SettingsStore.saveDctUploadTempCalibrationState(SettingsStore.getStateTwo())
                    } else {
                        SettingsStore.saveDctUploadTempCalibrationState(SettingsStore.getStateOn())
                    }
                    // A battery of 30 or 12 goes to charging. A battery of 31, or a null battery,
                    // continues to the DCT screens.
                    if (deviceModel.batteryPercent != null && deviceModel.batteryPercent!! <= 30) {
                            view.startActivity(ChargingPatchActivity.createIntent(context, newRegister))
                    } else {
                        // Reuses the connected-sensors screen if it is already open; otherwise it
                        // enters the DCT flow at its start screen.
                        if (ActivityManager2.getInstance().isActivityOpen(
                                DCTConnectedSensorsActivity::class.java
                            )
                        ) {
                            view.startActivity(DCTConnectedSensorsActivity.createIntent(context))
                        } else {
                            view.startActivity(DCTStartActivity.createIntent(context))
                        }
                    }
                }
            })
    }

    /**
     * VV330 and VV310 take the calibration path, which does its own navigation. The returns skip
     * the name save and the second startActivity below. Other types store the device name and
     * navigate at once.
     */
    private fun goToDctStart() {
        if (device.deviceType == DeviceModel2.DeviceType.VV330) {
            checkTemperatureCalibration();
            return
        } else if (device.deviceType == DeviceModel2.DeviceType.VV310) {
            checkTemperatureCalibration();
            return
        }
        SettingsStore.saveDeviceName(device.name)
        if (ActivityManager2.getInstance().isActivityOpen(DCTConnectedSensorsActivity::class.java)) {
            view.startActivity(DCTConnectedSensorsActivity.createIntent(context))
        } else {
            view.startActivity(DCTStartActivity.createIntent(context))
        }
    }

    /**
     * Fills three view slots: showGender gets the name, showPatientName the battery text and
     * showAge the firmware text. A null or negative battery, such as -1, shows the not-available
     * string, while 0 shows "0%".
     */
    private fun showDeviceInfo(deviceModel: DeviceModel) {
        view.showGender(deviceModel.name)
        val unknown = context.getString(ResourceIds2.notAvailable)
        if (deviceModel.batteryPercent != null && deviceModel.batteryPercent!! >= 0) {
            view.showPatientName(
                context.getString(
                    ResourceIds2.batteryLevel,
                    "${deviceModel.batteryPercent}%"
                )
            )
        } else {
            view.showPatientName(context.getString(ResourceIds2.batteryLevel, unknown))
        }
        if (deviceModel.fwVersion.isNullOrEmpty()) {
            view.showAge(context.getString(ResourceIds2.firmwareVersion, unknown))
        } else {
            view.showAge(context.getString(ResourceIds2.firmwareVersion, deviceModel.fwVersion))
        }
        // VV330_1：加速度频率与当前模式不符时提示切换
        if (deviceModel.deviceNative?.model == com.brirotro.sdk.model.DeviceModel.VV330_1) {
            if(SettingsStore.getAppMode(context) == DeviceMode.TWO) {
                if(deviceModel.accFrequency != 250) {
                    showAccFrequencyDialog(deviceModel, 250);
                }
            }else {
                if(deviceModel.accFrequency == 250) {
                    showAccFrequencyDialog(deviceModel, 5);
                }
            }
        }
    }

    /**
     * Confirm sends freq to the device through setAccFrequency, and cancel only closes the dialog.
     * The flag is set before showing, so a cancelled prompt also suppresses later ones.
     */
    private fun showAccFrequencyDialog(deviceModel: DeviceModel, freq:Int) {
        if (calibrationDialogShown) {
            return
        }
        calibrationDialogShown = true

        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.getString(ResourceIds2.accFrequencyPrompt))
        builder.setPositiveButton(ResourceIds2.confirm) { _, _ -> ClientBLEManager.getInstance(context).setAccFrequency(deviceModel, freq)}
        builder.setNegativeButton(ResourceIds2.cancel, null);
        builder.show();
    }

    /**
     * Attaches one observer, chosen by device type. ECG mode is checked first and wins over the
     * type. Each emission calls showDeviceInfo, and the !! throws on a null emission. A type that
     * matches no branch gets no observer, but showDevice still runs.
     */
    override fun onStart5() {
        super.onStart5()
        if (device.isECGMode) {
            ClientBLEManager.getInstance(context).deviceFlow.observe(lifecycleOwner) {
                showDeviceInfo(it!!)
            }
        } else if (device.deviceType == DeviceModel2.DeviceType.VV200 || device.deviceType == DeviceModel2.DeviceType.TEMP) {
            ClientBLEManager.getInstance(context).tempFlow.observe(lifecycleOwner) {
                showDeviceInfo(it!!)
            }
        } else if (device.deviceType == DeviceModel2.DeviceType.Checkme_O2) {
            ClientBLEManager.getInstance(context).checkmeO2Flow.observe(lifecycleOwner) {
                showDeviceInfo(it!!)
            }
        } else if (device.deviceType == DeviceModel2.DeviceType.BP5S) {
            ClientBLEManager.getInstance(context).bpFlow.observe(lifecycleOwner) {
                showDeviceInfo(it!!)
            }
        } else if (device.deviceType == DeviceModel2.DeviceType.GLUCOSE) {
            ClientBLEManager.getInstance(context).glucoseFlow.observe(lifecycleOwner) {
                showDeviceInfo(it!!)
            }
        } else if (device.deviceType == DeviceModel2.DeviceType.PEF) {
            ClientBLEManager.getInstance(context).pefFlow.observe(lifecycleOwner) {
                showDeviceInfo(it!!)
            }
        } else if (device.deviceType == DeviceModel2.DeviceType.SCALE) {
            // Scales disable ScaleUserManager before their flow is observed.
            ScaleUserManager.getInstance().setEnabled(false);
            ClientBLEManager.getInstance(context).scaleFlow.observe(lifecycleOwner) {
                showDeviceInfo(it!!)
            }
        }
        view.showDevice(device)
    }

    /**
     * Shows loading until the disconnect completes. The callback then posts its UI work to the
     * main dispatcher in GlobalScope, a job not tied to this presenter's lifecycle. That work
     * opens scanning with the same flag, completed intent and device type, then exits this screen.
     */
    override fun refreshData() {
        view.showLoading()
        val instance = ClientBLEManager.getInstance(context)
        instance.disconnect(device, object : ConnectCallback {
            override fun onComplete() {
                GlobalScope.launch(kotlinx.coroutines.Dispatchers.Main) {
                    view.dismissLoading()
                    view.startActivity(ScanningPresenter.createIntent(context, newRegister, connectCompletedIntent, device.deviceType))
                    view.exit()
                }
            }
        })
    }

    /**
     * Check order matters. DCT mode overrides everything, scales are handled next, and only other
     * devices reach the battery and login checks.
     */
    override fun showEmpty() {
        if (DctSettingsUtils.isDctMode()) {
            goToDctStart()
            return
        }
        if (device.deviceType == DeviceModel2.DeviceType.SCALE) {
            ScaleUserManager.getInstance().bindScaleToPatient(activity, device, object : Callback {
                override fun onCancel() {
                    super.onCancel()
                }

                // When binding completes, this screen exits and the scanning activity is finished
                // too; a failure there is only logged.
                override fun onComplete(map: MutableMap<String, Any>?) {
                    view.exit()
                    try {
                        val activityManager = ActivityManager2.getInstance()
                        activityManager.finishActivity(ScanningActivity::class.java)
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }

                override fun onDataPost(map: Map<*, *>?) {
                    super.onDataPost(map)
                }

                override fun onError(code: Int, message: String?) {
                    // Concatenating with "" turns a null message into the text "null" rather than
                    // throwing.
                    view.showMessage("" + message)
                }

                override fun onStart() {
                    super.onStart()
                }

            })
            return
        }
        // The low-battery path forwards connectCompletedIntent, so the charging screen can
        // continue to it afterwards.
        if (device.batteryPercent != null && device.batteryPercent!! <= 30) {
            view.startActivity(
                ChargingPatchActivity.createIntentWithCompletedIntent(
                    context,
                    newRegister,
                    connectCompletedIntent
                )
            )
        } else {
            val account = UserManager.loadAccount(context)
            // Only username-login accounts on an ECG-mode device go to patient info. Every other
            // case launches connectCompletedIntent.
            if (account != null && account.loginType == Account.LoginType.UserName) {
                if (device.isECGMode) {
                    view.startActivity(Intent(context, PatientInfoActivity::class.java))
                } else {
                    view.startActivity(connectCompletedIntent)
                }
            } else {
                view.startActivity(connectCompletedIntent)
            }
        }
    }

    /**
     * Keys match those written by the companion factories. "device" and "connectCompletedIntent"
     * must be present, because !! throws when either is missing.
     */
    override fun readArguments(bundle: Bundle) {
        newRegister = bundle.getBoolean("newRegister", false)
        device = bundle.getParcelable("device")!!
        connectCompletedIntent = bundle.getParcelable("connectCompletedIntent")!!
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEventOnDisconnected(event: DeviceManualEvent) {
        Logger.debug("DeviceOperateTest", "onEventOnDisconnected paired presenter 000")
        if (eventBus != null) {
            return;
        }
        // The event is ignored unless its device matches this one by type and then by id.
        if (device.deviceType != event.device.deviceType) {
            return
        }
        Logger.debug("DeviceOperateTest", "onEventOnDisconnected paired presenter 111")

        if (device.id != event.device.id) {
            return
        }

        Logger.debug("DeviceOperateTest", "onEventOnDisconnected paired presenter 222")

        Logger.debug(logTag, "设备断开：当前断开设备ID =" + event.device.id + " 就是用户点击的设备ID =" + device.id + ", 回到首页dashboard！")
        // In DCT mode nothing follows this call. Otherwise, with no account or no username the
        // screen just exits. With a username, it opens the insure bind-input screen if that is
        // already open, or the main screen if not.
        super.onDestroy()
        if (DctSettingsUtils.isDctMode()) {
            return
        }
        val account = UserManager.loadAccount(context)
        if (account == null || account.userName == null) {
            view.exit()
        } else {
            if (ActivityManager2.getInstance().isActivityOpen(InsureBindDeviceInputActivity::class.java)) {
                view.startActivity(InsureBindDeviceInputActivity.createIntent(context))
            } else {
                view.startActivity(MainPresenter.createIntent(context))
            }
        }
    }

    /**
     * In insure mode the intent targets InsurePairedActivity, otherwise PairedActivity. Both carry
     * the three extras that readArguments requires.
     */
    companion object factory {
        fun createIntent(
            context: Context, newRegister: Boolean, connectCompletedIntent: Intent,
            device: DeviceModel
        ): Intent {
            if (SettingsStore.isInsureMode()) {
                val intent = InsurePairedActivity.createIntent(context)
                intent.putExtra("newRegister", newRegister)
                intent.putExtra("device", device)
                intent.putExtra("connectCompletedIntent", connectCompletedIntent)
                return intent
            }
            val intent = Intent(context, PairedActivity::class.java)
            intent.putExtra("newRegister", newRegister)
            intent.putExtra("device", device)
            intent.putExtra("connectCompletedIntent", connectCompletedIntent)
            return intent
        }

        /**
         * Builds the same intents as createIntent, with an extra "from" flag added only on the
         * insure-mode intent.
         */
        fun createIntentFromInput(
            context: Context, newRegister: Boolean, connectCompletedIntent: Intent,
            device: DeviceModel, fromInput:Boolean
        ): Intent {
            if (SettingsStore.isInsureMode()) {
                val intent = InsurePairedActivity.createIntent(context)
                intent.putExtra("newRegister", newRegister)
                intent.putExtra("device", device)
                intent.putExtra("from", fromInput)
                intent.putExtra("connectCompletedIntent", connectCompletedIntent)
                return intent
            }
            val intent = Intent(context, PairedActivity::class.java)
            intent.putExtra("newRegister", newRegister)
            intent.putExtra("device", device)
            intent.putExtra("connectCompletedIntent", connectCompletedIntent)
            return intent
        }
    }
}
