package app.resources2;

/**
 * Each value is the name's hex suffix in decimal: 0x7f010029 = 2130772009.
 */
public final class Attrs {
    public static int res_7f010029 = 2130772009;
    public static int res_7f01002a = 2130772010;
}
