package com.brirotro.sdk.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Arith {

    /**
     * The value rounded half up to two decimals.
     */
    public static double round(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
