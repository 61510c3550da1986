/*
 * Lists log files and folders passed in as paths and lets the user open a file in a text viewer,
 * open a folder in a new instance of this screen, share one file with a long press, and delete
 * selected rows. createIntent puts the paths under the "file" extra, readExtras reads them into
 * fileNames, and setupData turns them into LogFileItem rows in the FlexibleAdapter that bindViews
 * creates. Tap and back handling depend on the adapter mode, and resetSelection always returns it
 * to mode 0. bindViews must run before setupData, because adapter and mActionModeHelper are
 * lateinit and are first used there.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DefaultItemAnimator

import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.databinding.ActivityLogListBinding

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager

import java.io.File

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration
import eu.davidea.flexibleadapter.helpers.ActionModeHelper
import eu.davidea.flexibleadapter.items.IFlexible
import vitals.ui.view.LogFileItem


import app.bp.AppLogUtil

import app.ui.base.KeyboardHidingActivity

class LogListActivity :
    KeyboardHidingActivity<ActivityLogListBinding>(),
    FlexibleAdapter.OnItemClickListener,
    FlexibleAdapter.OnItemLongClickListener,
    View.OnClickListener {

    companion object Launcher {
        /**
         * Builds the intent that starts this screen, both from outside and from onItemClick for a
         * subfolder. The "file" key must match the one readExtras reads, and each string is taken
         * as a file system path.
         */
        fun createIntent(context: Context, files: ArrayList<String>): Intent {
            val intent = Intent(context, LogListActivity::class.java)
            intent.putStringArrayListExtra("file", files)
            return intent
        }
    }

    /**
     * Holds one LogFileItem per listed path, and its mode decides whether a tap opens or selects a
     * row.
     */
    protected lateinit var adapter: FlexibleAdapter<IFlexible<*>>
    /**
     * Built around adapter in bindViews; resetSelection puts its default mode back to 0.
     */
    protected lateinit var mActionModeHelper: ActionModeHelper

    /**
     * Stays null when the intent has no "file" extra, and then setupData adds no rows.
     */
    private var fileNames: ArrayList<String>? = null

    override fun getLayoutResId(): Int = R.layout.activity_log_list

    override fun readExtras(bundle: Bundle) {
        fileNames = bundle.getStringArrayList("file")
    }

    /**
     * Paths that no longer exist are skipped without notice, and each plain file becomes one row.
     * For example, a folder outside the log dir that holds 3 files yields 3 rows.
     */
    override fun setupData() {
        setTitle("Logs")
        // Hides the menu and sets mode 0 before any rows are added.
        resetSelection()
        fileNames?.forEach {
            val file = File(it)
            if (file.exists()) {
                if (file.isDirectory) {
                    // Depending on whether its path holds the app log folder, a directory is listed as one
                    // entry or replaced by its direct children; deeper levels are not expanded
                    // here.
                    if (file.absolutePath.contains(AppLogUtil.getLogDir())) {
                        adapter.addItem(LogFileItem(file))
                    } else {
                        // Every direct child, file or folder, becomes its own row.
                        file.listFiles().forEach {
                            adapter.addItem(LogFileItem(it))
                        }
                    }
                } else {
                    adapter.addItem(LogFileItem(file))
                }
            }
        }
    }

    override fun setupListeners() {
        binding.tvAll.setOnClickListener(this)
        binding.tvShare.setOnClickListener(this)
        binding.tvDelete.setOnClickListener(this)
        binding.tvCancel.setOnClickListener(this)

    }

    override fun bindViews() {
        binding.swipeRefreshLayout.setColorSchemeResources(
            android.R.color.holo_purple,
            android.R.color.holo_blue_light,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light
        )
        // Pull-to-refresh is turned off, so only the colour scheme is set here.
        binding.swipeRefreshLayout.isEnabled = false

        binding.recyclerView.layoutManager =
            SmoothScrollLinearLayoutManager(this)
        binding.recyclerView.setHasFixedSize(true)  //Size of RV will not change
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        binding.recyclerView.addItemDecoration(
            FlexibleItemDecoration(this).withDefaultDivider()
        )

        // Starts with an empty list, and setupData adds rows later. Passing this registers the
        // activity's click and long-click callbacks.
        adapter = FlexibleAdapter(ArrayList(), this)
        binding.recyclerView.setAdapter(adapter)
        // Mode 0 is the state in which onItemClick opens the tapped item.
        adapter.setMode(0)
        mActionModeHelper = ActionModeHelper(
            adapter,
            0
        ).withDefaultMode(0)
    }

    override fun onItemClick(view: View?, position: Int): Boolean {
        // While adapter.getMode() is non-zero, a tap goes to adapter.a0 instead of opening the item.
        if (adapter.getMode() != 0) {
            adapter.toggleSelection(position)
            return false
        }


        // This cast holds because setupData only ever adds LogFileItem rows.
        val item = adapter.getItem(position) as LogFileItem

        if (item.file.isFile) {
            val target = Intent()
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            target.action = Intent.ACTION_VIEW
            val data = if (Build.VERSION.SDK_INT >= 24) {
                FileProvider.getUriForFile(
                    this,
                    "com.brirotro.vitalsmonitor.provider",
                    item.file
                )
            } else {
                Uri.fromFile(item.file)
            }
            // Every file opens as plain text, whatever its extension.
            target.setDataAndType(data, "text/plain")
            try {
                startActivity(target)
            } catch (e: ActivityNotFoundException) {

            }
        } else if (item.file.isDirectory) {
            val paths = arrayListOf<String>()
            // Same path test as setupData, so the child screen gets either the folder's children
            // or the folder itself.
            if (item.file.absolutePath.contains(AppLogUtil.getLogDir())) {
                item.file.listFiles().forEach {
                    paths.add(it.absolutePath)
                }
            } else {
                paths.add(item.file.absolutePath)
            }
            // Each folder level stacks another instance of this screen, so back returns to the
            // parent list.
            startActivity(Launcher.createIntent(this, paths))
        }
        return false
    }

    override fun onItemLongClick(position: Int) {
        // Shares the pressed row directly, without selecting it first.
        shareFile(position)
    }

    override fun exit() {
        // While adapter.getMode() equals 1, exit leaves that mode first instead of closing.
        if (adapter.getMode() == 1) {
            resetSelection()
        } else {
            super.exit()
        }
    }

    override fun onBackPressed() {
        // Uses the same mode-1 check as exit, so the system back key clears the selection before
        // leaving.
        if (adapter.getMode() == 1) {
            resetSelection()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_all -> {
                // Marks every row as selected but does not change the menu bar's visibility.
                adapter.selectAll()
            }
            R.id.tv_delete -> {
                deleteSelectedFiles()
            }
            R.id.tv_cancel -> {
                resetSelection()
            }
        }
    }

    private fun deleteSelectedFiles() {
        // Positions are read before any removal, so the indexes still match the rows. Rows whose
        // files are already gone from disk are still removed. For example, if rows 0 and 2 are
        // selected, both files are deleted, then both rows are dropped.
        val targets = adapter.getSelectedPositions()
        if (targets.size > 0) {
            targets.forEach {
                val target = adapter.getItem(it) as LogFileItem
                target.file.let { file ->
                    if (file.exists()) {
                        deleteRecursively(file)
                    }
                }
            }
            // Rows are removed after the disk deletes are tried, and the result of File.delete is
            // not checked.
            adapter.removeAllSelectedItems()
            resetSelection()
        }
    }

    private fun deleteRecursively(file: File?) {
        if (file == null) {
            return
        }

        // Children are deleted first, because File.delete does not remove a directory that is not
        // empty.
        if (file.isDirectory) {
            file.listFiles()!!.forEach {
                deleteRecursively(it)
            }
        }

        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * A folder stops here with a message and leaves the selection unchanged. For a file,
     * filesToSend ends up holding at most one URI.
     */
    private fun shareFile(position: Int) {
        val filesToSend = arrayListOf<Uri>()
        val item = adapter.getItem(position) as LogFileItem
        if (item.file.isDirectory) {
            showMessage("当前仅支持分享单个文件，不能分享文件夹")
            return
        } else {
            val uri: Uri? = if (Build.VERSION.SDK_INT >= 24) {
                FileProvider.getUriForFile(
                    this,
                    "com.brirotro.vitalsmonitor.provider",
                    item.file
                )
            } else {
                Uri.fromFile(item.file)
            }
            if (uri != null) {
                filesToSend.add(uri)
            }
        }
        if (filesToSend.size > 0) {
            if (filesToSend.size == 1) {
                val intent = Intent(Intent.ACTION_SEND)
                intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.type = "*/*"
                intent.putExtra(Intent.EXTRA_STREAM, filesToSend[0])
                startActivity(Intent.createChooser(intent, "Share"))
            } else {
                val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.type = "*/*"
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesToSend)
                startActivity(Intent.createChooser(intent, "Share"))
            }
        }
        resetSelection()
    }

    /**
     * Leaves selection state: it hides the menu, sets the adapter and helper back to mode 0, and
     * redraws every row so no highlight is left.
     */
    private fun resetSelection() {
        binding.llMenu.visibility = View.GONE
        adapter.setMode(0)
        mActionModeHelper.withDefaultMode(0)
        adapter.notifyDataSetChanged()
    }

}
