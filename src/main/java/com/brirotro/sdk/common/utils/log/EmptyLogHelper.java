/*
 * Declares an empty final class with no fields or methods.
 */
package com.brirotro.sdk.common.utils.log;

public final class EmptyLogHelper {
}
