package app.ble.client

import androidx.lifecycle.v_2

import com.brirotro.vitalsmonitor.model.DeviceModel

/**
 * Each invoke() builds a new v_2, never a shared one.
 */
internal object DeviceLiveDataFactory : Function0<v_2<DeviceModel>> {

    override fun invoke(): v_2<DeviceModel> = v_2()

}
