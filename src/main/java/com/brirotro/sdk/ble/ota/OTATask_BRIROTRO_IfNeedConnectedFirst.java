/*
 * Runs the OTA flow but may connect to the device before flashing. After onOTAStart it calls
 * needConnectedToDeviceToCheckModel. If that returns true and the client reports the device is not
 * connected, it connects through connectToDevice and starts the update only once onDeviceReady
 * fires. A connection error ends the task through onOTAError. In every other case it goes straight
 * to realStartOTA, which repeats the base startOTA steps that follow the start notification.
 */
package com.brirotro.sdk.ble.ota;

import android.content.Context;

import no.nordicsemi.android.dfu.DfuServiceListenerHelper;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.base.DeviceChecker;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

public class OTATask_BRIROTRO_IfNeedConnectedFirst extends OTATask {


    protected static final String VV_OTA = "VV_OTA";

    public OTATask_BRIROTRO_IfNeedConnectedFirst(Context context, Device device) {
        super(context, device);
    }

    protected boolean needConnectedToDeviceToCheckModel() {
        // Devices matched by DeviceInfoUtils.isCheckmeO2 skip the connection step.
        if (DeviceInfoUtils.isCheckmeO2(mDevice))
            return false;
        // Otherwise a connection is needed only when DeviceChecker rejects the device's name as a
        // valid OTA name.
        return !DeviceChecker.isDeviceOTANameValid(mDevice.getName());
    }

    /**
     * Does not call onOTAStart, because startOTA has already done it. Going through startOTA is
     * what sets up the EventBus registration and the subject.
     */
    protected void realStartOTA() {

        if (checkFile) {
            if (!fileCheckSuccess()) {
                // Same 4039 rejection as the base task, reported without the extra log line.
                onOTAError(4039, "not supported file: " + file.getName());
                return;
            }
        }

        // Registers before starting the DFU service, so early progress callbacks reach this task.
        DfuServiceListenerHelper.registerProgressListener(VitalClient.getInstance().getAppContext(), this, mDevice.getId());

        startOTAService();

    }

    @Override
    public void startOTA() {
        onOTAStart();
        if (needConnectedToDeviceToCheckModel()) {
            // When the device is already connected, no new connection is made and the update
            // starts at once.
            if (!VitalClient.getInstance().isConnected(mDevice)) {
                //OTA name 无法判断型号时，需要先连接上 mDevice，才能判断是否需要执行OTA
                connectToDevice(new BluetoothConnectListener() {
                    @Override
                    public void onConnecting(Device device) {
                        BluetoothConnectListener.super.onConnecting(device);
                    }

                    @Override
                    public void onServiceReady(Device device) {
                        BluetoothConnectListener.super.onServiceReady(device);
                    }

                    @Override
                    public void onConnected(Device device) {
                        BluetoothConnectListener.super.onConnected(device);
                    }

                    // Left empty, so the interface's default onStart is not called.
                    @Override
                    public void onStart(Device device) {

                    }

                    @Override
                    public void onDeviceReady(Device device) {
                        // Device ready is the point at which the update begins; the other
                        // connection callbacks only defer to the interface defaults.
                        realStartOTA();
                    }

                    @Override
                    public void onDisConnecting(Device device, boolean manual) {
                        BluetoothConnectListener.super.onDisConnecting(device, manual);
                    }

                    @Override
                    public void onDisconnected(Device device, boolean manual) {
                        BluetoothConnectListener.super.onDisconnected(device, manual);
                    }

                    @Override
                    public boolean onResume(Device device) {
                        return BluetoothConnectListener.super.onResume(device);
                    }

                    @Override
                    public void onEnableNotify(Device device) {
                        BluetoothConnectListener.super.onEnableNotify(device);
                    }

                    @Override
                    public void onTryReconnect(Device device) {
                        BluetoothConnectListener.super.onTryReconnect(device);
                    }

                    @Override
                    public void onStartScan(Device device) {
                        BluetoothConnectListener.super.onStartScan(device);
                    }

                    @Override
                    public void onTryRescanning(Device device) {
                        BluetoothConnectListener.super.onTryRescanning(device);
                    }

                    @Override
                    public void onStopScan(Device device) {
                        BluetoothConnectListener.super.onStopScan(device);
                    }

                    @Override
                    public void onError(Device device, int code, String error) {
                        // Connection errors become OTA errors with the same code and message and
                        // run the usual teardown.
                        onOTAError(code, error);
                    }

                    @Override
                    public void onRetryConnect(Device device, int attemptRetry, int maxRetry, long timeout) {
                        BluetoothConnectListener.super.onRetryConnect(device, attemptRetry, maxRetry, timeout);
                    }
                });
            } else {
                realStartOTA();
            }
        } else {
            realStartOTA();
        }


    }

}
