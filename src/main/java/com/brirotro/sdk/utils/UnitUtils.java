/*
 * Turns a length in centimetres into pixels on the current display, using the vertical dpi divided
 * by 2.54 as pixels per centimetre and truncating the product to int; with ydpi 254, 1.5 cm gives
 * 150.
 */
package com.brirotro.sdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 处理单位的工具方法
 */
public class UnitUtils {


    public static int getCM(Context context,float value) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Unit unit = new Unit(displayMetrics.ydpi);
        int cm = (int) (value * unit.getPixelsPerUnit());
        return cm;
    }

    public static class Unit {
        private float dpi = 0;

        Unit(float dpi) {
            this.dpi = dpi;
        }

        public float getPixelsPerUnit() {
            return dpi / 2.54f;
        }
    }

}
