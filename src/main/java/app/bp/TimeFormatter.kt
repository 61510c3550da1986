/*
 * Splits second counts into days, hours and minutes, either as a zero-padded colon string or as an
 * array for separate fields.
 */
package app.bp

import java.util.Locale

object TimeFormatter {
    /**
     * 将秒数格式化为"天:时:分:秒"或"时:分:秒"格式的字符串
     * @param seconds 秒数
     * @return 格式化后的时间字符串
     */
    fun formatDuration(seconds: Long): String {
        // 90061 s gives 1 day, 1 hour, 1 minute and 1 second, printed "01:01:01:01"; under one day
        // the day field is left out.
        val days = seconds / 86400
        val hours = (seconds % 86400) / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60

        return if (days > 0) {
            String.format(Locale.getDefault(), "%02d:%02d:%02d:%02d", days, hours, minutes, secs)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs)
        }
    }

    /**
     * Returns [days, hours, minutes] with leftover seconds dropped; zero or negative input gives
     * all zeros, and minuteLimited turns 1..59 s into one minute.
     */
    fun splitDuration(seconds: Long, minuteLimited: Boolean = false,minUpToNextFive:Boolean = false): IntArray {
        if (seconds <= 0) return intArrayOf(0, 0, 0)

        var totalSeconds = seconds
        var minutes = ((totalSeconds % 3600) / 60).toInt()
        if (minuteLimited && (seconds in 1..59)) {
            minutes = 1
        }
        if (minUpToNextFive) {
            minutes = roundUpToFive(minutes)
            // 56..59 minutes round up to 60, which is carried into the hour: 14160 s (3 h 56 min)
            // gives [0, 4, 0].
            if (minutes > 55) {
                totalSeconds += 3600
                minutes = 0
            }
        }
        return intArrayOf(
            (totalSeconds / 86400).toInt(),        // 天
            ((totalSeconds % 86400) / 3600).toInt(), // 小时
            minutes                               // 分钟
        )
    }

    private fun roundUpToFive(minutes: Int): Int {
        val remainder = minutes % 5
        return if (remainder == 0) minutes else minutes + (5 - remainder)
    }
}
