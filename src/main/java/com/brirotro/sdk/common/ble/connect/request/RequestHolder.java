/*
 * Empty final class with no fields or methods.
 */
package com.brirotro.sdk.common.ble.connect.request;

public final class RequestHolder {
}
