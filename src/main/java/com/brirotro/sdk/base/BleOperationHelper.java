/*
 * Static entry points that take a BleOperation, one of them also taking a foreground flag.
 */
package com.brirotro.sdk.base;

public final class BleOperationHelper {

    public static void submitOperation(BleOperation op) {
    }

    public static void submitOperationWithFlag(BleOperation op, boolean isForeground) {
    }
}
