/*
 * Receives the device's count of flash blocks still to sync and turns it into sync progress for
 * one DeviceModel. It works out the remaining time from the ECG and accelerometer sampling rates
 * and sets the flash state's maximum and remaining time. It also saves a download record keyed by
 * serial number, treating a count under 3 as already done. Afterwards the model is posted to the
 * manager's pauseSession LiveData. Any exception on the way is logged and the post is skipped,
 * while SDK errors are only logged.
 */
package app.ble.client

import com.brirotro.sdk.Callback
import com.brirotro.sdk.model.DeviceInfoUtils
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.datasync.DSDownloadModel

import app.device.settings.SyncProgressFormatter

import app.settings.DataSyncStore

internal class FlashStateCallback constructor(
    private val model: DeviceModel,
    private val manager: ClientBLEManager
) : Callback {

    override fun onStart() {
        super.onStart()
    }

    override fun onComplete(data: MutableMap<String, Any>?) {
        try {
            // A null map, a missing key or a non-Long value throws here and lands in the catch, so
            // nothing is saved or posted.
            val remainderFlashBlock = data?.get("number") as Long
            val ecgSpp = DeviceInfoUtils.getEcgSamplingFrequency(model.deviceNative)
            val accSpp = DeviceInfoUtils.getAccSamplingFrequency(model.deviceNative)
            var remainderTime = SyncProgressFormatter.computeBlockTime(ecgSpp!!, accSpp!!, remainderFlashBlock)
            val formatTime = SyncProgressFormatter.formatRemainByBlockNum(manager.context, remainderTime)
            model.flashState.setMaximum(remainderFlashBlock.toInt())
            model.flashState.setRemainTimes(remainderTime, -1)
            // 预判如果flash块数小于3，则不必同步数据，整体进度直接100%
            var progressInt = 0
            // Example: 2 remaining blocks saves progress 100 and time 0 and resets the flash
            // state, while 3 or more saves progress 0 with the computed time.
            if (remainderFlashBlock < 3) {
                progressInt = 100
                remainderTime = 0
                Logger.debug(
                    "ComDataSyncProgress",
                    "(ClientBLEManager) ECG连接成功！剩余块数小于3块！强制完成"
                )
                model.flashState.reset()
            }
            Logger.debug(
                "ComDataSyncProgress",
                "(ClientBLEManager) ECG连接成功！获取设备=${model.deviceNative!!.sn} flashState=${model.flashState} remainderFlashBlock=${remainderFlashBlock} formatTime=$formatTime"
            )
            DataSyncStore.saveDownloadInfo(
                DSDownloadModel(
                    model.deviceNative!!.sn,
                    progressInt,
                    remainderTime
                )
            )
            manager.pauseSession().postValue(model)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(
                "ComDataSyncProgress",
                "(ClientBLEManager) ECG连接成功！获取flash 错误! exception=$e"
            )
        }
    }

    override fun onError(code: Int, message: String?) {
        Logger.error(
            "ComDataSyncProgress",
            "(ClientBLEManager) ECG连接成功！获取flash 错误! error=$code msg=$message"
        )
    }

    override fun onCancel() {
        super.onCancel()
    }

    override fun onDataPost(data: MutableMap<*, *>?) {
        super.onDataPost(data)
    }


}
