/*
 * Unchecked exception with an optional message, so callers need not declare it.
 */
package com.brirotro.sdk.exception;

public class ParameterException extends RuntimeException {

    public ParameterException() {}

    public ParameterException(String message) {
        super(message);
    }
}
