/*
 * Stand-in for the SQLCipher flavour of ORMLite's OrmLiteSqliteOpenHelper
 * (com.j256.ormlite.cipher.android.apptools). The real helper opens the database through
 * SQLCipher with the key from getPassword(); SQLCipher is native code that can't be loaded on a
 * JVM host, so this one opens it through Android's SQLite with ormlite-android's connection
 * source. The password is asked for as the real helper does, but Android's SQLite has no
 * encryption, so the file is not encrypted.
 */
package com.j256.ormlite.cipher.android.apptools;

import android.content.Context;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

import net.sqlcipher.database.SQLiteDatabase;

import java.sql.SQLException;

public abstract class OrmLiteSqliteOpenHelper extends android.database.sqlite.SQLiteOpenHelper {

    protected final AndroidConnectionSource connectionSource = new AndroidConnectionSource(this);

    public OrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
                                   int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
    }

    /** The key the database is opened with; null opens it without one. */
    protected String getPassword() {
        return null;
    }

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                                   int newVersion);

    public ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    @Override
    public final void onCreate(android.database.sqlite.SQLiteDatabase db) {
        // The helper is still opening the database, so DAOs used in onCreate must run on this
        // connection rather than ask the helper for one.
        runOnOpeningConnection(db, () -> onCreate(new SQLiteDatabase(db), connectionSource));
    }

    @Override
    public final void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
        runOnOpeningConnection(db, () -> onUpgrade(new SQLiteDatabase(db), connectionSource, oldVersion, newVersion));
    }

    private void runOnOpeningConnection(android.database.sqlite.SQLiteDatabase db, Runnable action) {
        DatabaseConnection connection = connectionSource.getSpecialConnection(null);
        boolean saved = false;
        if (connection == null) {
            connection = new AndroidDatabaseConnection(db, true, false);
            try {
                connectionSource.saveSpecialConnection(connection);
                saved = true;
            } catch (SQLException e) {
                throw new IllegalStateException("Could not save the opening connection", e);
            }
        }
        try {
            action.run();
        } finally {
            if (saved) {
                connectionSource.clearSpecialConnection(connection);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        Dao<T, ?> dao = DaoManager.createDao(getConnectionSource(), clazz);
        return (D) dao;
    }

    @Override
    public void close() {
        super.close();
        connectionSource.close();
    }
}
