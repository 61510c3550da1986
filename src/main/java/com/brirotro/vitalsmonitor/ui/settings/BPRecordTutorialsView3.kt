/*
 * Runs one blood-pressure measurement through the BLE client and mirrors its state in a progress
 * bar, a percentage label and the host activity's buttons. startRecord checks the guard, shows
 * progress and starts the measurement. The callback then reports result, failure or progress, and
 * each is posted to the main thread before views change. Most paths dereference activity with !!,
 * so it must be set before startRecord.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import ble.DeviceModel2
import app.ble.client.ClientBLEManager
import com.brirotro.vitalsmonitor.databinding.LayoutBpRecordView3Binding
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.presenter.PairPreparePresenter
import com.brirotro.vitalsmonitor.presenter.ProfileBasePresenter
import app.bp.DeviceConnectionGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import vitals.device.BloodPressureManager
import app.resources2.ResourceIds2

@SuppressLint("ViewConstructor")
class BPRecordTutorialsView3(context: Context) : LinearLayout(context) {

    /**
     * Assigned by the hosting activity after construction and read with !!, so it must be non-null
     * before any measurement or dialog button runs.
     */
    var activity: BPRecordTutorialsActivity? = null

    private lateinit var viewBinding: LayoutBpRecordView3Binding
    private val guard = DeviceConnectionGuard()

    init {
        setupViews()
    }

    private fun setupViews() {
        // attachToRoot is true, so the inflated views become direct children of this layout.
        viewBinding = LayoutBpRecordView3Binding.inflate(LayoutInflater.from(context), this, true)
        // The progress widgets stay hidden until showProgress reveals them.
        viewBinding.pb.visibility = INVISIBLE
        viewBinding.tvProcess.visibility = INVISIBLE
    }

    /**
     * Formats the numeric code into the error string, and confirming the dialog closes the
     * activity.
     */
    private fun showErrorDialog(code: Int) {
        AlertDialog.Builder(context).setMessage(
            context.getString(
                ResourceIds2.errorCodeFormat, code.toString()
            )
        ).setPositiveButton(ResourceIds2.confirmText) { _, _ ->
            activity!!.exit()
        }.show()
    }

    fun showProgress() {
        viewBinding.pb.visibility = VISIBLE
        viewBinding.tvProcess.visibility = VISIBLE
        // The label is reset here because onProgress may not run before a result or failure
        // arrives.
        viewBinding.tvProcess.text = "0%"

        activity!!.hideFinishButton()
    }

    fun onRecordSuccess() {
        viewBinding.pb.visibility = INVISIBLE
        viewBinding.tvProcess.visibility = INVISIBLE

        activity!!.onTutorialFinished()

    }

    fun hideProgressAndShowFinish() {
        viewBinding.pb.visibility = INVISIBLE
        viewBinding.tvProcess.visibility = INVISIBLE

        activity!!.showFinishButton()
    }

    fun startRecord() {
        // When the guard returns false, nothing is shown and no measurement starts.
        if (!guard.ensureLeadOn(context)) return
        // The device is read now so that failure code 3 can offer a connect dialog for it, and
        // this throws if the flow holds no device.
        val device = ClientBLEManager.getInstance(context).deviceFlow.value!!

        showProgress()

        // progress is reported in steps from 0 to 60
        viewBinding.pb.progress = 0
        viewBinding.pb.max = 60

        ClientBLEManager.getInstance(context).startBpMeasure(null, object : BloodPressureManager.BpCallback {
            override fun onResult(model: BloodPressureModel?) {
                // Each callback posts its work to Dispatchers.Main so that views are only touched
                // on the main thread.
                GlobalScope.launch(Dispatchers.Main) {
                    onRecordSuccess()
                }
            }

            override fun onFailure(code: Int) {
                GlobalScope.launch(Dispatchers.Main) {
                    // Every failure first hides progress and restores the finish button, then the
                    // code picks the follow-up, and unlisted codes do nothing more.
                    hideProgressAndShowFinish()
                    when (code) {
                        0 -> {
                            showErrorDialog(code)
                        }

                        1 -> {
                            activity!!.startActivity(ProfileBasePresenter.createIntent(context))
                        }

                        // Opens pairing for VV330 with an intent back to this tutorial, and
                        // CLEAR_TOP closes any activities above an existing instance.
                        2 -> {
                            activity!!.startActivity(
                                PairPreparePresenter.createIntent(
                                    context,
                                    false,
                                    BPRecordTutorialsActivity.createIntent(context).apply {
                                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    },
                                    DeviceModel2.DeviceType.VV330
                                )
                            )
                        }

                        3 -> {
                            guard.showConnectDialog(context, device)
                        }

                        4 -> {
                            activity!!.exit()
                        }

                        1000 -> {
                            showErrorDialog(code)
                        }

                    }
                }
            }

            override fun onProgress(progress: Int) {
                GlobalScope.launch(Dispatchers.Main) {
                    viewBinding.pb.progress = progress

                    // Integer percent of the 60-step range, e.g. progress 45 gives 45*100/60 =
                    // 75%.
                    viewBinding.tvProcess.text = "${(progress * 100 / 60)}%"
                }
            }

        })
    }
}
