/*
 * Contract a device master uses to hand incoming BLE payloads to a device-specific handler. Only
 * handleDataReceived must be implemented. Every other method does nothing by default, isAutoAck
 * returns false and parseBatteryInfo returns null, so each handler overrides just the hooks its
 * device needs.
 */
package com.brirotro.sdk.base.handler;

import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.model.BatteryInfo;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.Profile;

public interface DataReceiveHandler {
    default void initDataChain(Device device, boolean autoAck) {

    }

    void handleDataReceived(DeviceMaster master, RealCommand realCommand, byte[] value);

    default void setAutoAck(boolean autoAck) {

    }

    default boolean isAutoAck() {
        return false;
    }

    default void resetState() {

    }

    default void onDestroy() {

    }

    default void setSamplingFrequencyMultiple(int multiple){

    }

    default  void initCipher(String hexKey, String hexIv){

    }

    default void onDeviceReady() {

    }

    default void parseBatteryData(byte[] data){}

    /**
     * Callers get null from any handler that does not override this.
     */
    default BatteryInfo parseBatteryInfo(byte flag, byte leadOff, byte[] dataBuffer){
        return null;
    }

    default void startAckRunnable(long interval, long taskDelay, long max){

    }

    default   void  setUseAlgorithm(boolean useAlgorithm){

    }

    default  void initProfile(Profile profile){

    }
}
