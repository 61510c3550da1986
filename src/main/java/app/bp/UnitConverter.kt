/*
 * Stateless helpers convert inches to centimetres and pounds to kilograms, turn physical
 * centimetres or dp into pixels from display metrics, and format numbers with one or two decimals
 * through the default locale's NumberFormat.
 */
package app.bp

import android.content.Context
import android.util.DisplayMetrics
import com.brirotro.vitalsmonitor.MyApplication
import java.text.NumberFormat

object UnitConverter {

    fun inchToCm(inch: Float): Float {
        return inch * 2.54f
    }

    fun cmToInch(centimeter: Float): Float {
        return centimeter / 2.54f
    }

    fun poundToKg(pound: Float): Float {
        // 150 lb × 0.4536 gives 68.04 kg; kgToPound divides by the same factor, so the two invert
        // each other up to float rounding.
        return pound * 0.4536f
    }

    fun kgToPound(kilogram: Float): Float {
        return kilogram / 0.4536f
    }

    fun cmToPx(context: Context, cmNUM: Float): Int {
        val dm: DisplayMetrics = context.resources.displayMetrics
        // Uses vertical physical dpi: at ydpi 254 there are 100 dots per cm, so 1.5 cm gives 150
        // px, with toInt truncating any fraction.
        val dpiInch = DpiInches(dm.ydpi)
        val result = cmNUM * dpiInch.dpiToDotsPerCm()
        return result.toInt()
    }

    class DpiInches(private val dpi: Float) {
        fun dpiToDotsPerCm(): Float {
            return this.dpi / 2.54f
        }
    }

    fun dpToPx(dpValue: Float): Int {
        val scale = MyApplication.getInstance().resources.displayMetrics.density
        // Adding 0.5 before truncation rounds positive values to nearest: 10 dp at density 2.75 is
        // 27.5 + 0.5 = 28 px.
        return (dpValue * scale + 0.5f).toInt()
    }

    fun dpToPxFloat(dpValue: Int): Float {
        val scale = MyApplication.getInstance().resources.displayMetrics.density
        // The 0.5 offset is kept though the result stays a Float, so 10 dp at density 2.75 yields
        // 28.0, not 27.5.
        return (dpValue * scale + 0.5f)
    }

    fun formatOneDecimal(value: Float): String {
        return try {
            // Follows the default locale, so the separator may be a comma; both limits at 1 force
            // exactly one decimal, e.g. 2f gives 2.0.
            val formatter = NumberFormat.getNumberInstance()
            formatter.maximumFractionDigits = 1
            formatter.minimumFractionDigits = 1
            formatter.isGroupingUsed = false
            formatter.format(value)
        } catch (e: Exception) {
            value.toString()
        }
    }

    /**
     * 将输入的String类型数字转换成保留一位小数的String
     * @param value 输入的String类型数字
     * @return 保留一位小数的String
     */
    fun formatOneDecimalString(value: String): String {
        return try {
            val formatter = NumberFormat.getNumberInstance()
            formatter.maximumFractionDigits = 1
            formatter.minimumFractionDigits = 1
            formatter.isGroupingUsed = false
            formatter.format(value.toDouble())
        } catch (e: Exception) {
            value
        }
    }

    /**
     * 将输入的Float类型数字转换成最多保留一位小数的String
     * 注意：这里的输入一定要是Float类型
     * @param value 输入的Float类型数字
     * @return 最多保留一位小数的String
     */
    fun formatOneDecimalNoMin(value: Float): String {
        return try {
            val formatter = NumberFormat.getNumberInstance()
            // Only the maximum is set, so trailing zeros drop: 2f gives 2, 2.5f gives 2.5.
            formatter.maximumFractionDigits = 1
            formatter.isGroupingUsed = false
            formatter.format(value.toDouble())
        } catch (e: Exception) {
            value.toString()
        }
    }

    fun formatTwoDecimals(value: Float): String {
        return try {
            val formatter = NumberFormat.getNumberInstance()
            formatter.maximumFractionDigits = 2
            formatter.isGroupingUsed = false
            formatter.format(value)
        } catch (e: Exception) {
            value.toString()
        }
    }

    fun dpToPxWithContext(context: Context, dpValue: Int): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
