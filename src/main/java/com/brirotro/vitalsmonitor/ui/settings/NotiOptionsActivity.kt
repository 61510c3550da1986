/*
 * Drives the notification options screen, which has a do-not-disturb switch, its start and end
 * time window, a reset-to-default action and a list of devices that open per-device notification
 * details. Stored settings are read from NotiConfigManager, while changes go through the presenter
 * (setEnabled, setTimeRange) or, for reset, NotiConfigManager.resetConfig. setupData starts the
 * presenter and wires the switch and click listeners. bindViews saves through the presenter, fills
 * the time labels and builds the device list for the current app mode. Each dialog is kept in a
 * field so that a second request while it is showing is ignored.
 */
package com.brirotro.vitalsmonitor.ui.settings

import app.device.settings.DeviceSlotRegistry
import adapter.NotiDeviceAdapter
import adapter.NotiDeviceAdapter.NotiDeviceItem
import adapter.TimePicker
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.ui.base.LockedBackActivity
import app.bp.DateFormatter
import app.bp.DeviceMode
import app.connection.NotiConfigManager
import app.connection.NotiConfigManager.DataType2
import app.connection.UserManager
import app.resources2.Dimens
import app.resources2.Ids
import app.resources2.Layouts
import app.resources2.ResourceIds
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import app.vitals.view.NotiOptionsPresenterContract
import com.brirotro.vitalsmonitor.databinding.ActivityNotiOptionsBinding
import com.brirotro.vitalsmonitor.presenter.NotiDetailsPresenter
import com.brirotro.vitalsmonitor.presenter.NotiOptionsPresenter
import java.util.Date

class NotiOptionsActivity :
    LockedBackActivity<ActivityNotiOptionsBinding, NotiOptionsPresenterContract?>(),
    View.OnClickListener {
    /**
     * These references exist only so each show method can check isShowing and avoid stacking a
     * second copy of the same dialog.
     */
    private var noDisturbDialog: AlertDialog? = null
    private var timePickerDialog: AlertDialog? = null
    private var resetDefaultDialog: AlertDialog? = null
    private var infoDialog: AlertDialog? = null

    override fun getLayoutResId(): Int {
        return Ids.activityNotiOptions
    }

    /**
     * Stored times are expected as "HH:mm". For example, "22:30" splits into hour 22 and minute
     * 30. A value with no colon would make index 1 throw. If the switch listener from setupData is
     * already attached and the stored state differs from the switch, setting isChecked here fires
     * that listener as if the user had toggled it.
     */
    private fun updateTimeLabels() {
        binding!!.swNoDisturb.isChecked = NotiConfigManager.obtain(this).isEnabled()
        // One Date is reused for both labels. Only its hour and minute are taken from config, and
        // the rest is the current moment.
        val date: Date = Date()
        date.setHours(NotiConfigManager.obtain(this).getStartTimePart().split(":")
            .toTypedArray()[0].toInt())
        date.setMinutes(NotiConfigManager.obtain(this).getStartTimePart().split(":")
            .toTypedArray()[1].toInt())
        binding!!.tvStartTime.text = DateFormatter.formatShortTime(applicationContext, date)
        date.setHours(NotiConfigManager.obtain(this).getEndTimePart().split(":")
            .toTypedArray()[0].toInt())
        date.setMinutes(NotiConfigManager.obtain(this).getEndTimePart().split(":")
            .toTypedArray()[1].toInt())
        binding!!.tvEndTime.text = DateFormatter.formatShortTime(applicationContext, date)
    }

    private fun exit2() {
        finish()
    }

    /**
     * The dialog is skipped when the screen is not active or the same dialog is already showing.
     */
    private fun showResetDefaultDialog() {
        if (!isActive) return
        if (resetDefaultDialog != null && resetDefaultDialog!!.isShowing) return
        resetDefaultDialog = AlertDialog.Builder(this)
            .setTitle(getResources().getString(ResourceIds2.resetDefaultTitle))
            .setMessage(getResources().getString(ResourceIds2.resetDefaultMessage))
            .setPositiveButton(ResourceIds2.confirm
            ) { dialogInterface: DialogInterface?, i: Int ->
                NotiConfigManager.obtain(
                    this
                ).resetConfig()
                // After the reset, the switch and labels are read back from config, so they show
                // the restored values rather than what was on screen.
                updateTimeLabels()
            }
            .setNegativeButton(ResourceIds2.cancel
            ) { dialogInterface: DialogInterface?, i: Int -> }
            .setCancelable(false)
            .show()
        // Buttons only exist once show() has run, so all-caps is turned off after it.
        resetDefaultDialog!!.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false)
        resetDefaultDialog!!.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false)
    }

    @SuppressLint("StringFormatInvalid")
    private fun showNoDisturbConfirmDialog() {
        if (!isActive) return
        if (noDisturbDialog != null && noDisturbDialog!!.isShowing) return
        val view: View = LayoutInflater.from(this).inflate(Ids.dialogNoDisturb, null)
        val tvContent: TextView = view.findViewById(ResourceIds.tvContent)
        // The message is built from the label texts as currently displayed, not from the raw
        // stored strings.
        tvContent.text = getResources().getString(
            ResourceIds2.noDisturbConfirmContent,
            binding!!.tvStartTime.text,
            binding!!.tvEndTime.text
        )
        noDisturbDialog = AlertDialog.Builder(this)
            .setTitle(getResources().getText(ResourceIds2.noDisturbTitle))
            .setView(view)
            .setPositiveButton(ResourceIds2.confirm
            ) { dialogInterface: DialogInterface?, i: Int ->
                presenter!!.setEnabled(true)
                updateTimeColors()
            }
            .setNegativeButton(ResourceIds2.cancel
            ) { dialogInterface: DialogInterface?, i: Int ->
                binding!!.swNoDisturb.isChecked = false
                updateTimeColors()
            }
            .setCancelable(false)
            .show()
        noDisturbDialog!!.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false)
        noDisturbDialog!!.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false)
    }

    private fun showInfoDialog() {
        if (!isActive) return
        if (infoDialog != null && infoDialog!!.isShowing) return
        infoDialog = AlertDialog.Builder(this)
            .setMessage(getResources().getString(ResourceIds2.alreadyDefaultMessage))
            .setPositiveButton(ResourceIds2.confirm
            ) { dialogInterface: DialogInterface?, i: Int -> }
            .setCancelable(false)
            .show()
        infoDialog!!.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false)
        infoDialog!!.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false)
    }

    private fun showTimePickerDialog() {
        if (!isActive) return
        if (timePickerDialog != null && timePickerDialog!!.isShowing) return
        val timePicker: TimePicker = TimePicker(this)
        // The picker starts from the stored "HH:mm" values rather than from the labels.
        timePicker.setStartTime(
            NotiConfigManager.obtain(
                this
            ).getStartTimePart()
        )
        timePicker.setEndTime(NotiConfigManager.obtain(this).getEndTimePart())
        timePickerDialog = AlertDialog.Builder(this)
            .setView(timePicker)
            .setPositiveButton(ResourceIds2.confirm, null)
            .setNegativeButton(ResourceIds2.cancel, null)
            .setCancelable(false)
            .create()
        // The positive button validates the range itself, so the dialog only closes on valid input
        timePickerDialog!!.setOnShowListener {
            // getButton only returns the button after the dialog is shown, which is why the
            // listener is attached in the show callback.
            val dialog: AlertDialog? = getTimePickerDialog()
            val positiveButton: Button = dialog!!.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton.setOnClickListener(View.OnClickListener setOnClickListener@{ v: View ->
                Log.e("时间picker", "" + timePicker.getStartHour())
                // Both parts are zero-padded to the "HH:mm" form that updateTimeLabels parses
                // back. For example, hour 7 and minute 5 become "07:05".
                val startTime: String = String.format(
                    "%02d",
                    timePicker.getStartHour()
                ) + ":" + String.format("%02d", timePicker.getStartMinute())
                val endTime: String = String.format(
                    "%02d",
                    timePicker.getEndHour()
                ) + ":" + String.format("%02d", timePicker.getEndMinute())

                // Only identical times are rejected, and the dialog stays open for another try. A
                // window that crosses midnight, such as 22:00 to 07:00, is accepted as entered
                // because start and end are never compared by order.
                if ((startTime == endTime)) {
                    showMessage(getResources().getString(ResourceIds2.sameTimeError))
                    return@setOnClickListener
                }
                val date: Date = Date()
                date.setHours(timePicker.getStartHour())
                date.setMinutes(timePicker.getStartMinute())
                binding!!.tvStartTime.text = DateFormatter.formatShortTime(applicationContext, date)
                date.setHours(timePicker.getEndHour())
                date.setMinutes(timePicker.getEndMinute())
                binding!!.tvEndTime.text = DateFormatter.formatShortTime(applicationContext, date)
                // The labels are updated before the presenter is called, so the screen shows the
                // new window even though config is not read back here.
                presenter!!.setTimeRange(startTime, endTime)
                // Dismissing is done by hand because the positive button's default auto-dismiss
                // was replaced by this listener.
                getTimePickerDialog()!!.dismiss()
            })
        }
        timePickerDialog!!.show()
        timePickerDialog!!.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false)
        timePickerDialog!!.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false)
    }

    /**
     * The colour follows the switch's current state, not the stored config, so it is right even
     * while a confirm dialog is pending.
     */
    private fun updateTimeColors() {
        if (!binding!!.swNoDisturb.isChecked) {
            binding!!.tvStartTime.setTextColor(ContextCompat.getColor(this, Dimens.textDisabled))
            binding!!.tvEndTime.setTextColor(ContextCompat.getColor(this, Dimens.textDisabled))
        } else {
            binding!!.tvStartTime.setTextColor(ContextCompat.getColor(this, Dimens.textEnabled))
            binding!!.tvEndTime.setTextColor(ContextCompat.getColor(this, Dimens.textEnabled))
        }
    }

    /**
     * The show callback and the button listener fetch the dialog through this accessor rather than
     * capturing a local variable.
     */
    protected fun getTimePickerDialog(): AlertDialog? {
        return timePickerDialog
    }

    override fun createPresenter(): NotiOptionsPresenter {
        return NotiOptionsPresenter(this)
    }

    @SuppressLint("ResourceAsColor")
    override fun setupData() {
        // The presenter is started before any listener can call setEnabled or setTimeRange on it.
        presenter!!.start()
        binding!!.titleBar.setNavigationOnClickListener { v -> exit2() }
        binding!!.swNoDisturb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Research users must confirm the time window in a dialog before do-not-disturb is
                // enabled. Other users have it enabled immediately.
                if (UserManager.getInstance(this).isResearchUser) {
                    showNoDisturbConfirmDialog()
                } else {
                    presenter!!.setEnabled(true)
                    updateTimeColors()
                }
            } else {
                presenter!!.setEnabled(false)
                updateTimeColors()
            }
        }
        // Both views are handled by onClick, which tells them apart by id.
        binding!!.clNotDisturbTime.setOnClickListener(this)
        binding!!.tvBackToDefault.setOnClickListener(this)
    }

    override fun bindViews() {
        // The presenter's save runs before the labels are read from NotiConfigManager.
        presenter!!.save()
        updateTimeLabels()

        // Label indexes are 0 ECG, 1 temperature, 2 SpO2, 3 BP, 4 PEF, 5 scale, the same order
        // DeviceSlotCallback uses.
        val deviceLabels: Array<String> = getResources().getStringArray(Layouts.notiDeviceNames)
        val itemList: ArrayList<NotiDeviceAdapter.NotiDeviceItem> =
            ArrayList<NotiDeviceAdapter.NotiDeviceItem>()
        // The mode decides the list. ZERO shows ECG only, ONE and FOUR show all six, THREE shows
        // ECG and temperature, and SEVEN depends on the slot registry. Any other mode gives an
        // empty list.
        if (SettingsStore.getAppMode(this) == DeviceMode.ZERO) {
            itemList.add(
                NotiDeviceItem(
                    deviceLabels[0],
                    DataType2.T_ECG
                )
            )
        } else if (SettingsStore.getAppMode(this) == DeviceMode.ONE || SettingsStore.getAppMode(
                this
            ) == DeviceMode.FOUR
        ) {
            itemList.add(
                NotiDeviceItem(
                    deviceLabels[0],
                    DataType2.T_ECG
                )
            )
            itemList.add(
                NotiDeviceItem(
                    deviceLabels[1],
                    DataType2.T_TEMP
                )
            )
            itemList.add(
                NotiDeviceItem(
                    deviceLabels[2],
                    DataType2.T_SPO2
                )
            )
            itemList.add(
                NotiDeviceItem(
                    deviceLabels[3],
                    DataType2.T_BP
                )
            )
            itemList.add(
                NotiDeviceItem(
                    deviceLabels[4],
                    DataType2.T_PEF
                )
            )
            itemList.add(
                NotiDeviceItem(
                    deviceLabels[5],
                    DataType2.T_SCALE
                )
            )
        } else if (SettingsStore.getAppMode(this) == DeviceMode.THREE) {
            itemList.add(
                NotiDeviceItem(
                    deviceLabels[0],
                    DataType2.T_ECG
                )
            )
            itemList.add(
                NotiDeviceItem(
                    deviceLabels[1],
                    DataType2.T_TEMP
                )
            )
        } else if (SettingsStore.getAppMode(this) == DeviceMode.SEVEN) {
            run {
                // With no slots registered, all six defaults are listed.
                // DeviceSlotRegistry.forEachSlot is still called, and DeviceSlotCallback appends
                // one more item for each slot it reports whose name matches a known alias.
                if (DeviceSlotRegistry.isSlotsEmpty) {
                    itemList.add(
                        NotiDeviceItem(
                            deviceLabels[0],
                            DataType2.T_ECG
                        )
                    )
                    itemList.add(
                        NotiDeviceItem(
                            deviceLabels[1],
                            DataType2.T_TEMP
                        )
                    )
                    itemList.add(
                        NotiDeviceItem(
                            deviceLabels[2],
                            DataType2.T_SPO2
                        )
                    )
                    itemList.add(
                        NotiDeviceItem(
                            deviceLabels[3],
                            DataType2.T_BP
                        )
                    )
                    itemList.add(
                        NotiDeviceItem(
                            deviceLabels[4],
                            DataType2.T_PEF
                        )
                    )
                    itemList.add(
                        NotiDeviceItem(
                            deviceLabels[5],
                            DataType2.T_SCALE
                        )
                    )
                }
                DeviceSlotRegistry.forEachSlot(
                    DeviceSlotCallback(
                        itemList,
                        deviceLabels
                    )
                )
            }
        }
        val deviceAdapter: NotiDeviceAdapter =
            NotiDeviceAdapter(this, itemList) { view: View? ->
                val holder: NotiDeviceAdapter.DeviceViewHolder =
                    view!!.tag as NotiDeviceAdapter.DeviceViewHolder
                startActivity(NotiDetailsPresenter.createIntent(
                    this,
                    holder.itemData.data
                ))
            }
        binding!!.clDeviceListView.setAdapter(deviceAdapter)
        // The time colours are set here as well, so they match the switch state loaded by
        // updateTimeLabels.
        updateTimeColors()
    }

    /**
     * Back and the title bar's navigation both go through exit2, so they leave the screen the same
     * way.
     */
    override fun onBackPressed() {
        exit2()
    }

    override fun onClick(v: View) {
        if (v.id == ResourceIds.clNotDisturbTime) {
            // The time window can only be edited while do-not-disturb is switched on.
            if (binding!!.swNoDisturb.isChecked) {
                showTimePickerDialog()
            }
        } else if (v.id == ResourceIds.tvBackToDefault) {
            // Reset asks for confirmation only when the settings have been customized. Otherwise
            // it shows a message that they are already the defaults.
            if (NotiConfigManager.obtain(this).isCustomized()) {
                showResetDefaultDialog()
            } else {
                showInfoDialog()
            }
        }
    }
}
