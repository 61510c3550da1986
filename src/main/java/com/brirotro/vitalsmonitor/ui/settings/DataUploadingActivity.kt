/*
 * Shows a two-step data sync: a Bluetooth download drawn by stepBLE and a network upload drawn by
 * stepNet. The presenter drives the screen through DataUploadingView callbacks, and each callback
 * picks a step by SyncMode; other modes are ignored. bindViews shows either the steps or a no-data
 * message, depending on whether DataSyncStore has a pending sync, and starts both steps only in
 * the first case. The Bluetooth and network status callbacks switch to the UI thread, re-read the
 * live state from VendorHelper or NetworkMonitor, and update a step only after it has been
 * started.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.graphics.Typeface
import android.view.View
import app.bp.NetworkMonitor
import app.bp.VendorHelper
import app.resources2.Ids
import app.settings.DataSyncStore
import app.ui.base.LockedBackActivity
import app.vitals.view.DataUploadingView
import app.vitals.view.VisibilityView
import com.brirotro.vitalsmonitor.databinding.ActivityDataUploadingBinding
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.presenter.settings.DataUploadingPresenter
import com.brirotro.vitalsmonitor.view.components.datasync.SyncMode

class DataUploadingActivity : LockedBackActivity<ActivityDataUploadingBinding,VisibilityView>(), DataUploadingView {


    override fun getLayoutResId(): Int {
        return Ids.activity_data_uploading
    }

    override fun setupData() {

    }

    override fun bindViews() {

        // Only the title text is made bold; the typeface family is passed as null.
        binding.titleBar.titleView.setTypeface(null,Typeface.BOLD)

        // When nothing is pending, the early return leaves both steps unstarted. Later status
        // changes then only log a warning, because isInitDataSync stays false.
        if(DataSyncStore.instance.hasPendingSync()){
            binding.slUploading.visibility = View.VISIBLE
            binding.tvNoData.visibility = View.GONE
        }else{
            Logger.debug("ComDataSyncCard","(DataUploadPage) 警告0：从未有过数据同步操作！")
            // 无待同步数据，显示提示
            binding.slUploading.visibility = View.GONE
            binding.tvNoData.visibility = View.VISIBLE
            return
        }
        // 手动执行一次相关的UI 状态
        binding.stepBLE.startInitDataSync()
        // Both steps must be started here, because updateBluetoothStatus and updateNetworkStatus
        // check isInitDataSync before changing anything.
        binding.stepNet.startInitDataSync()
    }
    override fun createPresenter(): DataUploadingPresenter {
        // This is the presenter that the status methods below query through isPaused and
        // isVisible.
        return DataUploadingPresenter(this);
    }

    /**
     * This moves the matching step into its prepare state with startDataSync(true). Any SyncMode
     * other than the two handled here does nothing.
     */
    override fun setPending(category: SyncMode) {
        when(category)
        {
            SyncMode.C_BT_DOWNLOAD ->{
                Logger.error("ComDataSyncCard","(DataUploadPage) onDataSyncPreparing 下载进度：下载进入预备状态！")
                binding.stepBLE.startDataSync(true)
            }
            SyncMode.C_WIFI_UPLOAD->{
                Logger.error("ComDataSyncCard","(DataUploadPage) onDataSyncPreparing 上云进度：上云进入预备状态！")
                binding.stepNet.startDataSync(true)
            }
            else->{}
        }
    }

    /**
     * This marks only the step named by category as complete. Later status changes check
     * isSyncComplete, so a finished step is not restarted.
     */
    override fun showCompleted(category: SyncMode) {
        when(category)
        {
            SyncMode.C_BT_DOWNLOAD ->{
                Logger.debug("ComDataSyncCard","(DataUploadPage) onDataSyncCompleted 下载进度：完成！")
                binding.stepBLE.dataSyncComplete()
            }
            SyncMode.C_WIFI_UPLOAD->{
                Logger.debug("ComDataSyncCard","(DataUploadPage) onDataSyncCompleted 上云进度：完成！")
                binding.stepNet.dataSyncComplete()
            }
            else->{}
        }
    }

    /**
     * The percent value goes to the step unchanged, with no clamping here.
     */
    override fun showProgress(category: SyncMode,percent: Int) {
        when(category)
        {
            SyncMode.C_BT_DOWNLOAD ->{
                Logger.debug("ComDataSyncCard","(DataUploadPage) setDataSyncProgress 下载进度：更新 percent="+percent)
                binding.stepBLE.updateProgress(percent)
            }
            SyncMode.C_WIFI_UPLOAD->{
                Logger.debug("ComDataSyncCard","(DataUploadPage) setDataSyncProgress 上云进度：更新 percent="+percent)
                binding.stepNet.updateProgress(percent)
            }
            else->{}
        }
    }

    /**
     * device and estimate may be null and are passed to the step view as given. remainDataTime is
     * never null.
     */
    override fun showInfo(category: SyncMode,device: String?, remainDataTime: String, estimate: String?) {
        when(category)
        {
            SyncMode.C_BT_DOWNLOAD ->{
                Logger.debug("ComDataSyncCard","(DataUploadPage) setDataSyncRemainInfo 下载进度：设备信息更新 device="+device + " 剩余块数时间="+remainDataTime + " 实际预估=" + estimate)
                binding.stepBLE.updateRemainInfo(device, remainDataTime, estimate)
            }
            SyncMode.C_WIFI_UPLOAD->{
                Logger.debug("ComDataSyncCard","(DataUploadPage) setDataSyncRemainInfo 上云进度：设备信息更新 device="+device + " 剩余条数时间="+remainDataTime + " 实际预估=" + estimate)
                binding.stepNet.updateRemainInfo(device, remainDataTime, estimate)
            }
            else->{}
        }
    }

    /**
     * The Bluetooth state is re-read from VendorHelper instead of taken from the callback
     * argument. If it is off, the step shows no signal. If it is on, the signal is restored and
     * the download may be restarted.
     */
    private fun updateBluetoothStatus(){
        if (!binding.stepBLE.isInitDataSync()) {
            Logger.debug("ComDataSyncCard","(DataUploadPage C_BT_DOWNLOAD) onBTStatusChanged 蓝牙变化：警告！进度条未激活！无法更新")
        }
        else{
            // isBleBusy holds whether Bluetooth is enabled. True takes the restore branch and
            // false takes the no-signal branch.
            val isBleBusy = VendorHelper.getInstance().isBluetoothEnabled()
            if(!isBleBusy)
            {
                Logger.debug("ComDataSyncCard","(DataUploadPage C_BT_DOWNLOAD) onBTStatusChanged 切换状态：蓝牙断开")
                binding.stepBLE.setNoSignal()
                binding.stepBLE.refreshNetIcon()
            }
            else{
                Logger.debug("ComDataSyncCard","(DataUploadPage C_BT_DOWNLOAD) onBTStatusChanged 切换状态：信号恢复！")
                // 蓝牙正常，清除错误提示
                binding.stepBLE.restoreSignal()
                binding.stepBLE.refreshNetIcon()
                // A restart happens only when the download has not finished and the presenter is
                // not paused. A finished step only logs.
                if(!binding.stepBLE.isSyncComplete()){
                    if(!presenter.isPaused()){
                        Logger.debug("ComDataSyncCard","(DataUploadPage C_BT_DOWNLOAD) onBTStatusChanged 切换状态：开始下载 进入预备状态！")
                        binding.stepBLE.startDataSync(true)
                    }
                }else{
                    Logger.debug("ComDataSyncCard","(DataUploadPage C_BT_DOWNLOAD) onBTStatusChanged 切换状态：警告！数据下载已经完成！")
                }
            }
        }
    }

    /**
     * netType sets only the icon variant: 1 selects the main variant and 0 the sub variant. Any
     * other value logs and leaves the icon as it was. Whether the network is usable is decided
     * separately from NetworkMonitor below.
     */
    private fun updateNetworkStatus(netType: Int){
        if (!binding.stepNet.isInitDataSync()) {
            Logger.debug("ComDataSyncCard","(DataUploadPage C_WIFI_UPLOAD) onNetStatusChanged 网络变化：警告！进度条未激活！无法更新")
        }
        else{
            // 1: WIFI, 0: LTE
            when (netType) {
                1 -> {
                    Logger.debug("ComDataSyncCard","(DataUploadPage C_WIFI_UPLOAD) onNetStatusChanged 当前可用网络=WIFI")
                    binding.stepNet.setNetTypeMain()
                }
                0 -> {
                    Logger.debug("ComDataSyncCard","(DataUploadPage C_WIFI_UPLOAD) onNetStatusChanged 当前可用网络=LTE")
                    binding.stepNet.setNetTypeSub()
                }
                else -> {
                    Logger.debug("ComDataSyncCard","(DataUploadPage C_WIFI_UPLOAD) onNetStatusChanged 当前无可用网路！")
                }
            }
            // connected is a nullable Boolean, and null is handled like true here. So an unknown
            // state restores the signal and may restart the upload, while only an explicit false
            // shows no signal.
            val isNetworkAvailable =  NetworkMonitor.shared.connected
            when (isNetworkAvailable) {
                true, null -> {
                    Logger.debug("ComDataSyncCard","(DataUploadPage C_WIFI_UPLOAD) onNetStatusChanged 切换状态：信号恢复！")
                    // 网络正常，清除错误提示，开始上传
                    binding.stepNet.restoreSignal()
                    binding.stepNet.refreshNetIcon()
                    if(!binding.stepNet.isSyncComplete()){
                        // The upload is restarted only when it has not finished and
                        // presenter.isVisible() returns false.
                        if(!presenter.isVisible()){
                            Logger.debug("ComDataSyncCard","(DataUploadPage C_WIFI_UPLOAD) onNetStatusChanged 切换状态：开始上云！")
                            binding.stepNet.startDataSync(true)
                        }
                    }else{
                        Logger.debug("ComDataSyncCard","(DataUploadPage C_WIFI_UPLOAD) onNetStatusChanged 切换状态：警告！数据上云已经完成！")
                    }
                }
                false->{
                    Logger.debug("ComDataSyncCard","(DataUploadPage C_WIFI_UPLOAD) onNetStatusChanged 切换状态：网络错误")
                    binding.stepNet.setNoSignal()
                    binding.stepNet.refreshNetIcon()
                }
            }
        }
    }

    // Presenter回调
    override fun showNetworkType(netType: Int) {
        Logger.debug("ComDataSyncCard","(DataUploadPage C_WIFI_UPLOAD) onNetStatusChanged 网络 状态改变 status=${NetworkMonitor.shared.connected} netType=${netType}")
        // The update is posted with runOnUiThread so that the step views are changed on the UI
        // thread. If the caller is already on that thread, it runs at once.
        runOnUiThread { updateNetworkStatus(netType) }
    }
    override fun setBluetoothEnabled(isEnable: Boolean) {
        // isEnable is only logged. updateBluetoothStatus queries VendorHelper again for the actual
        // state.
        Logger.debug("ComDataSyncCard","(DataUploadPage C_BT_DOWNLOAD) onBTStatusChanged 蓝牙 状态改变 isEnable=${isEnable}")
        runOnUiThread { updateBluetoothStatus() }
    }

    override fun showSdkNetError(isSDKNetError:Boolean) {
        Logger.debug("ComDataSyncCard","(DataUploadPage) onUploadFlashToCloudError 上云进度：Http发送出错！ isSDKNetError="+isSDKNetError)
        // An SDK network error while connected is true switches the upload step to the abnormal
        // (secondary) state. Any other upload error while connected restores the normal signal. In
        // both cases, false or null leaves the icon untouched, because here null is grouped with
        // false, unlike in updateNetworkStatus.
        if(isSDKNetError){
            // 上传失败(SdkNetwork )，显示独立提示
            val netType =  NetworkMonitor.shared.connected
            when (netType) {
                true -> {
                    Logger.error("ComDataSyncCard","(DataUploadPage) onUploadFlashToCloudError 上云进度：当前网络正常，切换为异常状态(次级展示)！")
                    // 网络正常，切换为异常状态(次级展示)！
                    binding.stepNet.setSignalAbnormal()
                    binding.stepNet.refreshNetIcon()
                }
                false, null->{
                    Logger.error("ComDataSyncCard","(DataUploadPage) onUploadFlashToCloudError 上云进度：警告！当前无网络，保持网络断开！")
                }
            }
        }else{
            // 上传失败(非SDK网络错误)
            val netType =  NetworkMonitor.shared.connected
            when (netType) {
                true -> {
                    Logger.error("ComDataSyncCard","(DataUploadPage) onUploadFlashToCloudError 上云进度：当前网络正常，恢复网络信号!")
                    // 网络正常，清除错误提示
                    binding.stepNet.restoreSignal()
                    binding.stepNet.refreshNetIcon()
                }
                false, null->{
                    Logger.error("ComDataSyncCard","(DataUploadPage) onUploadFlashToCloudError 上云进度：网络正常！保持正常网络！")
                }
            }
        }
    }

    /**
     * 下载失败(与当前设备断开)
     */
    override fun showDeviceDisconnected(deviceName:String) {
        // If Bluetooth is enabled, the download step switches to the abnormal state for a device
        // disconnect. If Bluetooth is off, nothing changes, so the Bluetooth-off state that
        // updateBluetoothStatus set stays on screen and takes priority.
        Logger.error("ComDataSyncCard","(DataUploadPage) onDownloadFlashDisconnect 下载进度：设备断开！device="+deviceName)
        val isBleBusy = VendorHelper.getInstance().isBluetoothEnabled()
        if(isBleBusy){
            Logger.error("ComDataSyncCard","(DataUploadPage) onDownloadFlashDisconnect 下载进度：当天蓝牙正常，切换为 设备断开 异常状态(次级展示)！")
            // 蓝牙正常，切换为设备断开异常状态(次级展示)
            binding.stepBLE.setSignalAbnormal()
            binding.stepBLE.refreshNetIcon()
        }else{
            Logger.error("ComDataSyncCard","(DataUploadPage) onDownloadFlashDisconnect 下载进度：警告！当前蓝牙关闭状态，保留蓝牙断开状态(优先展示)！")
        }
    }
}
