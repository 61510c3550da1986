/*
 * Shows the result screen after pairing. The presenter pushes text and the paired device into the
 * show methods, and each one writes into a bound view. The device image comes from the locale for
 * VV200. For other types it comes from the model PairPrepareActivity stored in CalibrationStore
 * under the type's name. Next calls presenter.showEmpty and Rescan calls presenter.refreshData,
 * while back is routed to refreshData without closing the activity.
 */
package com.brirotro.vitalsmonitor.ui.pair

import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import app.devices.DeviceModelType
import com.brirotro.vitalsmonitor.R
import app.ui.base.LockedBackActivity
import app.vitals.view.DashboardView
import app.vitals.view.PatientView
import app.bp.DeviceTypeChecker
import ble.DeviceModel2
import calibration.CalibrationStore
import com.brirotro.vitalsmonitor.databinding.ActivityPairedBinding
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.presenter.PairedPresenter
import java.util.Locale

class PairedActivity : LockedBackActivity<ActivityPairedBinding, DashboardView>(),
    PatientView {
    private var mainHandler: Handler? = null
    /**
     * Once either flag is set, the other button's handler returns early. Neither flag is cleared
     * in this class, so the button pressed first can still fire again.
     */
    @Volatile
    private var rescanPressed = false
    @Volatile
    private var nextPressed = false
    override fun getLayoutResId(): Int = R.layout.activity_paired

    override fun setupData() {
        val activity = this
        // Only the first of the two buttons pressed takes effect.
        binding.btnNext.setOnClickListener { view ->
            activity.nextPressed = true
            if (activity.rescanPressed) {
                return@setOnClickListener
            }
            activity.presenter.showEmpty()
        }
        binding.btnRescan.setOnClickListener { view ->
            activity.rescanPressed = true
            if (activity.nextPressed) {
                return@setOnClickListener
            }
            activity.presenter.refreshData()
        }
    }

    override fun bindViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mainHandler = Handler(Looper.getMainLooper())
    }

    override fun handleBack() {
        presenter.refreshData()
    }

    override fun createPresenter(): PairedPresenter {
        return PairedPresenter(this)
    }

    override fun showGender(genderText: String) {
        binding.tvDevice.text = genderText
    }

    override fun showAge(ageText: String) {
        binding.tvFirmwareVersion.text = ageText
    }

    override fun showDevice(device: DeviceModel) {
        if (device.deviceType == DeviceModel2.DeviceType.VV200) {
            // Only the language part is compared, so any Chinese locale, such as zh_CN or zh_TW,
            // gets the zh image and every other language gets the en image.
            if (Locale.getDefault().language == Locale("zh").language) {
                binding.icSensorPaired.setImageResource(R.drawable.ic_sensor_vv200_paired_zh)
            } else {
                binding.icSensorPaired.setImageResource(R.drawable.ic_sensor_vv200_paired_en)
            }
        } else {
            // Holds the model name saved by PairPrepareActivity under this device type's name. If
            // nothing was saved it is null, and the image keeps its layout default.
            val primaryKey = CalibrationStore.getSelectedModel(
                device.deviceType.name
            )
            if (primaryKey != null) {
                val modelType = DeviceModelType.parse(primaryKey)
                binding.icSensorPaired.setImageResource(modelType.icId)
                // For AOJ thermometers the generic model icon just set is replaced by one that
                // DeviceTypeChecker picks from the device's advertised name.
                if (DeviceModelType.isAojTemp(modelType)) {
                    binding.icSensorPaired.setImageResource(
                        DeviceTypeChecker.getAojTempType(
                            device.name
                        )
                    )
                }
            }
        }
    }

    override fun showPatientName(patientName: String) {
        binding.tvBattery.text = patientName
    }

    /**
     * super is not called, so back never finishes this screen and only asks the presenter to
     * refresh.
     */
    override fun onBackPressed() {
        handleBack()
    }
}
