/*
 * Named color themes, each tying a theme string to a color resource and a background drawable,
 * looked up by that string.
 */
package com.brirotro.vitalsmonitor.view.components.datasync

import app.resources2.Colors
import app.resources2.Drawables

enum class ThemeColor(val theme: String, val colorResId: Int, val bgResId: Int) {
    T_BLUE("blue", Colors.themeBlue, Drawables.bgThemeBlue),
    T_GREEN("green", Colors.themeGreen, Drawables.bgThemeGreen),
    T_YELLOW("yellow", Colors.themeYellow, Drawables.bgThemeYellow),
    T_RED("red", Colors.themeRed, Drawables.bgThemeRed);

    companion object {
        /**
         * Exact, case-sensitive linear match over the four entries: "green" gives T_GREEN, while
         * "Green" or an unknown name gives null.
         */
        fun findByTheme(theme: String): ThemeColor? {
            return ThemeColor.entries.find { it.theme == theme }
        }
    }
}
