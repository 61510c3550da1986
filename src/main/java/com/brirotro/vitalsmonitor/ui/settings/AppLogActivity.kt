/*
 * Lists the files found under the app's external files directory and shows their paths in a
 * ListView. The walk goes depth-first through subdirectories into the shared logFiles list.
 * Tapping a path opens a dialog asking for a filter word. Confirming opens AppLogDetailActivity
 * with that path and word, and cancelling does nothing.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.app.AlertDialog
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import app.ui.base.KeyboardHidingActivity
import com.brirotro.vitalsmonitor.databinding.ActivityAppLogBinding
import java.io.File

/**
 * Displays the log files in the external storage.
 */
class AppLogActivity : KeyboardHidingActivity<ActivityAppLogBinding>(), View.OnClickListener {

    /**
     * Filled only by collectLogFiles, which appends and never clears, so each scan adds to what is
     * already here. The ListView adapter is built on this same list.
     */
    var logFiles = ArrayList<String>()
        private set

    //here use dfs
    private fun collectLogFiles(dir: File): ArrayList<String> {
        // A plain file or a directory whose listFiles returns null adds nothing. The recursive
        // call's return value is ignored because it is the same logFiles list that every level
        // appends to.
        if (dir.isDirectory) {
            val files = dir.listFiles()
            if (files != null) {
                for (file in files) {
                    if (file.isDirectory) {
                        collectLogFiles(file)
                    }
                    else {
                        logFiles.add(file.path)
                    }
                }
            }
        }
        return logFiles
    }

    override fun onClick(v: View?) {

    }

    override fun setupListeners() {
        super.setupListeners()

        val dirPath = getExternalFilesDir(null)?.absolutePath
        collectLogFiles(File(dirPath))

        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, logFiles)
        binding.list.adapter = adapter

        binding.list.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val context = this@AppLogActivity
                val editText = EditText(context)
                AlertDialog.Builder(context).setMessage("Please enter filter words")
                    .setView(editText)
                    .setPositiveButton("ok") { _, _ ->
                        val filterWord = editText.text.toString()
                        // The position indexes logFiles directly, which lines up with the rows
                        // because the adapter wraps this same list in the same order.
                        val fn: String = logFiles[position]

                        startActivity(
                            AppLogDetailActivity.createIntent(
                                context,
                                fn,
                                filterWord
                            )
                        )
                    }.setNegativeButton("cancel", null).show()
            }
        }
    }

    companion object {

    }
}
