/*
 * Declares the GATT operations a connected device can be asked to perform. These are
 * characteristic reads and writes, including a reliable write, and descriptor reads and writes.
 * They also cover MTU requests, notification and indication switches, RSSI reads, service
 * discovery, connection priority and PHY reads. Every method returns nothing and reports its
 * outcome through a listener nested in the matching request class, such as
 * CharacterRead.CharacterReadListener. Each method also takes a final boolean that selects whether
 * the operation is logged.
 */
package com.brirotro.sdk.common.ble.connect.base;

import com.brirotro.sdk.common.ble.connect.request.CharacterRead;
import com.brirotro.sdk.common.ble.connect.request.CharacterWrite;
import com.brirotro.sdk.common.ble.connect.request.CharacterWriteReliable;
import com.brirotro.sdk.common.ble.connect.request.ConnectionPriorityRequest;
import com.brirotro.sdk.common.ble.connect.request.DescriptorRead;
import com.brirotro.sdk.common.ble.connect.request.DescriptorWrite;
import com.brirotro.sdk.common.ble.connect.request.DiscoverService;
import com.brirotro.sdk.common.ble.connect.request.IndicateRequest;
import com.brirotro.sdk.common.ble.connect.request.MtuRequest;
import com.brirotro.sdk.common.ble.connect.request.NotifyRequest;
import com.brirotro.sdk.common.ble.connect.request.ReadPhyRequest;
import com.brirotro.sdk.common.ble.connect.request.ReadRemoteRssi;

import java.util.UUID;

public interface IOOperation {
    void readCharacteristic(UUID serviceUUID, UUID characterUUID, CharacterRead.CharacterReadListener listener, boolean log);
    
    /**
     * The data goes in as one array; the listener reports on the whole write, not on parts of it.
     */
    void writeCharacteristic(UUID serviceUUID, UUID characterUUID, byte[] data, CharacterWrite.CharacterWriteListener listener, boolean log);
    
    void writeCharacteristicReliable(UUID serviceUUID, UUID characterUUID, byte[] data, CharacterWriteReliable.CharacterWriteReliableListener listener, boolean log);
    
    /**
     * A descriptor is named by three UUIDs in order: its service, its characteristic, then its
     * own.
     */
    void readDescriptor(UUID serviceUUID, UUID characterUUID, UUID descriptorUUID, DescriptorRead.DescriptorReadListener listener, boolean log);
    
    void writeDescriptor(UUID serviceUUID, UUID characterUUID, UUID descriptorUUID, byte[] data, DescriptorWrite.DescriptorWriteListener listener, boolean log);
    
    void requestMtu(int mtu, MtuRequest.MtuListener listener, boolean log);
    
    /**
     * The enable flag is true to switch notifications on and false to switch them off; the
     * listener hears of the change.
     */
    void setCharacteristicNotification(UUID serviceUUID, UUID characterUUID, boolean enable, NotifyRequest.NotifyChangeListener listener, boolean log);
    
    void setCharacteristicIndication(UUID serviceUUID, UUID characterUUID, boolean enable, IndicateRequest.IndicateListener listener, boolean log);
    
    void readRemoteRssi(ReadRemoteRssi.ReadRssiListener listener, boolean log);
    
    void discoverService(DiscoverService.DiscoverServiceListener listener, boolean log);
    
    void requestConnectionPriority(int priority, ConnectionPriorityRequest.ConnectionPriorityListener listener, boolean log);
    
    void readPhy(ReadPhyRequest.PhyListener listener, boolean log);
}
