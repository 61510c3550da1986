package com.brirotro.sdk.common.ble.exception;

/**
 * An error with the SDK's numeric code.
 */
public class BleException extends Exception {
    private final int code;

    public BleException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
