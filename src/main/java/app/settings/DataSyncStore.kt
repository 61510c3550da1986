package app.settings

import com.google.gson.Gson
import com.brirotro.vitalsmonitor.model.datasync.DSDownloadModel
import com.brirotro.vitalsmonitor.model.datasync.DSUploadModel
import com.tencent.mmkv.MMKV

/**
 * Progress of the last data sync: the flash download from the ECG patch and the upload to the
 * cloud, kept in MMKV so the sync card can show it after a restart or in the other process.
 */
object DataSyncStore {
    private const val KEY_DOWNLOAD = "download_info"
    private const val KEY_UPLOAD = "upload_info"
    private const val KEY_NET_ERROR = "net_error"

    private val gson = Gson()

    @JvmField
    val instance: DataSyncStore = this

    private val store: MMKV
        get() = MMKV.mmkvWithID("DataSyncStore", MMKV.MULTI_PROCESS_MODE)

    fun saveDownloadInfo(model: DSDownloadModel) {
        store.putString(KEY_DOWNLOAD, gson.toJson(model))
    }

    fun getDownloadInfo(): DSDownloadModel? {
        val json = store.getString(KEY_DOWNLOAD, null) ?: return null
        return gson.fromJson(json, DSDownloadModel::class.java)
    }

    fun saveUploadInfo(model: DSUploadModel) {
        store.putString(KEY_UPLOAD, gson.toJson(model))
    }

    fun getUploadInfo(): DSUploadModel? {
        val json = store.getString(KEY_UPLOAD, null) ?: return null
        return gson.fromJson(json, DSUploadModel::class.java)
    }

    /** Complete as the sync card counts it: 100% with nothing left. */
    fun isDownloadComplete(): Boolean {
        val info = getDownloadInfo() ?: return false
        return info.percent == 100 && info.remainBlockNum == 0L
    }

    fun isUploadComplete(): Boolean {
        val info = getUploadInfo() ?: return false
        return info.percent == 100 && info.remainCountTime == 0L
    }

    /** Forgets when the last upload completed (-1), keeping its progress. */
    fun resetUploadTime() {
        val info = getUploadInfo() ?: return
        info.lastCompleteTime = -1
        saveUploadInfo(info)
    }

    /** True once a sync has left a download or upload record. */
    fun hasPendingSync(): Boolean = store.contains(KEY_DOWNLOAD) || store.contains(KEY_UPLOAD)

    fun hasNetError(): Boolean = store.getBoolean(KEY_NET_ERROR, false)

    fun clear() {
        store.clear()
    }

    fun clearAll() {
        clear()
    }
}
