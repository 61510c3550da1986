/*
 * Declares an empty final class that has no fields or methods.
 */
package com.brirotro.sdk.repository.device;

public final class DeviceMarkerP {
}
