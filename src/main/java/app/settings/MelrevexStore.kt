package app.settings

import com.tencent.mmkv.MMKV

/**
 * State of the Melrevex holter upload: the report the ECG rows belong to, the last record time
 * sent per device, and the start-monitor request, kept in MMKV (the upload runs in the device
 * service process).
 */
object MelrevexStore {
    private const val KEY_REPORT_ID = "report_id"
    private const val KEY_LAST_SEND_PREFIX = "last_send_record_time_"
    private const val KEY_RECORDS = "records"
    private const val KEY_PATCH_IN_USING = "patch_in_using"
    private const val KEY_START_MONITOR_TIME = "last_start_monitor_time"
    private const val KEY_START_MONITOR_SUCCESS = "start_monitor_success"

    private val store: MMKV
        get() = MMKV.mmkvWithID("MelrevexStore", MMKV.MULTI_PROCESS_MODE)

    fun getReportId(): Long = store.getLong(KEY_REPORT_ID, 0L)

    fun setReportId(reportId: Long) {
        store.putLong(KEY_REPORT_ID, reportId)
    }

    fun getLastSendRecordTime(deviceCode: String): Int = store.getInt(KEY_LAST_SEND_PREFIX + deviceCode, 0)

    fun setLastSendRecordTime(deviceCode: String, recordTime: Int) {
        store.putInt(KEY_LAST_SEND_PREFIX + deviceCode, recordTime)
    }

    private fun records(): Set<String> = store.getStringSet(KEY_RECORDS, null) ?: emptySet()

    fun hasRecord(recordTime: Int): Boolean = records().contains(recordTime.toString())

    fun removeRecord(recordTime: Int) {
        val records = records()
        if (records.contains(recordTime.toString())) {
            store.putStringSet(KEY_RECORDS, records - recordTime.toString())
        }
    }

    fun setPatchInUsing(inUsing: Boolean?) {
        store.putBoolean(KEY_PATCH_IN_USING, inUsing == true)
    }

    fun isPatchInUsing(): Boolean = store.getBoolean(KEY_PATCH_IN_USING, false)

    fun getLastStartMonitorTime(): Long = store.getLong(KEY_START_MONITOR_TIME, 0L)

    /** The first successful start of monitoring, or [orElse] when there was none. */
    fun getLastStartMonitorTime(orElse: Long): Long = getLastStartMonitorTime().takeIf { it != 0L } ?: orElse

    fun setLastStartMonitorTime(time: Long) {
        store.putLong(KEY_START_MONITOR_TIME, time)
    }

    fun setStartMonitorSuccess(success: Boolean) {
        store.putBoolean(KEY_START_MONITOR_SUCCESS, success)
    }

    fun clear() {
        store.clear()
    }

    fun clearAll() {
        clear()
    }
}
