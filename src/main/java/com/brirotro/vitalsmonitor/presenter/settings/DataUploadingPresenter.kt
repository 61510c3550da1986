/*
 * Drives a screen with two progress sections, one for data downloaded from the device and one for
 * data uploaded to the cloud. observeDevice attaches observers to three ClientBLEManager flows
 * only when DataSyncStore reports a pending sync, then fills both sections from the stored last
 * progress. Each emission is routed through a small handler into updateDownloadState or
 * updateUploadState, which turn device or upload snapshots into view calls. onCreate registers on
 * EventBus for network-type events and onDestroy unregisters. isPaused and isVisible read stored
 * state and switch the view into a disconnected or SDK network error state.
 */
package com.brirotro.vitalsmonitor.presenter.settings

import android.content.Context
import android.content.Intent
import app.base2.BaseActivity
import app.bp.NetworkMonitor
import app.bp.TimeFormatter
import app.ble.client.ClientBLEManager
import app.device.settings.SyncProgressFormatter
import app.event.NetworkTypeEvent
import app.settings.DataSyncStore
import app.vitals.view.DataUploadingView
import app.vitals.view.VisibilityView
import ble.ConnectionState
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.datasync.DataSyncModel
import com.brirotro.vitalsmonitor.presenter.DevicePresenter
import com.brirotro.vitalsmonitor.ui.settings.DataUploadingActivity
import com.brirotro.vitalsmonitor.view.components.datasync.SyncMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import vitals.device.FlashState

/**
 * Every UI change goes through the DataUploadingView with either SyncMode.C_BT_DOWNLOAD or
 * SyncMode.C_WIFI_UPLOAD, which picks the section being updated.
 */
class DataUploadingPresenter(activity: BaseActivity) :
    DevicePresenter<DataUploadingView>(activity), VisibilityView {
    companion object {
        fun newIntent(context: Context): Intent = Intent(context, DataUploadingActivity::class.java)
    }

    /**
     * Observer for deviceFlow. It acts only on UnConnect, switching the download section to
     * disconnected, and ignores every other state, because progress arrives through deviceDataFlow
     * instead.
     */
    private fun handleDeviceDisconnected(device: DeviceModel) {
        if (device.connectionState == ConnectionState.UnConnect) {
            Logger.debug(
                "ComDataSyncCard",
                "(DataUploadPage) ECG设备断开！"
            )
            view.showDeviceDisconnected(device.name)
        }
    }

    private fun onDeviceDataChanged(device: DeviceModel) {
        Logger.info(
            "ComDataSyncCard",
            "(DataUploadPage) 数据下载：接收到数据变更！ device=${device.name}"
        )
        updateDownloadState(device)
    }

    private fun onUploadDataChanged(data: DataSyncModel) {
        Logger.verbose(
            "ComDataSyncCard",
            "(DataUploadPage) 数据上云：接收到数据变更！"
        )
        updateUploadState(data)
    }


    /**
     * Checks the live deviceFlow value before the passed snapshot, so a device that has since
     * disconnected shows as disconnected even if the snapshot still says Connected. The name shown
     * is the snapshot's.
     */
    private fun updateDownloadState(device: DeviceModel) {
        val cur =
            ClientBLEManager.getInstance(context).deviceFlow.value
        if (cur?.connectionState == ConnectionState.UnConnect) {
            Logger.error(
                "ComDataSyncCard",
                "(DataUploadPage) setDownloadFlashState 设备未连接0：(${cur.name})"
            )
            view.showDeviceDisconnected(device.name)
            return
        }
        // Only a Connected device goes on to the flash-state handling. Connecting shows the
        // download as pending, UnConnect shows the disconnected state, and any other state just returns.
        if (device.connectionState != ConnectionState.Connected) {
            Logger.error(
                "ComDataSyncCard",
                "(DataUploadPage) setDownloadFlashState 设备未连接1：(${device.name}) conn=${device.connectionState}"
            )
            if (device.connectionState == ConnectionState.Connecting) {
                view.setPending(SyncMode.C_BT_DOWNLOAD)
            } else if (device.connectionState == ConnectionState.UnConnect) {
                view.showDeviceDisconnected(device.name)
            }
            return
        }
        // A connected device with no flashState leaves the download section as it was.
        val flashInfo = device.flashState
        if (flashInfo == null) {
            Logger.error(
                "ComDataSyncCard",
                "(DataUploadPage) setDownloadFlashState 无历史数据: (${device.name})"
            )
            return
        }
        var blockSecs = flashInfo.remainBlockSecs
        var downloadSecs = flashInfo.remainDownloadSecs
        // On completion both counters are zeroed before formatting, so the info line shows nothing
        // remaining whatever the device last reported.
        if (flashInfo.uploadState == FlashState.UploadState.Compledted) {
            // 完成了
            Logger.debug(
                "ComDataSyncCard",
                "(DataUploadPage) setDownloadFlashState：数据下载: 正常完成！device=${device.name} blockSecs=$blockSecs downloadSecs=$downloadSecs"
            )
            view.showCompleted(SyncMode.C_BT_DOWNLOAD)
            blockSecs = 0
            downloadSecs = 0
        } else {
            Logger.debug(
                "ComDataSyncCard",
                "(DataUploadPage) setDownloadFlashState 接收到下载信息：进度=${flashInfo.progress} blockSecs=$blockSecs downloadSecs=$downloadSecs"
            )
            // Not completed but with no blocks left is still shown as completed, yet the raw
            // counts are kept. For example, blockSecs 0 with downloadSecs 30 gives completed plus
            // a 30-second remaining-time string.
            if (blockSecs <= 0) {
                Logger.debug(
                    "ComDataSyncCard",
                    "(DataUploadPage) setDownloadFlashState 数据下载：强制完成100！device=${device.name}"
                )
                view.showCompleted(SyncMode.C_BT_DOWNLOAD)
            } else {
                view.showProgress(SyncMode.C_BT_DOWNLOAD, flashInfo.progress)
            }
        }
        val formatBlockSecs = SyncProgressFormatter.formatRemainByBlockNum(context, blockSecs)
        // A negative downloadSecs gives null, so the time text is left out. A value of 0 still
        // formats as a duration.
        val formatDownloadSecs = if (downloadSecs >= 0) {
            SyncProgressFormatter.formatTimeString(
                context,
                TimeFormatter.formatDuration(downloadSecs)
            )
        } else null
        // deviceNative must be non-null for a connected device here, because the !! throws
        // otherwise.
        view.showInfo(SyncMode.C_BT_DOWNLOAD, device.deviceNative!!.sn, formatBlockSecs, formatDownloadSecs)
    }

    /**
     * Cases are checked in order and the first match wins: category 1 means progress, then
     * completed, then category 100 for an SDK HTTP error. A category-1 model with completed set
     * still shows progress, and a model matching no case leaves the upload section unchanged.
     */
    private fun updateUploadState(model: DataSyncModel) {
        Logger.debug(
            "ComDataSyncCard",
            "(DataUploadPage) setUploadFlashState 接收到上传信息：(${model})"
        )
        when {
            model.category == 1 -> {
                Logger.warn(
                    "ComDataSyncCard",
                    "(DataUploadPage) setUploadFlashState 接收到上传信息: 剩余条数=${model.remainNum} 剩余时间=${model.remainTime}"
                )
                // percent is scaled by 100 and truncated, so 0.427 becomes 42 and 0.999 becomes
                // 99, not 100.
                val percent = (model.percent * 100).toInt()
                view.showProgress(SyncMode.C_WIFI_UPLOAD, percent)
                val formatBlockSecs = SyncProgressFormatter.formatRemainByDbCount(context, model.remainNum)
                val formatTime = TimeFormatter.formatDuration(model.remainTime)
                val formatTimeString = SyncProgressFormatter.formatTimeString(context, formatTime)
                // No serial number is passed for the upload section, unlike the download section.
                view.showInfo(
                    SyncMode.C_WIFI_UPLOAD,
                    null,
                    formatBlockSecs,
                    formatTimeString,
                )
            }
            model.completed -> {
                Logger.warn(
                    "ComDataSyncCard",
                    "(DataUploadPage) setUploadFlashState 接收到上传信息：上传完成！"
                )
                view.showCompleted(SyncMode.C_WIFI_UPLOAD)
            }
            model.category == 100 -> {
                Logger.warn(
                    "ComDataSyncCard",
                    "(DataUploadPage) setUploadFlashState 接收到上传信息：SDK中上云Http发生错误！isSDKNetError=${model.errorOccurred}"
                )
                view.showSdkNetError(model.errorOccurred)
            }
        }
    }

    override fun onBluetoothStateChanged(enabled: Boolean) {
        view.setBluetoothEnabled(enabled)
    }

    /**
     * Runs the base observation first. Only when DataSyncStore has a pending sync does it attach
     * the three lifecycleOwner-bound observers and replay stored progress. With no pending sync
     * nothing is observed, so neither section gets updates from this presenter.
     */
    override fun observeDevice() {
        super.observeDevice()
        val hasPending = DataSyncStore.hasPendingSync()
        if (hasPending) {
            // 观察下载进度
            Logger.debug(
                "ComDataSyncCard",
                "(DataUploadPage) 存在同步数据，开始监听！"
            )

            ClientBLEManager.getInstance(context).deviceFlow.observe(lifecycleOwner, { data ->
                handleDeviceDisconnected(data)
            })

            ClientBLEManager.getInstance(context).deviceDataFlow.observe(lifecycleOwner, { data ->
                onDeviceDataChanged(data)
            })

            // 观察上传进度
            ClientBLEManager.getInstance(context).uploadDataFlow.observe(lifecycleOwner, { data ->
                onUploadDataChanged(data)
            })
            // Fills both sections from the values DataSyncStore kept from the last sync,
            // independent of whether any flow has emitted yet.
            checkLastDataSyncInfo()
        } else {
            Logger.debug(
                "ComDataSyncCard",
                "(DataUploadPage) 警告1：从未有过数据同步操作！"
            )
        }
    }


    /**
     * The download section always gets its info line first when stored info exists, and the
     * completed or pending state is applied after it. The upload section follows the same pattern.
     */
    fun checkLastDataSyncInfo() {
        // 下载
        val downloadData = DataSyncStore.getDownloadInfo()
        Logger.debug(
            "ComDataSyncCard",
            "checkLastDataSyncInfo 加载上次同步进度！下载 数据=$downloadData"
        )
        // 下载
        downloadData?.apply {
            Logger.debug(
                "ComDataSyncCard",
                "checkLastDataSyncInfo 加载上次同步进度：下载 有数据剩余($percent, $remainBlockNum)"
            )
            val formatTime = SyncProgressFormatter.formatRemainByBlockNum(context, remainBlockNum)
            Logger.error(
                "ComDataSyncCard",
                "checkLastDataSyncInfo 加载上次同步进度：下载 formatTime=$formatTime"
            )
            view.showInfo(SyncMode.C_BT_DOWNLOAD, deviceName, formatTime, null)
            // remainBlockNum is compared after toInt(). Percent 100 with 0 remaining is completed,
            // percent 80 with 0 remaining falls to pending, and any positive remainder shows only
            // the info line.
            if (percent == 100 && remainBlockNum.toInt() == 0) {
                Logger.warn(
                    "ComDataSyncCard",
                    "checkLastDataSyncInfo 加载上次同步进度：下载 已经完成！"
                )
                view.showCompleted(SyncMode.C_BT_DOWNLOAD)
            } else if (remainBlockNum.toInt() == 0) {
                // 剩余块=0，
                Logger.error(
                    "ComDataSyncCard",
                    "checkLastDataSyncInfo 加载上次同步进度：上次下载剩余block=0, 设置为下载预备状态！"
                )
                view.setPending(SyncMode.C_BT_DOWNLOAD)
            }
        }
        // Missing download info counts as finished, so the section is set to completed.
        downloadData ?: run {
            Logger.debug(
                "ComDataSyncCard",
                "checkLastDataSyncInfo 加载上次同步进度！：下载 本地没有数据！默认设置为100%"
            )
            view.showCompleted(SyncMode.C_BT_DOWNLOAD)
        }

        // 上传
        val uploadData = DataSyncStore.getUploadInfo()
        Logger.debug(
            "ComDataSyncCard",
            "checkLastDataSyncInfo 加载上次同步进度！上传 数据=${uploadData}"
        )
        uploadData?.apply {
            Logger.debug(
                "ComDataSyncCard",
                "checkLastDataSyncInfo 加载上次同步进度：上传 有数据剩余(${this.percent}, ${this.remainCountTime})"
            )
            // The upload remainder is formatted as a database record count rather than as blocks.
            val formatTime = SyncProgressFormatter.formatRemainByDbCount(context, this.remainCountTime)
            Logger.warn(
                "ComDataSyncCard",
                "checkLastDataSyncInfo 加载上次同步进度：上传 formatTime=$formatTime"
            )
            view.showInfo(SyncMode.C_WIFI_UPLOAD, null, formatTime, null)
            // Same rule as the download section: percent 100 with remainCountTime 0 is completed,
            // and 0 remaining at any other percent is pending.
            if ((percent == 100 && remainCountTime.toInt() == 0)) {
                Logger.warn(
                    "ComDataSyncCard",
                    "checkLastDataSyncInfo 加载上次同步进度：上传 已经完成！"
                )
                view.showCompleted(SyncMode.C_WIFI_UPLOAD)
            } else if (remainCountTime.toInt() == 0) {
                // 剩余块=0，
                Logger.warn(
                    "ComDataSyncCard",
                    "checkLastDataSyncInfo 加载上次同步进度：上次上云剩余count=0, 设置为上云预备状态！"
                )
                view.setPending(SyncMode.C_WIFI_UPLOAD)
            }
        }
        // Unlike the download section, missing upload info only logs and leaves the upload section
        // in whatever state it had.
        uploadData ?: run {
            Logger.debug(
                "ComDataSyncCard",
                "checkLastDataSyncInfo 加载上次同步进度！：上传 本地没有数据！"
            )
        }
    }

    /**
     * 没有进行蓝牙下载
     */
    override fun isPaused(): Boolean {
        //加载的是否是暂停时的下载项
        val cur =
            ClientBLEManager.getInstance(context).deviceFlow.value
        // Stored download info is consulted only when there is no device or it is UnConnect.
        // Remaining blocks above 0 switch the view to disconnected and return true. Zero
        // remaining, no stored info, or any other connection state returns false.
        return if (cur == null || cur.connectionState == ConnectionState.UnConnect) {
            // 查看最后一次数据
            DataSyncStore.getDownloadInfo()?.also {
                if (it.remainBlockNum.toInt() > 0) {
                    Logger.error(
                        "ComDataSyncCard",
                        "checkRemainDownloadDataOnDisconnected 发现上次是否有未下载的数据！切换为断开状态！"
                    )
                    view.showDeviceDisconnected(it.deviceName)
                    // Because also is inline, this return exits isPaused itself, not just the
                    // lambda.
                    return true
                }
            }
            false
        } else {
            false
        }
    }


    /**
     * Registers only if not already registered, so a repeated onCreate does not register twice. It
     * then shows the network type read at start-up, and later changes arrive through
     * onEventNetChanged.
     */
    override fun onCreate() {
        super.onCreate()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        val netType = NetworkMonitor.getNetType(context)
        Logger.debug(
            "ComDataSyncCard",
            "(DataUploadPage) 启动检测当前网络！netType=${netType}"
        )
        // 显示网络状态
        view.showNetworkType(netType)
    }

    /**
     * Unregisters before the base teardown so onEventNetChanged is no longer called once the
     * presenter is destroyed.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * With no thread mode given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    fun onEventNetChanged(event: NetworkTypeEvent) {
        view.showNetworkType(event.networkType)
    }


    /**
     * 处理设备断开SDK中的网络没有恢复
     */
    override fun isVisible(): Boolean {
        // Returns true and shows the SDK network error whenever DataSyncStore still records a
        // network error. Otherwise it returns false and leaves the view alone.
        return if (DataSyncStore.hasNetError()) {
            Logger.error(
                "ComDataSyncCard",
                "checkSDKUploadDataNetStatus SDK中网络还是错误！切换为断开状态！"
            )
            view.showSdkNetError(true)
            true
        } else {
            false
        }

    }

}
