/*
 * Scale weight units, each paired with the int code that setUnit takes.
 */
package com.brirotro.sdk.base.ihealth.hs2s;

public enum WeightScaleUnit {
    WSUnit_Kg(0),
    WSUnit_LB(1),
    WSUnit_ST(2);
    public int value;

    WeightScaleUnit(int value){
        this.value=value;
    }
    /**
     * Reverse lookup by code; an unknown code such as 5 falls back to WSUnit_Kg instead of
     * throwing.
     */
    public static WeightScaleUnit valueOf(int value){
        for (WeightScaleUnit s : WeightScaleUnit.values()) {
            if(s.value == value)
                return s;
        }
        return WeightScaleUnit.WSUnit_Kg;
    }
}
