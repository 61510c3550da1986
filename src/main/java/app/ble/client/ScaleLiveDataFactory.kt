package app.ble.client

import androidx.lifecycle.v_2

import com.brirotro.vitalsmonitor.model.ScaleModel

internal object ScaleLiveDataFactory
    : Function0<v_2<ScaleModel>> {
    // Returns a fresh v_2 on every call; nothing is cached here.
    override fun invoke(): v_2<ScaleModel> {
        return v_2()
    }
}
