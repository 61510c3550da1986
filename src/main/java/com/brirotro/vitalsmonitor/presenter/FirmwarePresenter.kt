/*
 * Drives the firmware-update screen for a patch or a Checkme O2 device. It watches the BLE
 * manager's device flows and compares the connected device's firmware with a target version. Once
 * the user starts an update, it picks a firmware zip (a bundled asset or a user-chosen file) and
 * hands it to ClientBLEManager.startDfu. The `updating` flag is shared state: startFlash sets it,
 * and the DFU listener callbacks and loader failures clear it; while it is set, the device
 * observers leave the view alone and isConnected reports false. Call order matters: onCreate
 * registers the DFU listener, restoreState supplies the device type and O2 update mode, onResume2
 * starts observing, and onDestroy unregisters.
 */
package com.brirotro.vitalsmonitor.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import app.base2.BaseActivity
import ble.ConnectionState
import ble.DeviceModel2
import ble.DeviceModel2.DeviceType
import app.ble.client.ClientBLEManager
import com.brirotro.sdk.Callback
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.ui.settings.FirmwareActivity
import app.vitals.view.ConnectionView2
import app.vitals.view.DataLoadView
import app.bp.DeviceTypeChecker
import dfu.DfuListenerHolder
import dfu.DfuStateListener
import files.FileHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import no.nordicsemi.android.dfu.DfuServiceInitiator
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import vitals.device.AppVersion
import java.io.File

/**
 * Also acts as ConnectionView2, so setConnected(pickFile) is the entry point that starts an
 * update.
 */
class FirmwarePresenter(activity: BaseActivity) :
    DevicePresenter<DataLoadView>(activity), ConnectionView2 {

    /**
     * File handed to the last startFlash; the DFU error 4098 branch deletes it. handleFileResult
     * nulls it right after startFlash, so a user-picked file is not deleted there and only copied
     * assets are.
     */
    private var firmwareFile: File? = null

    /**
     * True from startFlash until a DFU outcome, a loader failure or a reset clears it. While true,
     * handleDeviceModel, showConnectingState and notifyNotConnected return early.
     */
    private var updating = false
    /**
     * Stays VV330 until restoreState reads the "deviceType" entry; nearly every branch below
     * splits Checkme_O2 from the rest.
     */
    private var deviceType = DeviceType.VV330

    /**
     * Set by handleDeviceModel: the fixed "1.2.0" for Checkme_O2, otherwise getTargetVersion,
     * which may be null. It also names the destination file in prepareFirmwareFile.
     */
    @Volatile
    private var targetVersion: String? = null
    /**
     * Firmware version the device reported when startFlash ran. handleDeviceModel reads it once on
     * the next Connected emission and then nulls it.
     */
    private var fwVersion: String? = null
    private var filePath: String? = null
    private var fileUri: Uri? = null
    private var isZipFile = false
    /**
     * Set by every showMessage call, even when the dialog itself is suppressed; nothing shown
     * resets it.
     */
    private var messageShown = false

    /**
     * Holds only dialogs from showMessage; the flash-count dialog from showWaitDialog is not kept
     * here, so dismissMessage does not reach it.
     */
    private var dialog: AlertDialog? = null
    /**
     * Read in restoreState. When true, the O2 path skips observing and the battery check and
     * flashes the saved o2Device directly.
     */
    private var isO2UpdateMode = false
    private var o2Device: DeviceModel? = null
    private var lastDevice: DeviceModel? = null
    private var connectCompletedIntent: Intent? = null
    /**
     * Kept so observeDeviceState can remove the previous observer before adding a new one on each
     * resume, which leaves one active observer per flow.
     */
    private var deviceObserver: Observer<DeviceModel>? = null
    private var o2Observer: Observer<DeviceModel>? = null

    /**
     * Continuation run once any flash-record clearing is done; setConnected passes one that either
     * opens the picker or prepares the bundled file.
     */
    interface FlashCallback {
        fun onProceed()
    }

    /**
     * The result returns through onActivityResult with REQUEST_FILE and then goes to
     * handleFileResult. If no app can handle a zip GET_CONTENT intent, the update error message is
     * shown instead.
     */
    fun openFilePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "application/zip"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        if (intent.resolveActivity(context.packageManager) != null) {
            view.startActivityForResult(intent, REQUEST_FILE)
        } else {
            view.showMessageRes(ResourceIds2.updateError)
        }
    }

    /**
     * Runs for each Connected emission. Example: a patch whose pre-flash version mapped to
     * AppVersion.V1_0_9_0015 reconnects after DFU. fwVersion still holds that version, so
     * setupDevice is called once and fwVersion is cleared, and later emissions skip this step. A
     * null target makes checkFirmwareVersion do nothing after the content is cleared.
     */
    private fun handleDeviceModel(model: DeviceModel) {
        if (updating) return
        view.clearContent()
        targetVersion = if (
            deviceType == DeviceType.Checkme_O2
        ) "1.2.0" else getTargetVersion(model)
        checkFirmwareVersion(model)
        if (!fwVersion.isNullOrEmpty()) {
            val v = AppVersion.fromVersionName(fwVersion!!)
            if (deviceType != DeviceType.Checkme_O2 &&
                (v == AppVersion.V1_0_9_0015 || v == AppVersion.V1_0_9_0016)
            ) {
                ClientBLEManager.getInstance(context).setupDevice(model)
            }
            fwVersion = null
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy through DfuListenerHolder. The
     * finished, completed, aborted and error callbacks all clear the updating flag, so the device
     * observers resume updating the view.
     */
    private val dfuListener = object : DfuStateListener {
        override fun onDfuFinished() {
            resetAndShowDefault()
        }

        override fun onDeviceConnected(deviceAddress: String) {}
        override fun onDeviceConnecting(deviceAddress: String) {}
        override fun onDeviceDisconnected(deviceAddress: String) {}
        override fun onDeviceDisconnecting(deviceAddress: String?) {}
        override fun onEnablingDfuMode(deviceAddress: String) {}
        override fun onFirmwareValidating(deviceAddress: String) {}
        override fun onDfuProcessStarting(deviceAddress: String) {}
        override fun onDfuProcessStarted(deviceAddress: String) {
            view.showRetry()
        }

        override fun onProgressChanged(
            deviceAddress: String,
            percent: Int,
            speed: Float,
            avgSpeed: Float,
            currentPart: Int,
            partsTotal: Int
        ) {
            Log.d("Patch", "DfuProgressListener onProgressChanged $percent")
            view.showCount(percent)
        }

        override fun onDfuCompleted(deviceAddress: String) {
            // Only the message is posted to the main thread. The flag reset and the view calls
            // below run on whichever thread delivered the callback.
            GlobalScope.launch(Dispatchers.Main) {
                view.showMessageRes(ResourceIds2.updateCompleted)
            }
            clearUpdatingFlag()
            view.showContent()
            prepareDeviceObserver()
        }

        override fun onDfuAborted(deviceAddress: String) {
            clearUpdatingFlag()
            prepareDeviceObserver()
        }

        override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?) {
            Log.d("Patch", "DfuProgressListener onError $error $errorType $message")
            // Error code 4098 deletes firmwareFile. That field is null for user-picked files, so
            // only a copied asset is removed.
            if (error == 4098) {
                val file = firmwareFile
                file?.delete()
            }
            handleDfuErrorState()
        }
    }

    private fun showConnectingState() {
        if (updating) return
        view.hideLoading()
    }

    private fun notifyNotConnected() {
        if (updating) return
        view.clearData()
    }

    private fun showDefaultMessage() {
        val msg = context.getString(ResourceIds2.updateFailed)
        showMessage(msg)
    }

    private fun showNoFileMessage() {
        val msg = context.getString(ResourceIds2.updateError)
        showMessage(msg)
    }

    /**
     * At most one of these dialogs shows at a time: a call made while one is open is dropped.
     * Nothing is shown once the activity is destroyed, although messageShown is still set.
     */
    private fun showMessage(msg: String) {
        messageShown = true
        if (activity.lifecycle.currentState === Lifecycle.State.DESTROYED) return
        if (dialog != null && dialog!!.isShowing) return
        dialog = AlertDialog.Builder(context).apply {
            setMessage(msg)
            setPositiveButton(ResourceIds2.ok, null)
        }.show()
    }

    /**
     * Confirm clears the device's flash records and then resumes the update through callback.
     * Cancel only closes the dialog, so the update does not start. countNum fills the
     * flashRecordCount string.
     */
    private fun showWaitDialog(countNum: Long, callback: FlashCallback) {
        val dlg = AlertDialog.Builder(context).apply {
            setMessage(this@FirmwarePresenter.context.getString(ResourceIds2.flashRecordCount, countNum.toString()))
            setPositiveButton(ResourceIds2.confirm) { _, _ -> clearFlash(callback) }
            setNegativeButton(ResourceIds2.cancel, null)
        }
        dlg.show()
    }

    private fun dismissMessage() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    /**
     * Sets updating first so the observer callbacks that follow ignore the device. The O2 path
     * prefers o2Device from restoreState and falls back to the O2 flow's value; other types need a
     * non-null deviceFlow value. The chosen model is marked UnConnect in place before startDfu
     * receives the URI (content picks), the file path (file picks and assets), or both.
     */
    private fun startFlash(uri: Uri?, file: File?) {
        updating = true
        firmwareFile = file
        val mgr = ClientBLEManager.getInstance(context)
        val dev = if (deviceType == DeviceType.Checkme_O2) {
            val m = o2Device ?: mgr.o2DeviceFlow.value!!
            fwVersion = m.fwVersion
            lastDevice = m
            m.connectionState = ConnectionState.UnConnect
            m
        } else {
            val m = mgr.deviceFlow.value!!
            fwVersion = m.fwVersion
            lastDevice = m
            m.connectionState = ConnectionState.UnConnect
            m
        }
        view.retry()
        mgr.startDfu(uri, file?.absolutePath, deviceType, dev)
    }

    /**
     * O2 passes only when batteryPercent is above 30 (31 passes, 30 fails) and fails without a
     * message. Other types pass when charging, complete or not, or when batteryCanOTA is set;
     * otherwise the low battery message shows. A missing device value fails silently.
     */
    private fun checkBattery(): Boolean {
        if (deviceType == DeviceType.Checkme_O2) {
            val dev = ClientBLEManager.getInstance(context).o2DeviceFlow.value
                ?: return false
            if (dev.batteryPercent != null && dev.batteryPercent!! > 30) {
                return true
            }
        } else {
            val dev =
                ClientBLEManager.getInstance(context).deviceFlow.value ?: return false
            if (dev.batteryStatus == DeviceModel.ChargeStatus.INCHARGING_COMPLETE ||
                dev.batteryStatus == DeviceModel.ChargeStatus.INCHARGING_NOT_COMPLETE ||
                dev.batteryCanOTA
            ) {
                return true
            }
            view.showMessageRes(ResourceIds2.lowBattery)
        }
        return false
    }

    /**
     * When isNewerVersion(device version, target) is true, the view gets showMessage with the
     * device version if the battery allows, and showEmpty otherwise. When it is false, the view
     * gets showError with the device version. The battery rules mirror checkBattery: O2 above 30
     * percent; other types charging or batteryCanOTA.
     */
    private fun checkFirmwareVersion(dev: DeviceModel) {
        if (dev.fwVersion.isNullOrEmpty() || targetVersion.isNullOrEmpty()) return
        if (SettingsStore.isNewerVersion(dev.fwVersion!!, targetVersion!!)) {
            if (deviceType == DeviceType.Checkme_O2) {
                if (dev.batteryPercent != null && dev.batteryPercent!! > 30) {
                    view.showMessage(dev.fwVersion!!)
                } else view.showEmpty()
            } else {
                if (dev.batteryStatus == DeviceModel.ChargeStatus.NOT_INCHARGING &&
                    !dev.batteryCanOTA
                ) {
                    view.showEmpty()
                } else view.showMessage(dev.fwVersion!!)
            }
        } else view.showError(dev.fwVersion!!)
    }

    /**
     * Only devices whose version maps below AppVersion.V1_0_9_0015 are asked for their flash
     * record count; an empty or newer version proceeds at once. A count above zero opens the wait
     * dialog, and zero proceeds. A query error shows the failure message, and the update does not
     * start.
     */
    private fun checkFlash(callback: FlashCallback) {
        val dev = ClientBLEManager.getInstance(context).deviceFlow.value!!
        val ver = dev.fwVersion
        if (ver.isNullOrEmpty()) {
            callback.onProceed()
            return
        }
        val appVersion = AppVersion.fromVersionName(ver)
        if (appVersion < AppVersion.V1_0_9_0015) {
            view.showLoading()
            ClientBLEManager.getInstance(context).checkDeviceFlash(
                dev,
                object : Callback {
                    override fun onComplete(result: Map<String, Any>) {
                        GlobalScope.launch(Dispatchers.Main) {
                            view.dismissLoading()
                            // The result must hold "number" as a Long; any other type makes the
                            // cast throw.
                            val count = result["number"] as Long
                            if (count > 0) {
                                showWaitDialog(count, callback)
                            } else {
                                callback.onProceed()
                            }
                        }
                    }

                    override fun onError(errorCode: Int, msg: String?) {
                        GlobalScope.launch(Dispatchers.Main) {
                            view.dismissLoading()
                            showDefaultMessage()
                        }
                    }
                }
            )
        } else callback.onProceed()
    }

    /**
     * Copies a bundled firmware asset into the firmware directory and flashes it. If the copy left
     * no file, the failure message shows instead.
     */
    private fun prepareFirmwareFile() {
        if (deviceType == DeviceType.Checkme_O2) {
            val dir = FileHelper.getFirmwareDir(context)
            // The destination name uses targetVersion and the asset name uses the fixed "1.2.0",
            // e.g. "CheckO2_app_brirotro_1.2.0.zip".
            val f = File(dir, String.format(CHECKO2_APP, targetVersion))
            FileHelper.copyAsset(
                context,
                String.format(CHECKO2_APP, "1.2.0"), f
            )
            if (f.exists()) startFlash(null, f)
            else showDefaultMessage()
        } else {
            val dev = ClientBLEManager.getInstance(context).deviceFlow.value!!
            // The asset is chosen by the current device's target version, so "3.0.0.0028" selects
            // vv3xx_FW_v3.0.0.0028_app.zip. The destination name uses targetVersion from the last
            // handleDeviceModel.
            val zip = getTargetVersion(dev)
            val dir = FileHelper.getFirmwareDir(context)
            val f = File(dir, String.format(VV3XX_APP, targetVersion))
            FileHelper.copyAsset(
                context,
                String.format(VV3XX_APP, zip), f
            )
            if (f.exists()) startFlash(null, f)
            else showDefaultMessage()
        }
    }

    /**
     * Both outcomes return to the main thread; only success continues the update.
     */
    private fun clearFlash(callback: FlashCallback) {
        val dev = ClientBLEManager.getInstance(context).deviceFlow.value!!
        ClientBLEManager.getInstance(context).clearDeviceFlash(dev, object : Callback {
            override fun onComplete(result: Map<String, Any>) {
                GlobalScope.launch(Dispatchers.Main) {
                    callback.onProceed()
                }
            }

            override fun onError(errorCode: Int, msg: String?) {
                GlobalScope.launch(Dispatchers.Main) {
                    showDefaultMessage()
                }
            }
        })
    }

    val isMessageShown: Boolean
        get() = messageShown

    /**
     * Reports not connected for the whole time a flash is in progress, whatever the actual link
     * state.
     */
    override fun isConnected(): Boolean {
        return !updating
    }

    private fun prepareDeviceObserver() {}

    private fun clearUpdatingFlag() {
        updating = false
    }

    private fun resetAndShowDefault() {
        clearUpdatingFlag()
        showDefaultMessage()
        prepareDeviceObserver()
    }

    /**
     * The flag must clear before notifyNotConnected; otherwise that call would return early and
     * leave the data on screen.
     */
    private fun handleDfuErrorState() {
        clearUpdatingFlag()
        showNoFileMessage()
        notifyNotConnected()
    }

    /**
     * Called on every resume. For patches, and for O2 outside update mode, it observes the
     * matching flow with the activity as lifecycle owner. UnConnect clears data, Connecting hides
     * loading, and Connected goes to handleDeviceModel. In O2 update mode nothing is observed:
     * unless a flash is running, the saved o2Device is evaluated and flashed straight away.
     */
    private fun observeDeviceState() {
        if (deviceType != DeviceType.Checkme_O2) {
            deviceObserver?.let { ClientBLEManager.getInstance(context).deviceFlow.removeObserver(it) }
            ClientBLEManager.getInstance(context).deviceFlow.observe(activity, Observer<DeviceModel> { dev ->
                if (dev.connectionState === ConnectionState.UnConnect) {
                    if (deviceType != DeviceType.Checkme_O2) notifyNotConnected()
                } else if (dev.connectionState === ConnectionState.Connecting) {
                    if (deviceType != DeviceType.Checkme_O2) showConnectingState()
                } else if (dev.connectionState === ConnectionState.Connected &&
                    deviceType != DeviceType.Checkme_O2
                ) {
                    handleDeviceModel(dev!!)
                }
            }.also { deviceObserver = it })
        } else {
            if (isO2UpdateMode) {
                if (deviceType == DeviceType.Checkme_O2 && !updating) {
                    val dev = o2Device!!
                    handleDeviceModel(dev)
                    // false flashes the bundled asset instead of opening the picker. The battery
                    // check inside is skipped because isO2UpdateMode is true.
                    setConnected(false)
                }
            } else {
                o2Observer?.let { ClientBLEManager.getInstance(context).o2DeviceFlow.removeObserver(it) }
                ClientBLEManager.getInstance(context).o2DeviceFlow.observe(activity, Observer<DeviceModel> { dev ->
                    if (dev.connectionState === ConnectionState.UnConnect) {
                        if (deviceType === DeviceType.Checkme_O2) notifyNotConnected()
                    } else if (dev.connectionState === ConnectionState.Connecting) {
                        if (deviceType === DeviceType.Checkme_O2) showConnectingState()
                    } else if (dev.connectionState === ConnectionState.Connected &&
                        deviceType === DeviceType.Checkme_O2
                    ) {
                        handleDeviceModel(dev!!)
                    }
                }.also { o2Observer = it })
            }
        }
    }

    /**
     * pickFile true opens the document picker; false flashes the bundled asset. Patches go through
     * checkFlash first, so stored flash records can be cleared before the update.
     */
    override fun setConnected(pickFile: Boolean) {
        if (!isO2UpdateMode && !checkBattery()) return
        if (deviceType == DeviceType.Checkme_O2) {
            if (pickFile) openFilePicker()
            else prepareFirmwareFile()
        } else {
            checkFlash(object : FlashCallback {
                override fun onProceed() {
                    if (pickFile) openFilePicker()
                    else prepareFirmwareFile()
                }
            })
        }
    }

    /**
     * Clears the shown data before re-observing, so LiveData's delivery of the current device
     * repaints the view from scratch.
     */
    override fun onResume2() {
        super.onResume2()
        view.clearData()
        observeDeviceState()
    }

    /**
     * Resets the previous pick, then branches on the URI scheme. A file URI is flashed immediately
     * by its path. A content URI is flashed with the URI, or with an EXTRA_STREAM parcelable when
     * the result carries one. First a CursorLoader reads the display name and, where the provider
     * exposes a _data column, a filesystem path.
     */
    fun handleFileResult(data: Intent) {
        filePath = null
        fileUri = null
        isZipFile = true
        val uri = data.data!!
        if ("file" == uri.scheme) {
            val f = File(uri.path!!)
            filePath = uri.path
            // Regex.matches needs the whole extension to be zip in any letter case, so "zip" and
            // "ZIP" pass and an empty extension fails.
            isZipFile =
                Regex("(?i)ZIP").matches(MimeTypeMap.getFileExtensionFromUrl(f.name))
            startFlash(fileUri, f)
            firmwareFile = null
        } else if ("content" == uri.scheme) {
            fileUri = uri
            if (data.extras?.containsKey("android.intent.extra.STREAM") == true) {
                fileUri = data.extras!!.getParcelable("android.intent.extra.STREAM")
            }
            val args = Bundle().apply {
                putParcelable("uri", uri)
            }
            // Restarting the loader with id REQUEST_FILE discards any earlier query, so each pick
            // is read afresh.
            view.provideLoaderManager().restartLoader(
                REQUEST_FILE,
                args,
                object : LoaderManager.LoaderCallbacks<Cursor> {
                    override fun onCreateLoader(
                        id: Int,
                        args: Bundle?
                    ): Loader<Cursor> {
                        val loaderUri: Uri? = args!!.getParcelable("uri")
                        return CursorLoader(context, loaderUri!!, null, null, null, null)
                    }

                    override fun onLoadFinished(
                        loader: Loader<Cursor>,
                        cursor: Cursor?
                    ) {
                        // Only the first row is read; a null or empty cursor goes to the failure
                        // branch.
                        if (cursor?.moveToNext() == true) {
                            val displayName =
                                cursor.getString(cursor.getColumnIndex("_display_name"))
                            cursor.getInt(cursor.getColumnIndex("_size"))
                            var path: String? = null
                            val index = cursor.getColumnIndex("_data")
                            if (index != -1) {
                                path = cursor.getString(index)
                            }
                            if (!path.isNullOrEmpty()) filePath = path
                            // With no _data path, f is null and startFlash passes only the URI to
                            // the DFU.
                            val f = if (filePath.isNullOrEmpty()) null
                            else File(filePath!!)
                            isZipFile = Regex("(?i)ZIP").matches(
                                MimeTypeMap.getFileExtensionFromUrl(
                                    displayName
                                )
                            )
                            startFlash(fileUri, f)
                            firmwareFile = null
                        } else {
                            // Error
                            clearUpdatingFlag()
                            filePath = null
                            fileUri = null
                            isZipFile = false
                            view.showMessageRes(ResourceIds2.fileLoadFailed)
                        }
                    }

                    // Also clears the updating flag, which onLoadFinished may have set through
                    // startFlash.
                    override fun onLoaderReset(loader: Loader<Cursor>) {
                        clearUpdatingFlag()
                        filePath = null
                        fileUri = null
                        isZipFile = false
                    }
                }
            )
        }
    }

    /**
     * In O2 update mode a saved device is required, and the !! throws if it is absent. The cast of
     * "deviceType" likewise assumes the entry is present.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        super.restoreState(savedInstanceState)
        deviceType = savedInstanceState.getSerializable(
            "deviceType"
        ) as DeviceType
        isO2UpdateMode = savedInstanceState.getBoolean("O2UpdateMode", false)
        if (isO2UpdateMode) {
            o2Device = savedInstanceState.getParcelable<DeviceModel>("O2UpdateDevice")!!
        }
        connectCompletedIntent = savedInstanceState.getParcelable(
            "connectCompletedIntent"
        )
    }

    override fun onCreate() {
        // DFU create notification channels for devices running
        // Android Oreo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(context)
        }
        // Registers the same listener instance that onDestroy unregisters.
        DfuListenerHolder.register(context, dfuListener)
        super.onCreate()
    }

    override fun onDestroy() {
        // Dismisses any showMessage dialog so it is not left attached to the destroyed activity.
        dismissMessage()
        DfuListenerHolder.unregister(context, dfuListener)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results without data are ignored.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_FILE) {
                handleFileResult(data)
            }
        }
    }

    companion object {
        private const val REQUEST_FILE = 1000
        private const val VV3XX_APP = "vv3xx_FW_v%s_app.zip"
        private const val CHECKO2_APP = "CheckO2_app_brirotro_%s.zip"
        /**
         * Process-wide flag in the companion, shared by all presenters; only setEnabledState
         * changes it.
         */
        private var enabled = true

        fun setEnabledState(valueFlag: Boolean) {
            enabled = valueFlag
        }

        fun isUpdateEnabled(): Boolean {
            return enabled
        }

        /**
         * True only for Checkme_O2 devices whose name DeviceTypeChecker.isO2Space accepts.
         */
        fun isCheckmeO2Supported(device: DeviceModel): Boolean {
            return device.deviceType == DeviceType.Checkme_O2 &&
                    DeviceTypeChecker.isO2Space(device.name)
        }

        /**
         * Checks run in order, and a later match overwrites an earlier one. A device passing
         * isLegacyEcgDevice and isFirmwareAtLeast200 gets 2.2.0.0049, unless it also passes the
         * hardware or E-suffix check, which gives 3.0.0.0028. No match returns null, which
         * handleDeviceModel treats as having no target.
         */
        fun getTargetVersion(dev: DeviceModel): String? {
            val deviceNative = dev.deviceNative
            var target: String? = null
            if (DeviceTypeChecker.isLegacyEcgDevice(deviceNative) &&
                DeviceTypeChecker.isFirmwareAtLeast200(deviceNative)
            ) {
                target = "2.2.0.0049"
            }
            if (DeviceTypeChecker.isEcgHwAtLeast08(deviceNative)) {
                target = "3.0.0.0028"
            }
            if (DeviceTypeChecker.hasEModelSuffix(deviceNative)) {
                target = "3.0.0.0028"
            }
            return target
        }

        /**
         * Returns the same value as getTargetVersion.
         */
        fun getLatestVersion(dev: DeviceModel): String? = getTargetVersion(dev)

        /**
         * The firmware a patch needs before the app's package can update it: the SDK's OTA takes a
         * patch below 2.0.0 down its BLE 4.1 path, which refuses these packages.
         */
        fun getMinFirmwareVersion(dev: DeviceModel): String? = "2.0.0"

        fun createIntent(
            context: Context,
            type: DeviceType,
            device: DeviceModel2,
            isO2UpdateMode: Boolean,
            intentCompleted: Intent?
        ): Intent {
            // Builds the FirmwareActivity launch intent; restoreState reads back these same extra
            // keys.
            val intent = Intent(context, FirmwareActivity::class.java)
            intent.putExtra("deviceType", type)
            intent.putExtra("O2UpdateMode", isO2UpdateMode)
            intent.putExtra("O2UpdateDevice", device)
            intent.putExtra("connectCompletedIntent", intentCompleted)
            return intent
        }
    }
}
