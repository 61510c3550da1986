/*
 * Declares the Room data-access contract for the UserInfoRecordTable table: replacing inserts,
 * updates and deletes matched by key, a full delete, a row count, and reads that are unsorted,
 * sorted by C_TIME in either direction, or limited.
 */
package com.brirotro.sdk.repository.local.database.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface IUserInfoRecordTableRoom {

    /**
     * REPLACE overwrites an existing row with the same key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserInfoRecordTable item);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<UserInfoRecordTable> items);

    @Update
    void update(UserInfoRecordTable item);

    @Update
    void update(List<UserInfoRecordTable> items);

    @Delete
    void delete(UserInfoRecordTable item);

    @Delete
    void delete(List<UserInfoRecordTable> items);

    @Query("DELETE FROM " + UserInfoRecordTable.TABLE_NAME)
    void deleteAll();

    @Query("SELECT * from " + UserInfoRecordTable.TABLE_NAME)
    List<UserInfoRecordTable> queryAll();

    /**
     * from is the LIMIT, so 3 returns the three rows with the smallest C_TIME.
     */
    @Query("SELECT * from " + UserInfoRecordTable.TABLE_NAME + " ORDER BY " + UserInfoRecordTable.C_TIME + " ASC LIMIT :from")
    List<UserInfoRecordTable> queryAll(long from);


    @Query("SELECT * from " + UserInfoRecordTable.TABLE_NAME + " ORDER BY " + UserInfoRecordTable.C_TIME + " ASC")
    List<UserInfoRecordTable> queryAllByTimeASC();

    @Query("SELECT * from " + UserInfoRecordTable.TABLE_NAME + " ORDER BY " + UserInfoRecordTable.C_TIME + " DESC")
    List<UserInfoRecordTable> queryAllByTimeDESC();

    @Query("SELECT COUNT(*) FROM " + UserInfoRecordTable.TABLE_NAME)
    long getCount();
}
