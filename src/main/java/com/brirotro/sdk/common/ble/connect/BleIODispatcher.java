/*
 * Runs BLE I/O requests for one device one at a time. execute queues a request, up to 1000
 * pending, and starts dispatch only when no request is current. handleRequest takes the next
 * request only while connectMaster reports STATE_CONNECTED, registers it with connectMaster, and
 * posts its process call onto a serialized subject observed on the RxJava io scheduler.
 * onRequestFinish clears the current slot for the request passed in and starts the next.
 * setConnectMaster must be called before execute, since every step reads connectMaster, and lock
 * guards every change of mCurrentRequest.
 */
package com.brirotro.sdk.common.ble.connect;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.brirotro.sdk.common.ble.connect.base.BaseGattIOOperation;
import com.brirotro.sdk.common.ble.connect.base.BaseIORequest;
import com.brirotro.sdk.common.ble.connect.listener.IBleDispatcher;
import com.brirotro.sdk.common.ble.utils.BluetoothLog;
import com.brirotro.sdk.common.utils.log.LogUtils;

import java.util.concurrent.LinkedBlockingQueue;



/**
 * 蓝牙指令调度中心
 */
public class BleIODispatcher implements IBleDispatcher {

    /**
     * Limit on queued requests only; the current one is not counted, so with 1000 waiting the next
     * execute is rejected with 3203.
     */
    private static final int MAX_REQUEST_COUNT = 1000;

    private BaseGattIOOperation connectMaster;
    private LinkedBlockingQueue<BaseIORequest> mBleWorkList;
    /**
     * Null means idle; execute starts dispatch only when this is null.
     */
    private volatile BaseIORequest mCurrentRequest;
    private final Object lock = new Object();
    private Context mContext;

    /**
     * toSerialized keeps onNext calls from different threads ordered, and observeOn runs each
     * posted Runnable one at a time on an io thread.
     */
    private Subject<Runnable> subject = PublishSubject.<Runnable>create().toSerialized();
    CompositeDisposable disposables = new CompositeDisposable();
    private String mac;

    public BleIODispatcher(Context context, String mac) {
        this.mac = mac;
        mContext = context.getApplicationContext();
        subject.observeOn(Schedulers.io()).subscribe(new Observer<Runnable>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e(e);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDestroy can dispose the subscription.
                disposables.add(d);
            }

            @Override
            public void onNext(Runnable runnable) {
                runnable.run();
            }
        });
        mBleWorkList = new LinkedBlockingQueue<>();
    }

    private void handleRequest() {
        // When not connected the queue is left untouched and mCurrentRequest keeps its old value.
        if (connectMaster.getConnectStatus() != BluetoothGatt.STATE_CONNECTED) {
            return;
        }

        // Get pending request
        mCurrentRequest = mBleWorkList.poll();

        if (mCurrentRequest == null) {
            return;
        }

        connectMaster.setCurrentRequest(mCurrentRequest);
        // Captured so the posted Runnable can tell whether the slot was cleared or replaced before
        // it ran, and then skip.
        final BaseIORequest postedRequest = mCurrentRequest;
        subject.onNext((Runnable) () -> {
            synchronized (lock) {
                if (mCurrentRequest == null || mCurrentRequest != postedRequest) {
                    return;
                }

                // Connection is checked again because it may drop between posting and running.
                if (connectMaster.getConnectStatus() != BluetoothGatt.STATE_CONNECTED) {
                    return;
                }

                // process runs while holding lock, so execute, onRequestFinish and clearAllRequest
                // on other threads wait until it returns.
                mCurrentRequest.process(this);
            }
        });
    }

    /**
     * Cancels the current request and every queued one; a Runnable already posted then finds
     * mCurrentRequest null and does nothing.
     */
    public void clearAllRequest() {
        synchronized (lock) {
            BluetoothLog.w("dispatcher Process clearAllRequest");
            if (mCurrentRequest != null) {
                mCurrentRequest.cancel();
                mCurrentRequest = null;
            }
            for (BaseIORequest request : mBleWorkList) {
                request.cancel();
            }
            mBleWorkList.clear();
        }
    }

    public void execute(BaseIORequest request) {
        if (request == null) {
            return;
        }

        if (mBleWorkList.size() >= MAX_REQUEST_COUNT) {
            request.onError(3203, "request overflow");
            return;
        }

        // The request is wired to this dispatcher, the application context and connectMaster
        // before it can be polled.
        request.setDispatcher(this);
        request.setContext(mContext);
        request.setConnectMaster(connectMaster);
        mBleWorkList.add(request);

        // If a request is already current, this one waits in the queue until onRequestFinish picks
        // it up.
        synchronized (lock) {
            if (mCurrentRequest != null) {
                return;
            }
            handleRequest();
        }
    }

    /**
     * Completes the subject and disposes the subscription; queued requests are not cancelled here,
     * clearAllRequest does that.
     */
    public void onDestroy() {
        if (subject != null) {
            subject.onComplete();
            subject = null;
        }
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * When not connected it returns without clearing mCurrentRequest or starting the next request.
     */
    @Override
    public void onRequestFinish(BaseIORequest request) {
        synchronized (lock) {
            if (connectMaster.getConnectStatus() != BluetoothGatt.STATE_CONNECTED) {
                return;
            }

            // Finishing a request other than the current one throws, but if the slot is already
            // null, as after clearAllRequest, dispatch simply continues.
            if (request != mCurrentRequest && mCurrentRequest != null) {
                throw new IllegalStateException(
                        String.format("dispatcher request not match: preRequest = %s, currentRequest = %s", mCurrentRequest, request));
            }
            mCurrentRequest = null;
            handleRequest();
        }
    }

    public void setConnectMaster(BaseGattIOOperation connectMaster) {
        this.connectMaster = connectMaster;
    }
}
