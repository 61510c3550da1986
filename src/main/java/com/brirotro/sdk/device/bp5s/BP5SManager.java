/*
 * Sets up the iHealth device manager and authorizes it with a license, then forwards BP5S
 * operations to a per-device master. No device is bound at construction. Each operation takes a
 * Device and looks up its master on every call. Initialization chains from the Map overload, to
 * the path overload, to the stream overload. The stream overload reads the license bytes,
 * authenticates, and reports success or INIT_ERROR through the callback. The constructor must run
 * first, because it initializes the iHealth manager that sdkAuthWithLicense uses.
 */
package com.brirotro.sdk.device.bp5s;

import android.app.Application;
import android.content.Context;

import com.ellelor.communication.manager.iHealthDevicesManager;
import com.brirotro.sdk.BuildConfig;
import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster_BP5S;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.device.IManager;
import com.brirotro.sdk.model.Device;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;

public class BP5SManager implements IManager {
    public static final String TAG = "BP5SManager";
    protected Context mContext;


    /**
     * Passes different integer arguments to iHealthDevicesManager.init depending on
     * BuildConfig.DEBUG.
     */
    public BP5SManager(Application application) {
        this.mContext = application.getApplicationContext();

        if(BuildConfig.DEBUG) {
            iHealthDevicesManager.getInstance().init(application, 2, 2);
        }else {
            iHealthDevicesManager.getInstance().init(application, 5, 5);
        }
    }

    /**
     * No caching: DeviceHub is asked each time. The cast assumes it returns a DeviceMaster_BP5S
     * for this device.
     */
    private DeviceMaster_BP5S getBP5SMaster(Device device) {
        DeviceMaster_BP5S master = (DeviceMaster_BP5S) DeviceHub.getInstance()
                .getDeviceMaster(device);
        return master;
    }

    public void init(Callback callback, InputStream inputStream) {
        try {
            // The buffer is sized from available() and filled by a single read call. The stream is
            // closed before the bytes are authenticated.
            int lengthfile = inputStream.available();
            byte[] licensefile = new byte[lengthfile];
            inputStream.read(licensefile);
            inputStream.close();
            boolean f = iHealthDevicesManager.getInstance()
                    .sdkAuthWithLicense(licensefile);
            // A false result reports INIT_ERROR (10001) with its own message. A true result calls
            // onComplete with null.
            if (!f) {
                callback.onError(ResultEnum.INIT_ERROR.code,
                        ResultEnum.INIT_ERROR.msg);
            } else {
                callback.onComplete(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "init key error: " + e);
            callback.onError(ResultEnum.INIT_ERROR.code, e.getMessage());
        }
    }

    public void init(Callback callback, String pemPath) {
        try {
            // On the normal path the stream overload closes this stream after reading it.
            InputStream inputStream = new FileInputStream(new File(pemPath));
            init(callback, inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "init key error: " + e);
            callback.onError(ResultEnum.INIT_ERROR.code, e.getMessage());
        }
    }

    @Override
    public void init(Callback callback, Map<String, Object>... args) {
        // A null args array throws NullPointerException and an empty one throws
        // IllegalArgumentException; both are thrown, not reported through the callback.
        Objects.requireNonNull(args);
        if (args.length <= 0) {
            throw new IllegalArgumentException("empty input argument");
        }

        // Only the first map's "fileName" entry is used, and a non-String value throws
        // ClassCastException. A null name makes new File(null) throw, which the path overload
        // catches and reports as INIT_ERROR.
        String fileName = (String) args[0].get("fileName");
        init(callback, fileName);

    }

    @Override
    public void initProfile(Callback callback, Map... args) {
        IManager.super.initProfile(callback, args);
    }

    @Override
    public void destroy() {
        IManager.super.destroy();
    }

    public void readDeviceBattery(Device device, Callback callback) {
        getBP5SMaster(device).readDeviceBattery(device, callback);
    }

    public void readDeviceInfo(Device device, Callback callback) {
        getBP5SMaster(device).readDeviceInfo(device, callback);
    }

    public void readHistory(Device device, Callback callback) {
        // Always passes true as the third argument, so callers cannot choose otherwise.
        getBP5SMaster(device).readHistory(device, callback, true);
    }

    public void setOfflineDetector(Device device, boolean enabled, Callback callback) {
        getBP5SMaster(device).setOfflineDetector(device, enabled, callback);
    }

    /**
     * 获取设备中已缓存的测量数据条数
     */
    public void getHistoryDataNum(Device device, Callback callback) {
        // Maps to the master's getOfflineDataNum; the count arrives through the callback.
        getBP5SMaster(device).getOfflineDataNum(device, callback);
    }

    public void startMeasure(Device device, Callback callback) {
        getBP5SMaster(device).startMeasure(device, callback);
    }

    public void stopMeasure(Device device, Callback callback) {
        getBP5SMaster(device).stopMeasure(device, callback);
    }

    /**
     * Unit choices. In the shown code they are taken only by BP5SManagerHelper.setUnit.
     */
    public enum UnitName {
        mmHg, kPa
    }
}
