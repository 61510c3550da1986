/*
 * Declares a final class with no members, which holds no state and cannot be subclassed.
 */
package com.brirotro.sdk.repository.location;

public final class LocationHelper {
}
