/*
 * Converts an ArrayList<Long> to and from a comma-separated string so Room can store it in one
 * column; null passes through as null both ways.
 */
package com.brirotro.sdk.repository.local.database.room;

import androidx.room.TypeConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ClassName: ListLongConverter
 * Description: 保存List<Long>字段到数据库为字符串
 */
public class ListLongConverter {

  @TypeConverter
  public String convertToDatabaseValue(ArrayList<Long> entityProperty) {
    if (entityProperty == null) {
      return null;
    }
    StringBuilder str = new StringBuilder();
    for (Long lon : entityProperty) {
      // Each value gets a trailing comma, so [1, 2] is stored as "1,2,", and split drops the
      // trailing empty piece when it is read back.
      str.append(lon).append(",");
    }
    return str.toString();
  }

  @TypeConverter
  public ArrayList<Long> convertToEntityProperty(String databaseValue) {
    if (databaseValue == null) {
      return null;
    }
    List<String> list = Arrays.asList(databaseValue.split(","));
    ArrayList<Long> ll = new ArrayList<>();
    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        // an empty list is stored as "", which splits into one empty element
        if (list.get(i).isEmpty()) {
          continue;
        }
        ll.add(Long.valueOf(list.get(i)));
      }
    }
    return ll;
  }

}
