/*
 * Empty final class that declares no fields, methods or constructors.
 */
package com.brirotro.sdk.ble;

public final class BleEventTypes {
}
