package app.core

import android.app.Application
import app.connection.UserManager

/** The application base that MyApplication extends. */
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // The account store sets up the file log when it is first made: made here, as the app
        // starts, so every line logged before sign-in has its folder.
        UserManager.getInstance(this)
    }
}
