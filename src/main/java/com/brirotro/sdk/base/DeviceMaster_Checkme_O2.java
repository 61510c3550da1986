/*
 * Runs the connection and polling life cycle for one Checkme O2 device on top of DeviceMaster.
 * After the RSSI read, setup is a strict callback chain: enable notifications, read device info
 * (type 20), send the clock (type 22), check compatibility, mark the device ready, then sync
 * history files on an io thread. A failure at any step disconnects quietly and reports to the
 * listener. Once syncing ends or is skipped, two RxJava interval timers poll device info and
 * real-time data until destroy or disconnect disposes them. Incoming BLE bytes go to a
 * CheckmeO2_VitalBleManager together with the CommandDispatcher's current command.
 */
package com.brirotro.sdk.base;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.text.TextUtils;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.base.handler.CheckmeO2_VitalBleManager;
import com.brirotro.sdk.base.handler.DataReceiveHandler;
import com.brirotro.sdk.ble.BleManager;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.command.checkmeo2.base.BaseCommand;
import com.brirotro.sdk.command.checkmeo2.base.CommandFactory_CheckmeO2;
import com.brirotro.sdk.command.checkmeo2.file.FileSynchronizer;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.connect.event.CharacteristicChangedEvent;
import com.brirotro.sdk.common.ble.connect.request.NotifyRequest;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.O2File;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.utils.LogCommon;


import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;


public class DeviceMaster_Checkme_O2 extends DeviceMaster {

  private static final String TAG = "DeviceMaster_Checkme_O2";

  /**
   * Period of the device-info timer: 40 * 1000 = 40000 ms, so the first poll comes 40 s after the
   * timers start, because Observable.interval waits one period before its first tick. A value of 0
   * or less keeps that timer off.
   */
  private long deviceInfoSyncInterval = 40 * 1000;// ms

  /**
   * Period of the real-time timer. It starts at DEFAULT_RTS_INTERVAL and is replaced by a
   * device-derived value during setup unless a caller set it first.
   */
  private long rtsInterval;

  /**
   * Public and not final, but it is read only in the constructor, so changing it affects only
   * instances created afterwards.
   */
  public static long DEFAULT_RTS_INTERVAL = 4 * 1000;

  /**
   * Guards listener.onConnected so it fires at most once. onReadyTo clears it and the first
   * successful type-20 result sets it.
   */
  private boolean isConnected;

  private Disposable deviceInfoDisposable;

  private Disposable rtsDisposable;

  /**
   * Only stored and returned here; nothing in this class reads it.
   */
  private int lastWaveFormValue;

  /**
   * mRealDeviceName keeps the advertised name. mNewDeviceName is that name with its last four
   * characters replaced by the serial number, and it is shown only to the disconnect listener.
   */
  private String
      mRealDeviceName,
      mNewDeviceName;

  /**
   * Set once a caller picks a valid real-time interval, so doCheckmeSampleOperations keeps that
   * value instead of deriving one.
   */
  private boolean isSetRTSWaveFormDataInterval;

  private boolean allowRegularReadBattery = true;

  private boolean allowRegularReadHistoryData = true;

  /**
   * Field initializers run after the super constructor returns, so this reads mDevice as the
   * superclass left it.
   */
  private FileSynchronizer synchronizer = new FileSynchronizer(mDevice);

  CommandFactory_CheckmeO2 mCommandFactory;
  DataReceiveHandler mDataReceiveHandler;
  /**
   * Every command from execute goes through this dispatcher, and handleDataReceived asks it for
   * the command now in flight.
   */
  CommandDispatcher mCommandDispatcher;

  public DeviceMaster_Checkme_O2(Context context, DeviceHub hub, Device device) {
    super(context, hub, device);
    synchronizer.setDeviceMaster(this);
    mCommandFactory = new CommandFactory_CheckmeO2();
    mDataReceiveHandler = new CheckmeO2_VitalBleManager(mDevice, delegate);
    mCommandDispatcher = new CommandDispatcher();
    rtsInterval = DeviceMaster_Checkme_O2.DEFAULT_RTS_INTERVAL;
  }

  @Override
  public void connect(final BleConnectOptions options, final BluetoothConnectListener listener) {
    // A null device or name fails fast with code 5000 before any BLE work starts.
    if (mDevice == null || mDevice.getName() == null) {
      listener.onError(mDevice, 5000, "device is null");
      return;
    }

    // Only the exact name "O2 Updater" is turned away here, with code 4043 and no connection
    // attempt.
    if (mDevice.getName().equals("O2 Updater")) {
      // OTA device
      listener.onError(mDevice, 4043,
          "It's an Checkme O2 OTA device, please call startOTA first of all.");
      return;
    }

    super.connect(options, listener);
  }

  @Override
  public void destroy() {
    // Both timers are disposed before the base teardown, so no poll tick can run a command on a
    // torn-down master.
    stopDeviceInfoTimer();
    stopRTSWaveFormDataTimer();
    super.destroy();
  }

  @Override
  public void execute(RealCommand command) {
    command.setDispatcher(mCommandDispatcher);
    mCommandDispatcher.dispatch(command);
  }

  /**
   * Restarts the device-info timer at once. A value of 0 or less stops it, and no restart happens
   * while battery reads are disallowed.
   */
  public void setDeviceInfoSyncInterval(long interval) {
    deviceInfoSyncInterval = interval;
    startDeviceInfoTimer(interval);
  }

  public void setRTSWaveFormDataInterval(long interval) {
    // Values under 500 ms are logged and ignored, and they leave the flag and the running timer
    // unchanged.
    if (interval < 500) {
      LogUtils.e(TAG, LogCommon.getPrefix(mDevice, this)
          + ",interval cannot be less than 500 milliseconds");
      return;
    }
    isSetRTSWaveFormDataInterval = true;
    rtsInterval = interval;
    startRTSWaveFormDataTimer(interval);
  }

  public void setWhetherAllowRegularReadBattery(boolean isAllow) {
    LogUtils.d(TAG,
        LogCommon.getPrefix(mDevice, this) + "， allow read battery data: " + isAllow);
    // The timer is stopped first because startDeviceInfoTimer returns before stopping when reads
    // are disallowed. Without this line, turning the flag off would leave a running timer alive.
    stopDeviceInfoTimer();
    allowRegularReadBattery = isAllow;
    startDeviceInfoTimer(deviceInfoSyncInterval);
  }

  public void setWhetherAllowRegularReadHistoryData(boolean isAllow) {
    LogUtils.d(TAG,
        LogCommon.getPrefix(mDevice, this) + "， allow read history data: " + isAllow);
    // Only checked when a sync would start, so a sync that is already running is not cut short.
    allowRegularReadHistoryData = isAllow;
  }

  @Override
  public void enableNotification(final NotifyRequest.NotifyChangeListener listener,
      boolean saveToSharedPreferences) {
    // Both UUIDs are fixed here, so callers of this overload cannot choose the service or
    // characteristic.
    enableNotification(listener, UUID.fromString("14839ac4-7d7e-415c-9a42-167340cf2339"),
        UUID.fromString("0734594A-A8E7-4B1A-A6B1-CD5243059A57"), saveToSharedPreferences);
  }

  @Override
  public void disableNotification(Callback callback, boolean isMainDevice) {
    disableNotification(callback, UUID.fromString("14839ac4-7d7e-415c-9a42-167340cf2339"),
        UUID.fromString("0734594A-A8E7-4B1A-A6B1-CD5243059A57"), isMainDevice);
  }

  @Override
  protected void handleDataReceived(Device device, BluetoothGattCharacteristic characteristic,
      byte[] data) {
    if (mDataReceiveHandler == null) {
      return;
    }
    // Each received packet also triggers an RSSI read before the bytes are handed on.
    readRssi();
    // The handler receives the dispatcher's current command with the bytes, so a response can be
    // matched to the request that is waiting.
    mDataReceiveHandler.handleDataReceived(this, mCommandDispatcher.getCurrentCommand(), data);
  }

  @Override
  public void onConnected(String mac) {
    // The scanned copy of the device supplies a fresher name and RSSI when the scan hub still
    // knows this MAC.
    Device device = ScanHub.getInstance().lookup(mac);
    if (device != null) {
      updateNameAndRSSI(device);
    }
    LogUtils.i(
        LogCommon.getPrefix(mDevice, this) + ", " + "BluetoothConnectListener#onConnected(" + mac
            + ")");
  }

  @Override
  public void onDisconnected(String mac, boolean passive) {
    LogUtils.i(
        LogCommon.getPrefix(mDevice, this) + ", BluetoothConnectListener#onDisconnected(mac = "
            + mac + ", isForce = " + passive + ")");
    if (passive) {
      // Only a passive disconnect removes the device from the device table. An app-initiated one
      // keeps the entry.
      removeFromDeviceTable(mDevice);
    }
    // destroy stops both timers before the listener hears about the disconnect.
    destroy();
    if (listener != null) {
      if (!TextUtils.isEmpty(mNewDeviceName)) {
        mDevice.setName(mNewDeviceName);
      }
      listener.onDisconnected(mDevice, passive);
    }
    if (!TextUtils.isEmpty(mRealDeviceName)) {
      mDevice.setName(mRealDeviceName);
    }
  }

  @Override
  protected void readRssi(final BluetoothConnectListener listener,
      final BleConnectOptions options) {
    // The connection continues whether or not the RSSI read succeeds, because both callbacks go on
    // to onReadyTo.
    readRemoteRssi(new Callback() {

      @Override
      public void onComplete(Map<String, Object> params) {
        // The device RSSI is updated only when the result holds an Integer under "rssi"; any other
        // value leaves it unchanged.
        if (params.get("rssi") != null && params.get("rssi") instanceof Integer) {
          Integer rssi = (Integer) params.get("rssi");
          mDevice.setRssi(rssi);
        }
        onReadyTo(listener, options);
      }

      @Override
      public void onError(int code, String msg) {
        onReadyTo(listener, options);
      }
    });
  }

  private void onReadyTo(final BluetoothConnectListener listener, final BleConnectOptions options) {
    // Every characteristic change for this device id is pushed into the inherited subject stream.
    mBleManager.registDataListener(mDevice.getId(), new BleManager.DataReceiver() {
      @Override
      public void onDataReceive(CharacteristicChangedEvent event) {
        subject.onNext(event);
      }
    });
    if (mDataReceiveHandler != null) {
      mDataReceiveHandler.resetState();
    }
    isConnected = false;

    // The notification listener drives the next step. On success it goes to initDeviceInfo, and on
    // failure it disconnects quietly and reports the code and message.
    enableNotification(new NotifyRequest.NotifyChangeListener() {
      @Override
      public void onComplete(boolean openOrClose) {
        if (listener != null) {
          listener.onEnableNotify(mDevice);
        }
        LogUtils.i( "BluetoothConnectListener#onEnableNotify()");

        // to init device info
        initDeviceInfo(listener, options);
      }

      @Override
      public void onError(int code, String msg) {
        disconnectQuietly();

        if (listener != null) {
          listener.onError(mDevice, code, msg);
        }
      }
    });
  }

  private void initDeviceInfo(final BluetoothConnectListener listener,
      final BleConnectOptions options) {
    CommandRequest request = new CommandRequest.Builder()
        .setType(20)
        .build();
    // The type-20 result is merged into the device extras, which are also what
    // getCurrentDeviceInfo and getCurrentBatteryInfo return.
    RealCommand command = mCommandFactory.createCommand(mDevice, request, new Callback() {
      @Override
      public void onComplete(Map<String, Object> map) {
        mDevice.putExtras(map);
        mDevice.setModel(DeviceModel.Checkme_O2);
        String sn = (String) map.get("SN");
        mDevice.setSn(sn);

        String deviceName = mDevice.getName();
        mRealDeviceName = deviceName;
        if (!deviceName.endsWith(sn)) {
          // Example: name "O2 1234" with SN "AB12" gives "O2 " + "AB12" = "O2 AB12". A name
          // already ending in the SN is left alone.
          mNewDeviceName = deviceName.substring(0, deviceName.length() - 4) + sn;
          mDevice.setName(mNewDeviceName);
        }

        // isConnected is reset in onReadyTo, so onConnected fires at most once per connection, even
        // if device info is read again.
        if (listener != null && !isConnected) {
          isConnected = true;
          listener.onConnected(mDevice);
        }

        // to set time parameters
        setTimeParameter(listener, options, map);
      }

      @Override
      public void onError(int code, String msg) {
        disconnectQuietly();

        if (listener != null) {
          listener.onError(mDevice, code, msg);
        }
      }
    });
    // Sent through internalExecute with the factory-built command rather than through VitalClient,
    // as the later setup steps are.
    DeviceCommandHelper.getInstance().internalExecute(command);
  }

  private void setTimeParameter(final BluetoothConnectListener listener,
      final BleConnectOptions options, final Map<String, Object> deviceInfo) {
    // Sends the phone's current epoch milliseconds under "SetTIME". The step only runs after
    // device info succeeds, and its result map is not used.
    CommandRequest request = new CommandRequest.Builder()
        .setType(22)
        .addParam("SetTIME", System.currentTimeMillis())
        .build();
    RealCommand command = mCommandFactory.createCommand(mDevice, request, new Callback() {
      @Override
      public void onComplete(Map<String, Object> map) {
        // handle data sync operations, Checkme only
        doCheckmeSampleOperations(listener, options, deviceInfo);
      }

      @Override
      public void onError(int code, String msg) {
        disconnectQuietly();

        if (listener != null) {
          listener.onError(mDevice, code, msg);
        }
      }
    });
    DeviceCommandHelper.getInstance().internalExecute(command);
  }

  protected void doCheckmeSampleOperations(
      BluetoothConnectListener connectListener,
      BleConnectOptions options,
      Map<String, Object> deviceInfo) {

    LogUtils.e("dev","doCheckmeSampleOperations");
    // check compatibility
    boolean isValid = BaseCommand.isDeviceValid(mDevice);
    if (!isValid) {
      LogUtils.i( "BluetoothConnectListener#onError(Incompatible Device:"
          + " " + mDevice.getName() + ")");
      disconnectQuietly();
      if (connectListener != null) {
        connectListener.onError(mDevice, 3301, "Incompatible " +
            "Device");
      }
      return;
    }

    if (!isSetRTSWaveFormDataInterval) {
      // The interval is derived from the extras merged in by initDeviceInfo, so this step must
      // come after that call.
      rtsInterval = BaseCommand.getRTSWaveFormDataIntervalTime(mDevice.getExtras());
    }

    // A zero delay still queues readyCheckmeDevice on mMainHandler, so it runs after the current
    // command callback returns.
    mMainHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        readyCheckmeDevice(connectListener, deviceInfo);
      }
    }, 0);
  }

  protected void readyCheckmeDevice(BluetoothConnectListener connectListener,
      final Map<String, Object> deviceInfo) {
    // The base class marks the device ready before device info is published and before file
    // syncing starts.
    super.readyDevice(connectListener);

    // Publishing device info and starting the sync run on an io thread. The emitter is never
    // completed, so this Completable does not signal an end.
    Completable.create(emitter -> {
      if (dataReceiveListener != null) {
        dataReceiveListener.onDeviceInfoUpdate(mDevice, deviceInfo);
      }

      LogUtils.d(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_Checkme_O2.this)
          + ", startSyncFile");
      startSyncFile(deviceInfo);
    }).subscribeOn(Schedulers.io()).subscribe();
  }

  private void startSyncFile(final Map<String, Object> deviceInfo) {
    // With history reads off, polling starts at once and no files are synced.
    if (!allowRegularReadHistoryData) {
      startTimers();
      return;
    }

    synchronizer.syncFileWithDeviceInfo(deviceInfo, new Callback() {
    }, new FileSynchronizer.ISyncAction() {
      @Override
      public void onStartGetDeviceInfo(Map<String, Object> deviceInfo1) {
        // Reads the "FileList" entry from the info the synchronizer passes in and forwards that
        // map to the data listener.
        String fileList = (String) deviceInfo1.get("FileList");
        LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_Checkme_O2.this)
            + ", Connect FileSync onStartGetDeviceInfo: " + fileList);
        if (dataReceiveListener != null) {
          dataReceiveListener.onDeviceInfoUpdate(mDevice, deviceInfo1);
        }
      }

      @Override
      public void onNewFileNotFound() {
        LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_Checkme_O2.this)
            + ", Connect FileSync onNewFileNotFound");
        // With no new files the timers start here. Otherwise they start in onLastFileSyncComplete.
        startTimers();
      }

      @Override
      public void onNewFileFound(String[] fileNameArray) {
      }

      @Override
      public void onFileSyncStart() {
        LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_Checkme_O2.this)
            + ", Connect FileSync onFileSyncStart");
      }

      @Override
      public void onFileSyncComplete(O2File file) {
        LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_Checkme_O2.this)
            + ", Connect FileSync onFileSyncComplete: " + file.fileName);
      }

      @Override
      public void onLastFileSyncComplete(O2File file) {
        LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_Checkme_O2.this)
            + ", Connect FileSync onLastFileSyncComplete: " + "size = " + file.spo2History.size());

        // O2M and BabyO2 devices go straight to the timers. Other names are factory reset after
        // their last file, then start the timers too.
        if (mDevice.getName().startsWith("O2M") || mDevice.getName().startsWith("BabyO2")) {
          startTimers();
        } else {
          doFactoryReset();
          startTimers();
        }
      }

      @Override
      public void onAllFileSyncComplete(List<O2File> files) {
        LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_Checkme_O2.this)
            + ", Connect FileSync onAllFileSyncComplete");
      }
    });
  }

  private void syncFileAndFactoryReset(final Map<String, Object> deviceInfo) {
    // With history reads off the reset request is sent at once and no files are synced.
    if (!allowRegularReadHistoryData) {
      doFactoryReset();
      return;
    }

    // The sync runs on an io thread, and the reset follows only after all files have been synced.
    Completable.create(emitter -> {
      synchronizer.syncFileWithDeviceInfo(deviceInfo, new Callback() {
      }, new FileSynchronizer.ISyncAction() {
        @Override
        public void onAllFileSyncComplete(final List<O2File> files) {
          doFactoryReset();
        }
      });
    }).subscribeOn(Schedulers.io()).subscribe();
  }

  private void doFactoryReset() {
    // O2M and BabyO2 names never get the type-24 request, whichever path calls this method.
    if (mDevice.getName().startsWith("O2M") || mDevice.getName().startsWith("BabyO2")) {
      return;
    }

    CommandRequest request = new CommandRequest.Builder()
        .setType(24)
        .build();
    // The result is only logged. No error callback is overridden, so a failed reset is not
    // reported here.
    VitalClient.getInstance().execute(mDevice, request, new Callback() {
      @Override
      public void onComplete(Map<String, Object> map) {
        LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_Checkme_O2.this)
            + ", do factory reset");
      }
    });
  }

  private void startTimers() {
    // The device-info timer runs at deviceInfoSyncInterval and the real-time timer at rtsInterval,
    // after any device-derived value was applied.
    startDeviceInfoTimer(deviceInfoSyncInterval);
    startRTSWaveFormDataTimer(rtsInterval);
  }

  private void startDeviceInfoTimer(long interval) {
    // Returns before stopping any running timer, so callers that turn reads off must stop it
    // themselves.
    if (!allowRegularReadBattery) {
      return;
    }

    // Stopping first keeps at most one device-info subscription alive, so a restart replaces the
    // old one.
    stopDeviceInfoTimer();

    if (interval <= 0) {
      return;
    }

    Observable<Long> observable = Observable.interval(interval, TimeUnit.MILLISECONDS);
    // Each tick fires a type-20 request and returns at once. Results arrive through the callback,
    // not through the stream.
    deviceInfoDisposable = observable.flatMap(new Function<Long, ObservableSource<?>>() {
      @Override
      public ObservableSource<Object> apply(Long v) throws Exception {
        CommandRequest request = new CommandRequest.Builder()
            .setType(20)
            .build();
        VitalClient.getInstance().execute(mDevice, request, new Callback() {
          @Override
          public void onComplete(Map<String, Object> map) {
            mDevice.putExtras(map);
            if (dataReceiveListener != null) {
              dataReceiveListener.onDeviceInfoUpdate(mDevice, map);
            }
            String fileList = (String) map.get("FileList");
            String[] fileListArray = fileList.split(",");
            // A sync and factory reset start only if at least one listed name passes
            // fetchValidFileNameList. For example, a list of "a,b" with no valid names does
            // nothing.
            if (FileSynchronizer.fetchValidFileNameList(mDevice, fileListArray).length > 0) {
              syncFileAndFactoryReset(map);
            }
          }

          @Override
          public void onError(int code, String msg) {
            LogUtils.e(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_Checkme_O2.this)
                + ", code = %s, msg = %s", code, msg);
          }
        });
        // source that completes at once
        return Observer::onComplete;
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
  }

  private void stopDeviceInfoTimer() {
    if (deviceInfoDisposable != null && !deviceInfoDisposable.isDisposed()) {
      deviceInfoDisposable.dispose();
    }
    deviceInfoDisposable = null;
  }

  private void startRTSWaveFormDataTimer(long interval) {

    stopRTSWaveFormDataTimer();

    if (interval <= 0) {
      return;
    }

    // Example: with the default 4000 ms, a type-27 request goes out every 4 s, first 4 s after the
    // timer starts.
    Observable<Long> observable = Observable.interval(interval, TimeUnit.MILLISECONDS);
    rtsDisposable = observable.flatMap(new Function<Long, ObservableSource<?>>() {
      @Override
      public ObservableSource<Object> apply(Long v) throws Exception {
        CommandRequest request = new CommandRequest.Builder()
            .setType(27)
            .build();
        VitalClient.getInstance().execute(mDevice, request, new Callback() {
          @Override
          public void onComplete(Map<String, Object> params) {
            if (mDataReceiveHandler != null) {
              params.put(DataType.DataKey.battery, params.get(DataType.DataKey.battery));
              ((CheckmeO2_VitalBleManager) mDataReceiveHandler).handleRealTimeData(interval,
                  params);
            }
          }
        });
        // source that completes at once
        return Observer::onComplete;
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
  }

  private void stopRTSWaveFormDataTimer() {
    if (rtsDisposable != null && !rtsDisposable.isDisposed()) {
      rtsDisposable.dispose();
    }
    rtsDisposable = null;

    // Stopping the timer also calls resetData on the handler, so a restart begins from reset data.
    if (mDataReceiveHandler != null) {
      ((CheckmeO2_VitalBleManager) mDataReceiveHandler).resetData();
    }
  }

  @Override
  public Map<String, Object> getCurrentBatteryInfo() {
    // Returns the live extras map that the type-20 results are merged into, the same map
    // getCurrentDeviceInfo returns.
    return mDevice.getExtras();
  }

  public int getLastWaveFormValue() {
    return lastWaveFormValue;
  }

  public void setLastWaveFormValue(int v) {
    lastWaveFormValue = v;
  }

  public Map<String, Object> getCurrentDeviceInfo() {
    return mDevice.getExtras();
  }

  /**
   * Returns the single synchronizer that is bound to this master in the constructor.
   */
  public FileSynchronizer getSynchronizer() {
    return synchronizer;
  }
}
