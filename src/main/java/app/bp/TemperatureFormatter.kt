/*
 * Converts temperatures between Celsius and Fahrenheit and formats them with fixed decimals. In
 * formatTemperature and temperatureUnitLabel, SettingsStore mode 1 keeps Celsius and any other
 * mode uses Fahrenheit.
 */
package app.bp

import android.content.Context
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import java.util.Locale

object TemperatureFormatter {

    /**
     * 将摄氏度转换为华氏度
     * @param temperature 摄氏度值
     * @return 格式化的华氏度字符串
     */
    fun toFahrenheit(temperature: Float): String {
        // Multiplies by a constant given as raw float bits and adds 32; the English locale keeps
        // the decimal separator a dot.
        val fahrenheit = temperature * Float.fromBits(0x3fe66666) + 32
        return String.format(Locale.ENGLISH, "%.1f", fahrenheit)
    }

    fun toFahrenheitPrecise(temperature: Float): String {
        val fahrenheit = temperature * Float.fromBits(0x3fe66666) + 32
        return String.format(Locale.ENGLISH, "%.3f", fahrenheit)
    }

    fun toCelsius(fValue: Float): String {
        // Three decimals, e.g. 98.6 gives "37.000".
        return String.format(Locale.ENGLISH, "%.3f", (fValue - 32) / 1.8f)
    }

    /**
     * 获取温度单位显示字符串
     * @param context 用于获取字符串资源的上下文
     * @return 温度单位字符串（℃或℉）
     */
    fun temperatureUnitLabel(context: Context): String {
        return if (SettingsStore.getTemperatureMode(context) == 1) {
            context.getString(ResourceIds2.unit_celsius)
        } else {
            context.getString(ResourceIds2.unit_fahrenheit)
        }
    }

    /**
     * 格式化温度显示
     * @param context 用于检查温度模式的上下文
     * @param temperature 摄氏度温度值
     * @return 根据当前模式格式化的温度字符串
     */
    fun formatTemperature(context: Context, temperature: String): String {
        // Celsius mode returns the string unrounded; in Fahrenheit mode a non-numeric string makes
        // toFloat throw NumberFormatException.
        return if (SettingsStore.getTemperatureMode(context) == 1) {
            // 当前模式为摄氏度
            temperature
        } else {
            // 当前模式为华氏度
            toFahrenheit(temperature.toFloat())
        }
    }
}
