package app.ble.client

import androidx.lifecycle.v_2

import com.brirotro.vitalsmonitor.model.PEFModel

internal object PefLiveDataFactory
    : Function0<v_2<PEFModel>> {
    // Returns a fresh v_2 on every call; nothing is cached here.
    override fun invoke(): v_2<PEFModel> {
        return v_2()
    }
}
