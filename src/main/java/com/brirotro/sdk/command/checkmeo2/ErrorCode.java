package com.brirotro.sdk.command.checkmeo2;

/**
 * Texts of the error codes a Checkme O2 device returns in an error reply.
 */
public class ErrorCode {

    public static String getMessage(int code) {
        return "device error, code = " + code;
    }
}
