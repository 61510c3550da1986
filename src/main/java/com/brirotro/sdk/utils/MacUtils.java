package com.brirotro.sdk.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public class MacUtils {

    /**
     * The phone's Bluetooth address, or "" when there is no adapter.
     */
    public static String getMacAddress(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? "" : adapter.getAddress();
    }
}
