/*
 * Stand-in for a piece of the iHealth-style devices' vendor SDK (com.ellelor.communication), which
 * no registry serves. Only the members the SDK and the vendor files in the tree call. See
 * iHealthDevicesManager.java.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;

/**
 * The BP5S cuff's instruction set. No link to a cuff is made by this stand-in (iHealthDevicesManager
 * connects none), so each command reports "no device link" as error_bp.
 */
public class A1InsSet_Bp5s {
    public boolean getOfflineData;
    private final String deviceId;
    private final String clientKey;
    private final InsCallback insCallback;

    public A1InsSet_Bp5s(Context context, BaseComm comm, String mac, String deviceId, String clientKey,
                         InsCallback insCallback, BaseCommCallback baseCommCallback, boolean needIdentify,
                         IdentifyInterface identifyInterface) {
        this.deviceId = deviceId;
        this.clientKey = clientKey;
        this.insCallback = insCallback;
    }

    private void noLink() {
        insCallback.onNotify(deviceId, clientKey, "error_bp", "{\"error\":400,\"description\":\"no device link\"}");
    }

    public void identify() {
        noLink();
    }

    public void destroy() {
    }

    public void deleteMemoryData() {
        noLink();
    }

    public void getBattery() {
        noLink();
    }

    public void getFunctionInfo() {
        noLink();
    }

    public void setMemory_Size(int size) {
    }

    public void getOfflineDataNum() {
        noLink();
    }

    public void interruptMeasure() {
        noLink();
    }

    public void setOffLineDataOpen(boolean open) {
        noLink();
    }

    public void setUnitDisplay(int unit) {
        noLink();
    }

    public void startMeasure() {
        noLink();
    }

    public void startMeasure(int highPressure, int lowPressure, int rrHigh, int rrLow) {
        noLink();
    }
}
