/*
 * Declares an empty final class with no fields or methods.
 */
package com.brirotro.sdk.repository.local.database.room;

public final class RoomPlaceholder {
}
