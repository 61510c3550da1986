/*
 * Inflates a blood-pressure entry layout into this LinearLayout and turns its two text fields into
 * an account update followed by a device measurement. submitBloodPressure validates the input and
 * writes the values onto a cloned account. It then sends that clone through VitalRepository, and
 * SaveAccountCallback receives the outcome. On success the callback stores the account, copies its
 * values into a BloodPressureModel and hands it to ClientBLEManager. The BLE callbacks then close
 * the progress dialog and finish the page or show an error. The activity field must be set before
 * submitting, since every step dereferences it with !!.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import bindings.bindToLifecycle
import app.ble.client.ClientBLEManager
import app.data.ContextErrorObserver
import app.data.VitalRepository
import app.error.ApiError
import app.connection.UserManager
import vitals.device.BloodPressureManager

class BPRecordTutorialsView4 : LinearLayout {
    constructor(context: Context?) : super(context) {
        inflateLayout()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.layout_bp_record_view4, this, true)
    }

    var activity: BPRecordTutorialsActivity? = null
    fun reset() {}

    /**
     * Inner class so it can reach the outer activity and saveBloodPressure. handleResult stores
     * and measures the account captured at construction, not the account argument it is given.
     */
    inner class SaveAccountCallback(private val account: Account, context: Context) :
        ContextErrorObserver<Account>(context) {
        override fun handleError(error: ApiError) {
            activity!!.dismissProgressDialog()
            activity!!.showError(error)
        }

        override fun handleResult(account: Account) {
            UserManager.getInstance(context)
                .saveAccount(this.account)
            // Swaps to the default loading indicator before the BLE step, whose callbacks dismiss
            // it with dismissProgressDialog.
            activity!!.showDefaultLoading()
            val model = BloodPressureModel()
            model.systolic = this.account.systolic
            model.diastolic = this.account.diastolic
            saveBloodPressure(model)
        }
    }

    fun submitBloodPressure() {
        val account = UserManager.loadAccount(context)
        // Changes go to newAccount. UserManager only stores it in
        // SaveAccountCallback.onSuccess, after the server accepts the update.
        val newAccount = account!!.clone()
        // Trimming makes whitespace-only input count as empty in the checks below.
        val maxbpStr = findViewById<EditText>(R.id.maxBp).text.toString().trim()
        val minbpStr = findViewById<EditText>(R.id.minBp).text.toString().trim()
        if (TextUtils.isEmpty(maxbpStr)) {
            findViewById<EditText>(R.id.maxBp).setError(
                context.getString(R.string.enter_text_maxbp_empty)
            )
            return
        }
        findViewById<EditText>(R.id.maxBp).setError(null)
        if (TextUtils.isEmpty(minbpStr)) {
            findViewById<EditText>(R.id.minBp).setError(
                context.getString(R.string.enter_text_minbp_empty)
            )
            return
        }
        findViewById<EditText>(R.id.minBp).setError(null)
        // toInt throws NumberFormatException for text that is not a plain integer, such as "12.5".
        val maxbp = maxbpStr.toInt()
        val minbp = minbpStr.toInt()
        // The upper value must be strictly greater: 120 over 80 passes, while 80 over 80 or 70
        // over 80 sets the error on maxBp and stops.
        if (maxbp <= minbp) {
            findViewById<EditText>(R.id.maxBp).setError(
                context.getString(R.string.enter_text_bp_error)
            )
            return
        }
        findViewById<EditText>(R.id.maxBp).setError(null)
        newAccount.systolic = (maxbp)
        newAccount.diastolic = minbp
        // The indicator shown here stays up until handleError or a BLE callback dismisses it.
        activity!!.showLoading(false)
        VitalRepository.getInstance(context).registerAccount(newAccount)
            .bindToLifecycle(this)
            .subscribe(SaveAccountCallback(newAccount, context))
    }

    private fun saveBloodPressure(model: BloodPressureModel) {
        ClientBLEManager.getInstance(context)
            .startBpMeasure(model, object : BloodPressureManager.BpCallback {
                override fun onResult(model: BloodPressureModel?) {
                    // Switches to Dispatchers.Main before touching the activity and its views.
                    GlobalScope.launch(Dispatchers.Main) {
                        activity!!.dismissProgressDialog()
                        activity!!.finishPage()
                    }
                }

                override fun onFailure(errorCode: Int) {
                    GlobalScope.launch(Dispatchers.Main) {
                        activity!!.dismissProgressDialog()
                        // error code 4 shows no dialog
                        if (errorCode == 4) {
                            return@launch
                        }
                        // The message formats the numeric code into bp_calibrate_error, and OK
                        // closes the page.
                        AlertDialog.Builder(context)
                            .setMessage(
                                context.getString(
                                    R.string.bp_calibrate_error,
                                    errorCode.toString()
                                )
                            )
                            .setPositiveButton(R.string.ok) { dialog, which -> activity!!.finishPage() }
                            .show()
                    }
                }

                // Progress updates are ignored, so only the final result or failure changes the
                // screen.
                override fun onProgress(progress: Int) {}
            })
    }
}
