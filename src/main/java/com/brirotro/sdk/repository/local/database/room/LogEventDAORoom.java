/*
 * Wraps the log event DAO taken from VitalDatabase and forwards each call to it. Insert, update
 * and delete catch any exception and pass it to LogUtils.d, so a failed write returns normally.
 * The deleteAll, count and query methods let exceptions reach the caller.
 */
package com.brirotro.sdk.repository.local.database.room;

import com.brirotro.sdk.common.utils.log.LogUtils;

import java.util.List;

/**
 * ClassName: LogEventDAORoom
 * Description: ILogEventDAORoom 的实现
 */
public class LogEventDAORoom implements ILogEventDAORoom {

  /**
   * Set once in the constructor from db.getLogEventDAO(); every method delegates to it.
   */
  ILogEventDAORoom dao;

  public LogEventDAORoom(VitalDatabase db) {
    dao = db.getLogEventDAO();
  }

  @Override
  public void delete(LogEvent... logEvent) {
    try {
      dao.delete(logEvent);
    } catch (Exception e) {
      LogUtils.d(e);
    }
  }

  @Override
  public void deleteAll() {
    dao.deleteAll();
  }

  @Override
  public long getCount() {
    return dao.getCount();
  }

  @Override
  public void insert(LogEvent... logEvent) {
    try {
      dao.insert(logEvent);
    } catch (Exception e) {
      LogUtils.d(e);
    }
  }

  @Override
  public List<LogEvent> queryAll() {
    return dao.queryAll();
  }

  @Override
  public List<LogEvent> queryAllAscByTime() {
    return dao.queryAllAscByTime();
  }

  @Override
  public List<LogEvent> queryLatestCount(int count) {
    return dao.queryLatestCount(count);
  }

  @Override
  public List<LogEvent> queryOldestCount(int count) {
    return dao.queryOldestCount(count);
  }

  @Override
  public void update(LogEvent... logEvent) {
    try {
      dao.update(logEvent);
    } catch (Exception e) {
      LogUtils.d(e);
    }
  }

  @Override
  public long getCount(String deviceId) {
    return dao.getCount(deviceId);
  }

  /**
   * The deviceId and count are forwarded unchanged; any filtering or limit is applied by the DAO's
   * own query.
   */
  @Override
  public List<LogEvent> queryOldestCount(String deviceId,int count) {
    return dao.queryOldestCount(deviceId,count);
  }
}
