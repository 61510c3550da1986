package app.resources2;

/**
 * Each value is the name's hex suffix in decimal. 0x7f030000 = 2130903040, and each later field
 * adds one. The fields are not final, so other classes read them at run time instead of inlining
 * them.
 */
public final class Layouts {
    public static int res_7f030000 = 2130903040;
    public static int res_7f030001 = 2130903041;
    public static int res_7f030002 = 2130903042;
    public static int res_7f030003 = 2130903043;
    public static int res_7f030004 = 2130903044;
    public static int res_7f030005 = 2130903045;
    public static int res_7f030006 = 2130903046;
    public static int res_7f030007 = 2130903047;
    public static int res_7f030008 = 2130903048;
    public static int res_7f030009 = 2130903049;
    public static int res_7f03000a = 2130903050;
    public static int res_7f03000b = 2130903051;
    public static int res_7f03000c = 2130903052;
    public static int res_7f03000d = 2130903053;
    public static int res_7f03000e = 2130903054;
    public static int res_7f03000f = 2130903055;
    public static int res_7f030010 = 2130903056;
    public static int res_7f030011 = 2130903057;
    public static int res_7f030012 = 2130903058;
    public static int res_7f030013 = 2130903059;
    public static int res_7f030014 = 2130903060;
}
