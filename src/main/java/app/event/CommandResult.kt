package app.event

/**
 * Only succ is public; code and msg are readable only inside.
 */
class CommandResult(
    val success: Boolean,
    private val code: Int,
    private val msg: String?
)
