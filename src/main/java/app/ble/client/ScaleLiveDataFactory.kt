package app.ble.client

import androidx.lifecycle.MutableLiveData

import com.brirotro.vitalsmonitor.model.ScaleModel

internal object ScaleLiveDataFactory
    : Function0<MutableLiveData<ScaleModel>> {
    // Returns a fresh MutableLiveData on every call; nothing is cached here.
    override fun invoke(): MutableLiveData<ScaleModel> {
        return MutableLiveData()
    }
}
