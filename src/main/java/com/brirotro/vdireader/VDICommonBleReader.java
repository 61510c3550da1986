/*
 * Contract for a thermometer reader: check the platform, set a listener, keep a paired-device list
 * by device id, and run discovery and temperature updates, with suspend, resume and destroy for
 * its life.
 */
package com.brirotro.vdireader;

import java.util.ArrayList;

/**
 * The thermometer reader the app drives: discovery, the paired-device list, temperature updates.
 */
public interface VDICommonBleReader {

    VDIType.CHECKBLE_STATUS_TYPE checkBle();

    void setListener(VDICommonBleListener listener);

    void startDeviceDiscovery();

    void stopDeviceDiscovery();

    void startTemperatureUpdate();

    void stopTemperatureUpdate();

    /**
     * In DeviceServer, a false result becomes connect error 1000, and a true one starts
     * temperature updates.
     */
    boolean addPDList(String deviceId);

    boolean addPDList(String deviceId, String password);

    boolean removePDList(String deviceId);

    void purgePDList();

    ArrayList<String> iteratePDList();

    int getPDListLength();

    void setPairingRssi(int rssi);

    int getPairingRssi();

    void setLostThreshold(int lostSeconds);

    int getLostThreshold();

    void connectLastDevice();

    void removeConnectedLastDevice(String id);

    void suspend();

    void resume();

    void destroy();
}
