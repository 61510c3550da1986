/*
 * Lets the user bind a device by serial number, typed into etSN or filled in from the scanner or
 * from a device the presenter reports through showDevice. Submit and pair both check the SN with
 * isValidSn and, if it is valid, hand it to the presenter's bindDevice. Any failure on that path
 * shows the same invalid-SN dialog. Dialogs are built by showDialog, whose positive button runs an
 * optional Callback through CompleteClickListener.
 */
package com.brirotro.vitalsmonitor.ui.insure

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.ui.base.LockedBackActivity
import com.brirotro.sdk.Callback
import com.brirotro.vitalsmonitor.databinding.ActivityInsureBindDeviceInputBinding
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.presenter.InsureBindDeviceInputPresenter
import com.brirotro.vitalsmonitor.presenter.PairPreparePresenter
import app.vitals.view.InsureBindDeviceContract
import app.vitals.view.InsureBindDeviceView
import ble.DeviceModel2
import app.resources2.Ids
import app.resources2.ResourceIds2
import app.scan.ScanConfig
import scanner.ScanLauncher
import java.util.regex.Pattern

class InsureBindDeviceInputActivity
     : LockedBackActivity<ActivityInsureBindDeviceInputBinding, InsureBindDeviceContract>(), InsureBindDeviceView,
    View.OnClickListener {
    companion object {
        fun createIntent(
            context: Context
        ): Intent {
            return Intent(
                context,
                InsureBindDeviceInputActivity::class.java
            )
        }
    }

    override fun getLayoutResId(): Int {
        return Ids.activity_insure_bind_device_input
    }

    override fun setupData() {
        binding.btnSelectDevice.setOnClickListener(this)
        binding.btnScan.setOnClickListener(this)
        binding.btnSubmit.setOnClickListener(this)
        binding.btnPair.setOnClickListener(this)
    }

    override fun bindViews() {
    }

    override fun onClick(v: View) {
        // Opens the pairing flow for a VV330 device, passing true and an intent that leads back to
        // this screen.
        if (v.id == binding.btnSelectDevice.id) {
            startActivity(
                PairPreparePresenter.factory.createIntent(
                    this, true, createIntent(this), DeviceModel2.DeviceType.VV330
                )
            )
        } else if (v.id == binding.btnScan.id) {
            ScanLauncher.start(this, ScanConfig.Builder().setVibrateEnabled(false).build()) { scanResultCode, intent ->
                handleScanResult(scanResultCode, intent)
            }
        } else if (v.id == binding.btnSubmit.id) {
            // An exception anywhere in validation or binding is treated like an invalid SN and
            // shows the same dialog.
            try {
                if (!isValidSn(binding.etSN.getText().toString())) {
                    showInvalidSnDialog()
                    return
                }
                bindDevice(binding.etSN.getText().toString())
            } catch (e: Exception) {
                showInvalidSnDialog()
            }
        } else if (v.id == binding.btnPair.id) {
            // The pair button runs exactly the same check-and-bind path as submit.
            try {
                if (!isValidSn(binding.etSN.getText().toString())) {
                    showInvalidSnDialog()
                    return
                }
                bindDevice(binding.etSN.getText().toString())
            } catch (e: java.lang.Exception) {
                showInvalidSnDialog()
            }
        }
    }

    override fun createPresenter(): InsureBindDeviceInputPresenter {
        return InsureBindDeviceInputPresenter(this)
    }

    override fun showDevice(deviceModel: DeviceModel) {
        // Removes every "ECGRec_" occurrence from the name, so "ECGRec_12345678/AB12C" becomes
        // "12345678/AB12C". The field is rewritten only when that result differs from the current
        // text.
        if (deviceModel.name.replace("ECGRec_", "") != binding.etSN.getText().toString()) {
            binding.etSN.setText(deviceModel.name.replace("ECGRec_", ""))
        }
    }

    override fun showDisconnected() {
    }

    private fun bindDevice(sn: String) {
        presenter.bindDevice(sn)
    }

    // A valid SN is 14 characters: a numeric part, "/", then an alphanumeric part.
    private fun isValidSn(sn: String): Boolean {
        if (sn == null || sn.isEmpty()) {
            return false
        }
        // Length is checked before splitting, so the two parts plus the slash must total 14. For
        // example, "12345678/AB12C" is 8 + 1 + 5 characters and passes.
        if (sn.length != 14) {
            return false
        }
        try {
            // With no "/", the list has one element and snList[1] throws; the catch turns that
            // into false. More than one "/" is rejected by the size check.
            val snList = sn.split("/")
            if (snList.size > 2) {
                return false
            }
            if (!isNumeric(snList[0])) {
                return false
            }
            if (!isAlphanumeric(snList[1])) {
                return false
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }

    private fun handleScanResult(resultCode: Int, intent: Intent?) {
        // Result code 0 carries a success list whose first entry is cut at the first comma, so
        // "SN1,extra" puts "SN1" in the field. Code 1 shows a non-empty error message, and other
        // codes are ignored.
        when (resultCode) {
            // Failures while reading the success extra are swallowed, leaving the field untouched.
            0 -> try {
                val success = intent!!.getStringArrayListExtra("INTENT_KEY_RESULT_SUCCESS")
                if (success != null && success!!.size > 0) {
                    binding.etSN.setText(
                        success!!.get(0).toString().split(",")[0]
                    )
                }
            } catch (e: Exception) {

            }
            1 -> {
                val error = intent!!.getStringExtra("INTENT_KEY_RESULT_ERROR")
                if (error != null && error.length > 0) {
                    showMessage(error)
                }
            }
        }
    }

    private fun showInvalidSnDialog() {
        // An empty negative label and a null callback give a single-button dialog whose button
        // does nothing beyond closing it.
        showDialog(
            getString(ResourceIds2.invalid_sn_title),
            getString(ResourceIds2.invalid_sn_message),
            getString(ResourceIds2.invalid_sn_confirm),
            "",
            null
        )
    }

    private fun showDialog(
        title: String, message: String, positiveButton: String, negativeButton: String,
        complete: Callback?
    ) {
        // An empty title or an empty negative label is left off the dialog, but the positive
        // button always appears.
        val build: AlertDialog.Builder = AlertDialog.Builder(this)
        if (title.length > 0) {
            build.setTitle(title)
        }
        build.setMessage(message)
        build.setPositiveButton(positiveButton, CompleteClickListener(complete))
        if (negativeButton.length > 0) {
            build.setNegativeButton(negativeButton, null)
        }
        build.show()
    }

    // Both patterns must match the whole string and need at least one character, so an empty part
    // fails.
    private fun isNumeric(str: String): Boolean {
        return Pattern.matches("^[0-9]+$", str)
    }

    private fun isAlphanumeric(str: String): Boolean {
        return Pattern.matches("^[A-Za-z0-9]+$", str)
    }

    // Adapts the optional Callback to a dialog click by calling onComplete with null. A null
    // callback makes the click do nothing beyond the dialog's own dismissal.
    private class CompleteClickListener(private val callback: Callback?) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            if (callback != null) {
                callback.onComplete(null)
            }
        }
    }


}
