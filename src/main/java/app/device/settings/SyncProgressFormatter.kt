/*
 * Turns data-sync progress into display text. computeBlockTime estimates the remaining seconds
 * from a block count. formatRemainByBlockNum and formatRemainByDbCount get an [h, m, s] array from
 * TimeFormatter.splitDuration and render it with localized unit strings through formatRemainTime.
 * highlightNumbers enlarges and bolds the digits in a TextView's text. blockNum and syncing are
 * shared mutable state on the object, and resetBlockNum zeroes blockNum.
 */
package app.device.settings

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.widget.TextView
import app.bp.TimeFormatter
import app.resources2.ResourceIds2
import com.brirotro.vitalsmonitor.log.Logger

// 下载中/上云中 数据同步进度显示 辅助类
object SyncProgressFormatter {

    var blockNum = 0
    var syncing = false

    // 计算剩余下载时间: 块数 * 每块秒数 (由 ECG 与 ACC 频率组合决定)
    fun computeBlockTime(ecgFrequency: Int, accFrequency: Int, block: Long): Long {
        // The key joins both rates. For example, ECG 256 with ACC 50 gives "256+50", which is 7
        // seconds per block, so 30 blocks estimate 210 seconds. An unlisted pair returns 0
        // immediately.
        val frequencyKey = "$ecgFrequency+$accFrequency"
        val secondsPerBlock = when (frequencyKey) {
            "128+5" -> 20
            "128+10" -> 15
            "128+25" -> 13
            "128+50" -> 11
            "128+125" -> 7
            "128+200" -> 3
            "128+250" -> 3
            "256+10" -> 10
            "256+20" -> 8
            "256+50" -> 7
            "256+100" -> 6
            "256+250" -> 4
            "512+20" -> 6
            "512+40" -> 5
            "512+100" -> 4
            "512+200" -> 3
            else -> return 0L
        }

        val second: Long = block * secondsPerBlock.toLong()
        return second
    }

    fun formatTimeString(context: Context, strTime: String): String {
        // Inserts strTime into the localized syncRemainTime template.
        return context.getString(ResourceIds2.syncRemainTime, strTime)
    }

    fun formatRemainTime(
        context: Context,
        arrTime: IntArray,
        bKeepZeroBackward: Boolean = true
    ): String {
        // arrTime must hold at least three entries ordered hour, minute, second, or the indexing
        // throws.
        val hour = arrTime[0]
        val min = arrTime[1]
        val sec = arrTime[2]

        val hourStr: String = context.getString(ResourceIds2.hourFormat, hour)
        val minStr: String = context.getString(ResourceIds2.minuteFormat, min)
        val secStr: String = context.getString(ResourceIds2.secondFormat, sec)
        var result = ""
        if (bKeepZeroBackward) { // 从第一个非0单位起向后保留0: 5h0m0s --> 5h 0m 0s
            result = if (hour != 0)
                "$hourStr $minStr $secStr"
            else if (min != 0)
                "$minStr $secStr"
            else
                secStr
        } else {  // 丢弃为0的单位: 5h0m0s --> 5h, 全为0时只保留秒
            // With [0, 0, 0], result stays empty through the hour and minute steps, so the seconds
            // branch returns secStr alone. With [1, 0, 5], the output holds only the hour and
            // second strings.
            result = if (hour == 0) "" else hourStr
            if (min != 0) {
                if (result.isNotEmpty())
                    result = "$result $minStr"
                else
                    result = minStr
            }

            // Zero seconds are dropped only when an earlier unit is already present.
            if (sec == 0 && result.isNotEmpty())
                result = result
            else
                if (result.isNotEmpty())
                    result = "$result $secStr"
                else
                    result = secStr
        }
        return result
    }

    // 时间转成数组 [h,m,s] 后格式化
    fun formatRemainByBlockNum(context: Context, seconds: Long): String {
        // Passes two flags to splitDuration where formatRemainByDbCount passes one. Both then
        // render with the default keep-zero layout.
        var times = TimeFormatter.splitDuration(seconds, true, true)
        var remainTime = formatRemainTime(context, times)
        Logger.e("ComDataSyncProgress", "getRemainTimeByBlockNum(下载条数) 时间转换([${times[0]},${times[1]},${times[2]}], $remainTime)")
        return remainTime
    }

    fun formatRemainByDbCount(context: Context, dbCount: Long): String {
        var times = TimeFormatter.splitDuration(dbCount, true)
        var remainTime = formatRemainTime(context, times)
        Logger.e("ComDataSyncProgress", "getRemainTimeByDBCountNum(上云条数) 时间转换([${times[0]},${times[1]},${times[2]}], $remainTime)")
        return remainTime
    }


    // 重置块数
    fun resetBlockNum() {
        blockNum = 0
    }

    /**
     * 匹配数字并放大、加粗 (默认放大 20%)
     */
    fun highlightNumbers(textView: TextView, text: String, relativeSize: Float = 1.2f) {
        val spannable = SpannableString(text)

        // 匹配所有连续的数字
        val regex = Regex("\\d+")
        val results = regex.findAll(text)

        results.forEach { result ->
            val start = result.range.first
            // IntRange.last is inclusive but setSpan takes an exclusive end, hence the + 1. For
            // example, digits "12" starting at index 3 span from 3 until 5.
            val end = result.range.last + 1  // 包含结束位置

            // 放大数字 (默认放大 20%)
            spannable.setSpan(
                RelativeSizeSpan(relativeSize),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Both spans use the same bounds, so size and bold change together. Text with no
            // digits is set without any spans.
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        textView.text = spannable
    }

}
