package devices

/**
 * The symptoms a user can report from the symptom grid: a short alias the grid keeps per item and
 * the name shown and sent to the server as the event's subtype.
 */
enum class ServerRegistry(val alias: String, val text: String) {
    WN("WN", "Weakness"),
    CP("CP", "Chest Pain"),
    IH("IH", "Irregular Heartbeat"),
    SOB("SOB", "Shortness of Breath"),
    DZ("DZ", "Dizziness"),
    OS("OS", "Other");

    companion object {
        /** The subtype sent for the symptom with [alias]. */
        fun fromAlias(alias: String): String = values().first { it.alias == alias }.text
    }
}
