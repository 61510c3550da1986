package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast

/**
 * Short toasts through the application context set once by [init], so callers need no context.
 */
object ToastUtils {
    @SuppressLint("StaticFieldLeak")
    private var appContext: Context? = null

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /** Does nothing before [init]. */
    @JvmStatic
    fun showToast(message: String?) {
        val context = appContext ?: return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
