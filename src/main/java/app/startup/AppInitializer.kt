package app.startup

import android.app.Application
import com.brirotro.sdk.VitalClient

/** Starts the Bluetooth SDK when the application is created. */
object AppInitializer {

    fun init(application: Application) {
        VitalClient.getInstance().init(application)
    }
}
