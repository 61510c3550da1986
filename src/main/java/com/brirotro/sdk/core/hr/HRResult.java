package com.brirotro.sdk.core.hr;

/**
 * The RR intervals of one sample after correction (native): dest_rri holds them, rri_flag marks
 * each one that was changed ('1') or kept ('0'), is_modified tells whether any was, and hr is the
 * heart rate they give.
 */
public class HRResult {
    public int hr;
    public int[] dest_rri;
    public char[] rri_flag;
    public boolean is_modified;
}
