/*
 * Shows how long insurance monitoring has been running and lets the user submit it. A one-second
 * timer recomputes the elapsed time from the start time held in SettingsStore. Submitting requires
 * a device that is connected. If less than 15 minutes have passed, a warning dialog still allows
 * the user to continue. Otherwise a confirmation dialog is shown first. In every case the
 * presenter receives the device name, and the presenter calls back through the view methods. The
 * timer handle is stored when the subscription starts and is disposed in onDestroy.
 */
package com.brirotro.vitalsmonitor.ui.insure

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.brirotro.vitalsmonitor.databinding.ActivityInsureUnderMonitoringBinding
import com.brirotro.vitalsmonitor.presenter.InsureUnderMonitoringPresenter
import io.reactivex.Observer as EventObserver
import io.reactivex.Observable as EventStream
import ble.ConnectionState
import app.resources2.Ids as LayoutIds
import app.resources2.ResourceIds2 as StringIds
import app.settings.SettingsStore
import gc.InsureUnderMonitoringContract
import io.reactivex.android.schedulers.AndroidSchedulers as MainSchedulers
import io.reactivex.disposables.Disposable as StreamHandle
import app.ui.base.LockedBackActivity
import app.ble.client.ClientBLEManager as DeviceManager
import io.reactivex.schedulers.Schedulers as WorkSchedulers
import java.util.concurrent.TimeUnit

class InsureUnderMonitoringActivity : LockedBackActivity<ActivityInsureUnderMonitoringBinding, InsureUnderMonitoringContract.Presenter>(), InsureUnderMonitoringContract.View,
    View.OnClickListener {
    // handle of the once-per-second timer, released in onDestroy
    private var disposable: StreamHandle? = null

    override fun getLayoutId(): Int = LayoutIds.activity_insure_under_monitoring
    override fun createPresenter(): InsureUnderMonitoringContract.Presenter = InsureUnderMonitoringPresenter(this)

    override fun initData() {
        super.initData()
        // Emits at once and then every second, with observeOn moving each tick to the main thread
        // because it writes to the view. The tick count is ignored and each tick reads the clock
        // again, so a delayed tick causes no drift.
        EventStream.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(WorkSchedulers.io())
            .observeOn(MainSchedulers.mainThread())
            .subscribe(object : EventObserver<Long> {
                override fun onSubscribe(d: StreamHandle) {
                    disposable = d
                }

                override fun onNext(t: Long) {
                    updateMonitorTime()
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }

            })
    }

    override fun initListener() {
        binding.btnSubmit.setOnClickListener(this)
    }

    override fun initView() {
    }


    /**
     * Splits the elapsed milliseconds into zero-padded h:m:s. For example, 3725000 ms gives hours
     * 1, minutes (3725000 - 3600000) / 60000 = 2 and seconds 5000 / 1000 = 5, which display as
     * "01", "02", "05". Hours of 100 or more keep all their digits.
     */
    private fun updateMonitorTime() {
        val endTime = System.currentTimeMillis()
        val timeSpan = endTime - SettingsStore.getInsureMonitorData().startTime
        val hours = timeSpan / (1000 * 60 * 60)
        var minutes = (timeSpan - hours * (1000 * 60 * 60)) / (1000 * 60)
        val second = (timeSpan - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000

        var hoursStr = "$hours"
        var minutesStr = "$minutes"
        var secondsStr = "$second"

        if (hours < 10) {
            hoursStr = "0$hours"
        }
        if (minutes < 10) {
            minutesStr = "0$minutes"
        }
        if (second < 10) {
            secondsStr = "0$second"
        }

        binding.tvMonitorTime.text =
            getString(StringIds.monitor_time_format, hoursStr, minutesStr, secondsStr)
    }

    private fun showSubmitConfirmDialog() {
        // If no device is present, the method returns without showing a dialog.
        val deviceModel = DeviceManager.getInstance(this)
            .deviceFlow
            .value ?: return
        AlertDialog.Builder(this)
            .setMessage(getString(StringIds.submit_monitoring_confirm))
            .setPositiveButton(getString(StringIds.submit)) { _, _ ->
                mPresenter.submitInsureMonitoring(deviceModel.name!!)
            }
            .setNegativeButton(getString(StringIds.cancel), null)
            .show()
    }

    override fun onClick(v: View) {
        if (v.id == binding.btnSubmit.id) {
            val dtvm = DeviceManager.getInstance(this).deviceFlow.value
            // Both a missing device and any state other than Connected show the not-connected
            // message and stop here.
            if (dtvm == null || dtvm.connectionState !== ConnectionState.Connected) {
                AlertDialog.Builder(this)
                    .setMessage(getString(StringIds.device_not_connected))
                    .setPositiveButton(getString(StringIds.ok), null)
                    .show()
                return
            }
            val endTime = System.currentTimeMillis()
            val timeSpan = endTime - SettingsStore.getInsureMonitorData().startTime
            // The threshold is 15 * 60 * 1000 = 900000 ms. For example, 10 minutes elapsed is
            // 600000 ms, which is below it, so the warning appears. Choosing to continue reads the
            // device again at that tap, but it does not check the connection again.
            if (timeSpan < 15 * 60 * 1000) {
                AlertDialog.Builder(this)
                    .setMessage(getString(StringIds.monitoring_too_short))
                    .setPositiveButton(
                        getString(StringIds.continue_submit)
                    ) { _, _ ->
                        val deviceModel = DeviceManager.getInstance(this@InsureUnderMonitoringActivity)
                            .deviceFlow
                            .value ?: return@setPositiveButton
                        mPresenter.submitInsureMonitoring(deviceModel.name!!)
                    }
                    .setNegativeButton(getString(StringIds.cancel), null)
                    .show()
            } else {
                // At 15 minutes or more, the user must still confirm in a second dialog before
                // anything is sent.
                showSubmitConfirmDialog()
            }
        }
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, InsureUnderMonitoringActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The monitoring flag is set again every time the activity is created, including after
        // recreation.
        SettingsStore.setInsureUnderMonitoring(true)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the interval, so no later tick writes to the binding of the destroyed
        // activity.
        if (disposable != null) {
            disposable?.dispose()
        }

    }
}
