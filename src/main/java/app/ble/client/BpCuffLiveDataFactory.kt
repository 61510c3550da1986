package app.ble.client

import androidx.lifecycle.MutableLiveData

import com.brirotro.vitalsmonitor.model.BPCuffModel

/**
 * Each invoke() builds a new MutableLiveData, so callers never share one instance.
 */
internal object BpCuffLiveDataFactory : Function0<MutableLiveData<BPCuffModel>> {

    /**
     * Returns a fresh MutableLiveData on every call; nothing is cached here.
     */
    override fun invoke(): MutableLiveData<BPCuffModel> {
        return MutableLiveData()
    }
}
