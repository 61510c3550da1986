package com.brirotro.sdk.common.ble.connect.listener;

import com.brirotro.sdk.common.ble.connect.base.BaseIORequest;

/**
 * Runs a device's GATT requests one at a time; told when the current one is finished.
 */
public interface IBleDispatcher {

    void onRequestFinish(BaseIORequest request);
}
