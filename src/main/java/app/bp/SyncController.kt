/*
 * Gates the device-service startup behind a notification-permission prompt, then uploads user
 * records built from locally stored accounts. checkAndSync shows the prompt only while
 * notifications are off, and only on first use or once 24 hours have passed since a decline was
 * recorded. Every path ends in finishSync: directly, from the cancel button, or via finishSetup
 * after the host forwards a permission result. finishSync starts the device service, whose ready
 * block registers startSync's remainder listener. The pending flag and the single loginDialog keep
 * prompts from stacking and keep finishSync from running twice per prompt.
 */
package app.bp

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.ble.client.ClientBLEManager
import app.ble.client.DeviceService
import app.data.CardiacScoutDatabase
import app.device.settings.SettingsApplier
import util.NotificationBuilder
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import com.j256.ormlite.dao.Dao
import com.brirotro.sdk.repository.local.database.room.UserInfoRecordTable
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.Account

/**
 * 检查通知权限后启动设备服务，并上传本地账号对应的用户信息
 */
class SyncController(
    val context: Context,
    private val isNeedLogin: Boolean = false,
    callback: (Int) -> Unit
) {

    /**
     * Receives 0 when finishSync begins, 1 after each remainder result is handled (whatever its
     * value), and 2 one second later on the main thread.
     */
    val callback: ((Int) -> Unit)? = callback

    /**
     * 获取用户list
     * 注意：
     * 1.账号按accountId降序排列，相邻的同一项目ID和subjectID的账号合并为一个用户
     * 2.合并后用户的createTime取该组中最后一个账号的accountId
     */
    private fun startSync(){
        // Only registers a listener; the body runs each time ClientBLEManager reports a remainder
        // result, and accounts are read and uploaded only when that result is 0.
        ClientBLEManager.getInstance(context).setRemainderCallback { result ->
            if (result == 0L) {
                val accountDao = CardiacScoutDatabase.getInstance(context).getDao(Account::class.java) as Dao<Account, String>
                var accountList = accountDao.queryForAll()
                if (!accountList.isNullOrEmpty()) {
                    if (accountList.size > 1) {
                        accountList.sortWith(compareByDescending { it.accountId })
                    }
                    var lastOrgName: String? = accountList[0].organizationName
                    var lastUserName: String? = accountList[0].userName
                    var nowOrgName: String?
                    var nowUserName: String?
                    var createTimeMid: Long = accountList[0].accountId?.toLong() ?: 0L

                    val userInfoList: MutableList<UserInfoRecordTable> = ArrayList()
                    // Seeds the list with the first account's group; the loop then revisits that
                    // same account, matches it, and only rewrites this entry's createTime.
                    val firstUser = UserInfoRecordTable()
                    firstUser.projectId = lastOrgName ?: ""
                    firstUser.subjectId = lastUserName ?: ""
                    firstUser.createTime = createTimeMid
                    userInfoList.add(firstUser)
                    for (account in accountList) {
                        Logger.debug("getUserInfoCount", "app当前用户:" + account.accountId + " " + account.organizationName + " " + account.userName)
                        nowOrgName = account.organizationName
                        nowUserName = account.userName
                        // Only the previous group is compared, so merging is by adjacency: ids 30
                        // (A,x), 20 (A,x), 10 (B,y) give entries (A,x,20) and (B,y,10), and a
                        // later (A,x) run would start a new entry.
                        if (nowOrgName == lastOrgName && nowUserName == lastUserName) {
                            createTimeMid = account.accountId!!.toLong()
                            userInfoList[userInfoList.size - 1].createTime = createTimeMid
                        } else {
                            val userInfo = UserInfoRecordTable()
                            userInfo.projectId = account.organizationName ?: ""
                            userInfo.subjectId = account.userName ?: ""
                            createTimeMid = account.accountId!!.toLong()
                            userInfo.createTime = createTimeMid
                            userInfoList.add(userInfo)

                            lastOrgName = account.organizationName
                            lastUserName = account.userName
                        }
                    }
                    // Reversing puts the oldest group first, e.g. (B,y,10) then (A,x,20).
                    val recordsToUpload: MutableList<UserInfoRecordTable> = userInfoList.reversed().toMutableList()

                    // Walks backwards so removing an entry does not shift indices still to be
                    // visited; groups with an empty project or subject, or a createTime of 0 or
                    // less, are dropped.
                    var index = recordsToUpload.size - 1
                    while (index >= 0) {
                        var removeFlag = false
                        if (recordsToUpload[index].projectId == null || recordsToUpload[index].projectId.isEmpty()) {
                            removeFlag = true
                        } else if (recordsToUpload[index].subjectId == null || recordsToUpload[index].subjectId.isEmpty()) {
                            removeFlag = true
                        } else if (recordsToUpload[index].createTime <= 0) {
                            removeFlag = true
                        }
                        if (removeFlag) {
                            recordsToUpload.remove(recordsToUpload[index])
                        }

                        index--
                    }

                    for (userInfoRecord in recordsToUpload) {
                        Logger.debug("getUserInfoCount", "处理之后用户:" + userInfoRecord.createTime + " " + userInfoRecord.projectId + " " + userInfoRecord.subjectId)
                    }
                    // Nothing is sent when every group was filtered out; no completion callback is
                    // passed.
                    if (recordsToUpload.size > 0) {
                        ClientBLEManager.getInstance(context).uploadUserInfos(recordsToUpload, null)
                    }
                }
            }
            // Runs for every remainder result, including non-zero ones and an empty account table.
            callback?.invoke(1)
            val mainHandler = Handler(Looper.getMainLooper())
            // 通过mainHandler执行主线程任务
            mainHandler.postDelayed(Runnable {
                callback?.invoke(2)
            }, 1000) // 延迟1000毫秒
        }
    }
    fun checkAndSync() {
        if (DeviceService.getInstance(context).state == DeviceService.getInstance(context).stateIdle) {
            DeviceService.getInstance(context).reset()
        }
        val lastTime = SettingsStore.notificationEnabledTime
        // 0 means no decline has been recorded, so the prompt is considered at once; otherwise it
        // waits until RANGE ms have passed since the recorded time.
        if (lastTime == 0L) {
            if (!NotificationBuilder.isNotificationEnabled(context)) {
                // Marks a prompt as outstanding so finishSetup may continue after a permission
                // result; cancel sets it back to true first, so a late result cannot run
                // finishSync again.
                pending = false
                showPermissionDialog(ResourceIds2.notificationPermissionMessage) {
                    pending = true
                    SettingsStore.saveNotificationEnabledTime()
                    SettingsStore.setNotificationEnabled(false)
                    finishSync()
                }
            } else {
                finishSync()
            }
        } else {
            val nowTime = System.currentTimeMillis()
            // A decline recorded 23 hours ago is under 86,400,000 ms, so it goes straight to
            // finishSync.
            if ((nowTime - lastTime) >= RANGE) {
                if (!NotificationBuilder.isNotificationEnabled(context)) {
                    pending = false
                    showPermissionDialog(ResourceIds2.notificationPermissionMessage) {
                        pending = true
                        SettingsStore.saveNotificationEnabledTime()
                        SettingsStore.setNotificationEnabled(false)
                        finishSync()
                    }
                } else {
                    finishSync()
                }
            } else {
                finishSync()
            }
        }
    }
    fun finishSync() {
        callback?.invoke(0)
        // refreshServices and the remainder listener are set up only when startIfIdle runs this
        // block.
        DeviceService.getInstance(context).startIfIdle(isNeedLogin) {
            SettingsApplier.refreshServices(context)
            startSync()
        }
    }

    fun showPermissionDialog(messageRes: Int, onCancel: (() -> Unit)?) {
        // A call made while the dialog is still showing is dropped along with its onCancel, so
        // only the first caller's cancel action runs.
        loginDialog?.let {
            if (it.isShowing) {
                // 已经弹着，不再弹
                return
            }
        }
        // Not cancelable, so only the two buttons close it; confirm does not continue the flow
        // itself but waits for a permission result forwarded to the handlers below.
        loginDialog = AlertDialog.Builder(context)
            .setMessage(messageRes)
            .setCancelable(false)
            .setPositiveButton(ResourceIds2.permissionConfirm) { d, w -> requestNotificationPermission(d, w) }
            .setNegativeButton(ResourceIds2.permissionCancel) { d, w -> onPermissionDialogCancel(onCancel, d, w)}
            .show()
    }

    private fun onPermissionDialogCancel(onCancel: (() -> Unit)?, d: DialogInterface, w: Int) {
        onCancel?.invoke()
    }

    private fun requestNotificationPermission(d: DialogInterface, w: Int) {
        // POST_NOTIFICATIONS is a runtime permission from Android 13; if already granted, nothing
        // is requested. Every requesting path casts context to Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
                // 未授权，弹出请求
                val activity = context as Activity
                // With the rationale flag set, the system request is made directly with code 1006;
                // otherwise NotificationBuilder requests with code 1000.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                    // 用户之前拒绝过但不是永久拒绝，可以再次请求
                    ActivityCompat.requestPermissions(
                        activity,
                        SettingsStore.getNotificationPermissions(),
                        1006
                    )
                } else {
                    NotificationBuilder.requestPermission(activity,1000)
                }
            }
        } else {
            val activity = context as Activity
            NotificationBuilder.requestPermission(activity,1000)
        }
    }

    /**
     * The host forwards results here; this handler continues only for 1006 and onPermissionGranted
     * only for 1000, matching the codes in requestNotificationPermission.
     */
    fun onNotificationPermissionGranted(requestCode: Int) {
        if (1006 == requestCode) {
            finishSetup()
        }
    }
    fun onPermissionGranted(requestCode: Int) {
        if (1000 == requestCode) {
            finishSetup()
        }
    }
    // 权限处理完成后继续同步
    private fun finishSetup() {
        // pending is true whenever no prompt is outstanding, so a second forwarded result, or one
        // after cancel, returns without calling finishSync again.
        if (pending) {
            return
        }
        pending = true
        // A forwarded result does not guarantee notifications are on; if still off, the decline
        // time is stored so checkAndSync waits 24 hours before asking again.
        if (!NotificationBuilder.isNotificationEnabled(context)) {
            SettingsStore.saveNotificationEnabledTime()
            SettingsStore.setNotificationEnabled(false)
        }

        finishSync()
    }

    private var loginDialog: AlertDialog? = null
    /**
     * Starts true and is false only between showing the prompt and its cancel or the first
     * finishSetup.
     */
    private var pending = true

    companion object {
        /**
         * 1,000 × 3,600 × 24 = 86,400,000 ms; it fits in Int and is compared against a Long
         * difference.
         */
        private const val RANGE = 1_000 * 3600 * 24; // 24小时
    }

}
