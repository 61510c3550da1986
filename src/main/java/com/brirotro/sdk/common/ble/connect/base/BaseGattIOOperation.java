/*
 * Base for a per-device GATT connection object that both issues requests and receives the Android
 * GATT callbacks. Each request method wraps its arguments and a loggable flag in a request object
 * and hands it to the BleIODispatcher built in the constructor, which is given this object as its
 * connect master. Each GATT callback is wrapped in a Runnable and pushed into a serialized
 * subject, which runs the Runnables one at a time, in the order they were pushed, on an RxJava io
 * thread. There each Runnable forwards the event to whatever request is current at that moment.
 * Connection state lives in a volatile field so requests on other threads see the latest value,
 * and onDestroy tears down the subject, its subscription and the dispatcher.
 */
package com.brirotro.sdk.common.ble.connect.base;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.brirotro.sdk.common.ble.connect.BleIODispatcher;
import com.brirotro.sdk.common.ble.connect.request.CharacterRead;
import com.brirotro.sdk.common.ble.connect.request.CharacterWrite;
import com.brirotro.sdk.common.ble.connect.request.CharacterWriteReliable;
import com.brirotro.sdk.common.ble.connect.request.ConnectionPriorityRequest;
import com.brirotro.sdk.common.ble.connect.request.DescriptorRead;
import com.brirotro.sdk.common.ble.connect.request.DescriptorWrite;
import com.brirotro.sdk.common.ble.connect.request.DiscoverService;
import com.brirotro.sdk.common.ble.connect.request.IndicateRequest;
import com.brirotro.sdk.common.ble.connect.request.MtuRequest;
import com.brirotro.sdk.common.ble.connect.request.NotifyRequest;
import com.brirotro.sdk.common.ble.connect.request.ReadPhyRequest;
import com.brirotro.sdk.common.ble.connect.request.ReadRemoteRssi;
import com.brirotro.sdk.common.ble.connect.request.RefreshCache;
import com.brirotro.sdk.common.ble.utils.BluetoothLog;
import com.brirotro.sdk.common.utils.log.LogUtils;

import java.util.UUID;


public abstract class BaseGattIOOperation extends BluetoothGattCallback implements IOOperation {

    /**
     * Application context, taken in the constructor so a caller's Activity is not held for the
     * life of the connection.
     */
    protected Context mContext;
    /**
     * Device address; copied into every request built below so each request is tied to this
     * device.
     */
    protected String mac;
    
    /**
     * Handler on the main looper, created in the constructor; subclasses can post work to the UI
     * thread through it.
     */
    protected Handler mMainHandler;
    // 蓝牙请求调度器
    protected BleIODispatcher dispatcher;

    // 处理所有的回调
    protected Subject<Runnable> subject = PublishSubject.<Runnable>create().toSerialized();
    // [START Subscriptions]
    protected CompositeDisposable disposables = new CompositeDisposable();
    // [END Subscriptions]

    protected volatile int mConnectState = BluetoothProfile.STATE_DISCONNECTED;

    // 当前正在执行的请求
    protected BaseIORequest currentRequest;

    /**
     * Order matters: the dispatcher must exist before any request method runs, and the
     * subscription must be in place before GATT callbacks arrive, since a PublishSubject drops
     * items pushed while nobody is subscribed.
     */
    public BaseGattIOOperation(Context context, String mac) {
        mContext = context.getApplicationContext();
        this.mac = mac;

        mMainHandler = new Handler(Looper.getMainLooper());

        // The dispatcher is handed this object through setConnectMaster;
        // BaseIORequest.setConnectMaster takes the same type and keeps it only when it is a
        // BleConnectMaster.
        dispatcher = new BleIODispatcher (mContext, mac);
        dispatcher.setConnectMaster(this);

        // observeOn moves each Runnable off the thread that delivered the GATT callback onto an io
        // worker, while still delivering items strictly one after another.
        subject
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Runnable>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error terminates the stream, so after it no later callback Runnable
                        // is run; the error itself is only logged.
                        LogUtils.e(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the subscription in disposables is what lets onDestroy cancel
                        // delivery.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Runnable value) {
                        // Runs the forwarding Runnable built by one of the GATT callback overrides
                        // below.
                        value.run();
                    }
                });
    }

    public void clearAllRequest(){
        // Drops the requests held by the dispatcher; the GATT connection itself is not touched
        // here.
        dispatcher.clearAllRequest();
    }


    public boolean isRequiredServiceSupported(BluetoothGatt gatt) {
        // Always true here; a subclass can override it to reject a device whose services do not
        // match.
        return true;
    }

    public BaseIORequest getCurrentRequest() {
        return currentRequest;
    }

    /**
     * Every forwarding Runnable reads this field on the io thread, so whatever is set here decides
     * which request receives the next GATT event.
     */
    public void setCurrentRequest(BaseIORequest currentRequest) {
        this.currentRequest = currentRequest;
    }

    /**
     * After this runs, subject and dispatcher are null, so the object must receive neither further
     * request calls nor GATT callbacks.
     */
    public void onDestroy() {
        if (subject != null) {
            // Completing before nulling lets the subscriber see onComplete.
            subject.onComplete();
            subject = null;
        }

        if (!disposables.isDisposed()) {
            // Disposing right after completion cancels the io-thread delivery, so Runnables still
            // queued at this moment may never run.
            disposables.dispose();
        }

        // Pending requests are cleared before the dispatcher is destroyed and the reference
        // dropped.
        dispatcher.clearAllRequest();
        dispatcher.onDestroy();
        dispatcher = null;
    }

    /**
     * openNotify
     */
    public void notify(UUID service, UUID character, NotifyRequest.NotifyChangeListener changeListener, boolean log) {
        // Only the loggable flag is set; every other option, including the timeout BaseIORequest
        // reads, comes from the builder's defaults. The same holds for every request method below
        // that builds options.
        IORequestOptions options = new IORequestOptions.Builder()
                .setLoggable(log)
                .build();
        // Builds the same request as setCharacteristicNotification with enable true, only with a
        // different argument order.
        dispatcher.execute(new NotifyRequest(mac, options, changeListener, service, character, true));
    }

    /**
     * cancelNotify
     */
    public void unnotify(UUID service, UUID character, NotifyRequest.NotifyChangeListener changeListener, boolean log) {
        IORequestOptions options = new IORequestOptions.Builder()
                .setLoggable(log)
                .build();
        // The same NotifyRequest type with the flag false turns notification off.
        dispatcher.execute(new NotifyRequest(mac, options, changeListener, service, character, false));
    }

    /**
     * openIndicate
     */
    public void openIndicate(IndicateRequest.IndicateListener indicateListener, UUID service, UUID character, boolean log) {
        // The listener comes first here, unlike in the other request methods; the request built
        // matches setCharacteristicIndication with true.
        IORequestOptions options = new IORequestOptions.Builder()
                .setLoggable(log)
                .build();
        dispatcher.execute(new IndicateRequest(mac, options, indicateListener, service, character, true));
    }

    /**
     * closeIndicate
     */
    public void closeIndicate(IndicateRequest.IndicateListener indicateListener, UUID service, UUID character, boolean log) {
        IORequestOptions options = new IORequestOptions.Builder()
                .setLoggable(log)
                .build();
        // The same IndicateRequest with the flag false.
        dispatcher.execute(new IndicateRequest(mac, options, indicateListener, service, character, false));
    }

    @Override
    public void setCharacteristicIndication(UUID service, UUID character, boolean indicate, IndicateRequest.IndicateListener indicateListener, boolean log) {
        IORequestOptions options = new IORequestOptions.Builder()
                .setLoggable(log)
                .build();
        // indicate is passed straight through, so one method covers both enabling and disabling.
        dispatcher.execute(new IndicateRequest(mac, options, indicateListener, service, character, indicate));
    }

    @Override
    public void setCharacteristicNotification(UUID service, UUID character, boolean enable, NotifyRequest.NotifyChangeListener changeListener, boolean log) {
        IORequestOptions options = new IORequestOptions.Builder()
                .setLoggable(log)
                .build();
        dispatcher.execute(new NotifyRequest(mac, options, changeListener, service, character, enable));
    }

    @Override
    public void readCharacteristic(UUID service, UUID character, CharacterRead.CharacterReadListener readListener, boolean log) {
        IORequestOptions options = new IORequestOptions.Builder()
                .setLoggable(log)
                .build();
        // The value reaches readListener through the request object, which gets
        // onCharacteristicRead from the forwarding below while it is the current request.
        dispatcher.execute(new CharacterRead(mac, options, readListener, service, character));
    }

    @Override
    public void writeCharacteristic(UUID service, UUID character, byte[] data, CharacterWrite.CharacterWriteListener writerListener, boolean log) {
        IORequestOptions options = new IORequestOptions.Builder()
                .setLoggable(log)
                .build();
        // data goes into the request exactly as given.
        dispatcher.execute(new CharacterWrite(mac, options, writerListener, service, character, data));
    }

    @Override
    public void writeCharacteristicReliable(UUID serviceUuid, UUID characterStr, byte[] value, CharacterWriteReliable.CharacterWriteReliableListener listener, boolean log) {
        // Unlike the other write paths, no request is built here; this object and all arguments go
        // to ReliableWrites.writeReliable.
        ReliableWrites.writeReliable(this, serviceUuid, characterStr, value, listener, log);
    }

    @Override
    public void readDescriptor(UUID service, UUID character, UUID descriptor, DescriptorRead.DescriptorReadListener readListener, boolean log) {
        IORequestOptions options = new IORequestOptions.Builder()
                .setLoggable(log)
                .build();
        dispatcher.execute(new DescriptorRead(mac, options, readListener, service, character, descriptor));
    }

    @Override
    public void writeDescriptor(UUID service,UUID character, UUID descriptor, byte[] value, DescriptorWrite.DescriptorWriteListener writerListener, boolean log) {
        IORequestOptions options = new IORequestOptions.Builder()
                .setLoggable(log)
                .build();
        // The confirmation comes back through onDescriptorWrite below, then to this request while
        // it is current.
        dispatcher.execute(new DescriptorWrite(mac, options, writerListener, service, character, descriptor, value));
    }

    /**
     * discoverService
     */
    @Override
    public void discoverService(DiscoverService.DiscoverServiceListener serviceListener, boolean log) {
        IORequestOptions options = new IORequestOptions.Builder()
                .setLoggable(log)
                .build();
        // The discovery result returns through onServicesDiscovered below.
        dispatcher.execute(new DiscoverService(mac, options, serviceListener));
    }

    /**
     * TargetApi only silences lint about the API level; it adds no runtime version check to this
     * method.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void requestMtu(int mtu, MtuRequest.MtuListener mtuListener, boolean log) {
        IORequestOptions options = new IORequestOptions.Builder()
                .setLoggable(log)
                .build();
        dispatcher.execute(new MtuRequest(mac, options, mtuListener, mtu));
    }

    @Override
    public void requestConnectionPriority(int connectionPriority, ConnectionPriorityRequest.ConnectionPriorityListener priorityListener, boolean log) {
        IORequestOptions options = new IORequestOptions.Builder()
                .setLoggable(log)
                .build();
        // connectionPriority is passed through as given; no range check happens here.
        dispatcher.execute(new ConnectionPriorityRequest(mac, options, priorityListener, connectionPriority));
    }

    /**
     * readRssi
     */
    @Override
    public void readRemoteRssi(ReadRemoteRssi.ReadRssiListener readRssiListener, boolean log) {
        IORequestOptions options = new IORequestOptions.Builder()
                .setLoggable(log)
                .build();
        dispatcher.execute(new ReadRemoteRssi(mac, options, readRssiListener));
    }

    /**
     * read data transfer phy.
     */
    @Override
    public void readPhy(ReadPhyRequest.PhyListener phyListener, boolean log) {
        IORequestOptions options = new IORequestOptions.Builder()
                .setLoggable(log)
                .build();
        dispatcher.execute(new ReadPhyRequest(mac, options, phyListener));
    }

    //===================  tool fun ===============
    public void refreshDeviceCache(RefreshCache.RefreshCacheListener cacheListener) {
        // No IORequestOptions are built here, unlike the other request methods, so no loggable
        // flag is passed.
        dispatcher.execute(new RefreshCache(mac, cacheListener));
    }

    //===========================Bluetooth gatt callback=================================


    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        // Notifications and indications are routed to the current request too; one that arrives
        // while no request is current is logged and dropped.
        subject.onNext(new Runnable() {
            @Override
            public void run() {
                // Read into a local once so the null check and the call use the same request even
                // if currentRequest is replaced in between.
                BaseIORequest request = currentRequest;
                if (request == null) {
                    LogUtils.w("BleConnectMaster", "currentRequest is null");
                    return;
                }
                request.onCharacteristicChanged(gatt, characteristic);
            }
        });
    }

    @Override
    public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        // Same pattern: the read result goes to whichever request is current when the Runnable
        // runs, not necessarily the one that issued the read.
        subject.onNext(new Runnable() {
            @Override
            public void run() {
                BaseIORequest request = currentRequest;
                if (request == null) {
                    LogUtils.w("BleConnectMaster", "onCharacteristicRead currentRequest is null");
                    return;
                }
                request.onCharacteristicRead(gatt, characteristic, status);
            }
        });
    }

    @Override
    public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        // Write confirmations follow the same route and are dropped with a warning when no request
        // is current.
        subject.onNext(new Runnable() {
            @Override
            public void run() {
                BaseIORequest request = currentRequest;
                if (request == null) {
                    LogUtils.w("BleConnectMaster", "onCharacteristicWrite currentRequest is null");
                    return;
                }
                request.onCharacteristicWrite(gatt, characteristic, status);
            }
        });
    }

    @Override
    public void onDescriptorRead(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
        subject.onNext(new Runnable() {
            @Override
            public void run() {
                BaseIORequest request = currentRequest;
                if (request == null) {
                    LogUtils.w("BleConnectMaster", "onDescriptorRead currentRequest is null");
                    return;
                }
                request.onDescriptorRead(gatt, descriptor, status);
            }
        });
    }

    @Override
    public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
        subject.onNext(new Runnable() {
            @Override
            public void run() {
                BaseIORequest request = currentRequest;
                if (request == null) {
                    LogUtils.w("BleConnectMaster", "onDescriptorWrite currentRequest is null");
                    return;
                }
                request.onDescriptorWrite(gatt, descriptor, status);
            }
        });
    }


    /**
     * The new mtu and status are forwarded unchanged; the TargetApi note above applies here as
     * well.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {
        subject.onNext(new Runnable() {
            @Override
            public void run() {
                BaseIORequest request = currentRequest;
                if (request == null) {
                    LogUtils.w("BleConnectMaster", "onMtuChanged currentRequest is null");
                    return;
                }
                request.onMtuChanged(gatt, mtu, status);
            }
        });
    }

    @Override
    public void onPhyRead(final BluetoothGatt gatt, final int txPhy, final int rxPhy, final int status) {
        // Both PHY values and the status are forwarded unchanged.
        subject.onNext(new Runnable() {
            @Override
            public void run() {
                BaseIORequest request = currentRequest;
                if (request == null) {
                    LogUtils.w("BleConnectMaster", "onPhyRead currentRequest is null");
                    return;
                }
                request.onPhyRead(gatt, txPhy, rxPhy, status);
            }
        });
    }

    @Override
    public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status) {
        // rssi is forwarded as reported, together with its status.
        subject.onNext(new Runnable() {
            @Override
            public void run() {
                BaseIORequest request = currentRequest;
                if (request == null) {
                    LogUtils.w("BleConnectMaster", "onReadRemoteRssi currentRequest is null");
                    return;
                }
                request.onReadRemoteRssi(gatt, rssi, status);
            }
        });
    }

    @Override
    public void onReliableWriteCompleted(final BluetoothGatt gatt, final int status) {
        // Forwarded like the others; the receiving request must itself tell whether it started the
        // reliable write.
        subject.onNext(new Runnable() {
            @Override
            public void run() {
                BaseIORequest request = currentRequest;
                if (request == null) {
                    LogUtils.w("BleConnectMaster", "onReliableWriteCompleted currentRequest is null");
                    return;
                }
                request.onReliableWriteCompleted(gatt, status);
            }
        });
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
        // If discovery finishes while some other request is current, that request receives the
        // event.
        subject.onNext(new Runnable() {
            @Override
            public void run() {
                BaseIORequest request = currentRequest;
                if (request == null) {
                    LogUtils.w("BleConnectMaster", "onServicesDiscovered currentRequest is null");
                    return;
                }
                request.onServicesDiscovered(gatt, status);
            }
        });
    }

    /**
     * The field is volatile, so a request reading getConnectStatus on the io or main thread sees
     * this value without locking.
     */
    public void setConnectStatus(int status) {
        BluetoothLog.i(String.format("setConnectStatus status = " + status));
        mConnectState = status;
    }

    /**
     * BaseIORequest.getCurrentStatus reads this, and only STATE_CONNECTED lets a request run its
     * process step.
     */
    public int getConnectStatus() {
        return mConnectState;
    }

}
