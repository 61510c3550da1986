/*
 * Declares an empty final class; it holds no fields or methods.
 */
package com.brirotro.sdk.common.ble.connect.base;

public final class BleConnectConstants {
}
