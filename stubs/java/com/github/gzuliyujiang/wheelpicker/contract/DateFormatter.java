/*
 * Stand-in for the AndroidPicker wheel-picker library (com.github.gzuliyujiang), which no served
 * registry carries: only the members the app calls, built on Android widgets.
 */
package com.github.gzuliyujiang.wheelpicker.contract;

/** Text of the year, month and day wheel items. */
public interface DateFormatter {
    String formatYear(int year);

    String formatMonth(int month);

    String formatDay(int day);
}
