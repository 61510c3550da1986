/*
 * Reports each scanned device with its RSSI and bytes, then a timeout or finish.
 */
package bluetooth;

public interface ScanListener {
    void onLeScan(String name, String address, int rssi, byte[] bytes);

    void onScanTimeout();

    void onScanFinished();
}
