package com.brirotro.sdk.device.vv330;

/**
 * How the patch streams its data; the numbers are those of FBS_DataStreamMode.
 */
public enum DataStreamMode {
    None(0), DualMode(1), LiveMode(2), FullDualMode(3), RTSMode(4), UNRECOGNIZED(-1);

    private final int value;

    DataStreamMode(int value) {
        this.value = value;
    }

    public int getNumber() {
        return value;
    }

    /**
     * The mode of a number; null for a number no mode has.
     */
    public static DataStreamMode forNumber(int value) {
        for (DataStreamMode mode : values()) {
            if (mode != UNRECOGNIZED && mode.value == value) {
                return mode;
            }
        }
        return null;
    }
}
