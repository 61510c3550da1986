/*
 * Checked exception that carries only a message, so callers must declare or catch it.
 */
package com.brirotro.sdk.exception;

public class NotSupportProtocolException extends Exception {

    public NotSupportProtocolException(String message) {
        super(message);
    }
}
