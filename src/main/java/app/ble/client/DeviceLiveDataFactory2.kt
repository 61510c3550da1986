package app.ble.client

import androidx.lifecycle.MutableLiveData

import com.brirotro.vitalsmonitor.model.DeviceModel

/**
 * Each invoke() builds a new MutableLiveData, never a shared one.
 */
internal object DeviceLiveDataFactory2 : Function0<MutableLiveData<DeviceModel>> {

    override fun invoke(): MutableLiveData<DeviceModel> = MutableLiveData()

}
