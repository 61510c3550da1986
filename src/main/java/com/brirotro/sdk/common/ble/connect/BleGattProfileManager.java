/*
 * Caches one device's GATT services and characteristics after service discovery and relays
 * discovery start, completion and error to a downstream listener. setBluetoothGatt has to come
 * before onComplete, because refreshServiceProfile reads services from that gatt and returns
 * early, keeping the old cache, when it is null. On completion the cache is rebuilt as service
 * UUID to characteristic UUID to characteristic, wrapped in a new BleGattProfile, and only then is
 * the listener told. getCharacter reads that cache first and falls back to asking the gatt
 * directly.
 */
package com.brirotro.sdk.common.ble.connect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.brirotro.sdk.common.ble.connect.base.RequestCallback;
import com.brirotro.sdk.common.ble.connect.request.DiscoverService;
import com.brirotro.sdk.common.ble.model.BleGattProfile;
import com.brirotro.sdk.common.ble.utils.BluetoothLog;
import com.brirotro.sdk.common.utils.log.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 服务发现
 */
public class BleGattProfileManager implements DiscoverService.DiscoverServiceListener {
    public static final String TAG = "BleGattProfileManager";


    private String mac;
    /**
     * The same map object is kept across refreshes and handed out by getDeviceProfile, so holders
     * see refreshed contents; clear() sets it to null.
     */
    private Map<UUID, Map<UUID, BluetoothGattCharacteristic>> mDeviceProfile = new HashMap<>();
    private BleGattProfile mBleGattProfile;
    private DiscoverService.DiscoverServiceListener listener;
    private BluetoothGatt mBluetoothGatt;

    public BleGattProfileManager(String mac, DiscoverService.DiscoverServiceListener listener) {
        this.mac = mac;
        this.listener = listener;
    }

    private void refreshServiceProfile() {
        if (mBluetoothGatt == null) {
            LogUtils.v(TAG, "error, mBluetoothGatt = null");
            return;
        }
        BluetoothLog.v(String.format(Locale.US, "refreshServiceProfile for %s", mac));

        List<BluetoothGattService> services = mBluetoothGatt.getServices();

        // Built in a fresh map first so mDeviceProfile is only changed once the whole service list
        // has been walked.
        Map<UUID, Map<UUID, BluetoothGattCharacteristic>> servicesMap = new HashMap<>();
        for (BluetoothGattService service : services) {
            UUID serviceUUID = service.getUuid();
            // Two services with the same UUID share one characteristic map, and a characteristic
            // UUID seen again replaces the earlier entry.
            Map<UUID, BluetoothGattCharacteristic> characterMap = servicesMap.get(serviceUUID);
            if (characterMap == null) {
                BluetoothLog.v("Service: " + serviceUUID);
                characterMap = new HashMap<>();
                servicesMap.put(service.getUuid(), characterMap);
            }
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            for (BluetoothGattCharacteristic character : characteristics) {
                BluetoothLog.v("character: uuid = " + character.getUuid());
                characterMap.put(character.getUuid(), character);
            }
        }

        // Clear plus putAll, rather than reassigning, keeps references returned by
        // getDeviceProfile pointing at current data.
        mDeviceProfile.clear();
        mDeviceProfile.putAll(servicesMap);
        mBleGattProfile = new BleGattProfile(mDeviceProfile);
    }

    /**
     * Drops the cache and the profile, but mBluetoothGatt and the listener stay set.
     */
    public void clear() {
        mDeviceProfile.clear();
        mDeviceProfile = null;
        mBleGattProfile = null;
    }

    public BleGattProfile getBleGattProfile() {
        return mBleGattProfile;
    }

    /**
     * The cache is consulted only when both UUIDs are non-null; on a miss, or with a null UUID,
     * the live gatt is queried. For example, a characteristic absent from the last refresh can
     * still be found through mBluetoothGatt.getService.
     */
    public BluetoothGattCharacteristic getCharacter(UUID serviceUUID, UUID characterUUID) {
        BluetoothGattCharacteristic character = null;
        if (serviceUUID != null && characterUUID != null) {
            Map<UUID, BluetoothGattCharacteristic> characterMap = mDeviceProfile.get(serviceUUID);
            if (characterMap != null) {
                character = characterMap.get(characterUUID);
            }
        }

        if (character == null && mBluetoothGatt != null) {
            BluetoothGattService service = mBluetoothGatt.getService(serviceUUID);
            if (service != null) {
                character = service.getCharacteristic(characterUUID);
            }
        }
        return character;
    }

    public Map<UUID, Map<UUID, BluetoothGattCharacteristic>> getDeviceProfile() {
        return mDeviceProfile;
    }

    /**
     * The refresh runs before the listener is notified, so a listener reading getBleGattProfile in
     * onComplete gets the new profile.
     */
    @Override
    public void onComplete() {
        refreshServiceProfile();
        DiscoverService.DiscoverServiceListener l = this.listener;
        if (l != null) {
            l.onComplete();
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // Copied to a local so a concurrent setDiscoverListener cannot change the reference
        // between the null check and the call.
        RequestCallback r = listener;
        if (r != null) {
            r.onError(errCode, errMsg);
        }
    }

    @Override
    public void onStart() {
        RequestCallback r = listener;
        if (r != null) {
            r.onStart();
        }
    }

    public void setBluetoothGatt(BluetoothGatt gatt) {
        mBluetoothGatt = gatt;
    }

    public void setDiscoverListener(DiscoverService.DiscoverServiceListener listener) {
        this.listener = listener;
    }
}
