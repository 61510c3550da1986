package util

/** The current time, in epoch milliseconds. */
object TimeUtils {
    @JvmStatic
    fun now(): Long = System.currentTimeMillis()
}
