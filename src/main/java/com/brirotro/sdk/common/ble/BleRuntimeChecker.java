/*
 * Checks whether BLE can be used and reports each problem as a bit in an int mask. Zero means
 * every check passed, and several problems can be set at once. checkRuntime runs BLE support,
 * permissions, adapter state and a version hook in that order, and each protected step ORs in its
 * flag. checkBleRuntime uses one lazily created instance picked by SDK level, and each is/has
 * helper tests a single flag.
 */
package com.brirotro.sdk.common.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.Keep;

import com.brirotro.sdk.common.utils.PermissionHelper;

@Keep
public class BleRuntimeChecker {

    /**
     * Each flag is a distinct power of two, so failures combine by OR without clashing.
     */
    public static int CHECK_RESULT_OK = 0x00000000;
    public static int NOT_SUPPORT_BLE = 0x00000001;
    public static int NO_BLUETOOTH_PERMISSION = 0x00000002;
    public static int NO_BLUETOOTH_ADMIN_PERMISSION = 0x00000004;
    public static int BLUETOOTH_NOT_AVAILABLE = 0x00000008;
    public static int BLUETOOTH_NOT_ENABLED = 0x00000010;

    protected Context mContext;

    public BleRuntimeChecker(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Example: BLE supported, BLUETOOTH permission missing and adapter present but off gives 0x02
     * | 0x10 = 0x12. Then isBluetoothEnable and hasBluetoothPermission return false, while
     * isSupportBLE returns true.
     */
    public int checkRuntime(Context context) {
        int result = CHECK_RESULT_OK;
        result = onBleSupportCheck(context, result);
        result = onBluetoothPermissionCheck(context, result);
        result = onBleServiceStateCheck(context, result);
        result = onSpecialAndroidVersionCheck(context, result);
        return result;
    }

    /**
     * Hook for subclasses; the base version adds nothing.
     */
    protected int onSpecialAndroidVersionCheck(Context context, int result) {
        return result;
    }

    protected int onBleServiceStateCheck(Context context, int result) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        // A null adapter means no Bluetooth on the device. The enabled check is skipped in that
        // case, so BLUETOOTH_NOT_AVAILABLE and BLUETOOTH_NOT_ENABLED are never both set.
        if (null == adapter) {
            result |= BLUETOOTH_NOT_AVAILABLE;
        } else if (!adapter.isEnabled()) {
            result |= BLUETOOTH_NOT_ENABLED;
        }
        return result;
    }

    protected int onBluetoothPermissionCheck(Context context, int result) {
        // Permission and feature checks use the application context stored at construction, not
        // the context argument.
        if (!PermissionHelper.hasPermission(mContext, Manifest.permission.BLUETOOTH)) {
            result |= NO_BLUETOOTH_PERMISSION;
        }
        if (!PermissionHelper.hasPermission(mContext, Manifest.permission.BLUETOOTH_ADMIN)) {
            result |= NO_BLUETOOTH_ADMIN_PERMISSION;
        }
        return result;
    }

    protected int onBleSupportCheck(Context context, int result) {
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            result |= NOT_SUPPORT_BLE;
        }
        return result;
    }

    public static int checkBleRuntime(Context context) {
        return InternalSingleInstance.checkRuntime(context);
    }

    public static boolean isSupportBLE(int result) {
        // True when the flag is clear, which means this particular check passed.
        return (BleRuntimeChecker.NOT_SUPPORT_BLE & result) == 0x00000000;
    }

    public static boolean hasBluetoothPermission(int result) {
        return (BleRuntimeChecker.NO_BLUETOOTH_PERMISSION & result) == 0x00000000;
    }

    public static boolean hasBluetoothAdminPermission(int result) {
        return (NO_BLUETOOTH_ADMIN_PERMISSION & result) == 0x00000000;
    }

    public static boolean isBluetoothAvailable(int result) {
        return (BLUETOOTH_NOT_AVAILABLE & result) == 0x00000000;
    }

    public static boolean isBluetoothEnable(int result) {
        return (BLUETOOTH_NOT_ENABLED & result) == 0x00000000;
    }

    /**
     * Holds the one checker that checkBleRuntime reuses. The context of the first call is the one
     * the checker keeps; later calls pass their context only to checkRuntime.
     */
    private static class InternalSingleInstance {
        static BleRuntimeChecker runtimeChecker;

        public static int checkRuntime(Context context) {
            if (null == runtimeChecker) {
                createInstance(context);
            }
            return runtimeChecker.checkRuntime(context);
        }

        public static void createInstance(Context context) {
            // SDK 31 and up uses BleRuntimeChecker31, 23 to 30 uses BleRuntimeChecker23, and
            // anything older uses this base class.
            int level = Build.VERSION.SDK_INT;
            if (level >= Build.VERSION_CODES.S) {
                runtimeChecker = new BleRuntimeChecker31(context);
            } else if (level >= Build.VERSION_CODES.M) {
                runtimeChecker = new BleRuntimeChecker23(context);
            } else {
                runtimeChecker = new BleRuntimeChecker(context);
            }
        }
    }
}
