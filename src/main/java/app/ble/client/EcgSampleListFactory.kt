package app.ble.client

import androidx.lifecycle.MutableLiveData

/**
 * Each invoke() returns a new MutableLiveData for the float list, not a shared one.
 */
internal object EcgSampleListFactory : Function0<MutableLiveData<ArrayList<Float>>> {

    override fun invoke(): MutableLiveData<ArrayList<Float>> = MutableLiveData()
}
