/*
 * Declares an empty final class with no fields or methods.
 */
package com.brirotro.vdireaderimpl;

public final class ReservedMarker {
}
