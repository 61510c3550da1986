/*
 * Empty final class with no fields or methods.
 */
package com.brirotro.sdk.ble.dfu;

public final class DfuHelper {
}
