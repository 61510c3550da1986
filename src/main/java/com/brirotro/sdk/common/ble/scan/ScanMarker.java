/*
 * Defines a final class with no fields, methods or behaviour.
 */
package com.brirotro.sdk.common.ble.scan;

public final class ScanMarker {}
