package com.brirotro.sdk.core.posture;

/**
 * The lying calibration: the mean acceleration (gravity) direction, as a unit vector, measured
 * while the wearer lay on the back.
 */
public class ParamLying {
    public double x;
    public double y;
    public double z;
}
