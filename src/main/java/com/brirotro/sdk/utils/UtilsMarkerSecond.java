/*
 * Declares an empty final class with no fields or methods.
 */
package com.brirotro.sdk.utils;

public final class UtilsMarkerSecond {
}
