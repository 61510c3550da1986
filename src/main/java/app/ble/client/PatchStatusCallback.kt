/*
 * Applies a server reply on patch status to the held DeviceModel by copying the in-use, acquiring
 * and last bind and unbind fields. It stores the in-use flag in MelrevexStore, posts the model to
 * the manager's deviceService LiveData, then calls onPatchStatusRead. A failed request only raises
 * the patch-status error event with an empty payload.
 */
package app.ble.client

import android.content.Context

import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.DeviceModel

import app.settings.MelrevexStore

import app.data.ContextErrorObserver

import app.error.ApiError

internal class PatchStatusCallback constructor(
    private val model: DeviceModel,
    private val manager: ClientBLEManager,
    context: Context
) : ContextErrorObserver<DeviceModel>(context) {

    override fun handleResult(response: DeviceModel) {
        Logger.debug("MELREVEX_DEBUG", "setPatientInfo : read patch status 成功 response.isUsing=${response.isUsing}")
        model.isUsing = response.isUsing
        model.isAcquiring = response.isAcquiring
        model.lastBindTime = response.lastBindTime
        model.lastUnBindTime = response.lastUnBindTime
        MelrevexStore.setPatchInUsing(model.isUsing)
        manager.deviceService.postValue(model)
        manager.onPatchStatusRead(model)
    }

    override fun handleError(error: ApiError) {
        Logger.debug("MELREVEX_DEBUG", "setPatientInfo : read patch status 错误 : $error")
        DeviceService.getInstance(context).notifyEvent(ClientBLEManager.patchStatusErrorKey(), "")
    }
}
