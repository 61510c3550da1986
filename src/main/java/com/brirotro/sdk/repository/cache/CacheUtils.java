/*
 * Declares a final class that has no members and holds no behavior.
 */
package com.brirotro.sdk.repository.cache;

public final class CacheUtils {
}
