/*
 * Shows a patient's details and recording status, and checks a connected device's binding against
 * the repository. setupData observes the patient LiveData, and for each non-null value
 * bindPatientInfo fills the rows using the device held in ClientBLEManager's deviceFlow at that
 * moment. The status row shows an elapsed time only when that device is connected and
 * MelrevexStore reports the patch in use. setupListeners passes the current device to
 * refreshDeviceState, which may update that model and request device info.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import app.error.ApiError
import com.brirotro.vitalsmonitor.R
import app.ui.base.KeyboardHidingActivity
import ble.ConnectionState
import app.ble.client.ClientBLEManager
import app.ble.client.DeviceService
import com.brirotro.vitalsmonitor.databinding.ActivitySampleInfoBinding
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.presenter.MainPresenter
import app.bp.DateFormatter
import app.connection.UserManager
import app.data.ContextErrorObserver
import app.data.VitalRepository
import device.DeviceStatus
import app.settings.MelrevexStore
import util.TimeUtils

class PatientInfoActivity : KeyboardHidingActivity<ActivitySampleInfoBinding>() {


    /**
     * Each unit is taken from the total and then reduced by the larger units, and only positive
     * parts are appended. For example, 90061000 ms gives days=1, hours=25-24=1,
     * minutes=1501-1440-60=1 and seconds=1, so the result is 1天1小时1分钟1秒. A positive value under
     * 1000, or any negative value, yields an empty string, while exactly zero gives "0秒".
     */
    private fun formatDuration(timeoffset: Long): String {
        if (timeoffset == 0L) return "0秒"

        val builder = StringBuilder()
        val days = timeoffset / 86400000
        val hours = timeoffset / 3600000 - 24 * days
        val minutes = timeoffset / 60000 - 24 * days * 60 - hours * 60
        val seconds = timeoffset / 1000 - 24 * days * 60 * 60 - hours * 60 * 60 - 60 * minutes

        if (days > 0) {
            builder.append(days)
            builder.append("天")
        }

        if (hours > 0) {
            builder.append(hours)
            builder.append("小时")
        }

        if (minutes > 0) {
            builder.append(minutes)
            builder.append("分钟")
        }

        if (seconds > 0) {
            builder.append(seconds)
            builder.append("秒")
        }

        return builder.toString()
    }

    private fun bindPatientInfo(patientInfo: DeviceStatus, device: DeviceModel?) {
        this.mBinding.tvName.subTitle = patientInfo.name
        this.mBinding.tvSex.subTitle = patientInfo.getSex(this)
        this.mBinding.tvAge.subTitle = patientInfo.age.toString()
        this.mBinding.tvHospital.subTitle = patientInfo.hospital
        if (patientInfo.useTime != null) {
            this.mBinding.tvUsetime.subTitle = DateFormatter.formatDateTime(
                applicationContext,
                patientInfo.useTime!!
            )
        } else {
            this.mBinding.tvUsetime.subTitle = ""
        }
        // A null device also fails this check, so a missing device and a disconnected one both end
        // in "未记录".
        if (device?.connectionState == ConnectionState.Connected) {
            val isUsing = MelrevexStore.isPatchInUsing()
            if (isUsing) {

                val now = TimeUtils.now()
                val startMonitorTime: Long = MelrevexStore.getLastStartMonitorTime(now)
                // If the stored start time lies after now, this value is negative and
                // formatDuration returns an empty string.
                val timeoffset = now - startMonitorTime
                val timeshow = formatDuration(timeoffset)
                Logger.d(
                    "MONITOR_DEBUG",
                    "setPatientInfo : 使用中 startMonitorTime=${startMonitorTime} timeshow=${timeshow}"
                )
                // A text such as "5分钟30秒" has 6 characters and gets size 14 in unit 1, which is
                // TypedValue's dip unit. The size is never set back here, so later shorter texts
                // keep 14.
                if (timeshow.length >= 6) {
                    mBinding.tvStatus.getSubTextView().setTextSize(1, 14f)
                }
                mBinding.tvStatus.subTitle = "记录中(已记录$timeshow)"

            } else {
                Logger.d("MONITOR_DEBUG", "setPatientInfo : 未使用 deviec.isUsing=${isUsing}")
                mBinding.tvStatus.subTitle = "未记录"
            }
        } else {
            Logger.d("MONITOR_DEBUG", "setPatientInfo : deviec 未连接")
            mBinding.tvStatus.subTitle = "未记录"
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_sample_info
    }

    override fun readExtras(bundle: Bundle) {

    }

    override fun setupData() {
        // The observer is tied to this activity's lifecycle. The device is read once per emission,
        // so a connection change on its own does not refresh the status row.
        UserManager.getInstance(this).getPatientLiveData().observe(this, { patientInfo ->

            if (patientInfo == null) {
                Logger.d("MONITOR_DEBUG", "setPatientInfo : 哦豁！病人信息为空都来了！")
                return@observe
            }
            Logger.d("MONITOR_DEBUG", "setPatientInfo : 更新病人信息 liveDataPatientInfo")
            // Without a current device the patient is still shown, with the status "未记录".
            this.bindPatientInfo(patientInfo, ClientBLEManager.getInstance(this).deviceFlow.value)

        })

        this.mBinding.btnMain.setOnClickListener {
            // With FLAG_ACTIVITY_CLEAR_TOP, if the main screen already runs in this task, the
            // activities above it are finished, this one included.
            val intent = MainPresenter.createIntent(this)
            // 清理任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            this.startActivity(intent)
        }

    }

    override fun setupListeners() {

        if (ClientBLEManager.getInstance(this).deviceFlow.value != null) {
            val device = ClientBLEManager.getInstance(this).deviceFlow.value!!
            this.refreshDeviceState(device)
        }


    }

    override fun bindViews() {
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }


    /**
     * For a connected device, the repository's copy is fetched by deviceCode, and an error
     * notifies DeviceService with the vital type and an empty string. An equal lastBindTime
     * changes nothing. Otherwise isUsing is copied onto m, which is the flow's current object when
     * called from setupListeners, and the BLE manager is asked for device info.
     */
    private fun refreshDeviceState(m: DeviceModel) {
        if (m.connectionState != ConnectionState.Connected) return


        VitalRepository.getInstance(this)
            .getDevice(m.deviceCode)
            .subscribe(object : ContextErrorObserver<DeviceModel>(this@PatientInfoActivity) {
                override fun handleError(error: ApiError) {
                    DeviceService.getInstance(context).notifyEvent(
                        ClientBLEManager.vitalType, ""
                    )
                }
                override fun handleResult(response: DeviceModel) {
                    if (m.lastBindTime == response.lastBindTime) {
                        return
                    }
                    m.isUsing = response.isUsing
                    ClientBLEManager.getInstance(context)
                        .requestDeviceInfo(m)
                }
            })
    }


}
