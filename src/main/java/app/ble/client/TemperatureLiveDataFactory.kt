package app.ble.client

import androidx.lifecycle.v_2

import com.brirotro.vitalsmonitor.model.TemperatureModel

/**
 * Each invoke() returns a new v_2, so callers never share one instance.
 */
internal object TemperatureLiveDataFactory : Function0<v_2<TemperatureModel>> {

    override fun invoke(): v_2<TemperatureModel> = v_2()
}
