package app.ble.client

import androidx.lifecycle.v_2

import com.brirotro.vitalsmonitor.model.SpO2Model

/**
 * Each invoke() returns a new v_2, so callers never share one instance.
 */
internal object SpO2LiveDataFactory : Function0<v_2<SpO2Model>> {

    override fun invoke(): v_2<SpO2Model> = v_2()
}
