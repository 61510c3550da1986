/*
 * Callbacks that report an OTA run for a device: start, DFU start, progress as a percent,
 * completion, cancellation with a message, and errors with a numeric code.
 */
package com.brirotro.sdk.ble.ota;

import com.brirotro.sdk.model.Device;

public interface OTAListener {

    void onStart(final Device device);

    void onDfuStart(Device device);

    void onProgressChanged(final Device device, int percent);

    void onComplete(Device device);

    void onCancel(Device device, String error);

    void onError(Device device, int errorCode, String error);
}
