package app.ble.client

import androidx.lifecycle.MutableLiveData

import com.brirotro.vitalsmonitor.model.HealthData

internal object HealthDataLiveDataFactory : Function0<MutableLiveData<HealthData>> {

    /**
     * Returns a fresh MutableLiveData on every call; nothing is cached here.
     */
    override fun invoke(): MutableLiveData<HealthData> {
        return MutableLiveData()
    }

}
