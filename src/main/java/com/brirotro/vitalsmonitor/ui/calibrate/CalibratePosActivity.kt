/*
 * Runs the two-step position calibration screen. The presenter drives the flow and calls back into
 * showStep, showCountdown, showHint and hideHint. A click on the single button checks the current
 * device's state. Depending on it, the click opens the error note, shows a hint dialog, offers a
 * placement tip popup or passes the device to the presenter. Back works only while the presenter
 * reports it is running. isCalibrated lets other code ask whether the logged-in user has a stored
 * calibration for a device.
 */
package com.brirotro.vitalsmonitor.ui.calibrate

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.base.LockedBackActivity
import ble.ConnectionState
import app.ble.client.ClientBLEManager
import calibration.CalibrationStore
import com.brirotro.vitalsmonitor.databinding.ActivityCalibratePosBinding
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.presenter.CaliErrNotePresenter
import com.brirotro.vitalsmonitor.presenter.CaliErrNotePresenter.CaliType
import com.brirotro.vitalsmonitor.presenter.CaliPosPresenter
import com.brirotro.vitalsmonitor.ui.MainActivity
import app.vitals.view.CalibrationHintView
import app.vitals.view.CalibrationPosView
import adapter.CustomPopWindow
import app.resources2.Colors
import app.resources2.Drawables
import app.resources2.Ids
import app.resources2.ResourceIds
import app.resources2.ResourceIds2
import app.resources2.ResourceIdsExtra
import app.connection.UserManager
import app.bp.DctSettingsUtils

class CalibratePosActivity : LockedBackActivity<ActivityCalibratePosBinding, CalibrationPosView>(), CalibrationHintView {

    /**
     * The current hint dialog. It is kept so showHint can refuse to stack a second one and
     * onDialogConfirm can dismiss it.
     */
    private var caliDialog: AlertDialog? = null

    override fun getLayoutResId(): Int {
        return Ids.layoutCalibratePos
    }

    override fun readExtras(bundle: Bundle) {

    }

    override fun setupListeners() {

    }

    override fun setupData() {
        binding.btnCaliPos.setOnClickListener(this::onCaliButtonClick)
    }

    override fun bindViews() {
        // Calibration starts as soon as the views are bound, without waiting for a click.
        presenter.startCalibration()
    }

    private fun setProgressBar(progress: Int) {
        binding.progressPosCali.setProgress(progress)
    }

    /**
     * Checks run in order. A ready presenter takes the finishing path through hideHint. A missing
     * or unconnected device, and then lead off, each open the error note while calibration is
     * unfinished, or a hint once it is finished. Example: a connected device with lead off before
     * finishing opens the POS error note.
     */
    private fun onCaliButtonClick(view: View) {

        if (presenter.isReady()) {
            hideHint()
            return
        }

        val device = ClientBLEManager.getInstance(this).deviceFlow.value
        if (device == null || device.connectionState == ConnectionState.UnConnect) {
            if (!presenter.isFinished()) {
                startActivity(CaliErrNotePresenter.createIntent(this, CaliType.POS))
            } else {
                val hint = getString(ResourceIds2.disconnectedHint)
                showHint(hint)
            }

            return
        }

        if (!device.leadOn) {
            // After finishing, lead off also asks the presenter to refresh the position before the
            // hint appears.
            if (presenter.isFinished()) {
                presenter.refreshPosition()
                val hint = getString(ResourceIds2.leadOffHint)
                showHint(hint)
            } else {
                startActivity(CaliErrNotePresenter.createIntent(this, CaliType.POS))
            }

            return
        } else {
            // A lead-on device in any connection state other than Connected makes the click do
            // nothing.
            if (device.connectionState == ConnectionState.Connected) {
                // During the two STARTING steps the click offers the placement tip popup. In every
                // other step the device goes straight to the presenter.
                when (presenter.getStep()) {
                    CaliPosPresenter.PageT.STEP1_STARTING,
                    CaliPosPresenter.PageT.STEP2_STARTING -> {
                        showPositionTipPopup(device)
                    }
                    else -> presenter.showDevice(device)
                }
            }
        }

    }

    /**
     * Only setups without an ECG sensor get the tip; with one, a click in a STARTING step has no
     * effect. The device arrives non-null because the click handler returned earlier for a null
     * device, which is what the !! in the confirm handler relies on.
     */
    private fun showPositionTipPopup(device: DeviceModel?) {
        if (!DctSettingsUtils.hasEcgSensor()) {
            val contentView = LayoutInflater.from(this).inflate(Ids.layoutCaliPosTip, null)
            val tvTitle = contentView.findViewById<TextView>(ResourceIds.tvTipTitle)
            val tvConfirm = contentView.findViewById<TextView>(ResourceIds.btnTipConfirm)
            val tvCancel = contentView.findViewById<TextView>(ResourceIds.btnTipCancel)
            tvTitle.text = resources.getString(ResourceIds2.posTipTitle)
            tvConfirm.text = getString(ResourceIds2.posTipConfirm)

            // The popup spans the full width and dims the background to 0.6 alpha. Outside touches
            // can dismiss it, and it shows at the bottom of the window holding the calibrate
            // button.
            val popupWindow = CustomPopWindow.CustomPopWindowBuilder(this)
                .setView(contentView)
                .setOutsideTouchable(true)
                .setFocusable(true)
                .enableBackgroundDark(true).setBgDarkAlpha(0.6f)
                .size(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                .setClippingEnable(true)
                .setAnimationStyle(ResourceIdsExtra.popupAnimation)
                .create()
                .showAtLocation(binding.btnCaliPos, Gravity.BOTTOM, 0, 0)

            tvConfirm.setOnClickListener { view: View ->
                onPopupConfirm(device!!, popupWindow, view)
            }

            tvCancel.setOnClickListener { view: View ->
                onPopupCancel(popupWindow, view)
            }
        }
    }

    private fun onPopupConfirm(device: DeviceModel, popupWindow: CustomPopWindow, view: View) {
        // Confirming hands the device to the presenter, as a click outside the STARTING steps
        // does, then closes the popup. Cancelling only closes it.
        presenter.showDevice(device)
        popupWindow?.dismiss()
    }

    private fun onPopupCancel(popupWindow: CustomPopWindow, view: View) {
        popupWindow?.dismiss()
    }

    override fun showStep(caliPage: CaliPosPresenter.PageT) {
        // Callers may be off the main thread, so every view change is posted with runOnUiThread.
        // The back arrow is set only on step one: shown at STEP1_START and hidden at
        // STEP1_STARTING, so it stays hidden through step two. The round background is reset only
        // on START pages, and unlisted pages change nothing.
        runOnUiThread {
            when (caliPage) {
                CaliPosPresenter.PageT.STEP1_START -> {
                    binding.titleBar.setShowBack(true)
                    binding.lblPosStepTip.setText(getString(ResourceIds2.step1Tip))
                    binding.icCaliPos.setImageResource(Colors.icCaliStep1)
                    binding.progressPosCali.visibility = View.GONE
                    binding.btnCaliPos.setText(getString(ResourceIds2.step1Start))
                    binding.llPosRoundBG.background = getDrawable(Drawables.roundBackground)
                }
                CaliPosPresenter.PageT.STEP1_STARTING -> {
                    binding.titleBar.setShowBack(false)
                    binding.lblPosStepTip.setText(getString(ResourceIds2.step1Tip))
                    binding.icCaliPos.setImageResource(Colors.icCaliStep1)
                    binding.progressPosCali.visibility = View.VISIBLE
                    binding.btnCaliPos.setText(getString(ResourceIds2.calibrating))
                }
                CaliPosPresenter.PageT.STEP2_START -> {
                    binding.lblPosStepTip.setText(getString(ResourceIds2.step2Tip))
                    binding.icCaliPos.setImageResource(Colors.icCaliStep2)
                    binding.progressPosCali.visibility = View.GONE
                    binding.btnCaliPos.setText(getString(ResourceIds2.step2Start))
                    binding.llPosRoundBG.background = getDrawable(Drawables.roundBackground)
                }
                CaliPosPresenter.PageT.STEP2_STARTING -> {
                    binding.lblPosStepTip.setText(getString(ResourceIds2.step2Tip))
                    binding.icCaliPos.setImageResource(Colors.icCaliStep2)
                    binding.progressPosCali.visibility = View.VISIBLE
                    binding.btnCaliPos.setText(getString(ResourceIds2.calibrating))
                }
                CaliPosPresenter.PageT.CALI_DONE -> {
                    binding.lblPosStepTip.setText(getString(ResourceIds2.step2Tip))
                    binding.icCaliPos.setImageResource(Colors.icCaliStep2)
                    binding.progressPosCali.visibility = View.GONE
                    binding.btnCaliPos.setText(getString(ResourceIds2.calibrationDone))
                }
                else -> {}
            }
        }
    }

    override fun showCountdown(i: Int) {
        runOnUiThread {
            // The countdown value goes straight into the progress bar, so it is read on the bar's
            // own scale.
            setProgressBar(i)
        }
    }

    override fun createPresenter(): CaliPosPresenter {
        return CaliPosPresenter(this)
    }

    override fun onBackPressed() {
        // Back is ignored unless the presenter reports it is running.
        if (presenter.isRunning()) {
            super.onBackPressed()
        }
    }

    override fun showHint(msg: String) {
        // A hint is dropped when the activity is inactive or a hint dialog is already showing, so
        // only the first of several messages appears. The dialog cannot be cancelled, and its
        // confirm button is the only way out, leading to the main screen.
        if (!isActive) {
            return
        }

        if (caliDialog?.isShowing == true) {
            return
        }

        caliDialog = AlertDialog.Builder(this)
            .setTitle(ResourceIds2.hintTitle)
            .setMessage(msg)
            .setPositiveButton(ResourceIds2.hintConfirm) { di, i -> onDialogConfirm(di, i) }
            .setCancelable(false)
            .create()

        // show() must come first, because AlertDialog builds its buttons only when shown and the
        // lookups below read them.
        caliDialog?.show()

        caliDialog?.getButton(AlertDialog.BUTTON_NEGATIVE)!!.isAllCaps = false
        caliDialog?.getButton(AlertDialog.BUTTON_POSITIVE)!!.isAllCaps = false
    }

    private fun onDialogConfirm(di: DialogInterface, i: Int) {
        caliDialog!!.dismiss()
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun hideHint() {
        // This is the ready path from the click handler: it opens the main screen and shows the
        // completion message without a dialog.
        startActivity(Intent(this, MainActivity::class.java))
        showMessage(getString(ResourceIds2.calibrationComplete))
    }

    companion object {
        /**
         * 判定是否“已校準”
         * 通过本地 CalibrationStore 的计数与当前登录用户做判断
         */
        fun isCalibrated(context: Context, device: DeviceModel): Boolean {
            // Returns false with no saved account or no user name. Otherwise the count under the
            // user-and-device key decides: 0 means not calibrated, 1 or more means calibrated.
            val account = UserManager.loadAccount(context)
            if (account?.userName != null) {
                val key = CalibrationStore.buildKey(account.userName!!, device.name)
                val cnt = CalibrationStore.readCount(key)
                if (cnt > 0) {
                    return true
                }
            }
            return false
        }
    }

}
