/*
 * Form view where the user enters systolic and diastolic pressure, which are first saved to the
 * account and then used to calibrate the blood pressure device. saveRecord validates the two
 * fields and sends a cloned account with the new values through VitalRepository.registerAccount.
 * Only on success does it save the account locally and call startCalibrate, which starts a
 * measurement through ClientBLEManager. The activity field must be set before saveRecord runs,
 * since every step of the flow shows, hides or exits through it.
 */
package vitals.ui.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import app.error.ApiError
import app.ble.client.ClientBLEManager
import app.connection.UserManager
import app.data.ContextErrorObserver
import app.data.VitalRepository
import app.resources2.ResourceIds2
import bindings.bindToLifecycle
import com.brirotro.vitalsmonitor.databinding.LayoutBpRecordView4Binding
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.ui.settings.BPRecordTutorialsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import vitals.device.BloodPressureManager

class BloodPressureRecordView(context: Context) : LinearLayout(context) {

    private lateinit var viewBinding: LayoutBpRecordView4Binding

    var activity: BPRecordTutorialsActivity? = null

    init {
        bindViews()
    }

    private fun bindViews() {
        viewBinding =
            LayoutBpRecordView4Binding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Result and failure callbacks switch to Dispatchers.Main before touching the activity or
     * dialogs. Progress updates are ignored, and a result closes loading and exits the activity.
     */
    private fun startCalibrate(model: BloodPressureModel) {
        ClientBLEManager.getInstance(context).startBpMeasure(model, object : BloodPressureManager.BpCallback {
            override fun onProgress(percent: Int) {
            }

            override fun onResult(model: BloodPressureModel?) {
                GlobalScope.launch(Dispatchers.Main) {
                    activity!!.dismissLoading()
                    activity!!.exit()
                }
            }

            override fun onFailure(errorCode: Int) {
                GlobalScope.launch(Dispatchers.Main) {
                    activity!!.dismissLoading()
                    // Error code 4 only dismisses loading and leaves the activity open; any other
                    // code shows its number in a dialog whose positive button exits.
                    if (errorCode == 4) {
                        // Only do nothing
                        return@launch
                    }
                    val errorStr = errorCode.toString()
                    val message = context.getString(ResourceIds2.bp_calibration_error, errorStr)
                    AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(ResourceIds2.dialog_positive) { _, _ -> activity!!.exit() }
                        .show()
                }
            }

        })
    }

    fun saveRecord() {
        val account = UserManager.loadAccount(context)
        // Edits go to a clone, so the stored account stays unchanged unless the server call
        // succeeds.
        val newAccount = account!!.clone()

        val max = viewBinding.etMax.text.toString().trim()
        val min = viewBinding.etMin.text.toString().trim()
        if (TextUtils.isEmpty(max)) {
            viewBinding.etMax.error = context.getString(ResourceIds2.hint_systolic_is_not_correct)
            return
        }
        viewBinding.etMax.error = null
        if (TextUtils.isEmpty(min)) {
            viewBinding.etMin.error = context.getString(ResourceIds2.hint_diastolic_is_not_correct)
            return
        }
        viewBinding.etMin.error = null
        // Values must be non-empty and systolic must be strictly greater than diastolic: 120 and
        // 80 pass, while 120 and 120, or 80 and 120, set an error on etMax and stop.
        if (max.toInt() <= min.toInt()) {
            viewBinding.etMax.error = context.getString(ResourceIds2.hint_BP_is_not_correct)
            return
        }
        viewBinding.etMax.error = null

        // 显示加载进度条
        newAccount.systolic = max.toInt()
        newAccount.diastolic = min.toInt()
        activity!!.showLoading(false)
        VitalRepository.getInstance(context).registerAccount(newAccount)
            .bindToLifecycle(this)
            .subscribe(object :
                ContextErrorObserver<Account>(context) {
                override fun handleError(e: ApiError) {
                    activity!!.dismissLoading()
                    activity!!.showError(e)
                }

                override fun handleResult(account: Account) {
                    // Stores newAccount, the clone holding the entered values, rather than the
                    // account the server returned.
                    UserManager.getInstance(context).saveAccount(newAccount)
                    activity!!.showLoading()

                    val model = BloodPressureModel()
                    model.systolic = newAccount.systolic
                    model.diastolic = newAccount.diastolic
                    // 开始进行血压校准
                    startCalibrate(model)
                }
            })
    }
}
