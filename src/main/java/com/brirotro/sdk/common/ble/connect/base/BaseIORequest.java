/*
 * Base for a single GATT request: it checks the runtime and connection state, runs the subclass's
 * process step, and reports the outcome to a RequestCallback and to the dispatcher. Before calling
 * process(IBleDispatcher), the context, dispatcher and connect master are supplied through
 * setters; process then runs onStart, the runtime check and processRequest, in that order. Errors,
 * exceptions and the main-thread timeout all end in onError, which finishes the request and then
 * notifies the callback once.
 */
package com.brirotro.sdk.common.ble.connect.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brirotro.sdk.common.ble.BleRuntimeChecker;
import com.brirotro.sdk.common.ble.connect.BleConnectMaster;
import com.brirotro.sdk.common.ble.connect.listener.IBleDispatcher;
import com.brirotro.sdk.common.ble.connect.listener.IBleRequest;
import com.brirotro.sdk.common.ble.connect.listener.IDispatchCallback;
import com.brirotro.sdk.common.ble.model.BleGattProfile;
import com.brirotro.sdk.common.ble.utils.BluetoothLog;
import org.greenrobot.eventbus.Subscribe;
import com.brirotro.sdk.common.utils.EventBusHelper;

import java.util.Map;
import java.util.UUID;

public abstract class BaseIORequest extends AbsDefaultRequest implements Handler.Callback,
        IBleRequest,
        IDispatchCallback {

    // 消息类型
    protected static final int MSG_REQUEST_TIMEOUT = 0x20;

    protected Context mContext;
    protected IBleDispatcher dispatcher;
    protected BleConnectMaster connectMaster;
    protected Handler mMainHandler;

    protected IORequestOptions requestOptions;
    protected String mac;

    protected RequestCallback callback;

    /**
     * Milliseconds; 30000 unless the options passed to the constructor supply their own timeout.
     */
    protected long requestTimeout = 30000L;

    public BaseIORequest(String mac,
                         RequestCallback callback,
                         IORequestOptions requestOptions) {

        this.mac = mac;
        this.callback = callback;
        this.requestOptions = requestOptions;

        if (requestOptions != null) {
            requestTimeout = requestOptions.getTimeout();
        }

        // Passing this as the callback makes handleMessage run on the main thread when the timeout
        // message fires.
        this.mMainHandler = new Handler(Looper.getMainLooper(), this);

        // Both cancel and finishRequest undo this registration.
        EventBusHelper.register(this);
    }

    @Override
    public void process(IBleDispatcher dispatcher) {

        // onStart fires before any check, so a listener sees onStart even when the request fails
        // at once.
        onStart();

        // mContext is set only by setContext, so setContext must run before this.
        int checkResultCode = BleRuntimeChecker.checkBleRuntime(mContext);
        if (checkResultCode != 0) {
            onError(checkResultCode, "runtime checking not pass, code = " + checkResultCode);
            return;
        }

        try {
            processRequest();
        } catch (Throwable throwable) {
            // Any exception from processRequest, including one from a subclass's process, becomes
            // error 3200 instead of escaping to the caller.
            if (requestOptions != null && requestOptions.isLoggable()) {
                BluetoothLog.e(throwable);
            }
            onError(3200, "request exception: " + throwable.getMessage());
        }

    }

    protected void processRequest() {
        int currentConnectStatus = getCurrentStatus();
        // Only STATE_CONNECTED runs process; STATE_CONNECTING falls to default and, like
        // STATE_DISCONNECTING, gets code 3204.
        switch (currentConnectStatus) {
            case BluetoothProfile.STATE_CONNECTED:
                process();
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                onError(3204, "STATUS_DEVICE_DISCONNECTING");
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                onError(3206, "REQUEST_FAILED_DEVICE_DISCONNECTED");
                break;

            default:
                onError(3204, "REQUEST_FAILED, current connect status: " + getCurrentStatus());
                break;
        }
    }

    protected abstract void process();

    protected abstract String getRequestName();

    /**
     * Any other BaseGattIOOperation leaves connectMaster as it was; if it was never set,
     * getCurrentStatus reports DISCONNECTED and processRequest fails with 3206.
     */
    public void setConnectMaster(BaseGattIOOperation iooperation) {
        if (iooperation instanceof BleConnectMaster) {
            this.connectMaster = (BleConnectMaster) iooperation;
        }
    }

    public void setContext(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public void setDispatcher(IBleDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    protected void startRequestTiming() {
        // Subclasses start this themselves; when it fires, handleMessage turns it into error 3202.
        mMainHandler.sendEmptyMessageDelayed(MSG_REQUEST_TIMEOUT, getRequestTimeout());
    }

    protected void stopRequestTiming() {
        mMainHandler.removeMessages(MSG_REQUEST_TIMEOUT);
    }

    /**
     * Stops the timer, leaves the event bus and drops the callback. It does not call finishRequest, so the dispatcher is
     * not told here.
     */
    @Override
    public void cancel() {
        stopRequestTiming();
        EventBusHelper.unregister(this);
        callback = null;
    }

    @Override
    public void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // finishRequest runs before the callback, so the dispatcher is told even if the listener
        // throws; the callback is then cleared, so a later error still reaches the dispatcher but
        // no longer the listener.
        finishRequest();
        if (callback != null) {
            callback.onError(errorCode, errorMsg);
            callback = null;
        }
    }

    @Override
    public void finishRequest() {
        stopRequestTiming();

        EventBusHelper.unregister(this);

        if (dispatcher != null) {
            dispatcher.onRequestFinish(this);
        }
    }


    public String getMac() {
        return mac;
    }

    protected BluetoothDevice getBluetoothDevice() {
        // connectMaster is not null-checked in these helpers; they are meant for process, which
        // runs only after a connected status, and that status requires a non-null connectMaster.
        return connectMaster.getBluetoothDevice();
    }

    protected BluetoothGatt getBluetoothGatt() {
        return connectMaster.getBluetoothGatt();
    }

    public int getCurrentStatus() {
        if (connectMaster == null) {
            return BluetoothProfile.STATE_DISCONNECTED;
        }

        return connectMaster.getConnectStatus();
    }

    protected long getRequestTimeout() {
        return requestTimeout;
    }

    public BluetoothGattCharacteristic getCharacter(UUID service,
                                                    UUID character) {
        return connectMaster.getCharacter(service, character);
    }

    protected BleGattProfile getBleGattProfile() {
        return connectMaster.getBleGattProfile();
    }

    protected Map<UUID, Map<UUID, BluetoothGattCharacteristic>> getDeviceProfile() {
        return connectMaster.getDeviceProfile();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REQUEST_TIMEOUT:
                onError(3202, "REQUEST_TIMEOUT");
                break;
        }
        // Returning false leaves the message unconsumed, so Handler falls back to its own
        // handleMessage.
        return false;
    }


    @Subscribe
    public void onBluetoothStateChange(Integer state) {
        switch (state) {
            case BluetoothAdapter.STATE_TURNING_ON:
                break;
            case BluetoothAdapter.STATE_ON:
                break;
            case BluetoothAdapter.STATE_OFF:
                break;
        }
    }
}
