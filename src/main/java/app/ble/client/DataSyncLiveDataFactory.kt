package app.ble.client

import androidx.lifecycle.v_2

import com.brirotro.vitalsmonitor.model.datasync.DataSyncModel

internal object DataSyncLiveDataFactory : Function0<v_2<DataSyncModel>> {

    /**
     * Returns a fresh v_2 on every call; nothing is cached here.
     */
    override fun invoke(): v_2<DataSyncModel> {
        return v_2()
    }

}
