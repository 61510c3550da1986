/*
 * Looks up attached USB devices through the system UsbManager by vendor and product ID.
 * findHs5UsbDevice matches one ID pair, and findKnownUsbDevice matches a fixed table of pairs;
 * DiscoveryUtil tries the first before the second.
 */
package com.ellelor.communication.manager;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.HashMap;
import java.util.Map;

class UsbDeviceFinder {

    // Returns the first attached device matching one of the known vendor/product id pairs
    static UsbDevice findKnownUsbDevice(Context context) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // getDeviceList is a HashMap, so when several attached devices match, which one is
        // returned depends on iteration order.
        for (Map.Entry<String, UsbDevice> entry : manager.getDeviceList().entrySet()) {
            int VendorId = entry.getValue().getVendorId();
            int ProductID = entry.getValue().getProductId();
            if (VendorId == 0x45e && ProductID == 0x2B0) {
                return entry.getValue();
            }

            if (VendorId == 0x403 && ProductID == 0x6001) {
                return entry.getValue();
            }

            if (VendorId == 0x403 && ProductID == 0x6014) {
                return entry.getValue();
            }

            if (VendorId == 0x403 && ProductID == 0x6010) {
                return entry.getValue();
            }

            if (VendorId == 0x403 && ProductID == 0x6011) {
                return entry.getValue();
            }

            if (VendorId == 0x403 && ProductID == 0x6015) {
                return entry.getValue();
            }

            if (VendorId == 0x584 && ProductID == 0xB020) {
                return entry.getValue();
            }

            if (VendorId == 0x67b && ProductID == 0x2303) {
                return entry.getValue();
            }

            if (VendorId == 0x67b && ProductID == 0xB020) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Returns null when no USB service is available, when no device is attached, or when no device
     * matches.
     */
    public static UsbDevice findHs5UsbDevice(Context m_mainContext) {
        UsbManager usbmanager = (UsbManager) m_mainContext.getSystemService(Context.USB_SERVICE);
        if (usbmanager == null) {
            return null;
        }
        HashMap<String, UsbDevice> deviceList = usbmanager.getDeviceList();
        if (!deviceList.isEmpty()) {
            for (UsbDevice usbDevice : deviceList.values()) {
                int VendorId = usbDevice.getVendorId();
                int ProductID = usbDevice.getProductId();
                // Only this exact vendor and product pair counts as a match.
                if (ProductID == 4 && VendorId == 0x2E30) {
                    return usbDevice;
                }
            }
        }
        return null;
    }
}
