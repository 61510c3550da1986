package com.brirotro.sdk.common.ble.connect.listener;

/**
 * The steps of a dispatched request.
 */
public interface IDispatchCallback {

    void onStart();

    void onError(int errorCode, String errorMsg);

    void finishRequest();
}
