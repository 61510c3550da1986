/*
 * Drives one GATT connection to a device and reports its progress to a ConnectionListener. connect
 * stores the mac and name, marks the state as connecting and opens the link, and gattCallback then
 * discovers services once the link is up. Only a successful discovery moves the state to
 * connected, adds this object to Registry, reports onGattConnectSuccess and registers the object
 * with SdkManager. After that, enableNotifications picks the write characteristic and turns on
 * notifications; incoming notifications go to the GattCallback set by setNotifyListener, and
 * onData writes outgoing bytes. A disconnect closes the handle and reports either a failure or a
 * disconnection, depending on how far the connection had got.
 */
package ble.connect;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import app.base.ByteArrayListener;
import app.base.SdkManager;
import bluetooth.ConnectionListener;
import bluetooth.GattCallback;

import java.lang.reflect.Method;
import java.util.UUID;

public class Params implements ByteArrayListener {

    private final String tag = Params.class.getSimpleName();
    private String mac;
    private String deviceName;
    private GattCallback notifyListener;

    /**
     * In the shown code, only connect, onServicesDiscovered and the disconnect branch of
     * onConnectionStateChange change the state.
     */
    enum ConnectionState {
        CONNECTION_IDLE,
        CONNECTION_CONNECTING,
        CONNECTION_CONNECTED,
        CONNECTION_FAILURE,
        CONNECTION_DISCONNECT
    }

    private ConnectionState state = ConnectionState.CONNECTION_IDLE;
    /**
     * Starts at 20 and is overwritten by each onMtuChanged report.
     */
    private int mtu = 20;
    private BluetoothGatt gatt;
    /**
     * Write target chosen by enableNotifications; onData drops data while it is null.
     */
    private BluetoothGattCharacteristic characteristic;


    private ConnectionListener connectCallback;

    private void notifyGattReady() {
        connectCallback.onGattConnectSuccess(mac, deviceName);

    }


    // Enables notifications through the client characteristic configuration descriptor
    private boolean enableNotification(BluetoothGattCharacteristic descriptorCharacteristic) {

        // Returns false at the first step that fails. A true result only means the descriptor
        // write was started; its outcome arrives in onDescriptorWrite.
        if (gatt == null || descriptorCharacteristic == null)
            return false;
        if (!gatt.setCharacteristicNotification(descriptorCharacteristic, true))
            return false;
        BluetoothGattDescriptor clientConfig = descriptorCharacteristic
                .getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));

        if (clientConfig == null)
            return false;
        clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(clientConfig);
    }


    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            Log.i(tag, "onCharacteristicChanged(): " + ByteBufferUtil.Bytes2HexString(characteristic.getValue()));
            // notifyListener is used without a null check, so it must be set through
            // setNotifyListener before notifications arrive.
            notifyListener.onDataReceived(characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // A finished write is passed on, with its status, to the listener's
            // onCharacteristicRead.
            notifyListener.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Services are discovered as soon as the link comes up; the connection counts as
                // established only once that discovery succeeds.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Works on the stored handle and runs before closeGatt closes that same handle.
                refreshGattCache();
                closeGatt();
                // A drop while still connecting, including one before service discovery finished,
                // is reported as a failure, and a drop after success as a disconnection. In any
                // other state nothing is reported.
                if (ConnectionState.CONNECTION_CONNECTING == state) {
                    state = ConnectionState.CONNECTION_FAILURE;
                    notifyConnectFailure();
                } else if (ConnectionState.CONNECTION_CONNECTED == state) {
                    state = ConnectionState.CONNECTION_DISCONNECT;
                    notifyDisconnected();
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // A descriptor write that completes with a non-success status unregisters this device
            // from SdkManager.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                unregisterDevice();
            }
        }


        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            Log.i("", "onMtuChanged: " + mtu);

            if (mtu != Params.this.mtu) {
                Params.this.mtu = mtu;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Registry holds this object under its mac before onGattConnectSuccess fires, so a
                // listener reacting to that event can already disconnect through Registry.
                registerBleDevice();
                state = ConnectionState.CONNECTION_CONNECTED;
                // The gatt field is also set in connect from the handle that connectGatt returns.
                Params.this.gatt = gatt;
                notifyGattReady();
                registerDevice();

            } else {
                // A failed discovery is reported as a connection failure, and the handle passed to
                // the callback is disconnected and closed.
                notifyConnectFailure();
                gatt.disconnect();
                gatt.close();
            }
        }

    };

    private void notifyDisconnected() {
        connectCallback.onDisConnected(mac, deviceName);

    }

    private void registerDevice() {
        // Registration with SdkManager is keyed by name only, while unregistration also passes the
        // mac.
        SdkManager.getInstance().register(deviceName, this);
    }

    private void unregisterDevice() {
        SdkManager.getInstance().unRegister(mac, deviceName, this);
    }

    private void registerBleDevice() {
        Registry.getInstance().addDevice(mac, this);
    }

    private synchronized void closeGatt() {
        if (gatt != null) {
            gatt.close();
        }
    }


    /**
     * Clears the GATT service cache through the hidden refresh method.
     */
    private synchronized void refreshGattCache() {
        try {
            // refresh is not public API, so it is looked up by reflection; any exception,
            // including the method's absence, is printed and ignored, and the returned flag is
            // discarded.
            final Method refresh = BluetoothGatt.class.getMethod("refresh");
            if (gatt != null) {
                ((Boolean) refresh.invoke(gatt)).booleanValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void notifyConnectFailure() {

        connectCallback.onConnectFail(mac, deviceName);
    }

    public void notifyConnectSuccess() {

        connectCallback.onConnectSuccess(mac, deviceName);
    }

    public void setNotifyListener(GattCallback listener) {
        this.notifyListener = listener;
    }

    /**
     * Must run before any other call, because it sets connectCallback, mac and name, which every
     * notify method uses. autoConnect is false, so a direct connection is attempted, and
     * TRANSPORT_LE is requested on API 23 and later.
     */
    public void connect(Context context, final String mac, String deviceName, BluetoothDevice device, ConnectionListener connectCallback) {
        this.mac = mac;
        this.deviceName = deviceName;
        state = ConnectionState.CONNECTION_CONNECTING;
        this.connectCallback = connectCallback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = device.connectGatt(context, false, gattCallback);
        }
    }

    public synchronized void disconnect() {
        if (gatt != null) {
            // Only requests the disconnect; closing and notifying happen later in
            // onConnectionStateChange when STATE_DISCONNECTED arrives.
            gatt.disconnect();
        }
    }


    @Override
    public synchronized void onData(byte[] data) {
        // Null or empty data, or a missing write characteristic, is dropped without a write.
        if (data == null || data.length == 0 || characteristic == null) {
            return;
        }
        characteristic.setValue(data);
        // characteristic is non-null only after enableNotifications, which itself needs gatt, so
        // gatt is used here without a check.
        gatt.writeCharacteristic(characteristic);
    }

    public String getMac() {
        return mac;
    }

    /**
     * Needs the services discovered during connect, so it belongs after onGattConnectSuccess. A
     * missing service is reported as a connection failure. Otherwise cid becomes the write
     * characteristic (null if absent) and descriptorId names the characteristic whose
     * notifications are turned on; the outcome is only logged.
     */
    public void enableNotifications(String sid, String cid, String descriptorId) {

        BluetoothGattService service = gatt.getService(UUID.fromString(sid));
        if (service == null) {
            notifyConnectFailure();
        } else {
            characteristic = service.getCharacteristic(UUID.fromString(cid));
            boolean isSuccess = enableNotification(service.getCharacteristic(UUID.fromString(descriptorId)));

            if (isSuccess) {
                Log.e(tag, "enableNotifications: true" );

            } else {
                Log.e(tag, "enableNotifications: false" );

            }

        }
    }
}
