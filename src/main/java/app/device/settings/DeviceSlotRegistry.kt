/*
 * Keeps an in-memory map of device slots keyed by alias, in step with the setup fields and device
 * bindings persisted in AppearanceStore. syncSlots builds or refreshes the slots from the stored
 * fields, and bindDeviceToSlot records a device in both the slot and the store. The readiness
 * checks combine the store's completion flag with the slot states or the saved account. Slots are
 * only added by syncSlots, so binding or connecting before it has run does nothing.
 */
package app.device.settings

import app.devices.DeviceAlias
import android.content.Context
import android.text.TextUtils
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.appearance.DeviceSetUpModel
import com.brirotro.vitalsmonitor.model.appearance.DeviceSlotModel
import app.settings.AppearanceStore
import app.connection.UserManager

object DeviceSlotRegistry {
    private val slots = HashMap<String, DeviceSlotModel>()

    fun bindDeviceToSlot(deviceAlias: String, device: DeviceModel) {
        Logger.debug("bindDeviceToSlot", "onConnected: alias = $deviceAlias")
        // An alias with no slot is ignored, and then nothing is persisted either.
        getSlot(deviceAlias)?.run {
            setUpDevice(device.id, device.name)
            AppearanceStore.saveDeviceSetUp(deviceAlias, DeviceSetUpModel(device.id, device.name))
        }
    }

    val isConfigured: Boolean
        get() {
            val deviceSetUpFields = AppearanceStore.getDeviceSetUpFields()
            // No setup fields configured means there is nothing to set up, so this counts as
            // configured.
            if (deviceSetUpFields == null) {
                return true
            }
            return AppearanceStore.isDeviceSetUpCompleted
        }

    val allRequiredSetUp: Boolean
        get() {
            // all() is true on an empty map, so this is true before syncSlots has run.
            return slots.entries.all { it -> it.value.isRequiredAndSetUp() }
        }

    fun clearSlots() {
        if (slots.isNotEmpty()) {
            slots.clear()
        }
    }

    val isSlotsEmpty: Boolean
        get() = slots.isEmpty()

    fun forEachSlot(callback: DeviceSlotCallback) {
        slots.entries.forEach {
            // Iterates in HashMap order, so callers get no fixed slot order.
            callback.onSlotChanged(it.value)
        }
    }

    fun getSlot(deviceAlias: String): DeviceSlotModel? {
        return slots[deviceAlias]
    }

    fun isAccountReady(context: Context): Boolean {
        val deviceSetUpFields = AppearanceStore.getDeviceSetUpFields()
        if (deviceSetUpFields != null && !AppearanceStore.isDeviceSetUpCompleted) {
            return false
        }
        val account = UserManager.loadAccount(context)
        // No saved account counts as ready; a saved one needs a non-empty user name.
        return account == null || !TextUtils.isEmpty(account.userName)
    }

    fun syncSlots() {
        // Slots whose alias is no longer among the fields stay in the map until clearSlots.
        AppearanceStore.getDeviceSetUpFields()?.forEach { field->
            var deviceAlias = field.field ?: return@forEach

            // The !! below throws if typeForAlias rejects the alias, but only when a new slot is
            // created.
            val slotType = DeviceAlias.typeForAlias(deviceAlias)
            // Existing slots keep their state; only missing ones are created
            if (slots[deviceAlias] == null) {
                slots[deviceAlias] = DeviceSlotModel(deviceAlias,
                    slotType!!,
                    field.required)
            }

            // Set on every sync, so an existing slot picks up a changed required flag.
            slots[deviceAlias]!!.isRequired = field.required

            val deviceSetUpModel = AppearanceStore.getDeviceSetUp(deviceAlias)
            // Without a stored binding, the slot keeps whatever device it already had.
            if (deviceSetUpModel != null) {
                slots[deviceAlias]!!.deviceID = deviceSetUpModel.deviceId
                slots[deviceAlias]!!.deviceName = deviceSetUpModel.deviceName
            }
        }
    }

    fun setSlotConnected(deviceAlias: String, isConnected: Boolean) {
        getSlot(deviceAlias)?.updateConnectState(isConnected)
    }
}
