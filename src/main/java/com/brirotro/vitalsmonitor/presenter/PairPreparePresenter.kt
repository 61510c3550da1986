/*
 * Drives the pairing-preparation screen for one device type. It reads the type, flags and a
 * follow-up intent from the launch bundle, shows a picture for that type, and handles the type's
 * existing BLE link when the screen is created. Picking a type forwards the same flags and
 * follow-up intent to the scanning screen. EventBus callbacks run on the main thread and act only
 * on events for the stored type: they show a progress dialog while connecting, or move on to the
 * insure bind or main screen once connected. The companion builds the launch intents whose extra
 * keys readArguments reads.
 */
package com.brirotro.vitalsmonitor.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.device.settings.DeviceSlotRegistry
import app.base2.ActivityManager2
import app.base2.BaseActivity
import ble.ConnectionState
import ble.DeviceModel2.DeviceType
import app.ble.client.ClientBLEManager
import com.brirotro.vitalsmonitor.ui.insure.InsureBindDeviceInputActivity
import com.brirotro.vitalsmonitor.ui.pair.PairPrepareActivity
import app.event.DeviceEvent
import app.event.DeviceInfoEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.brirotro.vitalsmonitor.R
import app.settings.SettingsStore
import app.bp.DctSettingsUtils
import app.bp.DeviceTypeChecker
import app.vitals.view.PairPrepareActivityView
import app.vitals.view.PairPrepareView
import java.util.Locale

class PairPreparePresenter(activity: BaseActivity) :
    DevicePresenter<PairPrepareActivityView>(activity), PairPrepareView {

    /**
     * Set from the "newRegister" extra and only passed on unchanged to the scanning screen.
     */
    private var isNewRegister = false
    /**
     * Set from the "isNeedStartService" extra and only passed on to the scanning screen.
     */
    private var isNeedStartService = false
    /**
     * Carried forward as the "connectCompletedIntent" extra. It is lateinit, so onDeviceTypeChosen
     * throws UninitializedPropertyAccessException if readArguments has not run first.
     */
    private lateinit var intentContentCompleted: Intent
    /**
     * VV330 stays when the bundle has no usable "deviceType". The value picks the picture, the BLE
     * flow handled in onCreate and the events this presenter reacts to.
     */
    private var deviceType: DeviceType = DeviceType.VV330
    private var isNeedDisconnectO2Device = true

    /**
     * Runs the base tip first, then chooses a picture by type. Types not listed get no picture
     * from here.
     */
    override fun showPrepareTip() {
        super.showPrepareTip()
        when (deviceType) {
            DeviceType.VV200 -> {
                // Only language codes are compared, so zh-CN and zh-TW both give "zh" and get the
                // Chinese picture, while every other language gets the English one.
                if (Locale.getDefault().language == Locale("zh").language) {
                    view.showPairImage(R.drawable.pair_pic_vv200)
                } else {
                    view.showPairImage(R.drawable.pair_pic_vv200_en)
                }
            }
            DeviceType.VV330, DeviceType.VVBP, DeviceType.VVABPM -> view.showPairImage(R.drawable.pair_pic_vv330)
            DeviceType.Checkme_O2 -> view.showPairImage(R.drawable.pair_pic_checkme_o2)
            DeviceType.BP5S -> view.showPairImage(R.drawable.pair_pic_bp5s)
            DeviceType.GLUCOSE -> view.showPairImage(R.drawable.pair_pic_bp5s)
            DeviceType.PEF -> view.showPairImage(R.drawable.pic_pair_instructions)
            DeviceType.TEMP -> view.showPairImage(R.drawable.pair_pic_ir_thermometer)
            DeviceType.SCALE -> view.showPairImage(R.drawable.pair_pic_scale)
            else -> {}
        }
    }

    /**
     * The boolean extras other than the O2 flag fall back to false when missing, for example when
     * the intent came from another builder.
     */
    override fun readArguments(bundle: Bundle) {
        isNewRegister = bundle.getBoolean("newRegister", false)
        isNeedStartService = bundle.getBoolean("isNeedStartService", false)
        // Defaults to true, so intents from createIntent, which never put this key, allow the
        // Checkme O2 disconnect in onCreate.
        isNeedDisconnectO2Device =
            bundle.getBoolean("isNeedDisconnectO2Device", true)
        // The type is taken only if the key exists and holds a DeviceType. Otherwise the VV330
        // default remains.
        if (bundle.containsKey("deviceType") == true) {
            if (bundle.getSerializable("deviceType") is DeviceType) {
                deviceType = bundle.getSerializable("deviceType") as DeviceType
            }
        }
        // The follow-up intent is required: a bundle without it throws NullPointerException here
        // through !!.
        intentContentCompleted = bundle.getParcelable<Intent>("connectCompletedIntent")!!
    }

    override fun onCreate() {
        super.onCreate()
        // A device of the chosen type that is still linked is disconnected before pairing starts,
        // except a patch on the general device flow, which is handed to the manager: the insure bind
        // screen goes on with a connected patch without a scan.
        when (deviceType) {
            DeviceType.VV200 -> {
                // Each branch reads the current value of that type's flow. It acts only when the
                // value is non-null and its state is anything but UnConnect, so a missing or
                // already unconnected device is left as is.
                ClientBLEManager.getInstance(context).tempFlow.value?.let {
                    if (it.connectionState != ConnectionState.UnConnect) {
                        ClientBLEManager.getInstance(context).disconnect(it)
                    }
                }
            }
            DeviceType.Checkme_O2 -> {
                // The O2 link is disconnected only when the caller allows it and the firmware
                // helper reports support. Otherwise an existing O2 connection is left alone.
                if (isNeedDisconnectO2Device && FirmwarePresenter.isUpdateEnabled()) {
                    ClientBLEManager.getInstance(context).checkmeO2Flow.value?.let {
                        if (it.connectionState != ConnectionState.UnConnect) {
                            ClientBLEManager.getInstance(context).disconnect(it)
                        }
                    }
                }
            }
            DeviceType.BP5S -> {
                ClientBLEManager.getInstance(context).bpFlow.value?.let {
                    if (it.connectionState != ConnectionState.UnConnect) {
                        ClientBLEManager.getInstance(context).disconnect(it)
                    }
                }
            }
            DeviceType.GLUCOSE -> {
                ClientBLEManager.getInstance(context).glucoseFlow.value?.let {
                    if (it.connectionState != ConnectionState.UnConnect) {
                        ClientBLEManager.getInstance(context).disconnect(it)
                    }
                }
            }
            DeviceType.TEMP -> {
                ClientBLEManager.getInstance(context).tempFlow.value?.let {
                    if (it.connectionState != ConnectionState.UnConnect) {
                        ClientBLEManager.getInstance(context).disconnect(it)
                    }
                }
            }
            DeviceType.PEF -> {
                ClientBLEManager.getInstance(context).pefFlow.value?.let {
                    if (it.connectionState != ConnectionState.UnConnect) {
                        ClientBLEManager.getInstance(context).disconnect(it)
                    }
                }
            }
            DeviceType.SCALE -> {
                ClientBLEManager.getInstance(context).scaleFlow.value?.let {
                    if (it.connectionState != ConnectionState.UnConnect) {
                        ClientBLEManager.getInstance(context).disconnect(it)
                    }
                }
            }
            else -> {
                ClientBLEManager.getInstance(context).deviceFlow.value?.let {
                    if (it.connectionState != ConnectionState.UnConnect) {
                        ClientBLEManager.getInstance(context).connect(it)
                    }
                }
            }
        }
    }

    /**
     * Ignores connected events for other types. The progress dialog is dismissed only when there
     * is no subscription. In DCT mode nothing more happens, and when no device slot is configured
     * the screen exits instead of navigating.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEventOnConnected(event: DeviceEvent) {
        if (deviceType == event.device.deviceType) {
            if (subscription == null) dismissProgressDialog()
            val device = event.device
            if (DctSettingsUtils.isDctMode()) {
                return
            }
            if (!DeviceSlotRegistry.isConfigured) {
                view.exit()
                return
            }
            // With a native device, every model except BleSig_BP continues. It goes to the insure
            // bind screen if ActivityManager2 reports that screen open, and to the main screen
            // otherwise. A BleSig_BP device causes no navigation here.
            if (null != device.deviceNative) {
                if (device.deviceNative!!.model != com.brirotro.sdk.model.DeviceModel.BleSig_BP) {
                    if (ActivityManager2.getInstance()
                            .isActivityOpen(InsureBindDeviceInputActivity::class.java)
                    ) {
                        view.startActivity(InsureBindDeviceInputActivity.createIntent(context))
                    } else {
                        view.startActivity(MainPresenter.createIntent(context))
                    }
                }
            } else {
                // Without a native device, only an id passing isMacPrefixB4E782 leads to the main
                // screen. Any other id stays on this screen.
                if (DeviceTypeChecker.isMacPrefixB4E782(device.id)) {
                    view.startActivity(MainPresenter.createIntent(context))
                }
            }
        }
    }

    /**
     * Shows a progress dialog titled with the device name, only while there is no subscription and
     * the type matches. A null channel-status entry for the name marks the first sighting. The
     * entry is set to true before the dialog, so later events with the same name are skipped while
     * the map keeps that entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOnConnecting(event: DeviceInfoEvent) {
        if (subscription == null) {
            if (deviceType == event.device.deviceType) {
                if (null == SettingsStore.getChannelStatusMap(context)[event.device.name]) {
                    SettingsStore.getChannelStatusMap(context)[event.device.name] = true
                    showProgressDialog(event.device.name)
                }
            }
        }
    }

    /**
     * Stores the chosen type, then opens scanning with the flags and follow-up intent read in
     * readArguments. The O2 disconnect flag is not part of that intent.
     */
    override fun onDeviceTypeChosen(deviceType: DeviceType) {
        this.deviceType = deviceType
        view.startActivity(
            ScanningPresenter.factory.createIntent(
                context,
                isNewRegister,
                intentContentCompleted,
                deviceType,
                isNeedStartService
            )
        )
    }

    /**
     * Builds intents for PairPrepareActivity. Each key written here must match the key
     * readArguments reads.
     */
    companion object factory {
        fun createIntent(
            context: Context, isNewRegister: Boolean, intentContentCompleted: Intent,
            deviceType: DeviceType, isNeedStartService: Boolean = false,
        ): Intent {
            return Intent(context, PairPrepareActivity::class.java).let {
                it.putExtra("newRegister", isNewRegister)
                // The enum is stored as a Serializable, which is what getSerializable in
                // readArguments expects.
                it.putExtra("deviceType", deviceType)
                it.putExtra("connectCompletedIntent", intentContentCompleted)
                it.putExtra("isNeedStartService", isNeedStartService)
                return@let it
            }
        }

        /**
         * Writes the same extras as createIntent plus the O2 disconnect flag. Passing false keeps
         * a connected Checkme O2 linked through onCreate.
         */
        fun createIntentWithDisconnect(
            context: Context, isNewRegister: Boolean, intentContentCompleted: Intent,
            deviceType: DeviceType, isNeedStartService: Boolean, isNeedDisconnectO2Device: Boolean,
        ): Intent {
            return Intent(context, PairPrepareActivity::class.java).let {
                it.putExtra("newRegister", isNewRegister)
                it.putExtra("deviceType", deviceType)
                it.putExtra("connectCompletedIntent", intentContentCompleted)
                it.putExtra("isNeedStartService", isNeedStartService)
                it.putExtra("isNeedDisconnectO2Device", isNeedDisconnectO2Device)
                return@let it
            }
        }
    }
}
