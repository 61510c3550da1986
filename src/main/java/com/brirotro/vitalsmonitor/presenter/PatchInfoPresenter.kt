/*
 * Drives the patch info screen for one kind of paired device, chosen by the deviceType read from
 * the launch bundle. onStart picks the ClientBLEManager flow that matches that type and sends each
 * update through handleConnectionState to the MonitorView. The ConnectView callbacks react to the
 * screen's requests by resetting, disconnecting, ending an insure session, or opening the scan or
 * pair-prepare screens. The canPair flag is shared by these callbacks: it is cleared while a
 * disconnect or insure end started here is pending and restored in their completions, so
 * showDisconnected drops repeated requests meanwhile. EventBus registration lasts from onCreate to
 * onDestroy and feeds blood pressure battery and measurement events to the view.
 */
package com.brirotro.vitalsmonitor.presenter

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.base2.BaseActivity
import ble.ConnectionState
import ble.DeviceModel2
import app.ble.client.ClientBLEManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.brirotro.sdk.Callback
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.ui.dct.DCTHomeActivity
import com.brirotro.vitalsmonitor.ui.pair.PatchInfoActivity
import ble.server.ConnectCallback
import app.vitals.view.ConnectView
import app.vitals.view.MonitorView
import app.event.BatteryEvent
import app.event.BloodPressureEvent
import app.event.ErrorEvent
import app.event.ResetCompleteEvent
import app.event.BloodPressureStopEvent
import monitor.MonitorState
import org.greenrobot.eventbus.ThreadMode
import app.resources2.ResourceIds2 as StringResIds
import app.settings.SettingsStore
import app.resources2.ResourceIds2
import app.bp.DctSettingsUtils
import app.bp.InsureMonitorManager
import app.bp.NetworkMonitor
import app.bp.ProcessHelper

/**
 * Presenter for MonitorView that is also the ConnectView, so this one object receives the screen's
 * connect, disconnect and dismiss requests. readArguments must run before onStart or any
 * ConnectView callback. deviceType is lateinit, and reading it before it is set throws
 * UninitializedPropertyAccessException.
 */
class PatchInfoPresenter(activity: BaseActivity) : DevicePresenter<MonitorView>(activity),
    ConnectView {

    /**
     * Selects which ClientBLEManager flow is observed and which branch of showDisconnected runs.
     * It is set only in readArguments.
     */
    private lateinit var deviceType: DeviceModel2.DeviceType
    /**
     * Read from PatchInfoActivity.tagFinishAfterDisconn. When true, reaching UnConnect opens a
     * home screen instead of showing the battery and exiting. Bundle.getBoolean yields false when
     * the key is absent.
     */
    private var returnHome = false

    /**
     * Guard for showDisconnected: it is false while a disconnect or insure end started here is
     * pending. Each path that clears it restores it in the disconnect completion, and the insure
     * paths also restore it on error.
     */
    private var canPair = true


    /**
     * Ends the insure session and deletes its data, then disconnects. The saved status goes back
     * to ADD_MONITOR, because a session this short leaves nothing to complete. The caller has
     * already set canPair to false; a completed disconnect or a failed end sets it back to true.
     */
    private fun connectDeviceWithDelay(device: DeviceModel, start: Long) {
        view.showLoading()
        // start is the moment the user confirmed, taken from System.currentTimeMillis() in
        // showDisconnected, not the session's own start time.
        InsureMonitorManager.getInstance().endMonitoringAndDelete(context,
            start,
            object : Callback {
                override fun onComplete(map: MutableMap<String, Any>?) {
                    // The disconnect runs only after the end succeeds, so a failed end leaves the
                    // device connected.
                    ClientBLEManager.getInstance(context)
                        .disconnect(device, object : ConnectCallback {
                            override fun onComplete() {
                                view.dismissLoading()
                                canPair = true
                                SettingsStore.saveInsureMonitorStatus(MonitorState.ADD_MONITOR)
                                // Goes to the main screen without checking DCT mode, unlike
                                // dismiss and the pair-prepare exits in showDisconnected.
                                view.startActivity(MainPresenter.createIntent(context))
                            }
                        })
                }

                // Loading is dismissed either here or in the disconnect completion. A null message
                // is shown as the text null, because Kotlin's toString on a null receiver returns
                // that string.
                override fun onError(code: Int, message: String?) {
                    view.dismissLoading()
                    canPair = true
                    view.showMessage(message.toString())
                }
            })
    }

    /**
     * Force-ends the insure session without deleting it, then disconnects and saves
     * MONITOR_COMPLETE. Compare connectDeviceWithDelay, which is for sessions shorter than 15
     * minutes. canPair is restored when the disconnect completes or the end fails.
     */
    private fun connectDevice(device: DeviceModel) {
        view.showLoading()
        InsureMonitorManager.getInstance()
            .forceEnd(context, object : Callback {
                override fun onComplete(map: MutableMap<String, Any>?) {
                    ClientBLEManager.getInstance(context)
                        .disconnect(device, object : ConnectCallback {
                            override fun onComplete() {
                                view.dismissLoading()
                                canPair = true
                                SettingsStore.saveInsureMonitorStatus(MonitorState.MONITOR_COMPLETE)
                                view.startActivity(MainPresenter.createIntent(context))
                            }
                        })
                }

                // Same recovery as the short-session path: loading is dismissed, canPair comes
                // back and the error text is shown, with no disconnect attempted.
                override fun onError(code: Int, message: String?) {
                    view.dismissLoading()
                    canPair = true
                    view.showMessage(message.toString())
                }
            })
    }

    /**
     * Answers the connecting request by closing the screen and does nothing else.
     */
    override fun showConnecting() {
        view.exit()
    }

    /**
     * Works on the scale flow whatever deviceType is. On a successful reset it posts
     * ResetCompleteEvent and then calls connect on the same device model.
     */
    override fun showConnected() {
        val deviceModel = ClientBLEManager.getInstance(context).scaleDeviceFlow.value
        if (deviceModel != null) {
            view.showLoading()
            ClientBLEManager.getInstance(context)
                .resetDevice(deviceModel, object : Callback {
                    override fun onComplete(map: MutableMap<String, Any>?) {
                        view.dismissLoading()
                        EventBus.getDefault().post(ResetCompleteEvent())
                        ClientBLEManager.getInstance(context).connect(deviceModel)
                    }

                    // A failed reset does not reconnect; the screen stays open and shows the error
                    // text.
                    override fun onError(code: Int, message: String?) {
                        view.dismissLoading()
                        view.showMessage(message.toString())
                    }
                })
        } else {
            // With no scale device there is nothing to reset, so the case is logged and the screen
            // closes.
            InsureMonitorManager.getInstance().logError("scale reset device is null")
            view.dismissLoading()
            view.exit()
        }
    }

    /**
     * Maps one observed device update onto the view. Connected calls view.showDisconnected,
     * Connecting calls showDeviceInfo, and UnConnect either leaves for a home screen or shows the
     * battery and exits. Every path except the two home-screen returns then reaches showConnected.
     * For example, a Connecting update calls showDeviceInfo and then showConnected.
     */
    private fun handleConnectionState(deviceModel: DeviceModel) {
        when (deviceModel.connectionState) {
            ConnectionState.Connected -> {
                view.showDisconnected(deviceModel)

            }

            ConnectionState.Connecting -> {
                view.showDeviceInfo(deviceModel)

            }

            ConnectionState.UnConnect -> {
                super.onDestroy()
                // The home screen is DCTHomeActivity in DCT mode and the main screen otherwise.
                // Both branches return, so showConnected is skipped.
                if (returnHome) {
                    if (DctSettingsUtils.isDctMode()){
                        view.startActivity(DCTHomeActivity.createIntent(context))
                        return
                    }else{
                        view.startActivity(MainPresenter.createIntent(context))
                        return
                    }
                } else {
                    // Without returnHome, execution continues after exit to the BP5S check and
                    // showConnected below.
                    view.showBattery(deviceModel)
                    view.exit()
                }

            }
            else -> {

            }
        }
        if (deviceType == DeviceModel2.DeviceType.BP5S) {
            deviceModel.batteryPercent = SettingsStore.getSelectedIndex()
        }
        view.showConnected(deviceModel)
    }

    /**
     * Hands the scanning screen's factory the home intent for the current mode (DCT home or main)
     * together with deviceType.
     */
    override fun dismiss() {
        val intent = if (DctSettingsUtils.isDctMode()) {
            DCTHomeActivity.createIntent(context)
        } else {
            MainPresenter.createIntent(context)
        }
        view.startActivity(
            ScanningPresenter.factory.createIntent(
                context,
                false,
                intent,
                deviceType
            )
        )
    }

    override fun onStart() {
        super.onStart()
        view.showSynced()
        val ts = ClientBLEManager.getInstance(context)
        // TEMP shares the VV200 flow, and any type not listed falls back to the generic
        // deviceFlow, matching the branches in showDisconnected.
        val model = when (deviceType) {
            DeviceModel2.DeviceType.VV200, DeviceModel2.DeviceType.TEMP -> ts.vv200DeviceFlow
            DeviceModel2.DeviceType.Checkme_O2 -> ts.checkmeO2DeviceFlow
            DeviceModel2.DeviceType.BP5S -> ts.bpFlow
            DeviceModel2.DeviceType.GLUCOSE -> ts.glucoseDeviceFlow
            DeviceModel2.DeviceType.PEF -> ts.pefDeviceFlow
            DeviceModel2.DeviceType.SCALE -> ts.scaleDeviceFlow
            else -> ts.deviceFlow
        }

        // Bound to lifecycleOwner, so updates stop with the lifecycle. Observers from an earlier
        // start are removed first so that only one is active.
        model.removeObservers(lifecycleOwner)
        model.observe(lifecycleOwner) {
            handleConnectionState(it)
        }
    }

    /**
     * Handles a disconnect request per device type. In every branch, a Connected device is
     * disconnected and a device in any other non-UnConnect state is left alone. A missing or
     * UnConnect device sends the user to the pair-prepare screen with the home intent for the
     * current mode. The final branch also sends insure mode through a confirmation dialog that
     * ends the monitoring session first.
     */
    override fun showDisconnected() {
        // A disconnect started earlier is still pending, so this request is dropped rather than
        // starting a second one.
        if (!canPair) {
            return
        }
        // Logs whether the transmission process is running; the result does not affect the flow.
        Logger.debug("多进程是否已经结束:" + ProcessHelper.isTransmissionProcessRunning())
        // The VV200 branch differs from the rest. It writes an empty string over the stored serial
        // number and disconnects with no callback, so canPair and the loading view are left
        // untouched.
        if (deviceType == DeviceModel2.DeviceType.VV200) {
            val vv200Device = ClientBLEManager.getInstance(context).vv200DeviceFlow.value
            if (vv200Device != null && vv200Device.connectionState != ConnectionState.UnConnect) {
                if (vv200Device.connectionState == ConnectionState.Connected) {
                    SettingsStore.setDeviceSN(context, "")
                    ClientBLEManager.getInstance(context).disconnect(vv200Device, null)
                }
            } else {
                val intent = if (DctSettingsUtils.isDctMode()) {
                    DCTHomeActivity.createIntent(context)
                } else {
                    MainPresenter.createIntent(context)
                }
                // With FLAG_ACTIVITY_CLEAR_TOP on the inner home intent, starting it later clears
                // activities above an existing instance instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                view.startActivity(
                    PairPreparePresenter.factory.createIntent(
                        context,
                        false,
                        intent,
                        deviceType
                    )
                )
            }
        } else if (deviceType == DeviceModel2.DeviceType.Checkme_O2) {
            // The Checkme_O2, BP5S, GLUCOSE, TEMP, PEF and SCALE branches share one pattern and
            // differ only in the flow read.
            val deviceModel = ClientBLEManager.getInstance(context).checkmeO2DeviceFlow.value
            if (deviceModel != null && deviceModel.connectionState != ConnectionState.UnConnect) {
                if (deviceModel.connectionState == ConnectionState.Connected) {
                    view.showLoading()
                    // Cleared before the asynchronous disconnect, so a second request in the
                    // meantime returns at the top. It is restored in onComplete.
                    canPair = false
                    ClientBLEManager.getInstance(context)
                        .disconnect(deviceModel, object : ConnectCallback {
                            override fun onComplete() {
                                canPair = true
                                view.dismissLoading()
                            }
                        })
                }
            } else {
                val intent = if (DctSettingsUtils.isDctMode()) {
                    DCTHomeActivity.createIntent(context)
                } else {
                    MainPresenter.createIntent(context)
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                view.startActivity(
                    PairPreparePresenter.factory.createIntent(
                        context,
                        false,
                        intent,
                        deviceType
                    )
                )
            }
        } else if (deviceType == DeviceModel2.DeviceType.BP5S) {
            val deviceModel = ClientBLEManager.getInstance(context).bpFlow.value
            if (deviceModel != null && deviceModel.connectionState != ConnectionState.UnConnect) {
                if (deviceModel.connectionState == ConnectionState.Connected) {
                    view.showLoading()
                    canPair = false
                    ClientBLEManager.getInstance(context)
                        .disconnect(deviceModel, object : ConnectCallback {
                            override fun onComplete() {
                                canPair = true
                                view.dismissLoading()
                            }
                        })
                }
            } else {
                val intent = if (DctSettingsUtils.isDctMode()) {
                    DCTHomeActivity.createIntent(context)
                } else {
                    MainPresenter.createIntent(context)
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                view.startActivity(
                    PairPreparePresenter.factory.createIntent(
                        context,
                        false,
                        intent,
                        deviceType
                    )
                )
            }
        } else if (deviceType == DeviceModel2.DeviceType.GLUCOSE) {
            val deviceModel = ClientBLEManager.getInstance(context).glucoseDeviceFlow.value
            if (deviceModel != null && deviceModel.connectionState != ConnectionState.UnConnect) {
                if (deviceModel.connectionState == ConnectionState.Connected) {
                    view.showLoading()
                    canPair = false
                    ClientBLEManager.getInstance(context)
                        .disconnect(deviceModel, object : ConnectCallback {
                            override fun onComplete() {
                                canPair = true
                                view.dismissLoading()
                            }
                        })
                }
            } else {
                val intent = if (DctSettingsUtils.isDctMode()) {
                    DCTHomeActivity.createIntent(context)
                } else {
                    MainPresenter.createIntent(context)
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                view.startActivity(
                    PairPreparePresenter.factory.createIntent(
                        context,
                        false,
                        intent,
                        deviceType
                    )
                )
            }
        } else if (deviceType == DeviceModel2.DeviceType.TEMP) {
            // TEMP reads vv200DeviceFlow, the same flow onStart observes for this type.
            val deviceModel = ClientBLEManager.getInstance(context).vv200DeviceFlow.value
            if (deviceModel != null && deviceModel.connectionState != ConnectionState.UnConnect) {
                if (deviceModel.connectionState == ConnectionState.Connected) {
                    view.showLoading()
                    canPair = false
                    ClientBLEManager.getInstance(context)
                        .disconnect(deviceModel, object : ConnectCallback {
                            override fun onComplete() {
                                canPair = true
                                view.dismissLoading()
                            }
                        })
                }
            } else {
                val intent = if (DctSettingsUtils.isDctMode()) {
                    DCTHomeActivity.createIntent(context)
                } else {
                    MainPresenter.createIntent(context)
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                view.startActivity(
                    PairPreparePresenter.factory.createIntent(
                        context,
                        false,
                        intent,
                        deviceType
                    )
                )
            }
        } else if (deviceType == DeviceModel2.DeviceType.PEF) {
            val deviceModel = ClientBLEManager.getInstance(context).pefDeviceFlow.value
            if (deviceModel != null && deviceModel.connectionState != ConnectionState.UnConnect) {
                if (deviceModel.connectionState == ConnectionState.Connected) {
                    view.showLoading()
                    canPair = false
                    ClientBLEManager.getInstance(context)
                        .disconnect(deviceModel, object : ConnectCallback {
                            override fun onComplete() {
                                canPair = true
                                view.dismissLoading()
                            }
                        })
                }
            } else {
                val intent = if (DctSettingsUtils.isDctMode()) {
                    DCTHomeActivity.createIntent(context)
                } else {
                    MainPresenter.createIntent(context)
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                view.startActivity(
                    PairPreparePresenter.factory.createIntent(
                        context,
                        false,
                        intent,
                        deviceType
                    )
                )
            }
        } else if (deviceType == DeviceModel2.DeviceType.SCALE) {
            val deviceModel = ClientBLEManager.getInstance(context).scaleDeviceFlow.value
            if (deviceModel != null && deviceModel.connectionState != ConnectionState.UnConnect) {
                if (deviceModel.connectionState == ConnectionState.Connected) {
                    view.showLoading()
                    canPair = false
                    ClientBLEManager.getInstance(context)
                        .disconnect(deviceModel, object : ConnectCallback {
                            override fun onComplete() {
                                canPair = true
                                view.dismissLoading()
                            }
                        })
                }
            } else {
                val intent = if (DctSettingsUtils.isDctMode()) {
                    DCTHomeActivity.createIntent(context)
                } else {
                    MainPresenter.createIntent(context)
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                view.startActivity(
                    PairPreparePresenter.factory.createIntent(
                        context,
                        false,
                        intent,
                        deviceType
                    )
                )
            }
        } else {
            // Final branch for every type not named above, using the generic deviceFlow.
            val deviceModel = ClientBLEManager.getInstance(context).deviceFlow.value
            if (deviceModel != null && deviceModel.connectionState != ConnectionState.UnConnect) {
                if (deviceModel.connectionState == ConnectionState.Connected) {
                    // In insure mode, the device is disconnected only after the monitoring session
                    // has been ended through InsureMonitorManager. Nothing proceeds without a
                    // network connection.
                    if (SettingsStore.isInsureMode()) {
                        // Only a connected value equal to false blocks here. The no-network
                        // message is shown and no dialog opens.
                        if (NetworkMonitor.shared.connected == false) {
                            view.showMessageRes(StringResIds.noNetwork)
                            return
                        }
                        // Elapsed time is now minus insureData.startTime in milliseconds, compared
                        // with 15*60*1000 = 900000. A session started 10 minutes ago gives 600000,
                        // below the limit, so the end-and-delete dialog appears. One started 20
                        // minutes ago gives 1200000 and gets the plain end dialog.
                        val startTime = System.currentTimeMillis()
                        val insureData = InsureMonitorManager.getInstance().insureData
                        // Monitoring that ran for less than 15 minutes is ended and deleted
                        if ( (startTime - insureData.startTime) < 15*60*1000) {
                            AlertDialog.Builder(context)
                                .setMessage(context.getString(ResourceIds2.endAndDeleteMessage))
                                .setPositiveButton(context.getString(ResourceIds2.confirm)
                                ) { _, _ ->
                                    view.showLoading()
                                    // Cleared only once the user confirms, so pressing cancel
                                    // leaves canPair true and the next request is accepted.
                                    // connectDeviceWithDelay restores it when it finishes or
                                    // fails.
                                    canPair = false
                                    connectDeviceWithDelay(deviceModel, startTime)
                                }
                                .setNegativeButton(context.getString(ResourceIds2.cancel), null)
                                .show()
                        } else {
                            AlertDialog.Builder(context)
                                .setMessage(context.getString(ResourceIds2.endMonitoringMessage))
                                .setPositiveButton(context.getString(ResourceIds2.confirm)
                                ) { _, _ ->
                                    view.showLoading()
                                    canPair = false
                                    connectDevice(deviceModel)
                                }
                                .setNegativeButton(context.getString(ResourceIds2.cancel), null)
                                .show()
                        }
                    } else {
                        // Outside insure mode, the device is disconnected directly, with no dialog
                        // and no session end.
                        Logger.debug("断连时设备已连接")
                        view.showLoading()
                        canPair = false
                        ClientBLEManager.getInstance(context)
                            .disconnect(deviceModel, object : ConnectCallback {
                                override fun onComplete() {
                                    canPair = true
                                    view.dismissLoading()
                                }
                            })
                    }
                } else {
                    // A device that is neither Connected nor UnConnect, for example one still
                    // Connecting, is only logged.
                    Logger.debug("断连时设备???")
                }
            } else {
                // A missing or already disconnected device leads to pair preparation.
                Logger.debug("断连时设备已断连")
                val intent = if (DctSettingsUtils.isDctMode()) {
                    DCTHomeActivity.createIntent(context)
                } else {
                    MainPresenter.createIntent(context)
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                view.startActivity(
                    PairPreparePresenter.factory.createIntent(
                        context,
                        false,
                        intent,
                        deviceType
                    )
                )
            }
        }

    }

    /**
     * Both deviceType and returnHome come from here, so this must run before onStart and the
     * callbacks. The cast throws when the deviceType key is missing, because the target type is
     * non-null.
     */
    override fun readArguments(bundle: Bundle) {
        super.readArguments(bundle)
        deviceType = bundle.getSerializable("deviceType") as DeviceModel2.DeviceType
        returnHome = bundle.getBoolean(PatchInfoActivity.tagFinishAfterDisconn)
    }

    override fun onCreate() {
        super.onCreate()

        // EventBus throws if a subscriber registers twice, so the check keeps a repeated onCreate
        // harmless.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault()
            .register(this)
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops further events from being delivered to this
        // presenter while it is torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * EventBus delivers this on the main thread, so the view can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBPBatteryInfoChanged(event: BatteryEvent) {
        // Battery events matter only for BP5S; every other type ignores them.
        if (deviceType != DeviceModel2.DeviceType.BP5S) {
            return
        }
        // Builds a fresh DeviceModel solely to carry the event's battery percent and the BP5S type
        // to showConnected.
        val deviceModel = DeviceModel("", "", 0)
        deviceModel.batteryPercent = event.batteryPercent
        deviceModel.deviceType = DeviceModel2.DeviceType.BP5S
        view.showConnected(deviceModel)
    }

    /**
     * Completion, error and BloodPressureStopEvent events are all handled the same way. Each clears the manual
     * cuff flag and sets recording back to true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBPComplete(event: BloodPressureEvent) {
        SettingsStore.setBpCuffManual(false, context)
        view.setRecording(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBPError(event: ErrorEvent) {
        SettingsStore.setBpCuffManual(false, context)
        view.setRecording(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBPStop(event: BloodPressureStopEvent) {
        SettingsStore.setBpCuffManual(false, context)
        view.setRecording(true)
    }

}
