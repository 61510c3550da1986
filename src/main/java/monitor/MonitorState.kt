package monitor

/** State of an insurance monitoring report, kept by name in SettingsStore. */
enum class MonitorState {
    ADD_MONITOR,
    UNDER_MONITORING,
    UPDATING_MONITORING,
    MONITOR_COMPLETE
}
