/*
 * Implements the log-event data access by running fixed SQL against the `log_event` table through
 * the database object passed to the constructor. The constructor builds four reusable statement
 * holders once: an insert-or-replace writer, a delete and an update that both match rows on
 * timestamp plus eventType, and a delete-all. Each write method wraps its work in begin,
 * mark-successful and end transaction calls. Each read method builds a statement, opens a cursor,
 * maps every row into a new LogEvent, and closes the cursor and statement in a finally block.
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

import u1.c_2;

import w1.k_2;

/**
 * Every adapter below is bound to the one database handle at construction and is never reassigned,
 * so the instance has no other mutable state.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ILogEventDAORoom_Impl implements ILogEventDAORoom {
  // Database handle shared by every adapter and query; all reads and writes in this class go
  // through it.
  private final b0_2 __db;

  // Writer used by insert(); because its SQL is INSERT OR REPLACE, inserting an event whose key
  // matches an existing row replaces that row instead of failing.
  private final q_2<LogEvent> __insertionAdapterOfLogEvent;

  // Delete adapter; its WHERE clause uses the timestamp and eventType pair, so only a row matching
  // both values is removed.
  private final p_2<LogEvent> __deletionAdapterOfLogEvent;

  // Update adapter; it rewrites all nine columns of the row found by the timestamp and eventType
  // pair.
  private final p_2<LogEvent> __updateAdapterOfLogEvent;

  // Statement for deleteAll(); it is acquired and released around each call rather than rebuilt.
  private final h0_2 __preparedStmtOfDeleteAll;

  // No SQL runs here; the adapters only hold their query text and binding logic until a DAO method
  // uses them.
  public ILogEventDAORoom_Impl(b0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogEvent = new q_2<LogEvent>(__db) {
      @Override
      public String createQuery() {
        // The nine placeholders follow the listed column order, so slot 1 is timestamp and slot 9
        // is extras; bind() below must keep exactly this order.
        return "INSERT OR REPLACE INTO `log_event` (`timestamp`,`deviceID`,`eventType`,`deviceName`,`commandType`,`cmdError`,`cmdMsg`,`leadStatus`,`extras`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(k_2 stmt, LogEvent value) {
        // Timestamp is bound with no null branch, unlike the string columns that follow.
        stmt.q0(1, value.timestamp);
        // Each string field has separate calls for the null and non-null cases; a new string
        // column needs the same pair of branches and the next free slot.
        if (value.deviceID == null) {
          stmt.f1(2);
        } else {
          stmt.F(2, value.deviceID);
        }
        if (value.eventType == null) {
          stmt.f1(3);
        } else {
          stmt.F(3, value.eventType);
        }
        if (value.deviceName == null) {
          stmt.f1(4);
        } else {
          stmt.F(4, value.deviceName);
        }
        if (value.commandType == null) {
          stmt.f1(5);
        } else {
          stmt.F(5, value.commandType);
        }
        if (value.cmdError == null) {
          stmt.f1(6);
        } else {
          stmt.F(6, value.cmdError);
        }
        if (value.cmdMsg == null) {
          stmt.f1(7);
        } else {
          stmt.F(7, value.cmdMsg);
        }
        final int _tmp;
        // The boolean is stored as an integer: true becomes 1 and false becomes 0, which the read
        // methods turn back into a boolean with a nonzero test.
        _tmp = value.leadStatus ? 1 : 0;
        stmt.q0(8, _tmp);
        if (value.extras == null) {
          stmt.f1(9);
        } else {
          stmt.F(9, value.extras);
        }
      }
    };
    this.__deletionAdapterOfLogEvent = new p_2<LogEvent>(__db) {
      @Override
      public String createQuery() {
        // An event with the same timestamp but a different eventType does not match, so it is left
        // in place.
        return "DELETE FROM `log_event` WHERE `timestamp` = ? AND `eventType` = ?";
      }

      @Override
      public void bind(k_2 stmt, LogEvent value) {
        // The two values go into the slots in WHERE-clause order: timestamp first, eventType
        // second.
        stmt.q0(1, value.timestamp);
        if (value.eventType == null) {
          stmt.f1(2);
        } else {
          stmt.F(2, value.eventType);
        }
      }
    };
    this.__updateAdapterOfLogEvent = new p_2<LogEvent>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes the statement fail if the new values would collide with another row's
        // key, rather than replacing that row as insert does. The SET list includes the key
        // columns themselves, while the WHERE clause matches on the values the event holds now.
        return "UPDATE OR ABORT `log_event` SET `timestamp` = ?,`deviceID` = ?,`eventType` = ?,`deviceName` = ?,`commandType` = ?,`cmdError` = ?,`cmdMsg` = ?,`leadStatus` = ?,`extras` = ? WHERE `timestamp` = ? AND `eventType` = ?";
      }

      @Override
      public void bind(k_2 stmt, LogEvent value) {
        // Slots 1 to 9 mirror the insert binding exactly; slots 10 and 11 then feed the WHERE
        // clause.
        stmt.q0(1, value.timestamp);
        if (value.deviceID == null) {
          stmt.f1(2);
        } else {
          stmt.F(2, value.deviceID);
        }
        if (value.eventType == null) {
          stmt.f1(3);
        } else {
          stmt.F(3, value.eventType);
        }
        if (value.deviceName == null) {
          stmt.f1(4);
        } else {
          stmt.F(4, value.deviceName);
        }
        if (value.commandType == null) {
          stmt.f1(5);
        } else {
          stmt.F(5, value.commandType);
        }
        if (value.cmdError == null) {
          stmt.f1(6);
        } else {
          stmt.F(6, value.cmdError);
        }
        if (value.cmdMsg == null) {
          stmt.f1(7);
        } else {
          stmt.F(7, value.cmdMsg);
        }
        final int _tmp;
        _tmp = value.leadStatus ? 1 : 0;
        stmt.q0(8, _tmp);
        if (value.extras == null) {
          stmt.f1(9);
        } else {
          stmt.F(9, value.extras);
        }
        // primary key values for the WHERE clause
        stmt.q0(10, value.timestamp);
        // Slot 11 repeats the eventType already bound in slot 3, because the SQL names the key
        // column once in SET and once in WHERE.
        if (value.eventType == null) {
          stmt.f1(11);
        } else {
          stmt.F(11, value.eventType);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new h0_2(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of the table is removed in one statement.
        final String _query = "DELETE FROM log_event";
        return _query;
      }
    };
  }

  // The entity needs no type converters, so this returns an empty list.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(LogEvent... event) {
    // All events in the array are inserted inside one transaction. If any insert throws,
    // setTransactionSuccessful is skipped, but endTransaction still runs in the finally block. An
    // empty array still opens and closes a transaction and writes nothing.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLogEvent.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(LogEvent... event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each event in the array is deleted by its timestamp and eventType; an event with no
      // matching row removes nothing.
      __deletionAdapterOfLogEvent.handleMultiple(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in the finally block
    // after endTransaction, so it goes back even when execution throws.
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

  // Same transaction pattern as insert and delete; every event in the array is updated inside one
  // transaction.
  @Override
  public void update(LogEvent... event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLogEvent.handleMultiple(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long getCount() {
    // Counts every row in the table, with no filter.
    final String _sql = "SELECT COUNT(*) FROM log_event";
    final e0_2 _statement = e0_2.e(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final long _result;
      // COUNT(*) always yields one row, so the 0 fallback only covers a cursor with no first row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.k();
    }
  }

  @Override
  public long getCount(String deviceID) {
    // Filters on the deviceID column, whereas the device-scoped row query further down filters on
    // deviceName.
    final String _sql = "SELECT COUNT(*) FROM log_event where deviceID = ?";
    final e0_2 _statement = e0_2.e(_sql, 1);
    if (deviceID == null) {
      _statement.f1(1);
    } else {
      _statement.F(1, deviceID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.k();
    }
  }

  @Override
  public List<LogEvent> queryAll() {
    // There is no ORDER BY, so rows come back in whatever order the database returns them; use
    // queryAllAscByTime when order matters.
    final String _sql = "SELECT * FROM log_event";
    final e0_2 _statement = e0_2.e(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      // The nine column indexes are computed once, before the loop, and reused for every row.
      final int _cursorIndexOfTimestamp = u1.b_2.e(_cursor, "timestamp");
      final int _cursorIndexOfDeviceID = u1.b_2.e(_cursor, "deviceID");
      final int _cursorIndexOfEventType = u1.b_2.e(_cursor, "eventType");
      final int _cursorIndexOfDeviceName = u1.b_2.e(_cursor, "deviceName");
      final int _cursorIndexOfCommandType = u1.b_2.e(_cursor, "commandType");
      final int _cursorIndexOfCmdError = u1.b_2.e(_cursor, "cmdError");
      final int _cursorIndexOfCmdMsg = u1.b_2.e(_cursor, "cmdMsg");
      final int _cursorIndexOfLeadStatus = u1.b_2.e(_cursor, "leadStatus");
      final int _cursorIndexOfExtras = u1.b_2.e(_cursor, "extras");
      // The list is presized to the cursor's row count; an empty table yields an empty list, never
      // null.
      final List<LogEvent> _result = new ArrayList<LogEvent>(_cursor.getCount());
      // Each row becomes a fresh LogEvent, so the returned objects share no state with each other
      // or with the cursor.
      while(_cursor.moveToNext()) {
        final LogEvent _item;
        _item = new LogEvent();
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.timestamp = _tmpTimestamp;
        // A NULL column leaves the matching field null; the same check repeats for each string
        // column.
        if (_cursor.isNull(_cursorIndexOfDeviceID)) {
          _item.deviceID = null;
        } else {
          _item.deviceID = _cursor.getString(_cursorIndexOfDeviceID);
        }
        if (_cursor.isNull(_cursorIndexOfEventType)) {
          _item.eventType = null;
        } else {
          _item.eventType = _cursor.getString(_cursorIndexOfEventType);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _item.deviceName = null;
        } else {
          _item.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        if (_cursor.isNull(_cursorIndexOfCommandType)) {
          _item.commandType = null;
        } else {
          _item.commandType = _cursor.getString(_cursorIndexOfCommandType);
        }
        if (_cursor.isNull(_cursorIndexOfCmdError)) {
          _item.cmdError = null;
        } else {
          _item.cmdError = _cursor.getString(_cursorIndexOfCmdError);
        }
        if (_cursor.isNull(_cursorIndexOfCmdMsg)) {
          _item.cmdMsg = null;
        } else {
          _item.cmdMsg = _cursor.getString(_cursorIndexOfCmdMsg);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLeadStatus);
        // Any nonzero stored value reads as true, for example 1 gives true and 0 gives false,
        // matching how insert and update store the flag.
        _item.leadStatus = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfExtras)) {
          _item.extras = null;
        } else {
          _item.extras = _cursor.getString(_cursorIndexOfExtras);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed in finally, so it is released even if mapping a row throws.
      _cursor.close();
      _statement.k();
    }
  }

  @Override
  public List<LogEvent> queryAllAscByTime() {
    // Oldest first: rows with timestamps 30, 10 and 20 come back as 10, 20, 30.
    final String _sql = "SELECT * FROM log_event ORDER BY timestamp ASC";
    final e0_2 _statement = e0_2.e(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTimestamp = u1.b_2.e(_cursor, "timestamp");
      final int _cursorIndexOfDeviceID = u1.b_2.e(_cursor, "deviceID");
      final int _cursorIndexOfEventType = u1.b_2.e(_cursor, "eventType");
      final int _cursorIndexOfDeviceName = u1.b_2.e(_cursor, "deviceName");
      final int _cursorIndexOfCommandType = u1.b_2.e(_cursor, "commandType");
      final int _cursorIndexOfCmdError = u1.b_2.e(_cursor, "cmdError");
      final int _cursorIndexOfCmdMsg = u1.b_2.e(_cursor, "cmdMsg");
      final int _cursorIndexOfLeadStatus = u1.b_2.e(_cursor, "leadStatus");
      final int _cursorIndexOfExtras = u1.b_2.e(_cursor, "extras");
      final List<LogEvent> _result = new ArrayList<LogEvent>(_cursor.getCount());
      // The row mapping is identical in all five query methods, so a column change must be made in
      // each copy.
      while(_cursor.moveToNext()) {
        final LogEvent _item;
        _item = new LogEvent();
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.timestamp = _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfDeviceID)) {
          _item.deviceID = null;
        } else {
          _item.deviceID = _cursor.getString(_cursorIndexOfDeviceID);
        }
        if (_cursor.isNull(_cursorIndexOfEventType)) {
          _item.eventType = null;
        } else {
          _item.eventType = _cursor.getString(_cursorIndexOfEventType);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _item.deviceName = null;
        } else {
          _item.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        if (_cursor.isNull(_cursorIndexOfCommandType)) {
          _item.commandType = null;
        } else {
          _item.commandType = _cursor.getString(_cursorIndexOfCommandType);
        }
        if (_cursor.isNull(_cursorIndexOfCmdError)) {
          _item.cmdError = null;
        } else {
          _item.cmdError = _cursor.getString(_cursorIndexOfCmdError);
        }
        if (_cursor.isNull(_cursorIndexOfCmdMsg)) {
          _item.cmdMsg = null;
        } else {
          _item.cmdMsg = _cursor.getString(_cursorIndexOfCmdMsg);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLeadStatus);
        _item.leadStatus = _tmp != 0;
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
  public List<LogEvent> queryLatestCount(int count) {
    // Newest first, cut to count rows. With timestamps 10, 20, 30 and 40 and a count of 3, the
    // result is 40, 30, 20. In SQLite a count of 0 returns an empty list and a negative count
    // removes the limit.
    final String _sql = "SELECT * FROM log_event ORDER BY timestamp DESC LIMIT ?";
    final e0_2 _statement = e0_2.e(_sql, 1);
    _statement.q0(1, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTimestamp = u1.b_2.e(_cursor, "timestamp");
      final int _cursorIndexOfDeviceID = u1.b_2.e(_cursor, "deviceID");
      final int _cursorIndexOfEventType = u1.b_2.e(_cursor, "eventType");
      final int _cursorIndexOfDeviceName = u1.b_2.e(_cursor, "deviceName");
      final int _cursorIndexOfCommandType = u1.b_2.e(_cursor, "commandType");
      final int _cursorIndexOfCmdError = u1.b_2.e(_cursor, "cmdError");
      final int _cursorIndexOfCmdMsg = u1.b_2.e(_cursor, "cmdMsg");
      final int _cursorIndexOfLeadStatus = u1.b_2.e(_cursor, "leadStatus");
      final int _cursorIndexOfExtras = u1.b_2.e(_cursor, "extras");
      final List<LogEvent> _result = new ArrayList<LogEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LogEvent _item;
        _item = new LogEvent();
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.timestamp = _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfDeviceID)) {
          _item.deviceID = null;
        } else {
          _item.deviceID = _cursor.getString(_cursorIndexOfDeviceID);
        }
        if (_cursor.isNull(_cursorIndexOfEventType)) {
          _item.eventType = null;
        } else {
          _item.eventType = _cursor.getString(_cursorIndexOfEventType);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _item.deviceName = null;
        } else {
          _item.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        if (_cursor.isNull(_cursorIndexOfCommandType)) {
          _item.commandType = null;
        } else {
          _item.commandType = _cursor.getString(_cursorIndexOfCommandType);
        }
        if (_cursor.isNull(_cursorIndexOfCmdError)) {
          _item.cmdError = null;
        } else {
          _item.cmdError = _cursor.getString(_cursorIndexOfCmdError);
        }
        if (_cursor.isNull(_cursorIndexOfCmdMsg)) {
          _item.cmdMsg = null;
        } else {
          _item.cmdMsg = _cursor.getString(_cursorIndexOfCmdMsg);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLeadStatus);
        _item.leadStatus = _tmp != 0;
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
  public List<LogEvent> queryOldestCount(int count) {
    // Oldest rows first, cut to count rows. With timestamps 10, 20, 30 and 40 and a count of 2,
    // the result is 10, 20.
    final String _sql = "SELECT * FROM log_event ORDER BY timestamp ASC LIMIT ?";
    final e0_2 _statement = e0_2.e(_sql, 1);
    _statement.q0(1, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTimestamp = u1.b_2.e(_cursor, "timestamp");
      final int _cursorIndexOfDeviceID = u1.b_2.e(_cursor, "deviceID");
      final int _cursorIndexOfEventType = u1.b_2.e(_cursor, "eventType");
      final int _cursorIndexOfDeviceName = u1.b_2.e(_cursor, "deviceName");
      final int _cursorIndexOfCommandType = u1.b_2.e(_cursor, "commandType");
      final int _cursorIndexOfCmdError = u1.b_2.e(_cursor, "cmdError");
      final int _cursorIndexOfCmdMsg = u1.b_2.e(_cursor, "cmdMsg");
      final int _cursorIndexOfLeadStatus = u1.b_2.e(_cursor, "leadStatus");
      final int _cursorIndexOfExtras = u1.b_2.e(_cursor, "extras");
      final List<LogEvent> _result = new ArrayList<LogEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LogEvent _item;
        _item = new LogEvent();
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.timestamp = _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfDeviceID)) {
          _item.deviceID = null;
        } else {
          _item.deviceID = _cursor.getString(_cursorIndexOfDeviceID);
        }
        if (_cursor.isNull(_cursorIndexOfEventType)) {
          _item.eventType = null;
        } else {
          _item.eventType = _cursor.getString(_cursorIndexOfEventType);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _item.deviceName = null;
        } else {
          _item.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        if (_cursor.isNull(_cursorIndexOfCommandType)) {
          _item.commandType = null;
        } else {
          _item.commandType = _cursor.getString(_cursorIndexOfCommandType);
        }
        if (_cursor.isNull(_cursorIndexOfCmdError)) {
          _item.cmdError = null;
        } else {
          _item.cmdError = _cursor.getString(_cursorIndexOfCmdError);
        }
        if (_cursor.isNull(_cursorIndexOfCmdMsg)) {
          _item.cmdMsg = null;
        } else {
          _item.cmdMsg = _cursor.getString(_cursorIndexOfCmdMsg);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLeadStatus);
        _item.leadStatus = _tmp != 0;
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
  public List<LogEvent> queryOldestCount(String deviceName, int count) {
    // Filters on deviceName, not deviceID, then takes the oldest count rows for that name.
    final String _sql = "SELECT * FROM log_event where deviceName =? ORDER BY timestamp ASC LIMIT ?";
    final e0_2 _statement = e0_2.e(_sql, 2);
    if (deviceName == null) {
      _statement.f1(1);
    } else {
      _statement.F(1, deviceName);
    }
    // The count goes into slot 2 because the name placeholder comes first in the SQL.
    _statement.q0(2, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTimestamp = u1.b_2.e(_cursor, "timestamp");
      final int _cursorIndexOfDeviceID = u1.b_2.e(_cursor, "deviceID");
      final int _cursorIndexOfEventType = u1.b_2.e(_cursor, "eventType");
      final int _cursorIndexOfDeviceName = u1.b_2.e(_cursor, "deviceName");
      final int _cursorIndexOfCommandType = u1.b_2.e(_cursor, "commandType");
      final int _cursorIndexOfCmdError = u1.b_2.e(_cursor, "cmdError");
      final int _cursorIndexOfCmdMsg = u1.b_2.e(_cursor, "cmdMsg");
      final int _cursorIndexOfLeadStatus = u1.b_2.e(_cursor, "leadStatus");
      final int _cursorIndexOfExtras = u1.b_2.e(_cursor, "extras");
      final List<LogEvent> _result = new ArrayList<LogEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LogEvent _item;
        _item = new LogEvent();
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.timestamp = _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfDeviceID)) {
          _item.deviceID = null;
        } else {
          _item.deviceID = _cursor.getString(_cursorIndexOfDeviceID);
        }
        if (_cursor.isNull(_cursorIndexOfEventType)) {
          _item.eventType = null;
        } else {
          _item.eventType = _cursor.getString(_cursorIndexOfEventType);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _item.deviceName = null;
        } else {
          _item.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        if (_cursor.isNull(_cursorIndexOfCommandType)) {
          _item.commandType = null;
        } else {
          _item.commandType = _cursor.getString(_cursorIndexOfCommandType);
        }
        if (_cursor.isNull(_cursorIndexOfCmdError)) {
          _item.cmdError = null;
        } else {
          _item.cmdError = _cursor.getString(_cursorIndexOfCmdError);
        }
        if (_cursor.isNull(_cursorIndexOfCmdMsg)) {
          _item.cmdMsg = null;
        } else {
          _item.cmdMsg = _cursor.getString(_cursorIndexOfCmdMsg);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLeadStatus);
        _item.leadStatus = _tmp != 0;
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
