/*
 * Runs SQL against the UserInfoRecordTable table for IUserInfoRecordTableRoom, turning rows into
 * UserInfoRecordTable objects and back. The constructor builds three per-record adapters (insert,
 * delete, update) and one fixed delete-all statement. Each of them is tied to the shared __db
 * handle and reused on every call. Writes wrap their work in a transaction begun and ended on
 * __db, so a list call commits all its rows or none. Reads build a statement, open a cursor on
 * __db, copy each row into a new object and close both in finally. Delete and update find rows by
 * the time column alone.
 */
package com.brirotro.sdk.repository.local.database.room;

import android.database.Cursor;

import androidx.room.b0_2;
import androidx.room.e0_2;
import androidx.room.h0_2;
import androidx.room.p_2;
import androidx.room.q_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import u1.b_2;
import u1.c_2;

import w1.k_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IUserInfoRecordTableRoom_Impl implements IUserInfoRecordTableRoom {
  private final b0_2 __db;

  private final q_2<UserInfoRecordTable> __insertionAdapterOfUserInfoRecordTable;

  private final p_2<UserInfoRecordTable> __deletionAdapterOfUserInfoRecordTable;

  private final p_2<UserInfoRecordTable> __updateAdapterOfUserInfoRecordTable;

  private final h0_2 __preparedStmtOfDeleteAll;

  public IUserInfoRecordTableRoom_Impl(b0_2 __db) {
    this.__db = __db;
    // Placeholder indexes 1 to 4 follow the column list in the query, so a column added there
    // needs a bind at the same position. Each string field is checked for null and takes a
    // separate call in that case instead of being bound as a value.
    this.__insertionAdapterOfUserInfoRecordTable = new q_2<UserInfoRecordTable>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes on a unique or primary key overwrite the stored row
        // instead of failing the insert.
        return "INSERT OR REPLACE INTO `UserInfoRecordTable` (`p_id`,`s_id`,`time`,`extras`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(k_2 stmt, UserInfoRecordTable value) {
        if (value.projectId == null) {
          stmt.f1(1);
        } else {
          stmt.F(1, value.projectId);
        }
        if (value.subjectId == null) {
          stmt.f1(2);
        } else {
          stmt.F(2, value.subjectId);
        }
        // createTime is a primitive long, so it is bound without a null check.
        stmt.q0(3, value.createTime);
        if (value.extras == null) {
          stmt.f1(4);
        } else {
          stmt.F(4, value.extras);
        }
      }
    };
    // Matches on time only: deleting a record whose createTime is 1000 removes every row whose
    // time is 1000, including rows with other p_id or s_id values.
    this.__deletionAdapterOfUserInfoRecordTable = new p_2<UserInfoRecordTable>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UserInfoRecordTable` WHERE `time` = ?";
      }

      @Override
      public void bind(k_2 stmt, UserInfoRecordTable value) {
        stmt.q0(1, value.createTime);
      }
    };
    // The WHERE clause keys on time. Time is bound both as the new value (index 3) and as the
    // match (index 5) from the same field, so an update can rewrite p_id, s_id and extras but
    // never move a row to a different time.
    this.__updateAdapterOfUserInfoRecordTable = new p_2<UserInfoRecordTable>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops the statement and undoes its changes if it breaks a table constraint;
        // when several rows share one time, all of them receive the same values.
        return "UPDATE OR ABORT `UserInfoRecordTable` SET `p_id` = ?,`s_id` = ?,`time` = ?,`extras` = ? WHERE `time` = ?";
      }

      @Override
      public void bind(k_2 stmt, UserInfoRecordTable value) {
        if (value.projectId == null) {
          stmt.f1(1);
        } else {
          stmt.F(1, value.projectId);
        }
        if (value.subjectId == null) {
          stmt.f1(2);
        } else {
          stmt.F(2, value.subjectId);
        }
        stmt.q0(3, value.createTime);
        if (value.extras == null) {
          stmt.f1(4);
        } else {
          stmt.F(4, value.extras);
        }
        stmt.q0(5, value.createTime);
      }
    };
    // Built once and handed out by acquire, so deleteAll must give it back with release after each
    // use.
    this.__preparedStmtOfDeleteAll = new h0_2(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UserInfoRecordTable";
        return _query;
      }
    };
  }

  // Returns an empty list because every column maps to a String or a long, so no type converter is
  // needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(UserInfoRecordTable record) {
    __db.assertNotSuspendingTransaction();
    // If handle throws, setTransactionSuccessful is skipped and endTransaction rolls the deletion
    // back.
    __db.beginTransaction();
    try {
      __deletionAdapterOfUserInfoRecordTable.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after it ends, in
    // finally, so it goes back even when running it throws.
    final k_2 _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.Q();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public long getCount() {
    final String _sql = "SELECT COUNT(*) FROM UserInfoRecordTable";
    final e0_2 _statement = e0_2.e(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      // A missing first row gives 0 rather than an exception.
      if(_cursor.moveToFirst()) {
        return _cursor.getLong(0);
      } else {
        return 0L;
      }
    } finally {
      _cursor.close();
      _statement.k();
    }
  }

  @Override
  public void insert(UserInfoRecordTable record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserInfoRecordTable.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<UserInfoRecordTable> queryAll() {
    final String _sql = "SELECT * FROM UserInfoRecordTable";
    final e0_2 _statement = e0_2.e(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, so the order of columns in
      // SELECT * does not matter.
      final int _cursorIndexOfProjectId = b_2.e(_cursor, "p_id");
      final int _cursorIndexOfSubjectId = b_2.e(_cursor, "s_id");
      final int _cursorIndexOfCreateTime = b_2.e(_cursor, "time");
      final int _cursorIndexOfExtras = b_2.e(_cursor, "extras");
      // Sized from the row count so adding every row needs no regrowth; an empty table returns an
      // empty list, never null.
      final List<UserInfoRecordTable> _result = new ArrayList<UserInfoRecordTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserInfoRecordTable _item;
        _item = new UserInfoRecordTable();
        // A NULL column leaves the matching field null rather than an empty string.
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
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        if (_cursor.isNull(_cursorIndexOfExtras)) {
          _item.extras = null;
        } else {
          _item.extras = _cursor.getString(_cursorIndexOfExtras);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and statement are released even when reading a row throws.
      _cursor.close();
      _statement.k();
    }
  }

  @Override
  public List<UserInfoRecordTable> queryAllByTimeASC() {
    // Rows with equal time come back in no fixed order relative to each other.
    final String _sql = "SELECT * FROM UserInfoRecordTable ORDER BY time ASC";
    final e0_2 _statement = e0_2.e(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfProjectId = b_2.e(_cursor, "p_id");
      final int _cursorIndexOfSubjectId = b_2.e(_cursor, "s_id");
      final int _cursorIndexOfCreateTime = b_2.e(_cursor, "time");
      final int _cursorIndexOfExtras = b_2.e(_cursor, "extras");
      final List<UserInfoRecordTable> _result = new ArrayList<UserInfoRecordTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserInfoRecordTable _item;
        _item = new UserInfoRecordTable();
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
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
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
      _statement.k();
    }
  }

  @Override
  public List<UserInfoRecordTable> queryAllByTimeDESC() {
    // Newest first by time; for times 5, 1 and 9 the list is 9, 5, 1.
    final String _sql = "SELECT * FROM UserInfoRecordTable ORDER BY time DESC";
    final e0_2 _statement = e0_2.e(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfProjectId = b_2.e(_cursor, "p_id");
      final int _cursorIndexOfSubjectId = b_2.e(_cursor, "s_id");
      final int _cursorIndexOfCreateTime = b_2.e(_cursor, "time");
      final int _cursorIndexOfExtras = b_2.e(_cursor, "extras");
      final List<UserInfoRecordTable> _result = new ArrayList<UserInfoRecordTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserInfoRecordTable _item;
        _item = new UserInfoRecordTable();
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
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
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
      _statement.k();
    }
  }

  @Override
  public void update(UserInfoRecordTable record) {
    // Same transaction pattern as the single-record delete: the update is kept only when handle
    // returns normally.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserInfoRecordTable.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<UserInfoRecordTable> record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every record in the list is deleted inside one transaction, so an exception on any of them
      // rolls back the ones already removed.
      __deletionAdapterOfUserInfoRecordTable.handleMultiple(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<UserInfoRecordTable> record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All records go in one transaction; a failure midway leaves none of the list stored.
      __insertionAdapterOfUserInfoRecordTable.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(List<UserInfoRecordTable> record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each record updates the rows sharing its own time; the whole list commits together or not
      // at all.
      __updateAdapterOfUserInfoRecordTable.handleMultiple(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<UserInfoRecordTable> queryAll(long limit) {
    // Oldest first, capped at limit: for times 5, 1, 9, 2 and limit 3 the result holds 1, 2, 5.
    // SQLite treats a negative limit as no cap, and 0 yields an empty list.
    final String _sql = "SELECT * FROM UserInfoRecordTable ORDER BY time ASC LIMIT ?";
    final e0_2 _statement = e0_2.e(_sql, 1);
    int _argIndex = 1;
    _statement.q0(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfProjectId = b_2.e(_cursor, "p_id");
      final int _cursorIndexOfSubjectId = b_2.e(_cursor, "s_id");
      final int _cursorIndexOfCreateTime = b_2.e(_cursor, "time");
      final int _cursorIndexOfExtras = b_2.e(_cursor, "extras");
      final List<UserInfoRecordTable> _result = new ArrayList<UserInfoRecordTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserInfoRecordTable _item;
        _item = new UserInfoRecordTable();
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
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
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
      _statement.k();
    }
  }
}
