/*
 * Snapshots a system descriptor into a Parcelable value. The descriptor constructor copies the
 * UUID, permissions and value. The Parcel constructor reads them back in the exact order
 * writeToParcel writes them.
 */
package com.brirotro.sdk.common.ble.model;

import android.bluetooth.BluetoothGattDescriptor;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import java.util.UUID;

/**
 * A descriptor of a discovered characteristic: its UUID, permissions and value.
 */
public class BleGattDescriptor implements Parcelable {
    private ParcelUuid uuid;
    private int permissions;
    private byte[] value;

    public BleGattDescriptor(BluetoothGattDescriptor descriptor) {
        uuid = new ParcelUuid(descriptor.getUuid());
        permissions = descriptor.getPermissions();
        // The array reference is stored, not copied here, and getValue hands out that same array.
        value = descriptor.getValue();
    }

    protected BleGattDescriptor(Parcel in) {
        // The reads must follow writeToParcel's order (uuid, permissions, value). Changing one
        // side alone corrupts every later field.
        uuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        permissions = in.readInt();
        value = in.createByteArray();
    }

    public static final Creator<BleGattDescriptor> CREATOR = new Creator<BleGattDescriptor>() {
        @Override
        public BleGattDescriptor createFromParcel(Parcel in) {
            return new BleGattDescriptor(in);
        }

        @Override
        public BleGattDescriptor[] newArray(int size) {
            return new BleGattDescriptor[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, hence 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract for the Parcel constructor and CREATOR.
        dest.writeParcelable(uuid, flags);
        dest.writeInt(permissions);
        dest.writeByteArray(value);
    }

    public UUID getUuid() {
        return uuid.getUuid();
    }

    public int getPermissions() {
        return permissions;
    }

    public byte[] getValue() {
        return value;
    }
}
