/*
 * Callbacks for a device's connection results (success, failure, disconnect and GATT connection),
 * each given the device's name and address.
 */
package bluetooth;

public interface ConnectionListener {
    void onConnectSuccess(String deviceName, String deviceAddress);

    /**
     * 断开连接
     */
    void onDisConnected(String deviceName, String deviceAddress);

    /**
     * 连接失败
     */
    void onConnectFail(String deviceName, String deviceAddress);

    /**
     * 设备连接到蓝牙GATT上
     */
    void onGattConnectSuccess(String deviceName, String deviceAddress);
}
