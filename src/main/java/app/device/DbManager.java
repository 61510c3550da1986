/*
 * Holds one lazily opened database session for the app. The first getInstance call builds the
 * manager and opens idoLib.db through the nested OpenHelper, using the context from DeviceService.
 * It then wraps the writable handle in a DaoMaster session, which getDatabase hands out.
 */
package app.device;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import core.DeviceService;

import cache.DaoMaster;
import cache.DaoSession;

public class DbManager {
    private static DbManager instance;

    private String dbName = "idoLib.db";
    private DaoSession database;

    private DbManager() {}

    /**
     * Synchronized so that concurrent first calls open the database only once.
     */
    public synchronized static DbManager getInstance(){
        if (instance == null){
            instance = new DbManager();
            instance.openDatabase();
        }
        return instance;
    }


    private void openDatabase(){
        DaoMaster.OpenHelper helper = new OpenHelper(DeviceService.getContext(),dbName, null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        database = daoMaster.newSession();
    }

    public DaoSession getDatabase() {
        return database;
    }

    private static class OpenHelper extends DaoMaster.OpenHelper {
        OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
    }
}
