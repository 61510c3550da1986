/*
 * Gives GATT requests a default base: every IOOperation method is an empty no-op, the GATT
 * callbacks keep BluetoothGattCallback's empty defaults, and connection-parameter updates are
 * passed on to ConnectionUpdates. BaseIORequest extends this class, so a request overrides only
 * the callbacks it waits for and inherits silent behaviour for the rest.
 */
package com.brirotro.sdk.common.ble.connect.base;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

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

/**
 * Not abstract, so it can be created directly; any IOOperation call on such an instance simply
 * returns.
 */
public class AbsDefaultRequest extends BluetoothGattCallback implements ConnectionUpdateCallback, IOOperation {

	@Override
	public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
		// Passes itself along with the raw interval, latency, timeout and status; what is done
		// with them is decided inside ConnectionUpdates.updateConnection.
		ConnectionUpdates.updateConnection(this, gatt, interval, latency, timeout, status);
	}

	/**
	 * None of the IOOperation overrides below act: no request is created and the given listener is
	 * never called, whatever the arguments or the loggable flag.
	 */
	@Override
	public void setCharacteristicIndication(UUID serviceUuid, UUID characterStr, boolean enable, IndicateRequest.IndicateListener listener, boolean loggable) {

	}

	@Override
	public void setCharacteristicNotification(UUID serviceUuid, UUID characterStr, boolean enable, NotifyRequest.NotifyChangeListener listener, boolean loggable) {

	}

	@Override
	public void readCharacteristic(UUID serviceUuid, UUID characterStr, CharacterRead.CharacterReadListener listener, boolean loggable) {

	}

	@Override
	public void writeCharacteristic(UUID serviceUuid, UUID characterStr, byte[] value, CharacterWrite.CharacterWriteListener listener, boolean loggable) {

	}

	@Override
	public void writeCharacteristicReliable(UUID serviceUuid, UUID characterStr, byte[] value, CharacterWriteReliable.CharacterWriteReliableListener listener, boolean loggable) {

	}

	@Override
	public void readDescriptor(UUID serviceUuid, UUID characterStr, UUID descriptorUuid, DescriptorRead.DescriptorReadListener listener, boolean loggable) {

	}

	@Override
	public void writeDescriptor(UUID serviceUuid, UUID characterStr, UUID descriptorUuid, byte[] value, DescriptorWrite.DescriptorWriteListener listener, boolean loggable) {

	}

	@Override
	public void discoverService(DiscoverService.DiscoverServiceListener listener, boolean loggable) {

	}

	@Override
	public void requestMtu(int mtu, MtuRequest.MtuListener listener, boolean loggable) {

	}

	@Override
	public void requestConnectionPriority(int priority, ConnectionPriorityRequest.ConnectionPriorityListener listener, boolean loggable) {

	}

	@Override
	public void readRemoteRssi(ReadRemoteRssi.ReadRssiListener listener, boolean loggable) {

	}

	@Override
	public void readPhy(ReadPhyRequest.PhyListener listener, boolean loggable) {

	}
}
