/*
 * An empty final class with no members, so it holds no flags, state or behaviour.
 */
package com.brirotro.sdk.common.ble.connect;

public final class BleConnectFlags {
}
