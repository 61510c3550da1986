package app.ble.client

import androidx.lifecycle.v_2

import com.brirotro.vitalsmonitor.model.BPCuffModel

/**
 * Each invoke() builds a new v_2, so callers never share one instance.
 */
internal object BpCuffLiveDataFactory : Function0<v_2<BPCuffModel>> {

    /**
     * Returns a fresh v_2 on every call; nothing is cached here.
     */
    override fun invoke(): v_2<BPCuffModel> {
        return v_2()
    }
}
