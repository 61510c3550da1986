/*
 * Holds the process-wide Room database: a single instance, created lazily through a nested holder
 * class, builds the database in init and then hands out its DAOs. init registers nine single-step
 * migrations that bring a stored database forward from version 1. They rebuild tables to change
 * primary keys, add new tables and indexes, and in one step move subject rows into cloud_event as
 * JSON. init must run before any getter, because mDatabase is null until then.
 */
package com.brirotro.sdk.repository.local.database.room;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.reflect.TypeToken;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.cloud.CloudEvent;
import com.brirotro.sdk.repository.local.disk.SensorEventCache;
import com.brirotro.sdk.utils.GSON;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseManager_Room implements Handler.Callback {
    public static final String TAG = "DatabaseManager";
    private static final int time = 1 * 60 * 60;

    /**
     * Gson type token for Map<String, Object>, built once and used when the 5-to-6 migration
     * parses the extras column.
     */
    private static final Type sMapType = new TypeToken<Map<String, Object>>() {
    }.getType();

    static Type getMapType() {
        return sMapType;
    }

    /**
     * Stored as the application context, so the singleton does not keep an activity alive.
     */
    private Context mContext;
    private VitalDatabase mDatabase;

    private DatabaseManager_Room() {
    }

    /**
     * Returns the same instance on every call; it does not call init.
     */
    public static DatabaseManager_Room getInstance() {
        return SingletonHolder.getInstance();
    }

    public VitalDatabase getDatabase() {
        return mDatabase;
    }

    /**
     * Each DAO getter reads mDatabase directly and throws NullPointerException if init has not
     * run.
     */
    public ILogEventDAORoom getLogEventDAO() {
        return mDatabase.getLogEventDAO();
    }

    public IV200RecordTimeDao getV200RecordTimeDAO() {
        return mDatabase.getV200RecordTimeDAO();
    }

    public IDataDAORoom getVitalDataDAO() {
        return mDatabase.getVitalDataDAO();
    }

    public IDeviceDAORoom getVitalDeviceDAO() {
        return mDatabase.getVitalDeviceDAO();
    }

    /**
     * Builds the database named vital_db. Calling it again replaces mDatabase with a new Room
     * instance, and DAOs fetched earlier still belong to the old one.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();

        // SQLite cannot change a table's primary key in place, so the data and device tables are
        // each rebuilt. The steps are: create a *_new table with the composite key, copy every
        // column across, drop the original and rename the copy.
        final Migration MIGRATION_1_2 = new Migration(1, 2) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `data_new` " +
                                "(`id` INTEGER NOT NULL, " +
                                "`d_id` TEXT NOT NULL, " +
                                "`d_sn` TEXT, " +
                                "`d_name` TEXT, " +
                                "`model` INTEGER NOT NULL, " +
                                "`time` INTEGER NOT NULL, " +
                                "`extras` TEXT, " +
                                "PRIMARY KEY(`d_id`, `model`, `time`))");
                // If rows repeat the same (d_id, model, time) or have a null d_id, this copy
                // breaks the new constraints and the migration throws.
                database.execSQL(
                        "INSERT INTO 'data_new' (id, d_id, d_sn, d_name, model, time, extras) " +
                                "SELECT id, d_id, d_sn, d_name, model, time, extras " +
                                "FROM 'data'");
                database.execSQL("DROP TABLE 'data'");
                database.execSQL("ALTER TABLE 'data_new' RENAME TO 'data'");

                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `device_new` "  +
                                "(`id` INTEGER NOT NULL, " +
                                "`d_id` TEXT NOT NULL, " +
                                "`d_sn` TEXT, " +
                                "`d_name` TEXT, " +
                                "`d_model` INTEGER NOT NULL, " +
                                "`hw_v` TEXT, " +
                                "`fw_v` TEXT, " +
                                "`info` TEXT, " +
                                "PRIMARY KEY(`d_id`, `d_model`))");
                database.execSQL(
                        "INSERT INTO 'device_new' (id, d_id, d_sn, d_name, d_model, hw_v, fw_v, info) " +
                                "SELECT id, d_id, d_sn, d_name, d_model, hw_v, fw_v, info " +
                                "FROM 'device'");
                database.execSQL("DROP TABLE 'device'");
                database.execSQL("ALTER TABLE 'device_new' RENAME TO 'device'");

                // Indexes are created after the renames so they attach to the final table names;
                // each unique index repeats a primary key, as index_data_d_id_model_time does for
                // (d_id, model, time).
                database.execSQL("CREATE UNIQUE INDEX index_data_d_id_model_time ON data (d_id, model, time)");
                database.execSQL("CREATE UNIQUE INDEX index_device_d_id_d_model ON device (d_id, d_model)");
            }
        };

        // Rebuilds data once more with the same columns and key, then adds its indexes, including
        // two that did not exist at version 2.
        final Migration MIGRATION_2_3 = new Migration(2, 3) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `data_new` " +
                                "(`id` INTEGER NOT NULL, " +
                                "`d_id` TEXT NOT NULL, " +
                                "`d_sn` TEXT, " +
                                "`d_name` TEXT, " +
                                "`model` INTEGER NOT NULL, " +
                                "`time` INTEGER NOT NULL, " +
                                "`extras` TEXT, " +
                                "PRIMARY KEY(`d_id`, `model`, `time`))");
                database.execSQL(
                        "INSERT INTO 'data_new' (id, d_id, d_sn, d_name, model, time, extras) " +
                                "SELECT id, d_id, d_sn, d_name, model, time, extras " +
                                "FROM 'data'");
                // Dropping the old data table also drops its indexes, which is why
                // index_data_d_id_model_time can be created again below without a name clash.
                database.execSQL("DROP TABLE 'data'");
                database.execSQL("ALTER TABLE 'data_new' RENAME TO 'data'");

                database.execSQL("CREATE UNIQUE INDEX index_data_d_id_model_time ON data (d_id, model, time)");
                // This unique index allows only one row per d_id and time whatever the model, so
                // two models at the same timestamp for one device make the migration throw.
                database.execSQL("CREATE UNIQUE INDEX index_data_d_id_time ON data (d_id, time)");
                // Non-unique, so many rows may share a time.
                database.execSQL("CREATE INDEX index_data_time ON data (time)");
            }
        };

        // Adds the subject table, keyed on device, project, subject and time, with an uploaded
        // flag stored as an integer.
        final Migration MIGRATION_3_4 = new Migration(3, 4) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `subject` (" +
                                "`d_id` TEXT NOT NULL, " +
                                "`projectId` TEXT NOT NULL, " +
                                "`subjectId` TEXT NOT NULL, " +
                                "`time` INTEGER NOT NULL, " +
                                "`extras` TEXT, " +
                                "`uploaded` INTEGER NOT NULL, " +
                                "PRIMARY KEY(`d_id`, `projectId`, `subjectId`, `time`)" +
                                ")");
                // IF NOT EXISTS lets this statement run even when the index is already present.
                database.execSQL(
                        "CREATE UNIQUE INDEX IF NOT EXISTS `index_subject_d_id_projectId_subjectId_time` " +
                                "ON `subject` (`d_id`, `projectId`, `subjectId`, `time`)");
            }
        };
        // Adds log_event, where timestamp and event type together identify one row, so two events
        // of the same type at the same timestamp cannot both be stored.
        final Migration MIGRATION_4_5 = new Migration(4, 5) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `log_event` (" +
                                "`timestamp` INTEGER NOT NULL, " +
                                "`deviceID` TEXT, " +
                                "`eventType` TEXT NOT NULL, " +
                                "`deviceName` TEXT, " +
                                "`commandType` TEXT, " +
                                "`cmdError` TEXT, " +
                                "`cmdMsg` TEXT, " +
                                "`leadStatus` INTEGER NOT NULL, " +
                                "`extras` TEXT, " +
                                "PRIMARY KEY(`timestamp`, `eventType`)" +
                                ")");
                database.execSQL("CREATE UNIQUE INDEX `index_log_event_timestamp_eventType` ON `log_event` (`timestamp`, `eventType`)");
            }
        };
        // Replaces subject with cloud_event: each subject row becomes a sensorEvent CloudEvent
        // serialized to JSON, and subject is dropped at the end.
        final Migration MIGRATION_5_6 = new Migration(5, 6) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `cloud_event` (" +
                        "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`sensorId` TEXT, " +
                        "`type` TEXT, " +
                        "`event` TEXT" +
                        ")");
                List<CloudEvent> list = new ArrayList<>();
                // Columns are looked up by name, so the copy does not depend on column order in
                // subject.
                Cursor cursor = database.query("SELECT * FROM subject");
                try {
                    if (cursor != null && cursor.getColumnCount() > 0) {
                        int deviceIdIndex = cursor.getColumnIndex("d_id");
                        int projectIdIndex = cursor.getColumnIndex("projectId");
                        int subjectIdIndex = cursor.getColumnIndex("subjectId");
                        int timeIndex = cursor.getColumnIndex("time");
                        int extrasIndex = cursor.getColumnIndex("extras");
                        int uploadedIndex = cursor.getColumnIndex("uploaded");
                        // Example: a row with d_id "A" and time 1000 becomes a sensorEvent for A
                        // at 1000, carrying its projectId and subjectId plus every entry parsed
                        // from extras through putAll.
                        while (cursor.moveToNext()) {
                            String deviceId = cursor.getString(deviceIdIndex);
                            String projectId = cursor.getString(projectIdIndex);
                            String subjectId = cursor.getString(subjectIdIndex);
                            long recordTime = cursor.getLong(timeIndex);
                            String data = cursor.getString(extrasIndex);
                            int uploaded = cursor.getInt(uploadedIndex);
                            CloudEvent cloudEvent = CloudEvent.sensorEvent(deviceId, recordTime).setProjectId(projectId).setSubjectId(subjectId);
                            Map<String, Object> map = null;
                            // Bad or null extras JSON loses only that row's extras: the error is
                            // logged, map stays null and the event is still kept.
                            try {
                                map = GSON.fromJson(data, getMapType());
                            } catch (Exception e) {
                                LogUtils.e(e);
                            }
                            if (map != null) {
                                cloudEvent.putAll(map);
                            }
                            list.add(cloudEvent);
                            // Each event is also put into SensorEventCache under its device ID,
                            // outside any database transaction.
                            SensorEventCache.put(deviceId, cloudEvent);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                } finally {
                    // Closed in finally so the cursor is released on both success and failure.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (list.size() > 0) {
                    // One transaction wraps all inserts, and a single compiled statement is
                    // rebound for each row instead of building a new SQL string each time.
                    database.beginTransaction();
                    SupportSQLiteStatement statement = database.compileStatement(
                            "INSERT OR REPLACE INTO 'cloud_event' (id, sensorId, type, event) VALUES(NULL, ?, ?, ?)");
                    try {
                        for (CloudEvent cloudEvent : list) {
                            // bindString rejects null, so a null sensorId value throws here; the
                            // type is fixed to sensorEvent and the whole event is stored as JSON.
                            statement.bindString(1, (String) cloudEvent.getValue("sensorId"));
                            statement.bindString(2, "sensorEvent");
                            statement.bindString(3, GSON.toJson(cloudEvent));
                            statement.executeInsert();
                        }
                    } finally {
                        // Closing the statement can throw IOException, which is only logged so
                        // that the transaction is still ended after it.
                        try {
                            statement.close();
                        } catch (IOException e) {
                            LogUtils.e(e);
                        }
                        database.setTransactionSuccessful();
                        database.endTransaction();
                    }
                }
                // Once subject is dropped, its old rows survive only as cloud_event JSON and
                // SensorEventCache entries.
                database.execSQL("DROP TABLE 'subject'");
            }
        };

        // Adds kit_event with an AUTOINCREMENT id, so no uniqueness is enforced on kit, tenant or
        // device.
        final Migration MIGRATION_6_7 = new Migration(6, 7) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `kit_event` (" +
                        "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`kitId` INTEGER NOT NULL, " +
                        "`tenantId` TEXT, " +
                        "`deviceId` TEXT" +
                        ")");
            }
        };

        // Adds v200_record_time; the composite key stores each device and record time pair once.
        final Migration MIGRATION_7_8 = new Migration(7, 8) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `v200_record_time` (" +
                        "`deviceId` TEXT NOT NULL, " +
                        "`recordTime` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`deviceId`, `recordTime`)" +
                        ")");
                database.execSQL("CREATE UNIQUE INDEX `index_v200_record_time_deviceId_recordTime` ON `v200_record_time` (`deviceId`, `recordTime`)");
            }
        };

        // Adds data_event and symptom_event. data_event has the columns of data plus flash, p_id,
        // s_id and expand.
        final Migration MIGRATION_8_9 = new Migration(8, 9) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `data_event` (" +
                                "`d_id` TEXT NOT NULL, " +
                                "`d_sn` TEXT, " +
                                "`flash` INTEGER NOT NULL, " +
                                "`d_name` TEXT, " +
                                "`p_id` TEXT," +
                                "`s_id` TEXT, " +
                                "`model` INTEGER NOT NULL, " +
                                "`time` INTEGER NOT NULL, " +
                                "`extras` TEXT, " +
                                "`expand` TEXT, " +
                                "PRIMARY KEY(`d_id`, `model`, `time`, `flash`))");
                database.execSQL("CREATE UNIQUE INDEX index_data_event_d_id_model_time_flash ON data_event (d_id, model, time, flash)");
                database.execSQL("CREATE UNIQUE INDEX index_data_event_d_id_model_time ON data_event (d_id, model, time)");
                // The primary key includes model and flash, but this unique index limits
                // data_event to one row per d_id and time; the (d_id, model, time) index above is
                // likewise stricter than the key.
                database.execSQL("CREATE UNIQUE INDEX index_data_event_d_id_time ON data_event (d_id, time)");
                database.execSQL("CREATE INDEX index_data_event_time ON data_event (time)");

                // symptom_event uses an AUTOINCREMENT id and gets no unique index, so identical
                // symptom entries can be stored more than once.
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `symptom_event` (" +
                                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                                "`d_id` TEXT NOT NULL, " +
                                "`p_id` TEXT," +
                                "`s_id` TEXT," +
                                "`severity` TEXT, " +
                                "`symptoms` TEXT," +
                                "`duration` TEXT," +
                                "`r_time` INTEGER NOT NULL," +
                                "`c_time` INTEGER NOT NULL," +
                                "`jsonStr` TEXT," +
                                "`t_zone` INTEGER NOT NULL," +
                                "`t_z_name` TEXT," +
                                "`extras` TEXT," +
                                "`notes` TEXT)");
            }
        };

        // Adds UserInfoRecordTable keyed on time alone, so only one record can exist per timestamp
        // regardless of p_id and s_id.
        final Migration MIGRATION_9_10 = new Migration(9, 10) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `UserInfoRecordTable` (" +
                                "`time` INTEGER PRIMARY KEY  NOT NULL,  " +
                                "`p_id` TEXT NOT NULL," +
                                "`s_id` TEXT NOT NULL," +
                                "`extras` TEXT" +
                                ")");
                database.execSQL("CREATE UNIQUE INDEX index_UserInfoRecordTable_time ON UserInfoRecordTable (time)");
            }
        };

        // allowMainThreadQueries lifts Room's default ban on queries from the main thread.
        // Migrations run one step at a time from the stored version, so a version 3 database
        // applies 3-to-4, 4-to-5 and onward in order.
        mDatabase = Room.databaseBuilder(context, VitalDatabase.class, "vital_db")
                .allowMainThreadQueries()
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9, MIGRATION_9_10)
                .build();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * The JVM initializes this class, and with it INSTANCE, on the first getInstance call, which
     * gives one lazily created instance without explicit locking.
     */
    private static class SingletonHolder {
        private static final DatabaseManager_Room INSTANCE = new DatabaseManager_Room();

        static DatabaseManager_Room getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }
}
