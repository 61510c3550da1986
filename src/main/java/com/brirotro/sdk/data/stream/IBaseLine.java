/*
 * Lets an interceptor or chain receive the firmware baseline on/off switch.
 */
package com.brirotro.sdk.data.stream;

public interface IBaseLine {
    /**
     * 设置是否开启固件基线
     */
    public void setFWBaselineOpen(boolean open);
}
