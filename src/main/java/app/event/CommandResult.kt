package app.event

/**
 * succ and code are public; msg is readable only inside.
 */
class CommandResult(
    val success: Boolean,
    val code: Int,
    private val msg: String?
)
