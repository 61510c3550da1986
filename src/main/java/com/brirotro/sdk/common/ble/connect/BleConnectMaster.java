/*
 * Manages one BLE GATT connection to a single device address. It opens the GATT link, retries
 * failed attempts according to BleConnectOptions, starts service discovery once connected, and
 * tears the link down on request, on timeout or when Bluetooth turns off. The class is itself the
 * GATT callback passed to connectGatt, so link changes arrive in onConnectionStateChange, which
 * routes them to successfullyConnected, successfullyDisconnected or
 * connectionStateChangeUnsuccessful. The same method is also called directly with synthetic
 * CONNECTING and DISCONNECTING states to update status and notify listeners. Outcomes reach
 * callers through ConnectEventPoster, and notifications are republished on the EventBus.
 * closeAndReset is the common path that clears requests, closes the gatt and marks the link
 * disconnected before running a caller's callback.
 */
package com.brirotro.sdk.common.ble.connect;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.brirotro.sdk.base.eventbus.ScanEvent;
import com.brirotro.sdk.common.ble.BleDeviceManager;
import com.brirotro.sdk.common.ble.BleRuntimeChecker;
import com.brirotro.sdk.common.ble.HciStatus;
import com.brirotro.sdk.common.ble.connect.base.BaseGattIOOperation;
import com.brirotro.sdk.common.ble.connect.base.IConnectOperation;
import com.brirotro.sdk.common.ble.connect.base.IORequestOptions;
import com.brirotro.sdk.common.ble.connect.base.RequestCallbacks;
import com.brirotro.sdk.common.ble.connect.event.BluetoothStateEvent;
import com.brirotro.sdk.common.ble.connect.event.CharacteristicChangedEvent;
import com.brirotro.sdk.common.ble.connect.request.DiscoverService;
import com.brirotro.sdk.common.ble.exception.BleCode;
import com.brirotro.sdk.common.ble.model.BleGattProfile;
import com.brirotro.sdk.common.ble.utils.BluetoothLog;
import com.brirotro.sdk.common.ble.utils.BluetoothUtils;
import org.greenrobot.eventbus.Subscribe;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.log.IdentityLogger;
import com.brirotro.sdk.common.utils.log.IdentityLogs;
import com.brirotro.sdk.common.utils.log.LogInfo;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.log.EventLogger;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.common.utils.StringUtils;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Extends a GATT I/O base that supplies mac, mContext, mConnectState, mMainHandler and the request
 * dispatcher used here. An instance stays bound to one address, though bluetoothDevice may be
 * swapped for a fresh scan result with the same address.
 */
public class BleConnectMaster extends BaseGattIOOperation implements IConnectOperation, IdentityLogger {
    public static final String TAG = "BleConnectMaster";
    private static final String KEY_IS_FORCE = "KEY_IS_FORCE";
    /**
     * Guards startMonitor and stopMonitor so the receiver and EventBus subscription are registered
     * at most once and are only unregistered while registered; unregistering a receiver that is
     * not registered throws.
     */
    private volatile boolean startedMonitor = false;
    /**
     * Replaced on every connection attempt in process() and set to null by
     * closeWithoutStatusChange, so getBluetoothGatt can return null between attempts.
     */
    protected BluetoothGatt mBluetoothGatt;
    protected ConnectEventPoster poster;
    protected BleGattProfileManager mProfileManager;
    protected BleDeviceManager bleDeviceManager;
    protected BluetoothDevice bluetoothDevice;
    protected BleConnectOptions mConnectOptions;
    protected String name;
    /**
     * 连接失败的遍数
     */
    protected int retryCount = 0;
    protected static final int MSG_CONNECT_TIMEOUT = 32;
    protected static final int MSG_CONNECT_ON_CONNECTED = 33;
    protected static final int MSG_CONNECT_DISCOVER_SERVICE = 34;
    protected static final int MSG_CONNECT_ON_DISCONNECTED = 35;
    /**
     * Runs the connect and disconnect watchdogs on the main thread; each runnable is removed
     * before being reposted, so at most one of each is pending.
     */
    private Handler mTimerHandler;
    /**
     * True from connect() until the first successful connection; while true, an exhausted retry
     * count ends the request even when autoConnect is set.
     */
    private boolean isFirstConnect;
    /**
     * Set by postUserDisconnect so disconnecting and disconnected callbacks report a
     * user-initiated close; closeAndReset clears it only after its callback has run, so the
     * callback still sees the value.
     */
    private boolean userDisconnect;
    /**
     * Reused for every received frame's log text; each use resets its length to zero first.
     */
    StringBuffer builder = new StringBuffer();
    /**
     * Logs ACL connect, disconnect-request and disconnect broadcasts for this device only,
     * matching the address case-insensitively; it changes no state.
     */
    protected BroadcastReceiver mAclConnectReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null && device.getAddress().equalsIgnoreCase(bluetoothDevice.getAddress())) {
                if (!BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
                    if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(intent.getAction())) {
                        logD("AccessoryController", "ACL Disconnect Request Device: " + device.getName());
                    }
                    if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
                        logD("AccessoryController", "ACL Disconnected Device: " + device.getName());
                    }
                } else {
                    logD("AccessoryController", "ACL Connected Device: " + device.getName());
                }
            }
        }
    };

    public BleConnectMaster(Context context, String mac) {
        super(context, mac);
        // The name may be null here; onScanEvent fills it in when a scan result for the same
        // address carries a non-empty name.
        bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        name = bluetoothDevice.getName();
        bleDeviceManager = BleDeviceManager.getInstance();
        poster = new ConnectEventPoster();
        // Discovery results come back through this listener: completion reports service-ready to
        // the poster, while a discovery error goes through the same retry logic as a failed link.
        mProfileManager = new BleGattProfileManager(mac,
                new DiscoverService.DiscoverServiceListener() {
                    @Override
                    public void onStart() {
                        // Inside this anonymous class, this is the listener, not the connection
                        // master.
                        RequestCallbacks.notifyStart(this);
                    }

                    @Override
                    public void onComplete() {
                        poster.onServiceReady(mac);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        tryReconnectWithError(code, msg);
                    }
                });
        mTimerHandler = new Handler(Looper.getMainLooper());
        // Monitoring starts at construction, so Bluetooth-off and scan events are received even
        // before connect(); stopMonitor after a disconnect ends it until the next connect().
        startMonitor();
    }

    /**
     * Timeout for a single attempt, not for the whole retry sequence: taken from the current
     * options, or 30000 ms when connect() has not yet supplied options.
     */
    protected long getConnectTimeoutInMillis() {
        if (mConnectOptions != null) {
            // 获取连接超时时间
            return mConnectOptions.getConnectTimeout();
        }
        return 30 * 1000L;
    }

    /**
     * 判断连接超时
     */
    Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Fires when an attempt stays unresolved for the timeout. With the state still
            // CONNECTING this feeds the retry logic; otherwise it closes the link and reports 3105
            // as an error.
            tryReconnectWithError(3105, "connect time out");
        }
    };

    // 超过 x 秒，没收到断开回调，直接回调断开回调
    private Runnable disconnectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Fallback for a gatt.disconnect() that produced no state callback within 5 s. It
            // closes the gatt, marks the link disconnected and reports it with the current
            // userDisconnect flag before that flag is cleared.
            closeAndReset(new Runnable() {
                @Override
                public void run() {
                    poster.onDisconnected(mac, userDisconnect);
                    stopMonitor();
                }
            });
        }
    };

    /**
     * Removes any pending timeout first, so a retry restarts the full delay instead of inheriting
     * the previous attempt's deadline.
     */
    public void startConnectTiming(long delay) {
        stopConnectTiming();
        // 获取连接超时时间
        mTimerHandler.postDelayed(connectTimeoutRunnable, delay);
    }

    public void stopConnectTiming() {
        // 停止检测超时
        mTimerHandler.removeCallbacks(connectTimeoutRunnable);
    }

    /**
     * Armed only by postUserDisconnect after gatt.disconnect(); cancelled by any state change
     * other than DISCONNECTING.
     */
    public void startDisconnectTiming() {
        stopDisconnectTiming();
        int delayMs = 5000;
        mTimerHandler.postDelayed(disconnectTimeoutRunnable, delayMs);
    }

    public void stopDisconnectTiming() {
        // 停止检测超时
        mTimerHandler.removeCallbacks(disconnectTimeoutRunnable);
    }

    /**
     * Builds the preferred PHY bitmask passed to connectGatt on API 26+. 1M is always included,
     * and 2M and Coded are added when supported. For example, support for only 2M yields 1 | 2 =
     * 3, and support for both yields 7.
     */
    private int getPreferPhy() {
        int preferred = BluetoothDevice.PHY_LE_1M_MASK;
        if (BluetoothUtils.isLe2MPhySupported(mContext)) {
            preferred |= BluetoothDevice.PHY_LE_2M_MASK;
        }
        if (BluetoothUtils.isLeCodedPhySupported(mContext)) {
            preferred |= BluetoothDevice.PHY_LE_CODED_MASK;
        }
        return preferred;
    }

    /**
     * Marks the close as user-initiated and publishes a synthetic DISCONNECTING state; its status
     * is SUCCESS, so the gatt argument is never used. It then, on the main handler, asks the gatt
     * to disconnect and arms the 5 s watchdog; if no gatt exists at that point, neither call is
     * made.
     */
    private synchronized void postUserDisconnect() {
        LogUtils.d("BleConnectMaster", LogUtils.getStackTraceString(new Throwable("postUserDisconnect: " + mac)));
        userDisconnect = true;
        this.onConnectionStateChange(mBluetoothGatt, HciStatus.SUCCESS.value, BluetoothProfile.STATE_DISCONNECTING);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                BluetoothGatt gatt = mBluetoothGatt;
                if (gatt != null) {
                    gatt.disconnect();
                    // 调用 disconnect 后，5秒内没反应，那么直接清理资源
                    startDisconnectTiming();
                }
            }
        });
    }

    public BleGattProfile getBleGattProfile() {
        return mProfileManager.getBleGattProfile();
    }

    /**
     * Registers the ACL receiver and the EventBus subscriber for onBluetoothStateEvent and
     * onScanEvent; synchronized together with the flag, so concurrent calls cannot register twice.
     */
    private synchronized void startMonitor() {
        if (startedMonitor)
            return;
        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        mContext.registerReceiver(mAclConnectReceiver, filter);
        EventBusHelper.register(this);
        startedMonitor = true;
    }

    /**
     * Used only for log text; unexpected values print their number, for example 7 gives UNKNOWN
     * (7).
     */
    public static String stateToString(int state) {
        switch (state) {
            case BluetoothProfile.STATE_CONNECTING:
                return "CONNECTING";
            case BluetoothProfile.STATE_CONNECTED:
                return "CONNECTED";
            case BluetoothProfile.STATE_DISCONNECTING:
                return "DISCONNECTING";
            case BluetoothProfile.STATE_DISCONNECTED:
                return "DISCONNECTED";
            default:
                return "UNKNOWN (" + state + ")";
        }
    }

    private synchronized void stopMonitor() {
        if (!startedMonitor)
            return;
        mContext.unregisterReceiver(mAclConnectReceiver);
        EventBusHelper.unregister(this);
        startedMonitor = false;
    }

    /**
     * connect() treats any non-zero result as failure and passes it to listeners as the error
     * code; process() compares it against CHECK_RESULT_OK.
     */
    public int checkBleRuntime() {
        return BleRuntimeChecker.checkBleRuntime(mContext);
    }

    /**
     * Only the adapter turning off is handled. The link is torn down and listeners get
     * BLUETOOTH_NOT_ENABLED, unless closeAndReset finds the link already disconnected by both its
     * checks; in that case no error is posted.
     */
    @Subscribe
    public void onBluetoothStateEvent(BluetoothStateEvent event) {
        // 蓝牙状态变化
        if (event.state == BluetoothAdapter.STATE_OFF) {
            LogUtils.i("BleConnectMaster", "onBluetoothStateChange for event = " + GSON.toJson(event));
            closeAndReset(new Runnable() {
                @Override
                public void run() {
                    poster.onError(mac, BleCode.BLUETOOTH_NOT_ENABLED, "bluetooth not enable");
                }
            });
        }
    }

    /**
     * 重要的方法：连接在这里开启
     */
    @Override
    public synchronized void connect(final BleConnectOptions options, BleConnectListener listener) {
        // Only the listener of the latest connect() receives events; earlier ones, including any
        // added by disconnect(listener), are dropped first.
        poster.unregisterCallbackAll();
        poster.registerCallback(listener);
        // A failed runtime check reports its code and returns before any state change or
        // monitoring.
        int check = checkBleRuntime();
        if (check != 0) {
            poster.onError(mac, check, "runtime checking not pass, code = " + check);
            return;
        }
        // Monitoring may have been stopped by an earlier disconnect, so it is re-enabled on every
        // connect.
        startMonitor();
        // 已连接 且 实际确实是通的
        if (mConnectState == BluetoothProfile.STATE_CONNECTED && BluetoothUtils.isDeviceConnected(mContext, mac)) {
            // Tracked state and the system's connection list must both say connected; otherwise a
            // fresh connection is made even if mConnectState is CONNECTED.
            poster.onConnected(mac);
            return;
        }
        this.mConnectOptions = options;
        poster.onStart(mac);
        // set status -> connecting
        isFirstConnect = true;
        // Both flags reset together, so the retry budget for this request starts at zero.
        retryCount = 0;
        // The synthetic CONNECTING update sets mConnectState, which tryReconnectWithError later
        // requires in order to keep retrying, and notifies onConnecting. The gatt may still be
        // null, which is harmless because the status is SUCCESS.
        onConnectionStateChange(mBluetoothGatt, HciStatus.SUCCESS.value, BluetoothProfile.STATE_CONNECTING);
        // The attempt itself is posted to the main handler rather than run inline.
        processConnect(0);
    }


    /**
     * Schedules one attempt on mMainHandler after the delay: 0 for the first attempt and 200 ms
     * for retries.
     */
    protected synchronized void processConnect(long delayMillis) {
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                process();
            }
        }, delayMillis);
    }

    /**
     * One connection attempt. retryCount counts attempts including the first, so it is 1 during
     * the first attempt.
     */
    protected synchronized void process() {
        /**
         * 连接次数自增
         */

        retryCount++;
        // The watchdog is armed before anything can fail. It is cancelled only by a state change
        // other than CONNECTING, or rearmed by the next attempt.
        startConnectTiming(getConnectTimeoutInMillis());
        LogUtils.i(true, String.format(Locale.US, "%s", "connect for " + mac));
        int check = checkBleRuntime();
        // A failed environment check is treated like a failed attempt, so it can be retried after
        // 200 ms instead of ending the request at once.
        if (check != BleRuntimeChecker.CHECK_RESULT_OK) {
            // 环境检查不通过，尝试重连。
            BluetoothLog.e(String.format(Locale.US, "connect on error, ble runtime check failed for %s, code = %s", mac, check));
            tryReconnectWithError(3106, "ble runtime check failed");
            return;
        }
        // Any gatt left from a previous attempt is closed first, so one master holds one client at
        // a time.
        closeWithoutStatusChange();
        // autoConnect is false in every branch, so each attempt is a direct connection bounded by
        // the watchdog. API 26+ passes the PHY mask, and API 27 and later also pass a main-looper
        // Handler for callbacks. API 23 to 25 request LE transport, and older versions use the
        // plain overload.
        if (Build.VERSION.SDK_INT >= 26) {
            int preferPhy = getPreferPhy();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                mBluetoothGatt = bluetoothDevice.connectGatt(mContext, false, this, BluetoothDevice.TRANSPORT_LE, preferPhy);
            } else {
                mBluetoothGatt = bluetoothDevice.connectGatt(mContext, false, this, BluetoothDevice.TRANSPORT_LE, preferPhy, new Handler(Looper.getMainLooper()));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mBluetoothGatt = bluetoothDevice.connectGatt(mContext, false, this, BluetoothDevice.TRANSPORT_LE);
        } else {
            mBluetoothGatt = bluetoothDevice.connectGatt(mContext, false, this);
        }
        // A null gatt counts as a failed attempt and goes through the retry logic with code 3101.
        if (mBluetoothGatt == null) {
            BluetoothLog.e(String.format(Locale.US, "connect failed: connectGatt return null!"));
            tryReconnectWithError(3101, "can not open Gatt");
        } else {
            // 每次重新创建 BluetoothGatt 时，需要重新初始化 gattProfileManager
            mProfileManager.setBluetoothGatt(mBluetoothGatt);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        // Copies the value immediately, because the characteristic object is shared and a later
        // notification can replace its value before the queued work runs.
        final byte[] data = Arrays.copyOf(characteristic.getValue(), characteristic.getValue().length);
        // Logging and event posting are handed to subject as a Runnable rather than done directly
        // in this callback.
        subject.onNext(new Runnable() {
            @Override
            public void run() {
                // builder is a shared field, so it is cleared before each frame. The string is
                // built even for empty data, which then returns without logging or posting.
                builder.setLength(0);
                String msg = builder.append(name).append(", ").append(ByteUtils.getRawData(data)).toString();
                if (data.length == 0)
                    return;
                LogUtils.d(true, true, true, "Receive", LogInfo.LogType.Frame, null, msg);
                CharacteristicChangedEvent event = new CharacteristicChangedEvent();
                // The event carries the characteristic object itself, whose current value may
                // differ from data; data is the copy made when the notification arrived.
                event.characteristic = characteristic;
                event.device = bluetoothDevice;
                event.data = data;
                EventBusHelper.getDefault().post(event);
            }
        });


    }

    /**
     * Keeps bluetoothDevice current from scan results with the same address. Only ON_SCAN_RESULT
     * events are used, and a blank scanned name does not overwrite a known one.
     */
    @Subscribe
    public void onScanEvent(ScanEvent event) {
        if (!"ON_SCAN_RESULT".equals(event.event))
            return;
        if (!event.device.getDevice().getAddress().equals(bluetoothDevice.getAddress()))
            return;
        this.bluetoothDevice = event.device.getDevice();
        if (!StringUtils.isEmpty(this.bluetoothDevice.getName())) {
            this.name = this.bluetoothDevice.getName();
        }
    }


    /**
     * 连接中出错时按重试配置重连，否则清理并回调错误
     */
    protected synchronized void tryReconnectWithError(final int what, final String msg) {
        // Outside CONNECTING there is no retry, for example after a discovery error once connected
        // or when a watchdog fires late. The link is closed and the error is reported with its
        // original code and message.
        if (mConnectState != BluetoothProfile.STATE_CONNECTING) {
            closeAndReset(new Runnable() {
                @Override
                public void run() {
                    poster.onError(mac, what, msg);
                }
            });
            return;
        }

        // 重试次数耗尽
        if (retryCount >= mConnectOptions.getConnectRetry() && mConnectOptions.getConnectRetry() != -1 &&
                (!mConnectOptions.isAutoConnect() || isFirstConnect)
        ) {
            // 恢复次数
            closeAndReset(new Runnable() {
                @Override
                public void run() {
                    // The budget check above ends retries when retryCount has reached
                    // getConnectRetry, the limit is not -1, and either autoConnect is off or this
                    // request has never connected. With a limit of 2, attempt 1 fails at 1 >= 2
                    // false and retries; attempt 2 fails at 2 >= 2 and ends here. The limit is
                    // therefore the total number of attempts, 0 ends after the first attempt, and
                    // -1 retries without end.
                    retryCount = 0;
                    poster.onError(mac, what, "over retry count: " + mConnectOptions.getConnectRetry());
                }
            });
        } else {
            // Listeners are told the limit and which attempt failed. The old gatt is closed and a
            // new attempt is posted 200 ms later, with mConnectState left at CONNECTING.
            poster.onRetryConnect(mac, mConnectOptions.getConnectRetry(), retryCount, mConnectOptions.getConnectTimeout());
            // connect
            closeWithoutStatusChange();
            processConnect(200);
        }
    }

    /**
     * Runs discovery as a request on the shared dispatcher, passing the connect options along; its
     * result returns through the listener given to mProfileManager in the constructor.
     */
    protected void executeDiscoveryService() {
        IORequestOptions options = new IORequestOptions.Builder()
                .setLoggable(true)
                .build();
        DiscoverService service = new DiscoverService(mac, options, mProfileManager);
        service.setOptions(mConnectOptions);
        dispatcher.execute(service);
    }


    /**
     * Only logs the new connection parameters.
     */
    @TargetApi(26)
    protected void onConnectionUpdated(int interval, int latency, int timeout) {
        LogUtils.w(true, "BleConnectMaster(" + System.identityHashCode(this) + " onConnectionUpdated, mac = " + mac + ")" + ", interval = " + interval + ", latency = " + latency + ", timeout = " + timeout);
    }

    /**
     * Central state handler, called both by the GATT stack and directly by this class with
     * synthetic states. Each call first cancels the watchdogs that the new state ends. Any state
     * other than CONNECTING stops the connect watchdog, and any state other than DISCONNECTING
     * stops the disconnect watchdog. oldState is read before any branch updates mConnectState, so
     * failures can be classified by where the link was.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        LogUtils.i("BleConnectMaster",
                "onConnectionStateChange for %s(master = %s): status = %d(%s), newState = %s",
                mac, System.identityHashCode(this),
                status, HciStatus.fromValue(status).toString(), newState + " (" + BleConnectMaster.stateToString(newState) + ")");
        if (newState != BluetoothProfile.STATE_CONNECTING) {
            stopConnectTiming();
        }

        if (newState != BluetoothProfile.STATE_DISCONNECTING) {
            stopDisconnectTiming();
        }
        final int oldState = mConnectState;
        final HciStatus hciStatus = HciStatus.fromValue(status);
        if (hciStatus == HciStatus.SUCCESS) {
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    successfullyConnected();
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    successfullyDisconnected(hciStatus, oldState, newState);
                    break;
                case BluetoothProfile.STATE_CONNECTING:
                    LogUtils.i("BleConnectMaster", "peripheral " + bluetoothDevice.getAddress() + " is connecting");
                    setConnectStatus(BluetoothProfile.STATE_CONNECTING);
                    poster.onConnecting(bluetoothDevice.getAddress());
                    break;
                case BluetoothProfile.STATE_DISCONNECTING:
                    LogUtils.i("BleConnectMaster", "peripheral " + bluetoothDevice.getAddress() + " is disconnecting");
                    setConnectStatus(BluetoothProfile.STATE_DISCONNECTING);
                    poster.onDisConnecting(bluetoothDevice.getAddress(), userDisconnect);
                    break;
                default:
                    LogUtils.e("BleConnectMaster", "unknown state received");
                    break;
            }
        } else {
            // Only non-SUCCESS statuses reach this branch. Within this class the synthetic calls,
            // which may pass a null gatt, always use SUCCESS.
            EventLogger.logBluetoothErrorEvent(gatt.getDevice(), hciStatus.value);
            connectionStateChangeUnsuccessful(hciStatus, oldState, newState);
        }
    }

    /**
     * Resets the retry budget and first-connect flag, then waits before service discovery: 4 * 400
     * = 1600 ms when the device is bonded, 300 ms otherwise. Callers learn that services are
     * usable only from onServiceReady after discovery completes.
     */
    public synchronized void successfullyConnected() {
        setConnectStatus(BluetoothProfile.STATE_CONNECTED);
        poster.onConnected(mac);
        retryCount = 0;
        isFirstConnect = false;
        userDisconnect = false;
        boolean bounded = bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED;
        // 已绑定时延迟更久再进行服务搜索
        int delayMs = bounded ? 4 * 400 : 300;
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                executeDiscoveryService();
            }
        }, delayMs);
    }

    /**
     * The status and state arguments are unused. A clean disconnect closes the gatt, reports
     * onDisconnected with the userDisconnect flag and stops monitoring, unless closeAndReset finds
     * the link already down.
     */
    public synchronized void successfullyDisconnected(HciStatus status, int oldState, int newState) {
        closeAndReset(new Runnable() {
            @Override
            public void run() {
                poster.onDisconnected(mac, userDisconnect);
                stopMonitor();
            }
        });
    }

    /**
     * A failure while CONNECTING is routed to the retry logic; mConnectState is still CONNECTING
     * at that point, so retries apply. Any other failure is logged by case and then handled as a
     * disconnect.
     */
    public synchronized void connectionStateChangeUnsuccessful(HciStatus status, int oldState, int newState) {
        // 连接中失败的话会走这里
        if (oldState == BluetoothProfile.STATE_CONNECTING) {
            LogUtils.i("BleConnectMaster", "connection failed with status '%s'(%d)", status, status.value);
            tryReconnectWithError(3106, "connection failed with status '" + status + "' (" + status.value + ")");
            return;
        } else if (oldState == BluetoothProfile.STATE_CONNECTED && newState == BluetoothProfile.STATE_DISCONNECTED) {
            LogUtils.i("BleConnectMaster", "peripheral '%s' disconnected with status '%s' (%d)", bluetoothDevice.getName(), status, status.value);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            LogUtils.i("BleConnectMaster", "peripheral '%s' disconnected with status '%s' (%d)", bluetoothDevice.getName(), status, status.value);
        } else {
            LogUtils.i("BleConnectMaster", "unexpected connection state change for '%s' status '%s' (%d)", bluetoothDevice.getName(), status, status.value);
        }
        closeAndReset(new Runnable() {
            @Override
            public void run() {
                poster.onDisconnected(mac, userDisconnect);
                stopMonitor();
            }
        });
    }

    /**
     * Watchdogs and monitoring stop first, so no timeout, broadcast or bus event runs during
     * teardown. teardown sets poster to null, which doubles as a flag. When closeAndReset ran it,
     * poster is null and it is not run again. When closeAndReset returned early because the link
     * was already down, poster is still set and teardown runs directly, so it runs exactly once.
     */
    @Override
    public void onDestroy() {
        stopConnectTiming();
        stopDisconnectTiming();
        stopMonitor();
        Runnable teardown = new Runnable() {
            @Override
            public void run() {
                BleConnectMaster.super.onDestroy();
                poster.onDisconnected(mac, true);
                mProfileManager.clear();
                mConnectOptions = null;
                poster = null;
                retryCount = 0;
                bluetoothDevice = null;
                mBluetoothGatt = null;
            }
        };
        closeAndReset(teardown);
        if (poster != null) {
            teardown.run();
        }
    }

    /**
     * Null after onDestroy.
     */
    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    @Override
    public boolean isConnecting() {
        return mConnectState == BluetoothProfile.STATE_CONNECTING;
    }

    @Override
    public boolean isConnected() {
        return mConnectState == BluetoothProfile.STATE_CONNECTED;
    }

    @Override
    public boolean isDisconnecting() {
        return mConnectState == BluetoothProfile.STATE_DISCONNECTING;
    }

    /**
     * Reports onStart to this listener directly. When already disconnected or disconnecting, the
     * listener gets error 3206 and is never registered with the poster. Otherwise it is added
     * alongside the listeners already registered, and the close is marked user-initiated.
     */
    @Override
    public synchronized void disconnect(BleConnectListener listener) {
        listener.onStart(mac);
        if (mConnectState == BluetoothProfile.STATE_DISCONNECTED) {
            // Even in DISCONNECTED state, a leftover gatt is closed when the system reports the
            // device both connected and connecting.
            if (BluetoothUtils.isDeviceConnected(mContext, mac) && BluetoothUtils.isDeviceConnecting(mContext, mac)) {
                closeWithoutStatusChange();
            }
            listener.onError(mac, 3206, "device already disconnected");
            return;
        }
        if (mConnectState == BluetoothProfile.STATE_DISCONNECTING) {
            listener.onError(mac, 3206, "device is disconnecting");
            return;
        }

        poster.registerCallback(listener);

        postUserDisconnect();
    }

    /**
     * Same checks as disconnect(listener), but silent: nothing is reported when already
     * disconnected or disconnecting.
     */
    @Override
    public synchronized void disconnect() {
        if (mConnectState == BluetoothProfile.STATE_DISCONNECTED) {
            if (BluetoothUtils.isDeviceConnected(mContext, mac) && BluetoothUtils.isDeviceConnecting(mContext, mac)) {
                closeWithoutStatusChange();
            }
            return;
        }
        if (mConnectState == BluetoothProfile.STATE_DISCONNECTING) {
            return;
        }

        postUserDisconnect();
    }

    /**
     * Closes at once, without waiting for a disconnect callback, without a watchdog and without
     * listener callbacks; closeAndReset gets no runnable, and monitoring stays on.
     */
    @Override
    public synchronized void disconnectQuietly() {
        if (mConnectState == BluetoothProfile.STATE_DISCONNECTED) {
            if (BluetoothUtils.isDeviceConnected(mContext, mac) && BluetoothUtils.isDeviceConnecting(mContext, mac)) {
                closeWithoutStatusChange();
            }
            return;
        }
        if (mConnectState == BluetoothProfile.STATE_DISCONNECTING) {
            return;
        }

        closeAndReset(null);
    }

    /**
     * Same close as disconnectQuietly but without the state checks, so it also acts while
     * DISCONNECTING.
     */
    public synchronized void forceCloseGatt() {
        closeAndReset(null);
    }

    /**
     * Does nothing, not even the callback, when mConnectState is DISCONNECTED and the system also
     * reports the device disconnected. Otherwise it drops queued requests, closes the gatt, sets
     * DISCONNECTED, runs the callback, and only then clears userDisconnect.
     */
    protected synchronized void closeAndReset(Runnable runnable) {
        if (mConnectState == BluetoothProfile.STATE_DISCONNECTED) {
            boolean disconnected = BluetoothUtils.isDeviceDisconnected(mContext, mac);
            if (disconnected) {
                return;
            }
        }
        // 清理
        dispatcher.clearAllRequest();
        currentRequest = null;
        closeWithoutStatusChange();
        setConnectStatus(BluetoothProfile.STATE_DISCONNECTED);
        if (runnable != null) {
            runnable.run();
        }
        userDisconnect = false;
    }

    /**
     * Refreshes the GATT cache, then disconnects and closes the client without touching
     * mConnectState. Exceptions from these calls are caught and ignored, leaving the field as it
     * was.
     */
    protected synchronized void closeWithoutStatusChange() {
        try {
            if (mBluetoothGatt != null) {
                BluetoothUtils.refreshGattCache(mBluetoothGatt);
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Queries the system for any address, not only this master's.
     */
    public boolean isDeviceConnected(String mac) {
        return BluetoothUtils.isDeviceConnected(mContext, mac);
    }

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    /**
     * Contents come from mProfileManager, which receives each new gatt in process() and is cleared
     * in onDestroy.
     */
    public Map<UUID, Map<UUID, BluetoothGattCharacteristic>> getDeviceProfile() {
        return mProfileManager.getDeviceProfile();
    }

    public BluetoothGattCharacteristic getCharacter(UUID serviceUUID, UUID characterUUID) {
        return mProfileManager.getCharacter(serviceUUID, characterUUID);
    }

    /**
     * Every IdentityLogger overload below forwards to the IdentityLogs method of the same level
     * and argument shape, passing this instance first.
     */
    @Override
    public void logD(String content) {
        IdentityLogs.debug(this, content);
    }

    @Override
    public void logE(String content) {
        IdentityLogs.error(this, content);
    }

    @Override
    public void logI(String content) {
        IdentityLogs.info(this, content);
    }

    @Override
    public void logV(String content) {
        IdentityLogs.verbose(this, content);
    }

    @Override
    public void logW(String content) {
        IdentityLogs.warn(this, content);
    }

    /**
     * Tagged variants; the ACL logs in mAclConnectReceiver go through logD here.
     */
    @Override
    public void logD(String tag, String content) {
        IdentityLogs.debugWithTag(this, tag, content);
    }

    @Override
    public void logE(String tag, String content) {
        IdentityLogs.errorWithTag(this, tag, content);
    }

    @Override
    public void logI(String tag, String content) {
        IdentityLogs.infoWithTag(this, tag, content);
    }

    @Override
    public void logV(String tag, String content) {
        IdentityLogs.verboseWithTag(this, tag, content);
    }

    @Override
    public void logW(String tag, String content) {
        IdentityLogs.warnWithTag(this, tag, content);
    }

    /**
     * Variants that forward the condition flag unchanged to IdentityLogs.
     */
    @Override
    public void logD(String tag, String content, boolean condition) {
        IdentityLogs.debugWithTagIf(this, tag, content, condition);
    }

    @Override
    public void logE(String tag, String content, boolean condition) {
        IdentityLogs.errorWithTagIf(this, tag, content, condition);
    }

    @Override
    public void logI(String tag, String content, boolean condition) {
        IdentityLogs.infoWithTagIf(this, tag, content, condition);
    }

    @Override
    public void logV(String tag, String content, boolean condition) {
        IdentityLogs.verboseWithTagIf(this, tag, content, condition);
    }

    @Override
    public void logW(String tag, String content, boolean condition) {
        IdentityLogs.warnWithTagIf(this, tag, content, condition);
    }

    /**
     * Adds printThreadInfo to the conditional variants and forwards it.
     */
    @Override
    public void logD(String tag, String content, boolean condition, boolean printThreadInfo) {
        IdentityLogs.debugWithTagIfFlag(this, tag, content, condition, printThreadInfo);
    }

    @Override
    public void logE(String tag, String content, boolean condition, boolean printThreadInfo) {
        IdentityLogs.errorWithTagIfFlag(this, tag, content, condition, printThreadInfo);
    }

    @Override
    public void logI(String tag, String content, boolean condition, boolean printThreadInfo) {
        IdentityLogs.infoWithTagIfFlag(this, tag, content, condition, printThreadInfo);
    }

    @Override
    public void logV(String tag, String content, boolean condition, boolean printThreadInfo) {
        IdentityLogs.verboseWithTagIfFlag(this, tag, content, condition, printThreadInfo);
    }

    @Override
    public void logW(String tag, String content, boolean condition, boolean printThreadInfo) {
        IdentityLogs.warnWithTagIfFlag(this, tag, content, condition, printThreadInfo);
    }

    /**
     * Tag-plus-condition forms with no content string.
     */
    @Override
    public void logD(String tag, boolean condition) {
        IdentityLogs.debugIf(this, tag, condition);
    }

    @Override
    public void logE(String tag, boolean condition) {
        IdentityLogs.errorIf(this, tag, condition);
    }

    @Override
    public void logI(String tag, boolean condition) {
        IdentityLogs.infoIf(this, tag, condition);
    }

    @Override
    public void logV(String tag, boolean condition) {
        IdentityLogs.verboseIf(this, tag, condition);
    }

    @Override
    public void logW(String tag, boolean condition) {
        IdentityLogs.warnIf(this, tag, condition);
    }

    /**
     * Same as the previous group, with printThreadInfo forwarded.
     */
    @Override
    public void logD(String tag, boolean condition, boolean printThreadInfo) {
        IdentityLogs.debugIfFlag(this, tag, condition, printThreadInfo);
    }

    @Override
    public void logE(String tag, boolean condition, boolean printThreadInfo) {
        IdentityLogs.errorIfFlag(this, tag, condition, printThreadInfo);
    }

    @Override
    public void logI(String tag, boolean condition, boolean printThreadInfo) {
        IdentityLogs.infoIfFlag(this, tag, condition, printThreadInfo);
    }

    @Override
    public void logV(String tag, boolean condition, boolean printThreadInfo) {
        IdentityLogs.verboseIfFlag(this, tag, condition, printThreadInfo);
    }

    @Override
    public void logW(String tag, boolean condition, boolean printThreadInfo) {
        IdentityLogs.warnIfFlag(this, tag, condition, printThreadInfo);
    }
}
