/*
 * Declares an empty final class that has no members.
 */
package com.brirotro.sdk.repository;

public final class EmptyPlaceholder {
}
