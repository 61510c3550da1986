package app.resources2;

/**
 * Each value is the name's hex suffix in decimal. For example, 0x7f08010a = 2131230720 + 266 =
 * 2131230986. The suffixes are not consecutive.
 */
public final class Drawables {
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
}
