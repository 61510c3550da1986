/*
 * One plotted sample: time, millivolt value, computed screen y, and colour.
 */
package com.brirotro.sdk.widget;

public class EcgPoint {
    public long time;
    public float mv;
    public float y;
    public int color;
}
