package app.ble.client

import androidx.lifecycle.MutableLiveData

import com.brirotro.vitalsmonitor.model.SpO2Model

/**
 * Each invoke() returns a new MutableLiveData, so callers never share one instance.
 */
internal object SpO2LiveDataFactory : Function0<MutableLiveData<SpO2Model>> {

    override fun invoke(): MutableLiveData<SpO2Model> = MutableLiveData()
}
