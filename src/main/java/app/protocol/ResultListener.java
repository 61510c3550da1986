/*
 * Callback receiving a device id, a data type name and the data as strings.
 */
package app.protocol;

/**
 * 结果监听
 */
public interface ResultListener {
    public void onResult(String deviceId, String dataType, String data);
}
