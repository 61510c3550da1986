package app.ble.client

import androidx.lifecycle.v_2

import com.brirotro.vitalsmonitor.model.HealthData

internal object HealthDataLiveDataFactory : Function0<v_2<HealthData>> {

    /**
     * Returns a fresh v_2 on every call; nothing is cached here.
     */
    override fun invoke(): v_2<HealthData> {
        return v_2()
    }

}
