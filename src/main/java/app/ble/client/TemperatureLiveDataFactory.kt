package app.ble.client

import androidx.lifecycle.MutableLiveData

import com.brirotro.vitalsmonitor.model.TemperatureModel

/**
 * Each invoke() returns a new MutableLiveData, so callers never share one instance.
 */
internal object TemperatureLiveDataFactory : Function0<MutableLiveData<TemperatureModel>> {

    override fun invoke(): MutableLiveData<TemperatureModel> = MutableLiveData()
}
