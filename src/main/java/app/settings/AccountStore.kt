package app.settings

import android.content.Context
import android.content.SharedPreferences
import com.tencent.mmkv.MMKV

/**
 * The id of the signed-in account. The account itself is a row of the database, loaded by
 * `UserManager.loadAccount`; this keeps which row it is across restarts.
 */
object AccountStore {
    private const val KEY_ACCOUNT_ID = "account_id"

    private fun store(): SharedPreferences = MMKV.mmkvWithID("AccountStore", MMKV.MULTI_PROCESS_MODE)

    fun saveAccountId(context: Context, accountId: String) {
        store().edit().putString(KEY_ACCOUNT_ID, accountId).apply()
    }

    fun getAccountId(context: Context): String? = store().getString(KEY_ACCOUNT_ID, null)

    fun clearAccount(context: Context) {
        store().edit().remove(KEY_ACCOUNT_ID).apply()
    }

    fun clear() {
        store().edit().clear().apply()
    }

    fun clearAll() {
        clear()
    }
}
