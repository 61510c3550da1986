/*
 * Callback contract that delivers a typed byte payload through onData.
 */
package app.callback;

public interface DataCallback {
    void onData(int type, byte[] data);
}
