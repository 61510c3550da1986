/*
 * Builds the pairing-preparation screen: it reads a device category from the launch extras, fills
 * a grid with the sensor models that can be picked for that category, and sets the title and the
 * column count. When a model is picked, it asks the presenter for permissions and shows a popup
 * while the request starts. On success it hands the resolved category to the presenter. The pick
 * is also recorded in CalibrationStore, keyed by category name, which PairedActivity later reads
 * to choose its device image. bindViews reads deviceType, so the value from readExtras only shapes
 * the list if readExtras has run first; otherwise the VV330 default applies.
 */
package com.brirotro.vitalsmonitor.ui.pair

import calibration.CalibrationStore
import adapter.OnSensorSelectListener
import adapter.SensorSelectAdapter
import adapter.SensorSelectItemData
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import app.devices.DeviceModelType
import com.brirotro.vitalsmonitor.R
import app.settings.SettingsStore
import app.ui.base.LockedBackActivity
import app.vitals.view.PairPrepareActivityView
import app.vitals.view.PairPrepareView
import app.bp.DctSettingsUtils
import app.bp.DeviceMode
import app.bp.ViewStyler
import callback.PermissionCallback
import ble.DeviceModel2
import com.brirotro.vitalsmonitor.databinding.ActivityPairingBinding
import com.brirotro.vitalsmonitor.presenter.PairPreparePresenter
import com.brirotro.vitalsmonitor.ui.insure.InsureBindDeviceInputActivity

class PairPrepareActivity :
    LockedBackActivity<ActivityPairingBinding, PairPrepareView>(),
    PairPrepareActivityView, OnSensorSelectListener {
    /**
     * Created on the first showPopup call and then reused; it stays null until then, which is why
     * dismissPopup checks for null.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Holds the category this screen was opened for; it stays VV330 until readExtras replaces it.
     */
    private var deviceType = DeviceModel2.DeviceType.VV330

    override fun readExtras(extras: Bundle) {
        super.readExtras(extras)
        // The caller must put a DeviceModel2.DeviceType under the "deviceType" key, because the
        // value is cast straight to that type.
        deviceType = extras.getSerializable("deviceType") as DeviceModel2.DeviceType
    }

    override fun getLayoutResId(): Int = R.layout.activity_pairing

    override fun setupData() {}

    override fun bindViews() {
        // Keeps the display awake while the user prepares to pair.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        ViewStyler.setAutoSizeText(binding.titleBar.titleView, 210)
        // Each branch of the when below sets this. It is then formatted into the title at the end
        // of bindViews, so a category with no branch of its own reaches the title with null.
        var deviceTypeText: String? = null
        val dataList: ArrayList<SensorSelectItemData> = ArrayList<SensorSelectItemData>()
        // Each branch picks the title text, adds models in the order they will appear, and may set
        // the grid's column count. VV330, SCALE and PEF never call setNumColumns, so they keep the
        // column count set in the layout.
        when (deviceType) {
            DeviceModel2.DeviceType.VV330 -> {
                deviceTypeText = getString(R.string.vv330)
                dataList.add(SensorSelectItemData(DeviceModelType.M_VV330, 0xd7))
                dataList.add(SensorSelectItemData(DeviceModelType.M_VV350, 0xd7))
            }

            // TEMP and VV200 share the title string and the first entry, which comes from
            // DeviceModelType.vv200ForLocale() rather than a fixed constant. TEMP always adds the
            // AOJ thermometer.
            DeviceModel2.DeviceType.TEMP -> {
                deviceTypeText = getString(R.string.vv200)
                dataList.add(
                    SensorSelectItemData(
                        DeviceModelType.vv200ForLocale(),
                        0x58,
                        0x61
                    )
                )
                dataList.add(
                    SensorSelectItemData(
                        DeviceModelType.M_AOJTemp
                    )
                )
                binding.gvConnSensors.setNumColumns(1)
            }

            DeviceModel2.DeviceType.VV200 -> {
                deviceTypeText = getString(R.string.vv200)
                dataList.add(
                    SensorSelectItemData(
                        DeviceModelType.vv200ForLocale(),
                        0x58,
                        0x61
                    )
                )

                // In DCT mode the VV200 grid holds a single entry, because the AOJ thermometer is
                // offered only outside that mode.
                if (!DctSettingsUtils.isDctMode()) {
                    dataList.add(
                        SensorSelectItemData(
                            DeviceModelType.M_AOJTemp
                        )
                    )
                }
                binding.gvConnSensors.setNumColumns(1)
            }

            DeviceModel2.DeviceType.BP5S -> {
                deviceTypeText = getString(R.string.bph)
                dataList.add(
                    SensorSelectItemData(
                        DeviceModelType.M_BP5S
                    )
                )
                // The KN550BP entry appears only in app mode ONE, so the blood-pressure grid has 7
                // entries in that mode and 6 otherwise, with BPOther always last.
                if (SettingsStore.getAppMode(this) == DeviceMode.ONE) {
                    dataList.add(SensorSelectItemData(DeviceModelType.M_BP_KN550BP))
                }
                dataList.add(SensorSelectItemData(DeviceModelType.M_BP_AOJ_33))
                dataList.add(SensorSelectItemData(DeviceModelType.M_BP_AOJ_30))
                dataList.add(SensorSelectItemData(DeviceModelType.M_BP7450))
                dataList.add(SensorSelectItemData(DeviceModelType.M_BP7000))
                dataList.add(SensorSelectItemData(DeviceModelType.M_BPOther))
                binding.gvConnSensors.setNumColumns(2)
            }

            DeviceModel2.DeviceType.SCALE -> {
                deviceTypeText = getString(R.string.weight)
                dataList.add(
                    SensorSelectItemData(
                        DeviceModelType.M_SCALE_HS2S,
                        0xa0,
                        0xa0
                    )
                )
            }

            // Nine oximeter models are listed, laid out in two columns.
            DeviceModel2.DeviceType.Checkme_O2 -> {
                deviceTypeText = getString(R.string.Oxi_checkme)
                dataList.add(SensorSelectItemData(DeviceModelType.M_CheckMeO2))
                dataList.add(SensorSelectItemData(DeviceModelType.M_CheckMeO2Max))
                dataList.add(SensorSelectItemData(DeviceModelType.M_BabyO2))
                dataList.add(SensorSelectItemData(DeviceModelType.M_O2AOJO2))
                dataList.add(SensorSelectItemData(DeviceModelType.M_CheckMeO2Oxyfit))
                dataList.add(SensorSelectItemData(DeviceModelType.M_CheckMeO2Kids))
                dataList.add(SensorSelectItemData(DeviceModelType.M_CheckMeO2Ring))
                dataList.add(SensorSelectItemData(DeviceModelType.M_CheckMeO2Oxylink))
                dataList.add(SensorSelectItemData(DeviceModelType.M_O2Mightysat_Rx))
                binding.gvConnSensors.setNumColumns(2)
            }

            DeviceModel2.DeviceType.GLUCOSE -> {
                // The glucose tip is made visible only in this branch; for other categories it
                // keeps the visibility set in the layout.
                binding.txtGluSelectTip.visibility = View.VISIBLE
                deviceTypeText = getString(R.string.glucose)
                dataList.add(SensorSelectItemData(DeviceModelType.M_GluACGuide))
                dataList.add(SensorSelectItemData(DeviceModelType.M_GluACInstant))
                dataList.add(SensorSelectItemData(DeviceModelType.M_GluCareSensN))
                dataList.add(SensorSelectItemData(DeviceModelType.M_GluOther))
                binding.gvConnSensors.setNumColumns(2)
            }

            DeviceModel2.DeviceType.PEF -> {
                deviceTypeText = getString(R.string.peak_flow_device_title)
                dataList.add(
                    SensorSelectItemData(
                        DeviceModelType.M_PEFSprioLink,
                        0x48,
                        0xda
                    )
                )
            }

            else -> {}
        }
        binding.titleBar.setTitle(getString(R.string.txt_type_pairing_tile, deviceTypeText))

        // Setting the listener routes each grid tap back to onSensorSelected.
        val adapter: SensorSelectAdapter = SensorSelectAdapter(this, dataList)
        adapter.setListener(this)
        binding.gvConnSensors.setAdapter(adapter)
        // In insure mode the warning is shown, and a button opens manual device entry. Otherwise
        // the warning is INVISIBLE, so it still takes up its space, while the button is GONE, so
        // it takes none.
        if (SettingsStore.isInsureMode()) {
            binding.tvInsureWarm.visibility = View.VISIBLE
            binding.btnInsureInputDevice.visibility = View.VISIBLE
            val activity = this
            binding.btnInsureInputDevice.setOnClickListener {
                activity.startActivity(InsureBindDeviceInputActivity.createIntent(activity))
            }
        } else {
            binding.tvInsureWarm.visibility = View.INVISIBLE
            binding.btnInsureInputDevice.visibility = View.GONE
        }


    }

    override fun showError(errorCode: Int) {}

    override fun createPresenter(): PairPreparePresenter {
        return PairPreparePresenter(this)
    }

    /**
     * The permission callback controls the popup and the presenter hand-off. The model is saved to
     * CalibrationStore after requestPermission returns, and this step does not depend on whether
     * permission is granted.
     */
    override fun onSensorSelected(item: SensorSelectItemData) {
        presenter.requestPermission(object : PermissionCallback {
            override fun onStart() {
                super.onStart()
                showPopup(getString(R.string.settings_alert_require_permission))
            }

            override fun onDenied() {
                super.onDenied()
                dismissPopup()
            }

            // Only a successful result dismisses the popup and moves on. AOJ thermometer models
            // are sent as TEMP even when the screen was opened for VV200. For example, opening
            // with VV200 and picking M_AOJTemp passes TEMP to onDeviceTypeChosen.
            override fun onPermissionBack(success: Boolean, btStatus: Int) {
                if (success) {
                    dismissPopup()
                    if (DeviceModelType.isAojTemp(item?.model!!)) {
                        presenter.onDeviceTypeChosen(DeviceModel2.DeviceType.TEMP)
                    } else {
                        presenter.onDeviceTypeChosen(deviceType)
                    }
                }
            }
        })
        // Applies the same AOJ-to-TEMP mapping as the callback, so the storage key matches the
        // category the presenter receives. PairedActivity looks it up by deviceType.name.
        val model = item?.model!!
        val type =
            if (DeviceModelType.isAojTemp(model)) DeviceModel2.DeviceType.TEMP else deviceType
        CalibrationStore.saveSelectedModel(type.name, model.name)
    }

    /**
     * Does nothing if the popup was never created or is already hidden, so it is harmless to call
     * from both onDenied and the success path.
     */
    private fun dismissPopup() {
        if (popupWindow == null) {
            return
        }
        if (!popupWindow!!.isShowing) {
            return;
        }
        popupWindow!!.dismiss()
    }

    /**
     * Builds the popup once, full width and wrap height. Setting a background together with
     * isOutsideTouchable lets a tap outside the popup dismiss it. Later calls only replace the
     * message text.
     */
    private fun showPopup(message: String) {
        if (popupWindow == null) {
            val view = LayoutInflater.from(this).inflate(R.layout.alert_popup_window, null, false)
            popupWindow = PopupWindow(this)
            popupWindow!!.contentView = view
            popupWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            popupWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow!!.animationStyle = android.R.style.Animation_Dialog
            popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popupWindow!!.isTouchable = true
            popupWindow!!.isOutsideTouchable = true
        }
        // The alert_popup_window layout must contain a TextView with the id tvMessage, or this
        // cast throws.
        val tvMessage = popupWindow?.contentView?.findViewById<View>(R.id.tvMessage) as TextView
        tvMessage.text = message
        // The title bar only supplies the window token; Gravity.TOP with zero offsets pins the
        // popup to the top of the window.
        popupWindow!!.showAtLocation(binding.titleBar, Gravity.TOP, 0, 0)
    }
}
