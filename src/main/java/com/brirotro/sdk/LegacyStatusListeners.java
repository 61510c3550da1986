/*
 * An empty final class with no fields or methods.
 */
package com.brirotro.sdk;

public final class LegacyStatusListeners {
}
