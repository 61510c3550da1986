/*
 * Builds the app's single SQLCipher-backed ORMLite helper, passing the superclass the path from
 * getDatabaseFilePath and the version from getVersion. onCreate creates the six entity tables only
 * where missing. onUpgrade reruns onCreate, then adds two Account columns, checking columnExists
 * first so each step can run again on an already upgraded file. The DATABASE_TEST flag picks both
 * the file location and the password.
 */
package app.data

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import app.resources2.BoolFlags
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.melrevex.realtime.detector.model.DB_Tbl_MelrevexECGData
import com.brirotro.sdk.common.utils.FileUtils
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.PatientDBModel
import com.brirotro.vitalsmonitor.model.RecordingHistoryModel
import com.brirotro.vitalsmonitor.model.SystemEvent
import com.brirotro.vitalsmonitor.model.http.AppEventModel
import net.sqlcipher.database.SQLiteDatabase
import java.io.File
import java.sql.SQLException

class CardiacScoutDatabase private constructor(context: Context) : OrmDatabaseHelper(
    context,
    getDatabaseFilePath(context),
    null,
    getVersion()
) {
    /**
     * Returns null when the test flag is on, otherwise a fixed string; the same flag also picks
     * the file path in getDatabaseFilePath.
     */
    override fun getPassword(): String? {
        return if (BoolFlags.DATABASE_TEST) {
            null
        } else "DATABASE_PASSWORD_PLACEHOLDER"
    }

    override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        try {
            // One try covers all six tables, so the first SQLException is only printed and every
            // later table is skipped, e.g. a failure on Account leaves the other five uncreated.
            TableUtils.createTableIfNotExists(connectionSource, Account::class.java)
            TableUtils.createTableIfNotExists(connectionSource, DB_Tbl_MelrevexECGData::class.java)
            TableUtils.createTableIfNotExists(connectionSource, RecordingHistoryModel::class.java)
            TableUtils.createTableIfNotExists(connectionSource, PatientDBModel::class.java)
            TableUtils.createTableIfNotExists(connectionSource, SystemEvent::class.java)
            TableUtils.createTableIfNotExists(connectionSource, AppEventModel::class.java)
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    override fun onUpgrade(
        database: SQLiteDatabase,
        connectionSource: ConnectionSource,
        oldVersion: Int,
        newVersion: Int
    ) {
        // Any older file, e.g. version 8 against 9, reruns onCreate, which adds only tables that
        // do not exist yet, then patches Account column by column.
        if (oldVersion < getVersion()) {
            onCreate(database, connectionSource)
            //添加kitID
            try {
                // SQLite rejects adding a column that already exists, so this check keeps the step
                // repeatable; an SQLException here is dropped and the kitName step still runs.
                val hasColumn = columnExists(database,"Account", "kitId")
                if (!hasColumn) {
                    val accountDao = this.getDao(Account::class.java)
                    accountDao.executeRaw("alter table Account add column kitId integer")
                }
            } catch (ex: SQLException) {
            }
            //添加kitName
            try {
                val hasColumn = columnExists(database,"Account", "kitName")
                if (!hasColumn) {
                    val accountDao = this.getDao(Account::class.java)
                    accountDao.executeRaw("alter table Account add column kitName varchar(100)")
                }
            } catch (ex: SQLException) {
            }
        }
    }

    /**
     * 判断字段是否存在
     */
    @SuppressLint("Range")
    private fun columnExists(db: SQLiteDatabase, tableName: String, fieldName: String): Boolean {
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null)
            var exists = false
            while (cursor.moveToNext()) {
                val columnName: String = cursor.getString(cursor.getColumnIndex("name"))
                if (columnName == fieldName) {
                    exists = true
                    break
                }
            }
            return exists
        } finally {
            cursor?.close()
        }
    }

    companion object {
        private val DATABASE_NAME = "CardiacScout.db"

        @Volatile
        private var instance: CardiacScoutDatabase? = null

        @Synchronized
        fun getInstance(context: Context): OrmDatabaseHelper {
            if (instance == null) {
                synchronized(CardiacScoutDatabase::class.java) {
                    if (instance == null) {
                        // Keeps the application context so the singleton does not hold the
                        // caller's context; later calls return this instance whatever context they
                        // pass.
                        instance = CardiacScoutDatabase(context.applicationContext)
                    }
                }
            }
            return instance!!
        }

        fun getDatabaseFilePath(context: Context): String {
            return if (BoolFlags.DATABASE_TEST) {
                FileUtils.getDataDir(context).absolutePath + File.separator + DATABASE_NAME
            } else DATABASE_NAME
        }
    }

    init {
        net.sqlcipher.database.SQLiteDatabase.loadLibs(context)
    }
}
