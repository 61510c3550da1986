/*
 * Shows the notification settings for one data type. showNotiConfig fills spinner lists for
 * connection and battery alerts, and shows or hides sections per type. Each spinner choice goes to
 * the presenter, and a true result from saveNotiOption marks the screen as changed and recolours
 * that spinner. Leaving goes through handleBack or the save button: pending changes bring up a
 * confirm dialog, and for non-research users the save button calls mPresenter.onStop, may push
 * settings to a Checkme_O2 device over BLE, and then leaves. onResume keeps the wake-up switch in
 * step with BatteryUtils2's exemption state.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import adapter.NotiConfigAdapter
import app.ui.base.LockedBackActivity
import app.ble.client.ClientBLEManager
import app.vitals.view.NotiDetailsPresenterContract
import app.vitals.view.NotiDetailsView
import app.device.settings.BatteryOptimizationDialog
import app.bp.BatteryUtils2

import com.brirotro.vitalsmonitor.R
import app.connection.NotiConfigManager
import app.connection.UserManager
import com.brirotro.vitalsmonitor.databinding.ActivityNotiDetailsBinding
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.presenter.NotiDetailsPresenter

class NotiDetailsActivity :
    LockedBackActivity<ActivityNotiDetailsBinding, NotiDetailsPresenterContract>(),
    NotiDetailsView, View.OnClickListener {

    override fun getLayoutResId(): Int = R.layout.activity_noti_details

    /**
     * The title bar's back arrow goes through handleBack, so it checks for unsaved changes the
     * same way the system back key does.
     */
    override fun setupListeners() {
        mPresenter.save()

        binding.titleBar.setNavigationOnClickListener {
            handleBack()
        }
        binding.tvNotiSave.setOnClickListener(this)
    }

    override fun bindViews() {
        mPresenter.start()
    }

    /**
     * All spinners share optionSelectedListener, which reads the option kind from the spinner's
     * tag, so every spinner must carry a NotiConfigManager.NotiType tag or the cast throws.
     */
    override fun showNotiConfig(dType: NotiConfigManager.DataType2) {
        val optionSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Cleared on every selection and set again only when saveNotiOption returns true.
                // Spinner also calls this for its first selection when it is laid out.
                mPresenter.setChanged(false)
                // The tag gives the option kind, and position is the index of the chosen entry in
                // that spinner's list.
                val value = parent!!
                    .tag as NotiConfigManager.NotiType
                if (mPresenter.saveNotiOption(dType, value, position)) {
                    // On true, the spinner's shown text, its first child view, is recoloured to
                    // mark the value as changed.
                    mPresenter.setChanged(true)
                    (parent.getChildAt(0) as TextView).setTextColor(
                        ContextCompat.getColor(
                            this@NotiDetailsActivity,
                            R.color.noti_value_changed
                        )
                    )
                }
            }
        }

        // Titles are reset on every call, so a call for another type starts from the same
        // defaults.
        binding.tvConnTitle.setText(resources.getText(R.string.noti_connection_title))
        binding.tvBatteryTitle.setText(resources.getText(R.string.noti_battery_title))

        // The connection pickers are built for every type, including those whose battery section
        // is hidden below.
        binding.clConnListView.setAdapter(
            NotiConfigAdapter(
                this,
                NotiConfigManager
                    .obtain(this)
                    .buildDisconnPickers(dType),
                optionSelectedListener
            )
        )

        // The SpO2 section and the second battery section start hidden; only the T_SPO2 and T_TEMP
        // branches show them again.
        binding.clSpO2VSListView.setVisibility(View.GONE)
        binding.tvSpO2VSTitle.setVisibility(View.GONE)

        binding.tvBatteryTitle1.setVisibility(View.GONE)
        binding.clBatteryListView1.setVisibility(View.GONE)

        // A type with no branch keeps the state set above: the connection list is shown and the
        // extra sections are hidden. The title, battery list, hint and wake-up row stay as the
        // layout or an earlier call left them.
        when (dType) {
            NotiConfigManager.DataType2.T_ECG -> {
                binding.titleBar.setTitle(getString(R.string.noti_title_ecg))
                binding.clBatteryListView.setAdapter(
                    NotiConfigAdapter(
                        this, NotiConfigManager.obtain(this)
                            .buildPickers(dType), optionSelectedListener
                    )
                )
                binding.tvAppliableFor.setVisibility(View.GONE)
                binding.llWakeup.setVisibility(View.VISIBLE)
                binding.tvWakeupContent.setText(getString(R.string.noti_wakeup_content_ecg))
            }

            NotiConfigManager.DataType2.T_TEMP -> {
                binding.titleBar
                    .setTitle(getString(R.string.noti_title_temperature))
                binding.tvBatteryTitle.setText(resources.getText(R.string.noti_battery_title))
                binding.clBatteryListView.setAdapter(
                    NotiConfigAdapter(
                        this, NotiConfigManager.obtain(this)
                            .buildPickers(dType), optionSelectedListener
                    )
                )

                binding.tvBatteryTitle1.setVisibility(View.VISIBLE)
                binding.tvBatteryTitle1.setText(resources.getText(R.string.noti_battery_title_extra))
                binding.clBatteryListView1.setVisibility(View.VISIBLE)
                // The same builder, called with an added argument of 1, supplies the list under
                // the extra battery title.
                binding.clBatteryListView1.setAdapter(
                    NotiConfigAdapter(
                        this, NotiConfigManager.obtain(this)
                            .buildPickers(dType, 1), optionSelectedListener
                    )
                )

                binding.tvAppliableFor.setVisibility(View.VISIBLE)
                // For temperature the hint row is shown but its text is empty.
                binding.tvAppliableFor.setText("")
                binding.llWakeup.setVisibility(View.GONE)
            }

            NotiConfigManager.DataType2.T_SPO2 -> {
                binding.titleBar
                    .setTitle(getString(R.string.noti_title_spo2))
                binding.clBatteryListView.setAdapter(
                    NotiConfigAdapter(
                        this, NotiConfigManager.obtain(this)
                            .buildPickers(dType), optionSelectedListener
                    )
                )
                binding.tvSpO2VSTitle.setVisibility(View.VISIBLE)
                binding.clSpO2VSListView.setVisibility(View.VISIBLE)
                // The trailing true argument is passed only for this SpO2 list.
                binding.clSpO2VSListView.setAdapter(
                    NotiConfigAdapter(
                        this,
                        NotiConfigManager.obtain(this).buildSpo2Items(), optionSelectedListener, true
                    )
                )

                binding.tvAppliableFor.setVisibility(View.VISIBLE)
                binding.tvAppliableFor.setText(getString(R.string.noti_appliable_for_spo2))

                binding.llWakeup.setVisibility(View.VISIBLE)
                binding.tvWakeupContent.setText(getString(R.string.noti_wakeup_content_spo2))
            }

            // BP, PEF and scale keep only the connection list; the battery list, hint and wake-up
            // row are hidden.
            NotiConfigManager.DataType2.T_BP -> {
                binding.titleBar
                    .setTitle(getString(R.string.noti_title_bp))
                binding.tvBatteryTitle.setVisibility(View.GONE)
                binding.clBatteryListView.setVisibility(View.GONE)
                binding.tvAppliableFor.setVisibility(View.GONE)
                binding.llWakeup.setVisibility(View.GONE)
            }
            NotiConfigManager.DataType2.T_PEF -> {
                binding.titleBar
                    .setTitle(getString(R.string.noti_title_pef))
                binding.tvBatteryTitle.setVisibility(View.GONE)
                binding.clBatteryListView.setVisibility(View.GONE)
                binding.tvAppliableFor.setVisibility(View.GONE)
                binding.llWakeup.setVisibility(View.GONE)
            }
            NotiConfigManager.DataType2.T_SCALE -> {
                binding.titleBar
                    .setTitle(getString(R.string.noti_title_scale))
                binding.tvBatteryTitle.setVisibility(View.GONE)
                binding.clBatteryListView.setVisibility(View.GONE)
                binding.tvAppliableFor.setVisibility(View.GONE)
                binding.llWakeup.setVisibility(View.GONE)
            }
            else -> {
            }
        }
    }

    override fun createPresenter(): NotiDetailsPresenter
            = NotiDetailsPresenter(this)

    /**
     * Both dialog fields are kept so repeated taps find the dialog already showing and do not
     * stack a second one.
     */
    private var leaveDialog: AlertDialog? =
        null
    private var saveDialog: AlertDialog? = null

    override fun onBackPressed() {
        handleBack()
    }

    /**
     * Both back routes land here; with nothing changed, the superclass back handling runs at once.
     */
    override fun handleBack() {
        if (mPresenter.isChanged()) {
            showLeaveDialog()
        } else {
            super.onBackPressed()
        }
    }

    private fun showLeaveDialog() {
        // Returns without a dialog when isActive is false or when this dialog is already on
        // screen.
        if (!isActive) return
        if (leaveDialog != null) {
            if (leaveDialog!!.isShowing) return
        }
        leaveDialog =
            AlertDialog.Builder(this)
                .setTitle(R.string.noti_leave_title)
                .setMessage(R.string.noti_leave_message)
                .setPositiveButton(R.string.confirm) { dialog, which ->
                    dialog.dismiss()
                    // Calls the superclass back handler directly, because this class's
                    // onBackPressed would route into handleBack and open the dialog again.
                    super@NotiDetailsActivity.onBackPressed()
                }
                .setNegativeButton(R.string.cancel) { dialog, which ->
                    dialog.dismiss()
                }
                .setCancelable(false)
                .show()
        // The buttons exist only after show(), so their all-caps style is changed once the dialog
        // is displayed.
        leaveDialog!!.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setAllCaps(false)
        leaveDialog!!.getButton(DialogInterface.BUTTON_POSITIVE)
            .setAllCaps(false)
    }

    private fun showSaveDialog() {
        if (!isActive) return
        if (saveDialog != null) {
            if (saveDialog!!.isShowing) return
        }
        // Puts the current title bar text into noti_save_title, so the prompt names the type set
        // by showNotiConfig.
        val txt =
            resources.getString(R.string.noti_save_title, binding.titleBar.getTitle())
        saveDialog =
            AlertDialog.Builder(this)
                .setTitle(txt)
                .setMessage(R.string.noti_save_message)
                .setPositiveButton(R.string.confirm) { dialog, which ->
                    mPresenter.onStop()
                    // Confirm runs mPresenter.onStop before dismissing and leaving; cancel keeps
                    // the user on the screen with changes still pending.
                    dialog.dismiss()
                    super@NotiDetailsActivity.onBackPressed()
                }
                .setNegativeButton(R.string.cancel) { dialog, which ->
                    dialog.dismiss()
                }
                .setCancelable(false)
                .show()
        saveDialog!!.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setAllCaps(false)
        saveDialog!!.getButton(DialogInterface.BUTTON_POSITIVE)
            .setAllCaps(false)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Research users see a confirm dialog only when the presenter reports a change; other
            // users leave with no dialog.
            R.id.tv_noti_save -> if (UserManager.getInstance(this)
                    .isResearchUser
            ) {
                if (mPresenter.isChanged()) showSaveDialog() else super.onBackPressed()
            } else {
                // Whether the device gets updated depends on the manager's hasChanged, not on the
                // presenter's changed flag.
                val hasSpO2Config: Boolean =
                    NotiConfigManager.obtain(this).hasChanged()
                mPresenter.onStop()
                val deviceModel: DeviceModel? =
                    ClientBLEManager.getInstance(this).currentDevice.value
                if (deviceModel != null && hasSpO2Config) {
                    // Settings are pushed only when a device is connected, the manager reports a
                    // change and the native model is Checkme_O2. deviceNative must be non-null
                    // here, or the !! throws. The model is compared with the SDK's DeviceModel,
                    // named in full because the app's own DeviceModel is imported under the same
                    // name.
                    if (deviceModel.deviceNative!!.model == com.brirotro.sdk.model.DeviceModel.Checkme_O2) {
                        ClientBLEManager.getInstance(this).applyDeviceSettings(deviceModel, true)
                    }
                }
                // For non-research users the screen closes after onStop every time, whether or not
                // anything was sent to the device.
                super.onBackPressed()
            }
        }
    }

    // Set when the switch is reset after the battery dialog, so that unchecking does not open the settings
    private var ignoreUncheck: Boolean? = false

    /**
     * Runs on every resume, so coming back from the system battery settings re-reads the exemption
     * state.
     */
    override fun onResume() {
        super.onResume()

        // The listener is removed first, so the programmatic setChecked does not open the dialog
        // or the settings screen.
        binding.swWakeup.setOnCheckedChangeListener(null)
        binding.swWakeup.setChecked(BatteryUtils2.isBatteryOptimizationIgnored())

        binding.swWakeup.setOnCheckedChangeListener { buttonView, isChecked ->
            if ( isChecked ) {
                // Turning the switch on opens the dialog, and the first lambda passed re-reads the
                // exemption and sets the switch to match. For example, if the exemption is still
                // not granted, ignored is false, ignoreUncheck becomes true, and setChecked(false)
                // runs the else branch, which uses up the flag instead of opening settings.
                BatteryOptimizationDialog.showDialog(
                    this,
                    {
                        val ignored = BatteryUtils2.isBatteryOptimizationIgnored()
                        ignoreUncheck = !ignored
                        binding.swWakeup.setChecked(ignored)
                    },
                    {}
                )
            } else {
                if (ignoreUncheck!!) {
                    ignoreUncheck = false
                    return@setOnCheckedChangeListener
                }
                // When the user turns the switch off, the system screen listing battery
                // optimization settings opens.
                val intent =
                    Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }

}
