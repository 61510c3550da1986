/*
 * Lists the Bluetooth devices that are currently connected as a grid, and opens a device detail
 * screen when one is tapped. The list is rebuilt from scratch in onResume by polling seven device
 * slots held by ClientBLEManager. A device appears only if its slot has a value, it is Connected,
 * and its type maps to a model code. Right after each rebuild, onResume shows or hides the
 * empty-state view based on the new adapter's count. The activity registers itself with EventBus
 * in setupData, but its mode-change handler does nothing.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import adapter.OnSensorConnectedListener
import adapter.SensorConnectedAdapter
import adapter.SensorConnectedItemData
import calibration.CalibrationStore
import app.ble.client.ClientBLEManager
import app.devices.DeviceModelType
import app.event.AppModeChangedEvent
import app.resources2.Ids
import app.ui.base.KeyboardHidingActivity
import com.brirotro.vitalsmonitor.databinding.ActivityConnectedDeviceBinding
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.presenter.MainPresenter
import com.brirotro.vitalsmonitor.ui.pair.PatchInfoActivity
import com.brirotro.vitalsmonitor.ui.pair.PatchInfoBPActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 连接设备
 */
class ConnectedDeviceActivity: KeyboardHidingActivity<ActivityConnectedDeviceBinding>(),
    OnSensorConnectedListener {

    companion object Launcher {
        /**
         * Builds a plain explicit intent with no extras, which matches readExtras reading nothing.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, ConnectedDeviceActivity::class.java)
        }
    }

    override fun getLayoutResId(): Int {
        return Ids.activity_connected_device
    }

    override fun readExtras(bundle: Bundle) {
    }

    override fun setupListeners() {
    }

    override fun setupData() {
        // The check stops a second registration if setupData runs again, because EventBus throws
        // when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    override fun bindViews() {
        // 屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    }

    /**
     * 根据 DeviceModel 创建传感器项数据
     */
    private fun createSensorItem(device: DeviceModel): SensorConnectedItemData? {
        // The enum name of the device type is mapped to a model code. A null result means the type
        // has no code, so the device is left out of the grid.
        val modelType = CalibrationStore.toModelCode(device.deviceType.name)
        if (modelType != null) {
            val deviceModelType = DeviceModelType.parse(modelType)
            return SensorConnectedItemData(deviceModelType, device)
        }
        return null
    }

    /**
     * 事件响应方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAppModeChanged(event: AppModeChangedEvent) {
    }

    /**
     * 刷新传感器列表显示
     */
    private fun refreshSensorList() {
        // Item order follows the slot checks below: flow 1, deviceFlow, flow 2, bpFlow, then flows
        // 3, 4 and 5. Each slot adds at most one item, so there are at most seven. For example, if
        // only bpFlow holds a Connected device with a mappable type, the grid has one item.
        val connectedSensors = arrayListOf<SensorConnectedItemData>()
        
        // 检查各设备槽位
        ClientBLEManager.getInstance(this).getDeviceFlow1().value?.let { device ->
            if (device.connectionState == ble.ConnectionState.Connected) {
                createSensorItem(device)?.let {
                    connectedSensors.add(it)
                }
            }
        }
        ClientBLEManager.getInstance(this).deviceFlow.value?.let { device ->
            if (device.connectionState == ble.ConnectionState.Connected) {
                createSensorItem(device)?.let {
                    connectedSensors.add(it)
                }
            }
        }
        ClientBLEManager.getInstance(this).getDeviceFlow2().value?.let { device ->
            if (device.connectionState == ble.ConnectionState.Connected) {
                createSensorItem(device)?.let {
                    connectedSensors.add(it)
                }
            }
        }
        // This is the same bpFlow slot that onSensorClicked reads for the model value of AOJ
        // blood-pressure devices.
        ClientBLEManager.getInstance(this).bpFlow.value?.let { device ->
            if (device.connectionState == ble.ConnectionState.Connected) {
                createSensorItem(device)?.let {
                    connectedSensors.add(it)
                }
            }
        }
        ClientBLEManager.getInstance(this).getDeviceFlow3().value?.let { device ->
            if (device.connectionState == ble.ConnectionState.Connected) {
                createSensorItem(device)?.let {
                    connectedSensors.add(it)
                }
            }
        }
        ClientBLEManager.getInstance(this).getDeviceFlow4().value?.let { device ->
            if (device.connectionState == ble.ConnectionState.Connected) {
                createSensorItem(device)?.let {
                    connectedSensors.add(it)
                }
            }
        }
        ClientBLEManager.getInstance(this).getDeviceFlow5().value?.let { device ->
            if (device.connectionState == ble.ConnectionState.Connected) {
                createSensorItem(device)?.let {
                    connectedSensors.add(it)
                }
            }
        }

        // 更新适配器数据
        val adapter = SensorConnectedAdapter(this, connectedSensors)
        // Setting this activity as the listener routes grid taps to onSensorClicked.
        adapter.setListener(this)
        // Each refresh installs a new adapter instead of updating the old one, so stale items
        // never remain.
        binding.gvConnectedSensors.adapter = adapter
    }
    
    override fun onResume() {
        super.onResume()
        // The refresh must come first, so that the adapter read below is the one just built from
        // the current slots and is never unset.
        refreshSensorList()
        
        // 根据传感器列表更新空状态显示
        val adapter = binding.gvConnectedSensors.adapter
        // INVISIBLE keeps the layout space of the empty-state view. For example, zero connected
        // devices gives a count of 0, and the view is made VISIBLE.
        if (adapter.count > 0) {
            binding.llNoSensors.visibility = View.INVISIBLE
        } else {
            binding.llNoSensors.visibility = View.VISIBLE
        }
    }

    /**
     * 传感器点击事件处理方法
     * @param item 点击的传感器项数据
     */
    override fun onSensorClicked(item: SensorConnectedItemData) {
        // There are three routes. M_BP5S opens the BP detail screen with only the device type.
        // AOJ_30 and AOJ_33 open PatchInfoActivity with an extra model value. Every other model
        // opens PatchInfoActivity without one. Both PatchInfoActivity routes pass false and a
        // MainPresenter intent.
        if (item!!.model ==DeviceModelType.M_BP5S) {
            val intent = PatchInfoBPActivity.launcher.createIntent(this, item.device.deviceType)
            startActivity(intent)
        }else if (item.model ==DeviceModelType.M_BP_AOJ_30 || item.model ==DeviceModelType.M_BP_AOJ_33){
            // The model value comes from the current bpFlow slot, not from the tapped item.
            val bpItem= ClientBLEManager.getInstance(this).bpFlow.value
            val intent = PatchInfoActivity.launcher.createIntentWithModel(this,item.device.deviceType,
                false,bpItem?.deviceNative?.model?.value!!,
                MainPresenter.createIntent(this))
            startActivity(intent)
        }else {
            val intent = PatchInfoActivity.launcher.createIntent(
                this, item.device.deviceType,
                false,
                MainPresenter.createIntent(this)
            )
            startActivity(intent)
        }

    }
}
