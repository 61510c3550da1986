package app.vitals.view

import com.brirotro.vitalsmonitor.view.components.datasync.SyncMode

/**
 * The data-uploading page: the download (Bluetooth) and upload (network) steps, each told its
 * state by [SyncMode].
 */
interface DataUploadingView : BaseView2 {
    fun setPending(category: SyncMode)

    fun showCompleted(category: SyncMode)

    fun showProgress(category: SyncMode, percent: Int)

    fun showInfo(category: SyncMode, device: String?, remainDataTime: String, estimate: String?)

    fun showNetworkType(netType: Int)

    fun setBluetoothEnabled(isEnable: Boolean)

    fun showSdkNetError(isSDKNetError: Boolean)

    fun showDeviceDisconnected(deviceName: String)
}
