package app.ble.client

import androidx.lifecycle.v_2

internal object BooleanLiveDataFactory
    : Function0<v_2<Boolean>> {

    // Returns a fresh v_2 on every call; nothing is cached here.
    override fun invoke(): v_2<Boolean> {
        return v_2()
    }
}
