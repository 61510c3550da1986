/*
 * Lists the notification permission with its on or off state and lets the user ask the system to
 * change it. bindViews builds the list and must run before setupData, which registers the row
 * callback on the lateinit adapter. Tapping row 0 opens a confirmation dialog whose OK button
 * calls NotificationBuilder.requestPermission with requestCode. onActivityResult then rewrites the
 * matching row's status and may update SettingsStore. An extra set by createIntent decides whether
 * the title bar shows.
 */
package com.brirotro.vitalsmonitor.ui.settings

import adapter.PermissionAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirotro.vitalsmonitor.R
import app.ui.base.LockedBackActivity
import com.brirotro.vitalsmonitor.databinding.ActivityPermissionsBinding
import com.brirotro.vitalsmonitor.presenter.CommonPresenter
import app.vitals.view.DetailLifecycleView
import decoration.DividerItemDecoration
import app.alert.DisplayUtils
import app.settings.SettingsStore
import util.NotificationBuilder

class PermissionsActivity : LockedBackActivity<ActivityPermissionsBinding, DetailLifecycleView>(),
    View.OnClickListener {

    /**
     * The dialog is kept so that a second tap cannot stack dialogs, and so that onDestroy can
     * dismiss one that is still showing.
     */
    private var dialog: AlertDialog? = null

    lateinit var mAdapter: PermissionAdapter
    private lateinit var listSystemPermissons: List<String>
    /**
     * Snapshot of the notification state taken in bindViews, before any request, and compared with
     * the state after the request returns.
     */
    private var wasPermissionGranted = false

    private var needBack = true
    private val requestCode = 10001

    private fun showPermissionDialog() {
        if (dialog?.isShowing == true) {
            return
        }
        dialog = AlertDialog.Builder(this)
            .setMessage(R.string.should_open_permission)
            .setPositiveButton(R.string.ok) { _, _ ->
                requestPermissions()
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
            }
            .show()
    }

    override fun getLayoutResId(): Int = R.layout.activity_permissions

    override fun readExtras(bundle: Bundle) {
        super.readExtras(bundle)
        // A missing extra reads as false and hides the title bar. The field's initial true holds
        // only until this line runs.
        needBack = bundle.getBoolean(EXTRA_NEED_BACK, false)
    }

    override fun setupData() {
        mAdapter.setOnPermissionResult { idx, _ ->
            if (idx == 0) {
                showPermissionDialog()
            }
        }
    }

    override fun bindViews() {
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (needBack) {
            mBinding.titleBar.visibility = View.VISIBLE
        } else {
            mBinding.titleBar.visibility = View.GONE
        }
        val layoutManager = LinearLayoutManager(this)
        // 1 is the vertical orientation.
        layoutManager.setOrientation(1)
        mBinding.recyclerView.layoutManager = layoutManager
        val decoration = DividerItemDecoration(1)
        decoration.setInsetStart(0)
        decoration.setInsetEnd(DisplayUtils.dpToPx(applicationContext, 24f))
        mBinding.recyclerView.addItemDecoration(decoration)
        val array = resources.getStringArray(R.array.permissions)
        listSystemPermissons = array.toList()
        val dataList = mutableListOf<HashMap<String, String>>()
        wasPermissionGranted = NotificationBuilder.isEnabled(applicationContext)
        // Only one row is built, keyed by the first permission string. An empty string array would
        // throw here.
        dataList.add(hashMapOf(listSystemPermissons[0] to getPermissionStatusText()))
        mAdapter = PermissionAdapter(dataList)
        mBinding.recyclerView.adapter = mAdapter
    }

    override fun createPresenter(): CommonPresenter = CommonPresenter(this)

    override fun onClick(v: View?) {
    }

    fun getPermissionStatusText() =
        if (NotificationBuilder.isEnabled(applicationContext)) {
            getString(R.string.open)
        } else {
            getString(R.string.closed)
        }

    fun requestPermissions() {
        NotificationBuilder.requestPermission(this, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            mAdapter.items.forEach {
                // Each row map holds a single key, so its first key identifies the row. The map's
                // value becomes the current status text.
                if (listSystemPermissons[0] == it.keys.elementAt(0)) {
                    it[it.keys.elementAt(0)] = getPermissionStatusText()
                    mAdapter.refresh()
                }
            }
            val isGranted = NotificationBuilder.isEnabled(applicationContext)
            // Only a change from enabled at bindViews to disabled now saves the time and sets the
            // stored notification flag to true. Any other outcome leaves SettingsStore untouched.
            if (wasPermissionGranted && !isGranted) {
                SettingsStore.saveNotificationEnabledTime()
                SettingsStore.setNotificationEnabled(true)
            }
        }
    }

    override fun onDestroy() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_NEED_BACK = "is_need_back"

        fun createIntent(context: Context, isNeedBack: Boolean): Intent {
            val intent = Intent(context, PermissionsActivity::class.java)
            intent.putExtra(EXTRA_NEED_BACK, isNeedBack)
            return intent
        }
    }
}
