/*
 * Holds drawable resource ids as int fields: numbered ones with fixed decimal literals, and named
 * ones read from R.drawable when the class initializes.
 */
package app.resources2;

import com.brirotro.vitalsmonitor.R;

public final class Drawables {
    /**
     * The literal matches the hex name: 0x7f080000 is 2131230720, plus 0x10a (266) gives
     * 2131230986.
     */
    public static int res_7f08010a = 2131230986;
    public static int res_7f080114 = 2131230996;
    public static int res_7f080124 = 2131231012;
    public static int res_7f080136 = 2131231030;
    public static int res_7f080139 = 2131231033;
    public static int res_7f08013f = 2131231039;
    public static int res_7f080143 = 2131231043;
    public static int res_7f080145 = 2131231045;
    public static int res_7f080146 = 2131231046;
    public static int res_7f080153 = 2131231059;
    public static int res_7f080154 = 2131231060;
    public static int res_7f080155 = 2131231061;
    public static int res_7f080156 = 2131231062;
    public static int res_7f080158 = 2131231064;
    public static int res_7f08015a = 2131231066;

    // Named entries that callers read, set from the generated R.
    public static int bgMildNormal = R.drawable.bg_mild_normal;
    /**
     * Field names are camel-cased while the R names they read are snake_case, such as
     * bg_mild_selected, so a search by resource name must use the R form.
     */
    public static int bgMildSelected = R.drawable.bg_mild_selected;
    public static int bgModerateNormal = R.drawable.bg_moderate_normal;
    public static int bgModerateSelected = R.drawable.bg_moderate_selected;
    public static int bgSevereNormal = R.drawable.bg_severe_normal;
    public static int bgSevereSelected = R.drawable.bg_severe_selected;
    /**
     * The four theme backgrounds are separate drawable ids.
     */
    public static int bgThemeBlue = R.drawable.bg_theme_blue;
    public static int bgThemeGreen = R.drawable.bg_theme_green;
    public static int bgThemeRed = R.drawable.bg_theme_red;
    public static int bgThemeYellow = R.drawable.bg_theme_yellow;
    public static int checkme_o2_pair_view = R.drawable.checkme_o2_pair_view;
    /**
     * Each day, interval and night icon has a disabled and an enabled id.
     */
    public static int ic_day_disabled = R.drawable.ic_day_disabled;
    public static int ic_day_enabled = R.drawable.ic_day_enabled;
    public static int ic_interval_disabled = R.drawable.ic_interval_disabled;
    public static int ic_interval_enabled = R.drawable.ic_interval_enabled;
    public static int ic_night_disabled = R.drawable.ic_night_disabled;
    public static int ic_night_enabled = R.drawable.ic_night_enabled;
    /**
     * networkError and networkNormal read network_error and network_normal.
     */
    public static int networkError = R.drawable.network_error;
    public static int networkNormal = R.drawable.network_normal;
    public static int roundBackground = R.drawable.round_background;
    public static int slideSelectorBackground = R.drawable.slide_selector_background;
    public static int slideSelectorIndicator = R.drawable.slide_selector_indicator;
}
