/*
 * Single shared entry point that routes iHealth blood pressure commands to the device master that
 * DeviceHub holds for the command's device. The instance is created by the nested holder class the
 * first time getInstance runs, and JVM class initialization does that only once, even under
 * concurrent calls, without locking.
 */
package com.brirotro.sdk.base.ihealth.bp;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.ihealth.VViHealthCmdInstance;

/**
 * Blood pressure measurement tool class.
 *
 * 血压测量工具类。
 */
public class VVBPMeasure {

    private VVBPMeasure() {}

    private static class SingletonHolder {

        private static final VVBPMeasure INSTANCE = new VVBPMeasure();

        static VVBPMeasure getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Returns single instance.
     *
     * 获得单例。
     */
    public static VVBPMeasure getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Send iHealth command.
     *
     * 发送iHealth命令。
     * @param cmd iHealth命令
     * @param callback iHealth命令状态回调
     */
    public void sendiHealthCommand(VViHealthCmdInstance cmd, Callback callback) {
        // The cast throws ClassCastException if the master registered for cmd.device is not a
        // DeviceMaster_iHealthBP_KN550BT.
        DeviceMaster_iHealthBP_KN550BT deviceMaster_iHealthBP_KN550BT=
                (DeviceMaster_iHealthBP_KN550BT)DeviceHub.getInstance().getDeviceMaster(cmd.device);
        deviceMaster_iHealthBP_KN550BT.sendiHealthCommand(cmd,callback);
    }
}
