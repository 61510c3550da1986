/*
 * Room type converter that stores an ArrayList of strings as one JSON text column and reads it
 * back.
 */
package com.brirotro.sdk.repository.local.database.room;

import androidx.room.TypeConverter;

import com.brirotro.sdk.utils.GSON;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Stores a list of strings as a JSON array.
 */
public class ListStringConverter {

  @TypeConverter
  public String convertToDatabaseValue(ArrayList<String> entityProperty) {
    // Null stays null in both directions, so an absent list is not stored as "[]".
    return entityProperty == null ? null : GSON.toJson(entityProperty);
  }

  @TypeConverter
  public ArrayList<String> convertToEntityProperty(String databaseValue) {
    return databaseValue == null ? null : GSON.fromJson(databaseValue, new TypeToken<ArrayList<String>>() {
    }.getType());
  }
}
