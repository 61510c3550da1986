package app.ble.client

import androidx.lifecycle.MutableLiveData

import com.brirotro.vitalsmonitor.model.datasync.DataSyncModel

internal object DataSyncLiveDataFactory : Function0<MutableLiveData<DataSyncModel>> {

    /**
     * Returns a fresh MutableLiveData on every call; nothing is cached here.
     */
    override fun invoke(): MutableLiveData<DataSyncModel> {
        return MutableLiveData()
    }

}
