/*
 * Wraps the caller's ValueCallback2 for AccountBinder.bindSubject. On success it rebinds connected
 * devices through the presenter, sends the new id to ClientBLEManager, saves a user info record
 * from the stored account, and stores the device for the subject. Only after these steps does it
 * forward data. Errors pass straight through, and none of these steps run.
 */
package com.brirotro.vitalsmonitor.presenter

import app.device.settings.DeviceValueReader
import callback.ValueCallback2
import app.ble.client.ClientBLEManager
import com.brirotro.sdk.repository.local.database.room.UserInfoRecordTable
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.Account
import app.connection.UserManager

// Finishes a subject id change: rebinds connected devices, stores the id and records the user info.
class SubjectIdCallback(
    private val callback: ValueCallback2,
    private val self: ConfirmSubjectIdPresenter,
    private val value: String
) : ValueCallback2 {
    override fun onValue(data: Any) {
        self.refreshDevices()
        ClientBLEManager.getInstance(self.context).updateSubjectId(value)

        // The record uses the stored account's organization and user name, not value. Nulls become
        // empty strings, so they fail the check below and no record is saved.
        val user: Account? = UserManager.loadAccount(self.context)
        if (null != user) {
            val userTable = UserInfoRecordTable()
            userTable.projectId = user.organizationName ?: ""
            userTable.subjectId = user.userName ?: ""
            userTable.createTime = System.currentTimeMillis()
            Logger.debug("getUserInfoCount", "RegSubjectIDPresenter 用户:${userTable.createTime} ${userTable.projectId} ${userTable.subjectId}")
            if (userTable.projectId.isNotEmpty() &&
                userTable.subjectId.isNotEmpty() && userTable.createTime > 0) {
                val list = ArrayList<UserInfoRecordTable>()
                list.add(userTable)
                ClientBLEManager.getInstance(self.context).saveUserInfoRecords(list, null)
            }
        }

        DeviceValueReader.saveDeviceForSubject(self.context, value)

        callback.onValue(data)
    }

    override fun onError(code: Int, hint: String) {
        callback.onError(code, hint)
    }
}
