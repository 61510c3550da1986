/*
 * Holds public static int resource ids: numbered fields with fixed decimal literals, and named
 * fields copied from the generated R color ids when the class initializes.
 */
package app.resources2;

import com.brirotro.vitalsmonitor.R;

public final class Dimens {
    /**
     * Each decimal literal equals the hex in its field name; for example 0x7f000000 is 2130706432,
     * plus 0x060000 (393216) is 2131099648, plus 0x1d (29) gives 2131099677. These fields are not
     * final, so they are not compile-time constants and callers read them at run time.
     */
    public static int res_7f06001d = 2131099677;
    public static int res_7f060022 = 2131099682;
    public static int res_7f060026 = 2131099686;
    public static int res_7f060027 = 2131099687;
    public static int res_7f060028 = 2131099688;
    public static int res_7f060029 = 2131099689;
    public static int res_7f06002a = 2131099690;
    public static int res_7f060037 = 2131099703;
    public static int res_7f06003f = 2131099711;
    public static int res_7f060041 = 2131099713;
    public static int res_7f060042 = 2131099714;
    public static int res_7f060043 = 2131099715;
    public static int res_7f060045 = 2131099717;
    public static int res_7f060053 = 2131099731;
    public static int res_7f060054 = 2131099732;
    public static int res_7f060091 = 2131099793;
    public static int res_7f060094 = 2131099796;
    public static int res_7f060268 = 2131100264;
    public static int res_7f060269 = 2131100265;
    public static int res_7f06026a = 2131100266;
    public static int res_7f06026b = 2131100267;
    public static int res_7f0602a3 = 2131100323;
    public static int res_7f0602a4 = 2131100324;
    public static int res_7f0602a5 = 2131100325;
    public static int res_7f0602a7 = 2131100327;
    public static int res_7f0602c8 = 2131100360;
    public static int res_7f0602dd = 2131100381;
    public static int res_7f0602de = 2131100382;
    public static int res_7f0602e4 = 2131100388;
    public static int res_7f0602f9 = 2131100409;
    public static int res_7f0602fa = 2131100410;

    // Named entries that callers read, set from the generated R.
    public static int default_bar = R.color.default_bar;
    /**
     * The named entries follow R if resources are regenerated, while the numbered literals above
     * stay fixed.
     */
    public static int dialog_button_text = R.color.dialog_button_text;
    public static int ecgMarker = R.color.ecgMarker;
    public static int link_color = R.color.link_color;
    public static int status_bar_background = R.color.status_bar_background;
    public static int status_bar_color = R.color.status_bar_color;
    public static int statusBarColor = R.color.statusBarColor;
    public static int submit_enabled = R.color.submit_enabled;
    public static int symptoms_bar = R.color.symptoms_bar;
    /**
     * textActive, textDisabled, textEnabled and textIdle are four separate color ids.
     */
    public static int textActive = R.color.textActive;
    public static int textDisabled = R.color.textDisabled;
    public static int textEnabled = R.color.textEnabled;
    public static int textIdle = R.color.textIdle;
    public static int webBackground = R.color.webBackground;
}
