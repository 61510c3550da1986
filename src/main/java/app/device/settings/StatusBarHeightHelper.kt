/*
 * Caches the system status-bar height separately for portrait and landscape. updateStatusBarHeight
 * measures the current height and stores it in the field for the current orientation, so each
 * field stays 0 until a call is made in that orientation.
 */
package app.device.settings

import android.content.Context
import android.content.res.Configuration

object StatusBarHeightHelper {

    /** 竖屏状态栏高度 (像素) */
    var portraitStatusBarHeight: Int = 0
        private set

    /** 横屏状态栏高度 (像素) */
    var landscapeStatusBarHeight: Int = 0
        private set

    fun updateStatusBarHeight(context: Context) {
        val height = measureStatusBarHeight(context)
        if (isLandscape(context)) {
            landscapeStatusBarHeight = height
        } else {
            portraitStatusBarHeight = height
        }
    }

    fun measureStatusBarHeight(context: Context): Int {
        val res = context.resources
        // Looks up the platform dimen by name; a missing id (0) yields a height of 0.
        val resourceId = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            res.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    fun isLandscape(context: Context): Boolean {
        return try {
            val config = context.resources.configuration
            config.orientation != Configuration.ORIENTATION_PORTRAIT
        } catch (e: Exception) {
            e.printStackTrace()
            // If the configuration cannot be read, the orientation is treated as landscape.
            true
        }
    }
}
