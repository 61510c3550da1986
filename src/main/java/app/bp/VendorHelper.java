/*
 * Groups device checks: whether this package is exempt from battery optimization, whether the
 * default Bluetooth adapter is on, and which manufacturer Build.BRAND reports. It also opens the
 * system screen that asks the user to exempt the app from battery optimization. Each brand check
 * lowercases BRAND and compares it with fixed names, and getVendorCode turns the first match into
 * a numeric code. A single lazily created instance holds the wake-lock fields.
 */
package app.bp;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

public class VendorHelper {

    private static VendorHelper instance;
    /**
     * releaseWakeLock releases this lock and sets the field to null, so a second call does
     * nothing.
     */
    private PowerManager.WakeLock wakeLock = null;
    private PowerManager.WakeLock backupWakeLock = null;

    /**
     * Double-checked lazy creation, so all callers share one instance and its wake-lock fields.
     */
    public static VendorHelper getInstance() {
        if (instance == null) {
            synchronized (VendorHelper.class) {
                if (instance == null) {
                    instance = new VendorHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Below API level M there is no battery-optimization setting to query, so true is returned;
     * otherwise PowerManager reports whether this package is on the exemption list, and the boxed
     * result is never null here.
     */
    public Boolean isBatteryOptimizationIgnored(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        return true;
    }

    /**
     * A device without Bluetooth has no default adapter, and that null adapter gives false instead
     * of an exception.
     */
    public Boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isEnabled();
        } else {
            return false;
        }
    }

    /**
     * The checks run in a fixed order and the first match wins, giving a code from 100 to 113,
     * while an unrecognised brand leaves 0. For example, the first check accepts three brand
     * strings, and each of them gives 100.
     */
    public int getVendorCode() {
        int code = 0;
        if (isHuawei()) {
            code = 100;
        } else if (isXiaomi()) {
            code = 101;
        } else if (isOppo()) {
            code = 102;
        } else if (isVivo()) {
            code = 103;
        } else if (isMeizu()) {
            code = 104;
        } else if (isSamsung()) {
            code = 105;
        } else if (isLetv()) {
            code = 106;
        } else if (isSmartisan()) {
            code = 107;
        } else if (isOnePlus()) {
            code = 108;
        } else if (isLenovo()) {
            code = 109;
        } else if (isLg()) {
            code = 110;
        } else if (isHtc()) {
            code = 111;
        } else if (isSony()) {
            code = 112;
        } else if (isGoogle()) {
            code = 113;
        }
        return code;
    }

    /**
     * Clearing the field after release makes repeat calls skip the release; the method returns
     * false whether or not a lock was held.
     */
    public boolean releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        return false;
    }

    /**
     * The comparison uses the lowercased BRAND, so any letter case matches, and a null BRAND gives
     * false.
     */
    public boolean isGoogle() {
        String brand = Build.BRAND;
        return brand != null && brand.toLowerCase().equals("google");
    }

    public boolean isHtc() {
        String brand = Build.BRAND;
        return brand != null && brand.toLowerCase().equals("htc");
    }

    /**
     * Any of the three lowercased brand strings counts as a match.
     */
    public boolean isHuawei() {
        String brand = Build.BRAND;
        return brand != null && (brand.toLowerCase().equals("huawei") || brand.toLowerCase().equals("honor") || brand.toLowerCase().equals("nova"));
    }

    public boolean isLetv() {
        String brand = Build.BRAND;
        return brand != null && brand.toLowerCase().equals("letv");
    }

    public boolean isLenovo() {
        String brand = Build.BRAND;
        return brand != null && brand.toLowerCase().equals("lenovo");
    }

    public boolean isLg() {
        String brand = Build.BRAND;
        return brand != null && brand.toLowerCase().equals("lg");
    }

    public boolean isMeizu() {
        String brand = Build.BRAND;
        return brand != null && brand.toLowerCase().equals("meizu");
    }

    public boolean isOppo() {
        String brand = Build.BRAND;
        return brand != null && brand.toLowerCase().equals("oppo");
    }

    public boolean isOnePlus() {
        String brand = Build.BRAND;
        return brand != null && brand.toLowerCase().equals("oneplus");
    }

    public boolean isSamsung() {
        String brand = Build.BRAND;
        return brand != null && brand.toLowerCase().equals("samsung");
    }

    public boolean isSmartisan() {
        String brand = Build.BRAND;
        return brand != null && brand.toLowerCase().equals("smartisan");
    }

    public boolean isSony() {
        String brand = Build.BRAND;
        return brand != null && brand.toLowerCase().equals("sony");
    }

    public boolean isVivo() {
        String brand = Build.BRAND;
        return brand != null && brand.toLowerCase().equals("vivo");
    }

    public boolean isXiaomi() {
        String brand = Build.BRAND;
        return brand != null && brand.toLowerCase().equals("xiaomi");
    }

    /**
     * NEW_TASK lets a non-Activity context start the screen, and the package URI names which app
     * the exemption request is for.
     */
    public void requestIgnoreBatteryOptimization(Context context) {
        // 请求用户忽略电池优化
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
}
