/*
 * Carries one detected timestamp gap for posting on the event bus: the device, its stream flag,
 * both times and a message. A static flag, off by default and switched by openEvent and
 * closeEvent, decides whether interceptors post these events at all.
 */
package com.brirotro.sdk.data.stream.packagelost;

import com.brirotro.sdk.model.Device;

public class DisContinuousEvent {
    public Device device;
    public boolean flash;
    public long preTime;
    public long curTime;
    public String msg;
    /**
     * Marked volatile so a switch made on one thread is seen by the thread that posts events.
     */
    static volatile boolean sOpenEvent = false;

    public DisContinuousEvent(Device device, boolean flash, long preTime, long curTime, String msg) {
        this.device = device;
        this.flash = flash;
        this.preTime = preTime;
        this.curTime = curTime;
        this.msg = msg;
    }

    public static void closeEvent() {
        sOpenEvent = false;
    }

    public static void openEvent() {
        sOpenEvent = true;
    }
}
