/*
 * Holds a copy of one GATT characteristic's UUID, properties, permissions, value and descriptors
 * so it can be sent through a Parcel. The platform constructor reads these from a
 * BluetoothGattCharacteristic and wraps each descriptor in a BleGattDescriptor. The Parcel
 * constructor reads the fields back in the exact order writeToParcel writes them.
 */
package com.brirotro.sdk.common.ble.model;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleGattCharacter implements Parcelable {

    private ParcelUuid uuid;
    private int property;
    private int permissions;
    private byte[] mValue;
    private List<BleGattDescriptor> descriptors;

    public BleGattCharacter(BluetoothGattCharacteristic characteristic) {
        uuid = new ParcelUuid(characteristic.getUuid());
        property = characteristic.getProperties();
        permissions = characteristic.getPermissions();
        mValue = characteristic.getValue();
        List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
        for (BluetoothGattDescriptor descriptor : descriptors) {
            // Goes through getDescriptors() so the list is created before the first add.
            getDescriptors().add(new BleGattDescriptor(descriptor));
        }
    }

    /**
     * Reads uuid, property, permissions, value and descriptors in that order. If this order and
     * writeToParcel drift apart, every later field is read wrongly.
     */
    protected BleGattCharacter(Parcel in) {
        uuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        property = in.readInt();
        permissions = in.readInt();
        mValue = in.createByteArray();
        descriptors = in.createTypedArrayList(BleGattDescriptor.CREATOR);
    }

    public static final Creator<BleGattCharacter> CREATOR = new Creator<BleGattCharacter>() {
        @Override
        public BleGattCharacter createFromParcel(Parcel in) {
            return new BleGattCharacter(in);
        }

        @Override
        public BleGattCharacter[] newArray(int size) {
            return new BleGattCharacter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uuid, flags);
        dest.writeInt(property);
        dest.writeInt(permissions);
        dest.writeByteArray(mValue);
        // A null descriptor list is written as a null marker, and createTypedArrayList reads that
        // back as null.
        dest.writeTypedList(descriptors);
    }

    /**
     * Creates an empty list on first use, so callers get an empty list rather than null, even
     * after unparceling a null list or calling setDescriptors(null).
     */
    public List<BleGattDescriptor> getDescriptors() {
        if (descriptors == null) {
            descriptors = new ArrayList<>();
        }
        return descriptors;
    }

    public int getPermissions() {
        return permissions;
    }

    public int getProperty() {
        return property;
    }

    public UUID getUuid() {
        // Needs uuid to be set. After setUuid(null) this call throws.
        return uuid.getUuid();
    }

    public byte[] getmValue() {
        return mValue;
    }

    public void setDescriptors(List<BleGattDescriptor> descriptors) {
        this.descriptors = descriptors;
    }

    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }

    public void setProperty(int property) {
        this.property = property;
    }

    public void setUuid(ParcelUuid uuid) {
        this.uuid = uuid;
    }

    public void setmValue(byte[] mValue) {
        this.mValue = mValue;
    }
}
