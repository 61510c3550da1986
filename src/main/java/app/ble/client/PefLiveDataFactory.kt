package app.ble.client

import androidx.lifecycle.MutableLiveData

import com.brirotro.vitalsmonitor.model.PEFModel

internal object PefLiveDataFactory
    : Function0<MutableLiveData<PEFModel>> {
    // Returns a fresh MutableLiveData on every call; nothing is cached here.
    override fun invoke(): MutableLiveData<PEFModel> {
        return MutableLiveData()
    }
}
