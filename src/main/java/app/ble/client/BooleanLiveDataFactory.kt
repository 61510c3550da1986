package app.ble.client

import androidx.lifecycle.MutableLiveData

internal object BooleanLiveDataFactory
    : Function0<MutableLiveData<Boolean>> {

    // Returns a fresh MutableLiveData on every call; nothing is cached here.
    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData()
    }
}
