/*
 * Stores and reads symptom records in the symptom_event SQLite table through Room, implementing
 * the ISymptomsDataDAORoom contract. The constructor builds one insert adapter, one delete
 * adapter, one update adapter and a shared delete-all statement, all tied to the same
 * RoomDatabase. Every write method runs its adapter call inside a transaction begun and ended on
 * that database. Each query method acquires a pooled RoomSQLiteQuery, runs it, maps every cursor
 * row field by field into a new SymptomsDataRoom, and releases the cursor and query in a finally
 * block. The symptoms list and the duration list are turned into text and back by the two
 * converter fields.
 */
package com.brirotro.sdk.repository.local.database.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class ISymptomsDataDAORoom_Impl implements ISymptomsDataDAORoom {
  /**
   * Database that every adapter, shared statement and query in this class runs against; every
   * write method's begin/set/end transaction calls also go through it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SymptomsDataRoom> __insertionAdapterOfSymptomsDataRoom;

  private final EntityDeletionOrUpdateAdapter<SymptomsDataRoom> __deletionAdapterOfSymptomsDataRoom;

  private final EntityDeletionOrUpdateAdapter<SymptomsDataRoom> __updateAdapterOfSymptomsDataRoom;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * One converter instance per list type is shared by the insert binder, the update binder and all
   * three row mappers, so a list is read back by the same conversion that wrote it.
   */
  private final ListStringConverter __listStringConverter = new ListStringConverter();

  private final ListLongConverter __listLongConverter = new ListLongConverter();

  /**
   * All adapters are built once here against the given database; each holds its SQL text and
   * binder and is reused by both the single-item and list forms of the matching write method.
   */
  public ISymptomsDataDAORoom_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSymptomsDataRoom = new EntityInsertionAdapter<SymptomsDataRoom>(__db) {
      @Override
      public String createQuery() {
        // The column order fixes the parameter indexes used in bind: 1 is id and 14 is extras.
        // nullif(?, 0) turns an id of 0 into NULL so the database assigns the key instead of
        // storing 0. With OR REPLACE, an item whose id already exists overwrites that row; for
        // example, inserting two items with id 42 leaves one row holding the second item's values.
        return "INSERT OR REPLACE INTO `symptom_event` (`id`,`d_id`,`p_id`,`s_id`,`severity`,`symptoms`,`duration`,`r_time`,`c_time`,`t_zone`,`t_z_name`,`notes`,`jsonStr`,`extras`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SymptomsDataRoom value) {
        // id is always bound as a long. Each nullable text field below binds NULL explicitly when
        // absent, because bindString does not accept a null value.
        stmt.bindLong(1, value.id);
        if (value.deviceID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.deviceID);
        }
        if (value.projectId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.projectId);
        }
        if (value.subjectId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.subjectId);
        }
        if (value.severity == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.severity);
        }
        // The symptoms list is flattened to one string by the converter; if the converter returns
        // null, the column gets NULL.
        final String _tmp = __listStringConverter.convertToDatabaseValue(value.symptoms);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1 = __listLongConverter.convertToDatabaseValue(value.duration);
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        // Record time, collect time and time zone are bound without a null check, so a zero value
        // is stored as 0, not NULL.
        stmt.bindLong(8, value.recordTime);
        stmt.bindLong(9, value.collectTime);
        stmt.bindLong(10, value.timeZone);
        if (value.timeZoneName == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.timeZoneName);
        }
        if (value.notes == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.notes);
        }
        if (value.jsonStr == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.jsonStr);
        }
        if (value.extras == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.extras);
        }
      }
    };
    this.__deletionAdapterOfSymptomsDataRoom = new EntityDeletionOrUpdateAdapter<SymptomsDataRoom>(__db) {
      @Override
      public String createQuery() {
        // Only the item's id is matched; its other fields are ignored, so an item with stale data
        // still deletes the row that has that id.
        return "DELETE FROM `symptom_event` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SymptomsDataRoom value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfSymptomsDataRoom = new EntityDeletionOrUpdateAdapter<SymptomsDataRoom>(__db) {
      @Override
      public String createQuery() {
        // Sets all fourteen columns, id included, and matches the row by id again in the fifteenth
        // parameter. OR ABORT makes a constraint violation fail the statement. An item whose id
        // matches no row changes nothing and raises no error.
        return "UPDATE OR ABORT `symptom_event` SET `id` = ?,`d_id` = ?,`p_id` = ?,`s_id` = ?,`severity` = ?,`symptoms` = ?,`duration` = ?,`r_time` = ?,`c_time` = ?,`t_zone` = ?,`t_z_name` = ?,`notes` = ?,`jsonStr` = ?,`extras` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SymptomsDataRoom value) {
        stmt.bindLong(1, value.id);
        if (value.deviceID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.deviceID);
        }
        if (value.projectId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.projectId);
        }
        if (value.subjectId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.subjectId);
        }
        if (value.severity == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.severity);
        }
        final String _tmp = __listStringConverter.convertToDatabaseValue(value.symptoms);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1 = __listLongConverter.convertToDatabaseValue(value.duration);
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        stmt.bindLong(8, value.recordTime);
        stmt.bindLong(9, value.collectTime);
        stmt.bindLong(10, value.timeZone);
        if (value.timeZoneName == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.timeZoneName);
        }
        if (value.notes == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.notes);
        }
        if (value.jsonStr == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.jsonStr);
        }
        if (value.extras == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.extras);
        }
        // Parameter 15 feeds the WHERE clause. Because it is the same id as parameter 1, an update
        // rewrites a row in place and never moves it to another key.
        stmt.bindLong(15, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This unfiltered delete is compiled once and lent out to deleteAll through
        // acquire/release.
        return "DELETE FROM symptom_event";
      }
    };
  }

  @Override
  public void insert(final SymptomsDataRoom item) {
    // Fails fast when called from within a suspending transaction, where this blocking call must
    // not run; every method here starts with the same check.
    __db.assertNotSuspendingTransaction();
    // The transaction commits only if setTransactionSuccessful is reached. An exception from the
    // adapter skips that call, so endTransaction in the finally block rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSymptomsDataRoom.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SymptomsDataRoom item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, and that number is dropped here, so a caller
      // cannot tell whether the id existed.
      __updateAdapterOfSymptomsDataRoom.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SymptomsDataRoom item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes only the row whose id equals item.id; a missing row is not an error.
      __deletionAdapterOfSymptomsDataRoom.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction starts. It is released after
    // endTransaction in the finally block, so it returns for reuse whether the delete succeeds or
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<SymptomsDataRoom> queryAll() {
    final String _sql = "SELECT * FROM symptom_event";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Reads every row with no WHERE or ORDER BY, so row order is whatever SQLite returns. The
    // false and null arguments run the cursor directly, without first copying it and without a
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once by name before the loop; a renamed or missing column
      // throws here instead of filling the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceID = CursorUtil.getColumnIndexOrThrow(_cursor, "d_id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "p_id");
      final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "s_id");
      final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
      final int _cursorIndexOfSymptoms = CursorUtil.getColumnIndexOrThrow(_cursor, "symptoms");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "r_time");
      final int _cursorIndexOfCollectTime = CursorUtil.getColumnIndexOrThrow(_cursor, "c_time");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "t_zone");
      final int _cursorIndexOfTimeZoneName = CursorUtil.getColumnIndexOrThrow(_cursor, "t_z_name");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfJsonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStr");
      final int _cursorIndexOfExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "extras");
      // The list is presized to the cursor's row count; an empty table yields an empty list, never
      // null.
      final List<SymptomsDataRoom> _result = new ArrayList<SymptomsDataRoom>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SymptomsDataRoom _item;
        _item = new SymptomsDataRoom();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfDeviceID)) {
          _item.deviceID = null;
        } else {
          _item.deviceID = _cursor.getString(_cursorIndexOfDeviceID);
        }
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _item.projectId = null;
        } else {
          _item.projectId = _cursor.getString(_cursorIndexOfProjectId);
        }
        if (_cursor.isNull(_cursorIndexOfSubjectId)) {
          _item.subjectId = null;
        } else {
          _item.subjectId = _cursor.getString(_cursorIndexOfSubjectId);
        }
        if (_cursor.isNull(_cursorIndexOfSeverity)) {
          _item.severity = null;
        } else {
          _item.severity = _cursor.getString(_cursorIndexOfSeverity);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSymptoms)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSymptoms);
        }
        // symptoms and duration are decoded from their stored text by the same converters that
        // encoded them in bind; a NULL column is passed to the converter as null.
        _item.symptoms = __listStringConverter.convertToEntityProperty(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfDuration);
        }
        _item.duration = __listLongConverter.convertToEntityProperty(_tmp_1);
        // These fixed-type columns are read without isNull checks, matching the write side, which
        // never binds NULL for them.
        _item.recordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        _item.collectTime = _cursor.getLong(_cursorIndexOfCollectTime);
        _item.timeZone = _cursor.getInt(_cursorIndexOfTimeZone);
        if (_cursor.isNull(_cursorIndexOfTimeZoneName)) {
          _item.timeZoneName = null;
        } else {
          _item.timeZoneName = _cursor.getString(_cursorIndexOfTimeZoneName);
        }
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _item.notes = null;
        } else {
          _item.notes = _cursor.getString(_cursorIndexOfNotes);
        }
        if (_cursor.isNull(_cursorIndexOfJsonStr)) {
          _item.jsonStr = null;
        } else {
          _item.jsonStr = _cursor.getString(_cursorIndexOfJsonStr);
        }
        if (_cursor.isNull(_cursorIndexOfExtras)) {
          _item.extras = null;
        } else {
          _item.extras = _cursor.getString(_cursorIndexOfExtras);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping throws; the query must
      // not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SymptomsDataRoom> queryAll(long from) {
    // The from value is used as the LIMIT. Rows come sorted by c_time, oldest first, and at most
    // from of them are returned. For example, from = 5 with 20 stored rows returns the 5 rows with
    // the smallest c_time, from = 0 returns an empty list, and in SQLite a negative value removes
    // the limit.
    final String _sql = "SELECT * FROM symptom_event ORDER BY c_time ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, from);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column lookup and row mapping are the same as in queryAll(); only the SQL and the bound
      // argument differ.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceID = CursorUtil.getColumnIndexOrThrow(_cursor, "d_id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "p_id");
      final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "s_id");
      final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
      final int _cursorIndexOfSymptoms = CursorUtil.getColumnIndexOrThrow(_cursor, "symptoms");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "r_time");
      final int _cursorIndexOfCollectTime = CursorUtil.getColumnIndexOrThrow(_cursor, "c_time");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "t_zone");
      final int _cursorIndexOfTimeZoneName = CursorUtil.getColumnIndexOrThrow(_cursor, "t_z_name");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfJsonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStr");
      final int _cursorIndexOfExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "extras");
      final List<SymptomsDataRoom> _result = new ArrayList<SymptomsDataRoom>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SymptomsDataRoom _item;
        _item = new SymptomsDataRoom();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfDeviceID)) {
          _item.deviceID = null;
        } else {
          _item.deviceID = _cursor.getString(_cursorIndexOfDeviceID);
        }
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _item.projectId = null;
        } else {
          _item.projectId = _cursor.getString(_cursorIndexOfProjectId);
        }
        if (_cursor.isNull(_cursorIndexOfSubjectId)) {
          _item.subjectId = null;
        } else {
          _item.subjectId = _cursor.getString(_cursorIndexOfSubjectId);
        }
        if (_cursor.isNull(_cursorIndexOfSeverity)) {
          _item.severity = null;
        } else {
          _item.severity = _cursor.getString(_cursorIndexOfSeverity);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSymptoms)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSymptoms);
        }
        _item.symptoms = __listStringConverter.convertToEntityProperty(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfDuration);
        }
        _item.duration = __listLongConverter.convertToEntityProperty(_tmp_1);
        _item.recordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        _item.collectTime = _cursor.getLong(_cursorIndexOfCollectTime);
        _item.timeZone = _cursor.getInt(_cursorIndexOfTimeZone);
        if (_cursor.isNull(_cursorIndexOfTimeZoneName)) {
          _item.timeZoneName = null;
        } else {
          _item.timeZoneName = _cursor.getString(_cursorIndexOfTimeZoneName);
        }
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _item.notes = null;
        } else {
          _item.notes = _cursor.getString(_cursorIndexOfNotes);
        }
        if (_cursor.isNull(_cursorIndexOfJsonStr)) {
          _item.jsonStr = null;
        } else {
          _item.jsonStr = _cursor.getString(_cursorIndexOfJsonStr);
        }
        if (_cursor.isNull(_cursorIndexOfExtras)) {
          _item.extras = null;
        } else {
          _item.extras = _cursor.getString(_cursorIndexOfExtras);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SymptomsDataRoom> queryAll(String deviceId) {
    final String _sql = "SELECT * FROM symptom_event WHERE d_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null deviceId binds NULL, and d_id = NULL is never true in SQL, so null returns an empty
    // list rather than the rows whose d_id is NULL.
    if (deviceId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, deviceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceID = CursorUtil.getColumnIndexOrThrow(_cursor, "d_id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "p_id");
      final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "s_id");
      final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
      final int _cursorIndexOfSymptoms = CursorUtil.getColumnIndexOrThrow(_cursor, "symptoms");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "r_time");
      final int _cursorIndexOfCollectTime = CursorUtil.getColumnIndexOrThrow(_cursor, "c_time");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "t_zone");
      final int _cursorIndexOfTimeZoneName = CursorUtil.getColumnIndexOrThrow(_cursor, "t_z_name");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfJsonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStr");
      final int _cursorIndexOfExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "extras");
      final List<SymptomsDataRoom> _result = new ArrayList<SymptomsDataRoom>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SymptomsDataRoom _item;
        _item = new SymptomsDataRoom();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfDeviceID)) {
          _item.deviceID = null;
        } else {
          _item.deviceID = _cursor.getString(_cursorIndexOfDeviceID);
        }
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _item.projectId = null;
        } else {
          _item.projectId = _cursor.getString(_cursorIndexOfProjectId);
        }
        if (_cursor.isNull(_cursorIndexOfSubjectId)) {
          _item.subjectId = null;
        } else {
          _item.subjectId = _cursor.getString(_cursorIndexOfSubjectId);
        }
        if (_cursor.isNull(_cursorIndexOfSeverity)) {
          _item.severity = null;
        } else {
          _item.severity = _cursor.getString(_cursorIndexOfSeverity);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSymptoms)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSymptoms);
        }
        _item.symptoms = __listStringConverter.convertToEntityProperty(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfDuration);
        }
        _item.duration = __listLongConverter.convertToEntityProperty(_tmp_1);
        _item.recordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        _item.collectTime = _cursor.getLong(_cursorIndexOfCollectTime);
        _item.timeZone = _cursor.getInt(_cursorIndexOfTimeZone);
        if (_cursor.isNull(_cursorIndexOfTimeZoneName)) {
          _item.timeZoneName = null;
        } else {
          _item.timeZoneName = _cursor.getString(_cursorIndexOfTimeZoneName);
        }
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _item.notes = null;
        } else {
          _item.notes = _cursor.getString(_cursorIndexOfNotes);
        }
        if (_cursor.isNull(_cursorIndexOfJsonStr)) {
          _item.jsonStr = null;
        } else {
          _item.jsonStr = _cursor.getString(_cursorIndexOfJsonStr);
        }
        if (_cursor.isNull(_cursorIndexOfExtras)) {
          _item.extras = null;
        } else {
          _item.extras = _cursor.getString(_cursorIndexOfExtras);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getCount() {
    final String _sql = "SELECT COUNT(*) FROM symptom_event";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // COUNT(*) returns one row even for an empty table, so the else branch is only a fallback;
      // an empty table gives 0 either way.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final List<SymptomsDataRoom> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items are written in one transaction, so if any row fails, nothing from the list is
      // kept. An empty list commits with no rows written.
      __insertionAdapterOfSymptomsDataRoom.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<SymptomsDataRoom> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each item by id within one transaction; items whose id matches no row are skipped
      // without error.
      __deletionAdapterOfSymptomsDataRoom.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<SymptomsDataRoom> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates each item by id within one transaction; an OR ABORT failure on any item also rolls
      // back the updates already made for earlier items in the list.
      __updateAdapterOfSymptomsDataRoom.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns no classes, because both converters are created directly as fields here rather than
   * supplied from outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
