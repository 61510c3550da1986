package com.brirotro.sdk.core.posture;

/**
 * The sitting calibration: the mean acceleration (gravity) direction, as a unit vector, measured
 * while the wearer sat upright.
 */
public class ParamSitting {
    public double x;
    public double y;
    public double z;
}
