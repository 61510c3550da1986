/*
 * Carries out IV200RecordTimeDao against the v200_record_time table on the shared __db handle. The
 * constructor builds insert, delete and update adapters that bind a V200RecordTimeRoom's deviceId
 * and recordTime, plus two fixed delete statements reused across calls. Writes run inside a
 * transaction begun and ended on __db, so a varargs call commits every record or none. Counts and
 * queryAll open a cursor, read it and close it with its statement in finally. Rows are matched by
 * deviceId together with recordTime.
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
public final class IV200RecordTimeDao_Impl implements IV200RecordTimeDao {
  private final b0_2 __db;

  private final q_2<V200RecordTimeRoom> __insertionAdapterOfV200RecordTimeRoom;

  private final p_2<V200RecordTimeRoom> __deletionAdapterOfV200RecordTimeRoom;

  private final p_2<V200RecordTimeRoom> __updateAdapterOfV200RecordTimeRoom;

  private final h0_2 __preparedStmtOfDeleteAll;

  private final h0_2 __preparedStmtOfDeleteOldData;

  public IV200RecordTimeDao_Impl(b0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfV200RecordTimeRoom = new q_2<V200RecordTimeRoom>(__db) {
      @Override
      public String createQuery() {
        // A row clashing on a unique or primary key replaces the stored one instead of failing the
        // insert.
        return "INSERT OR REPLACE INTO `v200_record_time` (`deviceId`,`recordTime`) VALUES (?,?)";
      }

      @Override
      public void bind(k_2 stmt, V200RecordTimeRoom value) {
        if (value.deviceId == null) {
          stmt.f1(1);
        } else {
          stmt.F(1, value.deviceId);
        }
        stmt.q0(2, value.recordTime);
      }
    };
    this.__deletionAdapterOfV200RecordTimeRoom = new p_2<V200RecordTimeRoom>(__db) {
      @Override
      public String createQuery() {
        // Removes only rows matching both deviceId and recordTime, so the same device's rows at
        // other record times stay.
        return "DELETE FROM `v200_record_time` WHERE `deviceId` = ? AND `recordTime` = ?";
      }

      @Override
      public void bind(k_2 stmt, V200RecordTimeRoom value) {
        if (value.deviceId == null) {
          stmt.f1(1);
        } else {
          stmt.F(1, value.deviceId);
        }
        stmt.q0(2, value.recordTime);
      }
    };
    this.__updateAdapterOfV200RecordTimeRoom = new p_2<V200RecordTimeRoom>(__db) {
      @Override
      public String createQuery() {
        // Values 1 and 2 come from the same fields as the match in 3 and 4, so the SET writes back
        // exactly the deviceId and recordTime the row was found by.
        return "UPDATE OR ABORT `v200_record_time` SET `deviceId` = ?,`recordTime` = ? WHERE `deviceId` = ? AND `recordTime` = ?";
      }

      @Override
      public void bind(k_2 stmt, V200RecordTimeRoom value) {
        if (value.deviceId == null) {
          stmt.f1(1);
        } else {
          stmt.F(1, value.deviceId);
        }
        stmt.q0(2, value.recordTime);
        if (value.deviceId == null) {
          stmt.f1(3);
        } else {
          stmt.F(3, value.deviceId);
        }
        stmt.q0(4, value.recordTime);
      }
    };
    this.__preparedStmtOfDeleteAll = new h0_2(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM v200_record_time";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOldData = new h0_2(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM v200_record_time where recordTime < ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(V200RecordTimeRoom... room) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All records in the varargs array are inserted in one transaction; an exception leaves none
      // of them stored.
      __insertionAdapterOfV200RecordTimeRoom.insert(room);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(V200RecordTimeRoom... room) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfV200RecordTimeRoom.handleMultiple(room);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after it ends, in finally, so the shared
    // statement is returned even if running it throws.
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
  public void deleteOldData(long recordTime) {
    __db.assertNotSuspendingTransaction();
    final k_2 _stmt = __preparedStmtOfDeleteOldData.acquire();
    int _argIndex = 1;
    // Bound before the transaction starts; with recordTime 1000, rows at 999 are removed and a row
    // at 1000 stays.
    _stmt.q0(_argIndex, recordTime);
    __db.beginTransaction();
    try {
      _stmt.Q();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOldData.release(_stmt);
    }
  }

  @Override
  public long getCount() {
    final String _sql = "SELECT COUNT(*) FROM v200_record_time";
    final e0_2 _statement = e0_2.e(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      // An empty cursor yields 0 rather than an exception.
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
  public long getCount(String deviceId) {
    final String _sql = "SELECT COUNT(*) FROM v200_record_time where deviceId = ?";
    final e0_2 _statement = e0_2.e(_sql, 1);
    int _argIndex = 1;
    // The one placeholder is deviceId; 0 comes back both for a device with no rows and when the
    // cursor has no row.
    if (deviceId == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.F(_argIndex, deviceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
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
  public long getRangeCount(String deviceId, long startTime, long endTime) {
    final String _sql = "SELECT COUNT(*) FROM v200_record_time WHERE recordTime BETWEEN ? AND ? AND deviceId = ?";
    final e0_2 _statement = e0_2.e(_sql, 3);
    // Arguments are bound in the order of the placeholders, not of the parameter list: startTime
    // 1, endTime 2, deviceId 3. With start 100 and end 200 a row at 200 is counted; with start 200
    // and end 100, BETWEEN matches nothing and the result is 0.
    int _argIndex = 1;
    _statement.q0(_argIndex, startTime);
    _argIndex = 2;
    _statement.q0(_argIndex, endTime);
    _argIndex = 3;
    if (deviceId == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.F(_argIndex, deviceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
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
  public void update(V200RecordTimeRoom... room) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each record rewrites the rows matching its own deviceId and recordTime; the array commits
      // together or not at all.
      __updateAdapterOfV200RecordTimeRoom.handleMultiple(room);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<V200RecordTimeRoom> queryAll() {
    final String _sql = "SELECT * FROM v200_record_time";
    final e0_2 _statement = e0_2.e(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      // Columns are found by name once before the loop; a NULL deviceId becomes a null field.
      final int _cursorIndexOfDeviceId = b_2.e(_cursor, "deviceId");
      final int _cursorIndexOfRecordTime = b_2.e(_cursor, "recordTime");
      // Sized from the row count; an empty table yields an empty list, never null.
      final List<V200RecordTimeRoom> _result = new ArrayList<V200RecordTimeRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final V200RecordTimeRoom _item;
        _item = new V200RecordTimeRoom();
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _item.deviceId = null;
        } else {
          _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _item.recordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.k();
    }
  }
}
