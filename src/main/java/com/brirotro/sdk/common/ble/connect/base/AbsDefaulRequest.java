/*
 * Gives an empty body to each IOOperation method, so a subclass can override only the reads,
 * writes, notifications, MTU, RSSI or service discovery it handles and inherit no-ops for the
 * rest. The class also extends BluetoothGattCallback, so one instance can serve both as the
 * operation entry point and as the GATT callback the platform reports to.
 */
package com.brirotro.sdk.common.ble.connect.base;

import android.bluetooth.BluetoothGattCallback;

import com.brirotro.sdk.common.ble.connect.request.CharacterRead;
import com.brirotro.sdk.common.ble.connect.request.CharacterWrite;
import com.brirotro.sdk.common.ble.connect.request.CharacterWriteReliable;
import com.brirotro.sdk.common.ble.connect.request.DescriptorRead;
import com.brirotro.sdk.common.ble.connect.request.DescriptorWrite;
import com.brirotro.sdk.common.ble.connect.request.DiscoverService;
import com.brirotro.sdk.common.ble.connect.request.IndicateRequest;
import com.brirotro.sdk.common.ble.connect.request.MtuRequest;
import com.brirotro.sdk.common.ble.connect.request.NotifyRequest;
import com.brirotro.sdk.common.ble.connect.request.ReadRemoteRssi;

import java.util.UUID;

/**
 * None of the BluetoothGattCallback methods are overridden here, so GATT events reaching a plain
 * instance fall to the platform's empty default handlers.
 */
public class AbsDefaulRequest extends BluetoothGattCallback implements IOOperation {

    /**
     * Each operation returns at once without touching the GATT or calling its listener. A caller
     * that waits on the listener therefore gets no reply unless a subclass overrides the method.
     */
    @Override
    public void readCharacteristic(UUID serviceUUID, UUID characterUUID, CharacterRead.CharacterReadListener mReadCharacterListener, boolean isContinue) {

    }

    @Override
    public void writeCharacteristic(UUID serviceUUID, UUID characterUUID, byte[] value, CharacterWrite.CharacterWriteListener mWriteCharacterListener, boolean isContinue) {

    }

    @Override
    public void writeCharacteristicReliable(UUID serviceUUID, UUID characterUUID, byte[] value, CharacterWriteReliable.CharacterWriteReliableListener mWriteCharacterListener, boolean isContinue) {

    }

    @Override
    public void readDescriptor(UUID serviceUUID, UUID characterUUID, UUID descriptorUUID, DescriptorRead.DescriptorReadListener mReadDescriptorListener, boolean isContinue) {

    }

    @Override
    public void writeDescriptor(UUID serviceUUID, UUID characterUUID, UUID descriptorUUID, byte[] value, DescriptorWrite.DescriptorWriteListener mWriteDescriptorListener, boolean isContinue) {

    }

    @Override
    public void setCharacteristicNotification(UUID serviceUUID, UUID characterUUID, boolean enable, NotifyRequest.NotifyChangeListener mCharacterChangeListener, boolean isContinue) {

    }

    @Override
    public void setCharacteristicIndication(UUID serviceUUID, UUID characterUUID, boolean enable, IndicateRequest.IndicateListener mCharacterChangeListener, boolean isContinue) {

    }

    @Override
    public void requestMtu(final int mtu, MtuRequest.MtuListener mMtuListener, boolean isContinue) {

    }

    @Override
    public void readRemoteRssi(ReadRemoteRssi.ReadRssiListener mReadRssiListener, boolean isContinue) {

    }

    /**
     * Service discovery does nothing here either, so the service and characteristic UUIDs given to
     * the other methods are never resolved by this class.
     */
    @Override
    public void discoverService(DiscoverService.DiscoverServiceListener mServiceListener, boolean isContinue) {

    }

 }
