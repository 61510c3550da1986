/*
 * Holds one style resource id as a fixed decimal literal.
 */
package app.resources2;

public final class Styles {
    /**
     * 0x7f110000 is 2130706432 plus 1114112, giving 2131820544.
     */
    public static int res_7f110000 = 2131820544;
}
