package app.ble.client

import androidx.lifecycle.v_2

/**
 * Each invoke() returns a new v_2 for the float list, not a shared one.
 */
internal object EcgSampleListFactory : Function0<v_2<ArrayList<Float>>> {

    override fun invoke(): v_2<ArrayList<Float>> = v_2()
}
