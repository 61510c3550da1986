package com.brirotro.sdk.model;

import java.io.Serializable;

/**
 * One accelerometer sample: the x, y and z axes, and its time offset within the data frame (null
 * when the frame gives none).
 */
public class Motion implements Serializable {
    private int x;
    private int y;
    private int z;
    private Integer offset;

    public Motion() {
    }

    public Motion(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Motion(int x, int y, int z, Integer offset) {
        this(x, y, z);
        this.offset = offset;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        return "{" + x + "," + y + "," + z + (offset == null ? "" : "," + offset) + "}";
    }
}
