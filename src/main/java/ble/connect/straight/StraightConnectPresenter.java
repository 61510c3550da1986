/*
 * Singleton presenter that relays each connection and scan callback from the base presenter to
 * both the view and a connect listener. The base class drives the flow once connect calls
 * startConnect. A stopped flag is cleared when a connect starts and set by disconnect. While it is
 * clear, connect progress may start an automatic reconnect.
 */
package ble.connect.straight;

import constant.LogConstants;
import device.BleDevice;
import listener.ConnectListener;
import listener.DefaultConnectListener;
import com.brirotro.vitalsmonitor.log.Logger;
import reconnect.ReconnectManager;
import scan.BleScanner;

/**
 * 连接过程管理，蓝牙设备连接过程中的扫描、连接都会回调本类的回调方法
 */
class StraightConnectPresenter extends BaseConnectPresenter {
    private static ConnectPresenter instance;
    private boolean stopped = false;
    private ConnectListener connectListener = new DefaultConnectListener();

    private StraightConnectPresenter(ConnectView view) {
        super(view);
    }

    /**
     * Later calls return the instance built on the first call and ignore the view they pass.
     */
    public static ConnectPresenter getInstance(ConnectView view) {
        if (instance == null) {
            instance = new StraightConnectPresenter(view);
        }
        return instance;
    }

    @Override
    protected void onConnectStart() {
        // Clearing the flag lets progress in this new attempt start a reconnect again after an
        // earlier disconnect.
        stopped = false;
        view.onConnectStart();
        connectListener.onConnectStart();
    }

    @Override
    protected void onConnectCancel() {
        super.onConnectCancel();
        connectListener.onConnectCancel();
    }

    @Override
    protected void onConnecting() {
        view.onConnecting();
    }

    @Override
    protected void onScanStart() {
        view.onScanStart();
        connectListener.onScanStart();
    }

    @Override
    protected void onDisconnect() {
        // Disconnect and timeout both show as a failure in the view, but the listener receives a
        // distinct event for each.
        view.onConnectFailed();
        connectListener.onDisconnect();
    }

    @Override
    protected void onConnectTimeout() {
        view.onConnectFailed();
        connectListener.onConnectTimeout();
    }

    @Override
    public void connect(BleDevice bleDevice) {
        Logger.info(LogConstants.TAG, "[StraightConnectPresenter] to connect device, bleDevice is " + bleDevice.toString());
        startConnect(bleDevice);
    }

    @Override
    protected void onConnectProgress(int current, int total) {
        super.onConnectProgress(current, total);
        view.onConnectProgress(current, total);
        connectListener.onConnectProgress(current, total);
        // A reconnect starts only when it is enabled, no disconnect was requested and the scanner
        // reports ready.
        if (ReconnectManager.isReconnectEnabled() && !stopped && BleScanner.getInstance().isReady()) {
            ReconnectManager.startReconnect();
        }
    }

    @Override
    protected void onScanProgress(int current, int total) {
        view.onScanProgress(current, total);
        connectListener.onScanProgress(current, total);
    }

    @Override
    protected void onConnectSuccess(BleDevice bleDevice) {
        super.onConnectSuccess(bleDevice);
        connectListener.onConnectSuccess();
    }

    @Override
    public void disconnect() {
        // Set before delegating, so later progress callbacks cannot start a reconnect until the
        // next onConnectStart.
        stopped = true;
        super.disconnect();
    }
}
