/*
 * Drives one firmware update through the Nordic DFU library and reports its lifecycle. startOTA
 * calls onOTAStart, which registers on the EventBus, creates a fresh Runnable subject and sends
 * start events to listeners and the bus. It then optionally checks the file, registers this object
 * as DFU progress listener and launches DfuService. DFU callbacks then arrive here: progress is
 * merged into one overall percentage. Completion, abort and error unregister the DFU listener and
 * go through onOTAComplete, onOTACancel or onOTAError, which leave the EventBus, release the
 * subject and notify the OTAPoster. A Bluetooth-off event seen while registered ends the task as
 * an error.
 */
package com.brirotro.sdk.ble.ota;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.ble.dfu.DfuService;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.connect.event.BluetoothStateEvent;
import com.brirotro.sdk.common.ble.connect.event.OTAEvent;
import com.brirotro.sdk.common.ble.exception.BleCode;
import org.greenrobot.eventbus.Subscribe;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.FileUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.log.EventLogger;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;


import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;




/**
 * Dfu升级任务基类
 */
public class OTATask extends DfuProgressListenerAdapter implements Handler.Callback {

    public static final String TAG = "OTATask";
    /**
     * 扫描 OTA 设备超时的消息
     */
    protected static final int MSG_SCAN_TIME_OUT = 0x1024;
    protected Context mContext;
    protected Device mDevice;
    protected Uri uri;
    protected File file;
    protected OTAPoster poster;
    protected Handler mHandler;
    /**
     * When true, the DFU service runs in the foreground with its notification; when false, the
     * notification is disabled.
     */
    protected boolean notify;

    /**
     * Address and name handed to the DFU initiator and used in log prefixes; they default to the
     * device id and name.
     */
    protected String otaMac;
    protected String otaName;

    protected OTAListener listener;

    /**
     * When false, startOTA skips fileCheckSuccess.
     */
    protected boolean checkFile = true;
    /**
     * When false, lifecycle changes reach only the poster's listeners, not the EventBus.
     */
    protected boolean postEvent = true;
    protected CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created by initSubject at start, then completed and nulled by releaseSubject at the end of
     * every outcome.
     */
    protected Subject<Runnable> subject;


    public OTATask(Context context, Device device) {
        this.mContext = context;
        this.mDevice = device;
        poster = new OTAPoster();
        this.poster.registerCallback(listener);
        mHandler = new Handler(Looper.getMainLooper());
        this.otaMac = mDevice.getId();
        this.otaName = mDevice.getName();
    }

    /**
     * OTA Mac
     */
    public static String getOTAAddressFromFormal(String formalAddress) {
        if (TextUtils.isEmpty(formalAddress))
            return null;
        // Parses the address without colons as one hex number and adds one, so "AA:BB:CC:DD:EE:0F"
        // becomes AABBCCDDEE10. A non-hex string makes Long.valueOf throw NumberFormatException.
        long value = Long.valueOf(formalAddress.replace(":", ""), 16) + 1; // OTA mac 比正常mac 大 1
        String dfuAddress = Long.toHexString(value);
        // toHexString drops leading zeros, so an address whose first digit is 0 yields fewer than
        // 12 digits and the method returns null.
        if (dfuAddress.length() < 12) {
            return null;
        }
        dfuAddress = dfuAddress.toUpperCase();
        // Regroups the first 12 upper-case digits into six colon-separated pairs, giving
        // "AA:BB:CC:DD:EE:10".
        dfuAddress = String.format("%s:%s:%s:%s:%s:%s", dfuAddress.substring(0, 2),
                dfuAddress.substring(2, 4), dfuAddress.substring(4, 6),
                dfuAddress.substring(6, 8), dfuAddress.substring(8, 10), dfuAddress.substring(10, 12));
        return dfuAddress;
    }


    /**
     * 获取正常的蓝牙 mac
     */
    public static String getFormalAddressFromOTA(String otaAddress) {
        if (TextUtils.isEmpty(otaAddress))
            return null;
        // Inverse of getOTAAddressFromFormal: subtracting one turns "AA:BB:CC:DD:EE:10" back into
        // "AA:BB:CC:DD:EE:0F". It returns null in the same way when fewer than 12 hex digits
        // remain.
        long value = Long.valueOf(otaAddress.replace(":", ""), 16) - 1; // OTA mac 比正常mac 大 1
        String dfuAddress = Long.toHexString(value);
        if (dfuAddress.length() < 12) {
            return null;
        }
        dfuAddress = dfuAddress.toUpperCase();
        dfuAddress = String.format("%s:%s:%s:%s:%s:%s", dfuAddress.substring(0, 2),
                dfuAddress.substring(2, 4), dfuAddress.substring(4, 6),
                dfuAddress.substring(6, 8), dfuAddress.substring(8, 10), dfuAddress.substring(10, 12));
        return dfuAddress;
    }

    protected void connectToDevice(BluetoothConnectListener listener) {
        // Up to 6 connection retries with a 10000 ms connect timeout and no auto-connect;
        // DeviceHub reports progress to the given listener.
        BleConnectOptions options = new BleConnectOptions.Builder().setConnectRetry(6).setConnectTimeout(10 * 1000L).setAutoConnect(false).build();
        LogUtils.d(TAG, LogCommon.getPrefix(mDevice) +  ", go to connect to device: " + mDevice.getName());
        DeviceHub.getInstance().internalConnect(mDevice, options, listener);
    }


    public static String copy(String assetName) {
        Context appContext = VitalClient.getInstance().getAppContext();
        String newName = appContext.getFilesDir() + "/android_assets/" + assetName;
        try {
            // An IOException is only printed, so the same path is returned whether or not the copy
            // succeeded.
            FileUtils.copy(appContext.getAssets().open(assetName), newName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return newName;
    }

    protected boolean fileCheckSuccess() {
        // The base check accepts every file.
        return true;
    }

    protected String getTaskTag() {
        // Names the task in every DFU log line; subclasses can return a fixed label instead.
        return this.getClass().getSimpleName();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    protected void initSubject() {
        // toSerialized lets several threads emit Runnables without overlapping onNext calls, and
        // the observer below runs each Runnable it receives.
        subject = PublishSubject.<Runnable>create().toSerialized();
        subject.subscribeOn(Schedulers.io()).subscribe(new Observer<Runnable>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e(e);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Keeping the subscription in disposables lets releaseSubject cancel it.
                disposables.add(d);
            }

            @Override
            public void onNext(Runnable runnable) {
                runnable.run();
            }
        });
    }

    @Subscribe
    public void onBluetoothStateChange(BluetoothStateEvent event) {
        int state = event.state;
        // Only reached while registered on the EventBus, between startMonitor and stopMonitor. The
        // DFU listener is dropped before reporting, so later DFU callbacks no longer reach this
        // task.
        if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF) {
            DfuServiceListenerHelper.unregisterProgressListener(mContext, this);
            onOTAError(BleCode.BLUETOOTH_NOT_ENABLED, "bluetooth not enable");
        }
    }

    @Override
    public void onDeviceConnected(String deviceAddress) {
        LogUtils.w(TAG, LogCommon.getPrefix(otaMac, otaName) + ", " + getTaskTag() + ", onDeviceConnected");
    }

    @Override
    public void onDeviceConnecting(String deviceAddress) {
        LogUtils.w(TAG, LogCommon.getPrefix(otaMac, otaName) + ", " + getTaskTag() + ", onDeviceConnecting");
    }

    @Override
    public void onDeviceDisconnected(String deviceAddress) {
        LogUtils.w(TAG, LogCommon.getPrefix(otaMac, otaName) + ", " + getTaskTag() + ", onDeviceDisconnected");
    }

    @Override
    public void onDeviceDisconnecting(String deviceAddress) {
        LogUtils.w(TAG, LogCommon.getPrefix(otaMac, otaName) + ", " + getTaskTag() + ", onDeviceDisconnecting");
    }

    @Override
    public void onDfuAborted(String deviceAddress) {
        // An abort is reported to listeners as a cancel, not an error; like the other terminal
        // callbacks, it first stops further DFU events reaching this task.
        DfuServiceListenerHelper.unregisterProgressListener(mContext, this);
        LogUtils.w(TAG, LogCommon.getPrefix(otaMac, otaName) + ", " + getTaskTag() + ", onDfuAborted");
        onOTACancel("dfu aborted");
    }

    @Override
    public void onDfuCompleted(String deviceAddress) {
        LogUtils.w(TAG, LogCommon.getPrefix(otaMac, otaName) + ", " + getTaskTag() + ", onDfuCompleted");
        //取消监听
        DfuServiceListenerHelper.unregisterProgressListener(mContext, this);
        onOTAComplete();
    }

    @Override
    public void onDfuProcessStarted(String deviceAddress) {
        LogUtils.w(TAG, LogCommon.getPrefix(otaMac, otaName) + ", " + getTaskTag() + ", onDfuProcessStarted");
        // Logs the current firmware version and the target image name. When both uri and file are
        // set, the uri's last path segment wins because it is assigned last.
        Map<String, String> map = new HashMap<String, String>();
        map.put("currentFw", DeviceInfoUtils.getFwVersion(mDevice));
        String targetFw = "";
        if (file != null) {
            targetFw = file.getName();
        }
        if (uri != null) {
            targetFw = uri.getLastPathSegment();
        }
        map.put("targetFw", targetFw);
        EventLogger.logEvent(mDevice, "OTA", GSON.toJson(map));
    }

    @Override
    public void onDfuProcessStarting(String deviceAddress) {
        LogUtils.w(TAG, LogCommon.getPrefix(otaMac, otaName) + ", " + getTaskTag() + ", onDfuProcessStarting");
        // The only DFU stage forwarded to listeners besides progress and the terminal outcomes;
        // the other stage callbacks just log.
        poster.onDfuStart(mDevice);
    }

    @Override
    public void onEnablingDfuMode(String deviceAddress) {
        LogUtils.w(TAG, LogCommon.getPrefix(otaMac, otaName) + ", " + getTaskTag() + ", onEnablingDfuMode");
    }

    @Override
    public void onError(String deviceAddress, int error, int errorType, String message) {
        DfuServiceListenerHelper.unregisterProgressListener(mContext, this);
        LogUtils.w(TAG, LogCommon.getPrefix(otaMac, otaName) + ", " + getTaskTag() + ", onError: " + message);
        // The DFU error code is passed through unchanged, while the Bluetooth-off path passes
        // BleCode.BLUETOOTH_NOT_ENABLED instead.
        onOTAError(error, message);
    }

    @Override
    public void onFirmwareValidating(String deviceAddress) {
        LogUtils.w(TAG, LogCommon.getPrefix(otaMac, otaName) + ", " + getTaskTag() + ", onFirmwareValidating");
    }

    protected void onOTACancel(String msg) {
        // Cancel, complete and error share the same teardown: leave the EventBus, complete and
        // drop the subject, then notify the poster, which then unregisters its listeners.
        stopMonitor();
        releaseSubject();
        poster.onCancel(mDevice, msg);
        if (postEvent) {
            LogUtils.d(TAG, LogCommon.getPrefix(mDevice) +  ", OTA onCancel: " + msg);
            EventBusHelper.getDefault().post(new OTAEvent(mDevice.getId(), "OTA_CANCEL"));
        }
    }

    protected void onOTAComplete() {
        stopMonitor();
        releaseSubject();
        poster.onComplete(mDevice);
        if (postEvent) {
            LogUtils.d(TAG, LogCommon.getPrefix(mDevice) +  ", OTA onComplete");
            EventBusHelper.getDefault().post(new OTAEvent(mDevice.getId(), "OTA_COMPLETE"));
        }
    }

    protected void onOTAError(int code, String msg) {
        stopMonitor();
        releaseSubject();
        // These two codes get a retry hint appended to the message given to listeners, while the
        // log line keeps the raw message.
        if (code == 133 || code == 129) {
            poster.onError(mDevice, code, msg + ", Please Try Again");
        } else {
            poster.onError(mDevice, code, msg);
        }
        if (postEvent) {
            LogUtils.d(TAG, LogCommon.getPrefix(mDevice) +  ", OTA onError: code = " + code + ", msg = " + msg);
            EventBusHelper.getDefault().post(new OTAEvent(mDevice.getId(), "OTA_ERROR"));
        }
    }

    protected void onOTAStart() {
        // Registering on the EventBus first means a Bluetooth-off event during the file check or
        // the DFU start already ends the task.
        startMonitor();
        initSubject();
        poster.onStart(mDevice);
        if (postEvent) {
            LogUtils.d(TAG, LogCommon.getPrefix(mDevice) +  ", OTA onStart");
            EventBusHelper.getDefault().post(new OTAEvent(mDevice.getId(), "OTA_START"));
        }
    }

    @Override
    public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
        // Gives each part an equal share of 100. With 2 parts, part 2 at 50 percent gives 100*1/2
        // + 50/2 = 75, and part 1 at 100 percent gives 50. The int cast truncates fractions.
        int progress = (int) ((currentPart - 1) * 1.0 * 100 / partsTotal + percent * 1.0 / partsTotal);
        LogUtils.v(TAG, LogCommon.getPrefix(otaMac, otaName) + ", " + getTaskTag() + ", percent = " + percent + ", speed = " + speed + ", avgSpeed = " + avgSpeed + ", currentPart = " + currentPart + ", partsTotal = " + partsTotal + ", progress = " + progress);
        poster.onProgressChanged(mDevice, progress);
    }

    protected void releaseSubject() {
        if (subject != null) {
            subject.onComplete();
            subject = null;
        }
        // clear disposes the held subscriptions but leaves the composite usable, so a later
        // initSubject can add to it again.
        if (!disposables.isDisposed()) {
            disposables.clear();
        }
    }

    public OTATask setCheckFile(boolean checkFile) {
        this.checkFile = checkFile;
        return this;
    }

    public OTATask setFile(File file) {
        this.file = file;
        return this;
    }

    /**
     * Registers the listener with the poster, which calls unregisterCallbackAll after cancel,
     * complete or error, so a task started again needs its listener set anew.
     */
    public OTATask setListener(OTAListener listener) {
        this.poster.registerCallback(listener);
        return this;
    }

    public OTATask setNotify(boolean notify) {
        this.notify = notify;
        return this;
    }

    public OTATask setOTAMac(String otaMac) {
        this.otaMac = otaMac;
        return this;
    }

    public OTATask setOTAName(String otaName) {
        this.otaName = otaName;
        return this;
    }

    public OTATask setPostEvent(boolean postEvent) {
        this.postEvent = postEvent;
        return this;
    }

    public OTATask setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    protected void startMonitor() {
        EventBusHelper.register(this);
    }

    public void startOTA() {
        // onOTAStart runs before the file check, so a rejected file still produces a start
        // followed by an error, and the error teardown has a setup to undo.
        onOTAStart();
        if (checkFile) {
            if (!fileCheckSuccess()) {
                onOTAError(4039, "not supported file: " + file.getName());
                LogUtils.e(TAG, LogCommon.getPrefix(mDevice) +  ", not supported file: " + file.getName());
                return;
            }
        }
        // The DFU listener is registered before the service starts so its first events are not
        // missed, and it is filtered on the device id.
        DfuServiceListenerHelper.registerProgressListener(VitalClient.getInstance().getAppContext(), this, mDevice.getId());
        startOTAService();
    }

    protected void startOTAService() {
        // 5 retries, no bond kept, no forced DFU mode and buttonless Secure DFU allowed. Packet
        // receipt notifications every 12 packets are turned on only below Android M.
        final DfuServiceInitiator starter = new DfuServiceInitiator(otaMac)
                .setNumberOfRetries(5)//失败重试次数
                .setDeviceName(otaName)
                .setKeepBond(false)//保持配对
                .setForceDfu(false)//强制进入dfu模式
                .setPacketsReceiptNotificationsEnabled(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)//启用PRN
                .setPacketsReceiptNotificationsValue(12)//PRN为12
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        // Passes both the uri and the file path, with a null path when no file is set.
        starter.setZip(uri, file == null ? null : file.getAbsolutePath());
        starter.setForeground(notify);
        starter.setDisableNotification(!notify);
        starter.start(VitalClient.getInstance().getAppContext(), DfuService.class);
    }

    protected void stopMonitor() {
        EventBusHelper.unregister(this);
    }
}
