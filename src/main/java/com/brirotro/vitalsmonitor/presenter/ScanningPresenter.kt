package com.brirotro.vitalsmonitor.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.base2.BaseActivity
import app.ble.client.ClientBLEManager
import app.connection.UserManager
import app.devices.DeviceModelType
import app.event.DeviceEvent
import app.vitals.view.ConnectionView
import app.vitals.view.ScanResultView
import ble.DeviceModel2.DeviceType
import calibration.CalibrationStore
import callback.PermissionCallback
import com.brirotro.vitalsmonitor.device.ScanManager
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.ui.pair.DeviceNotFoundActivity
import com.brirotro.vitalsmonitor.ui.pair.ScanningActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import vitals.device.DeviceCallback

/**
 * Scans for devices of the type chosen on the prepare screen and hands each one found to the
 * screen once. A picked device is connected, after the subject is confirmed unless the subject was
 * just registered; once it is connected the paired screen opens. A scan that finds nothing in
 * [SCAN_TIMEOUT] ms, or the troubleshoot link, leads to the not-found screen.
 */
class ScanningPresenter(activity: BaseActivity) : DevicePresenter<ConnectionView>(activity),
    ScanResultView {

    private var newRegister = false
    private var needStartService = false
    private lateinit var connectCompletedIntent: Intent
    private var deviceType = DeviceType.VV330
    private var chosen: DeviceModel? = null
    private val shown = HashSet<String>()
    private val handler = Handler(Looper.getMainLooper())
    private val scanTimeout = Runnable { if (shown.isEmpty()) showScanEnd() }

    private val scanCallback = object : DeviceCallback {
        override fun onDeviceUpdate(deviceModel: DeviceModel) {
            if (kindOf(deviceModel.deviceType) == kindOf(deviceType) && shown.add(deviceModel.deviceKey)) {
                view.showDevice(deviceModel)
            }
        }
    }

    /** The same keys [PairPreparePresenter.createIntent] puts. */
    override fun readArguments(bundle: Bundle) {
        newRegister = bundle.getBoolean("newRegister", false)
        needStartService = bundle.getBoolean("isNeedStartService", false)
        (bundle.getSerializable("deviceType") as? DeviceType)?.let { deviceType = it }
        connectCompletedIntent = bundle.getParcelable("connectCompletedIntent")!!
    }

    override fun start() {
        if (needStartService) {
            ClientBLEManager.getInstance(context).startBackgroundService()
        }
        view.showState(deviceType)
        showScanStart()
    }

    override fun showScanStart() {
        requestPermission(object : PermissionCallback {
            override fun onPermissionBack(granted: Boolean, requestCode: Int) {
                if (granted) scan()
            }
        })
    }

    private fun scan() {
        handler.removeCallbacks(scanTimeout)
        shown.clear()
        view.showRetry()
        val builder = ScanManager.Builder().withDeviceType(scanTypeOf(deviceType))
        ClientBLEManager.getInstance(context).startScan(builder, scanCallback)
        handler.postDelayed(scanTimeout, SCAN_TIMEOUT)
    }

    override fun stopScan() {
        handler.removeCallbacks(scanTimeout)
        ClientBLEManager.getInstance(context).stopScan()
    }

    /** The user picked [device]. */
    override fun showDevice(device: DeviceModel) {
        stopScan()
        chosen = device
        if (!newRegister && UserManager.loadAccount(context)?.userName != null) {
            view.startActivityForResult(ConfirmSubjectIdPresenter.createIntent(context, device), REQUEST_CONFIRM_SUBJECT)
        } else {
            connect(device)
        }
    }

    private fun connect(device: DeviceModel) {
        showProgressDialog(device.name)
        ClientBLEManager.getInstance(context).connect(device)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // ConfirmSubjectIdActivity answers 20250314 with the device once the subject is settled.
        if (requestCode == REQUEST_CONFIRM_SUBJECT && resultCode == 20250314) {
            val device = data?.getParcelableExtra<DeviceModel>("device") ?: chosen ?: return
            connect(device)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEventOnConnected(event: DeviceEvent) {
        super.onEventOnConnected(event)
        val device = event.device
        if (chosen?.deviceKey == device.deviceKey) {
            chosen = null
            view.startActivity(PairedPresenter.createIntent(context, newRegister, connectCompletedIntent, device))
            view.exit()
        }
    }

    /** The scan ended without a pick: the not-found screen offers troubleshooting and a rescan. */
    override fun showScanEnd() {
        stopScan()
        view.startActivity(DeviceNotFoundActivity.createIntent(context, newRegister, connectCompletedIntent, deviceType))
        view.exit()
    }

    /** The sensor model chosen on the prepare screen for this type, if any. */
    override fun getScanner(): DeviceModelType? =
        CalibrationStore.getSelectedModel(deviceType.name)?.let { DeviceModelType.parse(it) }

    override fun onDestroy() {
        handler.removeCallbacks(scanTimeout)
        super.onDestroy()
    }

    companion object factory {
        const val SCAN_TIMEOUT = 30_000L
        private const val REQUEST_CONFIRM_SUBJECT = 1010

        /** ECG patches are one kind whatever their model; every other type is its own kind. */
        private fun kindOf(type: DeviceType): DeviceType = when (type) {
            DeviceType.VV310, DeviceType.VVBP, DeviceType.VVABPM -> DeviceType.VV330
            else -> type
        }

        private fun scanTypeOf(type: DeviceType): ScanManager.DeviceType = when (kindOf(type)) {
            DeviceType.VV200 -> ScanManager.DeviceType.V200
            DeviceType.VV330 -> ScanManager.DeviceType.V300
            DeviceType.Checkme_O2 -> ScanManager.DeviceType.SpO2
            DeviceType.BP5S -> ScanManager.DeviceType.BP5S
            else -> ScanManager.DeviceType.All
        }

        fun createIntent(
            context: Context, newRegister: Boolean, connectCompletedIntent: Intent,
            deviceType: DeviceType, isNeedStartService: Boolean = false,
        ): Intent = Intent(context, ScanningActivity::class.java)
            .putExtra("newRegister", newRegister)
            .putExtra("deviceType", deviceType)
            .putExtra("connectCompletedIntent", connectCompletedIntent)
            .putExtra("isNeedStartService", isNeedStartService)
    }
}
