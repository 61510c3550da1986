/*
 * Reads device-information characteristics over BLE through the BleManager singleton, hands the
 * decoded strings to a RealCommand and records them as crash-report extras. Firmware and hardware
 * versions are read in sequence: the firmware read's completion starts the hardware read, which
 * reports both as one "fw;hw" response. The device-info read is independent and keeps its latest
 * text on the shared singleton. Static helpers decide from the firmware version string whether a
 * device is old-ack.
 */
package com.brirotro.sdk.base;

import android.bluetooth.BluetoothGattCharacteristic;

import com.brirotro.sdk.ble.BleManager;
import com.brirotro.sdk.common.ble.connect.request.CharacterRead;
import com.brirotro.sdk.common.exception.BrirotroCrashHandler;
import com.brirotro.sdk.common.utils.StringUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReadHelper {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ReadHelper INSTANCE;
    /**
     * Last device-info text read by readDeviceInfo; each successful read overwrites it, and
     * nothing clears it.
     */
    private String mInfo;

    public static ReadHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (ReadHelper.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (INSTANCE == null) {
                    INSTANCE = new ReadHelper();
                }
            }
        }
        return INSTANCE;
    }

    private ReadHelper() {
    }

    private static boolean isOldAck(String fwVersion) {
        // Beta builds such as "v1.0.0_beta4" or "v1.0.0_beta4.2"; matches() requires the whole
        // string to fit.
        Pattern p = Pattern.compile("^[v]([\\d.]+)(_beta)+[\\d.]*");
        Matcher m = p.matcher(fwVersion);
        if (m.matches()) {
            // Compared as plain strings: "v1.0.0_beta4.2" first differs from "v1.0.0_beta6" at '4'
            // versus '6', so it sorts lower and counts as old; "v1.0.0_beta6" itself also counts.
            return fwVersion.compareTo("v1.0.0_beta6") <= 0;
        }
        // Non-beta versions count as old only with one digit in each of three parts, e.g.
        // "v1.0.0"; "v1.0.10" returns false, as does any string without the leading v.
        return Pattern.compile("^[v][\\d].[\\d].[\\d]$").matcher(fwVersion).matches();
    }

    /**
     * Prints the check for four sample versions; by the rules above, all four print true.
     */
    public static void main(String[] args) {
        System.out.println(isOldAck("v1.0.0"));
        System.out.println(isOldAck("v1.0.0_beta4"));
        System.out.println(isOldAck("v1.0.0_beta6"));
        System.out.println(isOldAck("v1.0.0_beta4.2"));
    }

    public static boolean isOldAck(Device device) {
        // A missing or blank firmware version is treated as old.
        if (StringUtils.isBlank(DeviceInfoUtils.getFwVersion(device)) || isOldAck(DeviceInfoUtils.getFwVersion(device))) {
            return true;
        }
        return false;
    }

    private void readHWVersion(Device device, final RealCommand rootCmd, final String fwVersion) {
        // rootCmd must be non-null, since its request's loggable flag is read when the read is
        // issued.
        BleManager.getInstance().readCharacter(device.getId(), UuidInfo.UUID_SERVICE_DEVICE_INFO, UuidInfo.UUID_CHARACTER_READ_HARDWARE_INFO, new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int status, byte[] value) {
                // Text comes from the characteristic, not the value argument; if either is null
                // nothing is reported, so rootCmd gets neither a response nor an error.
                if (characteristic != null && characteristic.getValue() != null) {
                    String hwVersion = new String(characteristic.getValue());
                    if (rootCmd != null) {
                        // Firmware "v1.0.0" yields "v1.0.0;" followed by the hardware string,
                        // decoded and re-encoded with the platform default charset.
                        rootCmd.parseResponse((fwVersion + ";" + hwVersion).getBytes());
                    }
                    BrirotroCrashHandler.getInstance().putExtra("fwVersion", fwVersion);
                    BrirotroCrashHandler.getInstance().putExtra("hwVersion", hwVersion);
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.w("readHWVersion onError: code = " + code + ", msg = " + msg);
                if (rootCmd != null) {
                    rootCmd.onError(code, msg);
                }
            }
        }, rootCmd.getRequest().isLoggable());
    }

    public void readDeviceInfo(Device device, final RealCommand rootCmd) {
        BleManager.getInstance().readCharacter(device.getId(), UuidInfo.UUID_SERVICE_DEVICE_INFO, UuidInfo.UUID_CHARACTER_READ_DEVICE_INFO, new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int status, byte[] value) {
                if (characteristic != null && characteristic.getValue() != null) {
                    // Stored on the singleton, so a later read by any caller replaces it.
                    ReadHelper.this.mInfo = new String(characteristic.getValue());
                    if (rootCmd != null) {
                        rootCmd.parseResponse(ReadHelper.this.mInfo.getBytes());
                    }
                    BrirotroCrashHandler.getInstance().putExtra("deviceInfo", ReadHelper.this.mInfo);
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.w("readDeviceInfo onError: code = " + code + ", msg = " + msg);
                if (rootCmd != null) {
                    rootCmd.onError(code, msg);
                }
            }
        }, rootCmd.getRequest().isLoggable());
    }

    public void readFWVersion(final Device device, final RealCommand rootCmd) {
        BleManager.getInstance().readCharacter(device.getId(), UuidInfo.UUID_SERVICE_DEVICE_INFO, UuidInfo.UUID_CHARACTER_READ_FIRMWARE_INFO, new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int status, byte[] value) {
                if (characteristic != null && characteristic.getValue() != null) {
                    // The hardware read starts only once the firmware value has arrived, so that
                    // value can be carried into the combined response.
                    ReadHelper.this.readHWVersion(device, rootCmd, new String(characteristic.getValue()));
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A failure here ends the chain, and no hardware read is made.
                LogUtils.w("readFWVersion onError: code = " + code + ", msg = " + msg);
                if (rootCmd != null) {
                    rootCmd.onError(code, msg);
                }
            }
        }, rootCmd.getRequest().isLoggable());
    }
}
