/*
 * Declares a final class with no fields or methods.
 */
package com.brirotro.sdk.repository.local.database;

public final class LocalDatabaseHolder {
}
