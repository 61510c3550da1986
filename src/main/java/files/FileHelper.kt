package files

import android.content.Context
import java.io.File
import java.io.IOException

/**
 * Files the app keeps for itself: the firmware folder and copies of bundled assets.
 */
object FileHelper {

    /** The app's private firmware folder, created when missing. */
    fun getFirmwareDir(context: Context): File = File(context.filesDir, "firmware").apply { mkdirs() }

    /**
     * Copies the bundled asset [assetName] to [dest]. A missing asset copies nothing and leaves
     * [dest] as it was; the answer tells whether the copy was made.
     */
    fun copyAsset(context: Context, assetName: String, dest: File): Boolean = try {
        context.assets.open(assetName).use { input -> dest.outputStream().use { input.copyTo(it) } }
        true
    } catch (e: IOException) {
        false
    }
}
