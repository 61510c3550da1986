/*
 * Shows one log file's text, keeping only the lines that contain the filter word, or every line
 * when the filter is empty. The path and filter arrive as intent extras built by createIntent.
 * setupListeners then shows a loading state, reads the file on a plain background thread, and
 * posts the result back to the UI thread, where the text is set and loading dismissed.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import app.ui.base.KeyboardHidingActivity
import com.brirotro.vitalsmonitor.databinding.ActivityAppLogDetailBinding
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException

/**
 * Displays log details.
 */
class AppLogDetailActivity : KeyboardHidingActivity<ActivityAppLogDetailBinding>() {

    private var fileName = ""
    private var filter = ""

    override fun readExtras(extras: Bundle) {
        super.readExtras(extras)
        fileName = extras.getString("fileName", "")
        filter = extras.getString("filter", "")
    }

    override fun setupListeners() {
        super.setupListeners()
        // An empty path means there is nothing to read, so loading is never shown and the text
        // stays empty.
        if (fileName.isEmpty()) {
            return
        }
        showLoading()
        val activity = this
        Thread {
            loadLogContent(activity)
        }.start()
    }

    override fun bindViews() {
        super.bindViews()

        binding.text.movementMethod = ScrollingMovementMethod.getInstance()

    }

    /**
     * Runs on the background thread. Only the file read happens here; the view update goes through
     * runOnUiThread because views may only be touched on the main thread.
     */
    private fun loadLogContent(activity: AppLogDetailActivity) {
        val fullPath = activity.fileName
        val file = File(fullPath)
        val content = readFilteredLog(file)
        runOnUiThread {
            showLogContent(activity, content)
        }
    }

    private fun showLogContent(activity: AppLogDetailActivity, content: String) {
        activity.binding.text.setText(content)
        activity.dismissLoading()
    }

    /**
     * Matching is a case-sensitive substring test on each line: with filter "ERR", "E/ERR boot" is
     * kept but "err" is not. Each kept line ends with a newline. A missing file gives an empty
     * result, and a read error keeps whatever was gathered before it.
     */
    private fun readFilteredLog(file: File): String {
        val sb = StringBuilder()
        try {
            BufferedReader(FileReader(file)).use { br ->
            var currentLine: String?
            while (br.readLine().also { currentLine = it } != null) {
                if (filter.isEmpty()) {
                    sb.append(currentLine).append("\n")
                }
                else if (currentLine?.contains(filter) == true) {
                    sb.append(currentLine).append("\n")
                }
            }
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return sb.toString()
    }


    companion object {
        /**
         * These extra keys must match the ones read in readExtras, or the detail screen gets an
         * empty path and shows nothing.
         */
        fun createIntent(context: Context, fileName: String, filter: String): Intent {
            val intent = Intent(context, AppLogDetailActivity::class.java)
            intent.putExtra("fileName", fileName)
            intent.putExtra("filter", filter)
            return intent
        }
    }
}
