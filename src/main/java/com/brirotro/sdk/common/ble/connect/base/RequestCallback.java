/*
 * Start and error hooks with empty defaults; implementers override only what they need.
 */
package com.brirotro.sdk.common.ble.connect.base;

public interface RequestCallback {
    default void onStart() {
    }
    
    default void onError(int errorCode, String errorMsg) {
    }
}
