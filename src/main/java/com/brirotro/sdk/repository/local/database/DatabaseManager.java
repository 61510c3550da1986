/*
 * Singleton that holds the DAO references and routes writes to them. init(Context, String) with
 * the room flag builds every DAO over one Room database; init(IDeviceDAO, IDataDAO) sets only two.
 * Writes take three paths: Runnables queued on a serialized subject and run one at a time on an io
 * worker, EventBus subscriber methods running on a background thread, and static post methods that
 * insert directly on the caller's thread. Most static post methods first check the client's save
 * permission. init must run before posting; otherwise the DAOs are null and queued Runnables have
 * no subscriber.
 */
package com.brirotro.sdk.repository.local.database;

import android.content.Context;
import android.util.Log;

import com.brirotro.sdk.VitalClient;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.log.LogUtils;
import io.reactivex.subjects.Subject;
import com.brirotro.sdk.model.cloud.CloudEvent;
import com.brirotro.sdk.model.cloud.SymptomEvent;
import com.brirotro.sdk.repository.device.LogUploader;
import com.brirotro.sdk.repository.device.SubjectUploader;
import com.brirotro.sdk.repository.device.SymptomUploader;
import com.brirotro.sdk.repository.local.database.room.CloudEventDAORoom;
import com.brirotro.sdk.repository.local.database.room.DatabaseManager_Room;
import com.brirotro.sdk.repository.local.database.room.ICloudEventDAO;
import com.brirotro.sdk.repository.local.database.room.IDataNewDAO;
import com.brirotro.sdk.repository.local.database.room.ILogEventDAORoom;
import com.brirotro.sdk.repository.local.database.room.IV200RecordTimeDao;
import com.brirotro.sdk.repository.local.database.room.KitEvent;
import com.brirotro.sdk.repository.local.database.room.KitEventDAORoom;
import com.brirotro.sdk.repository.local.database.room.LogEvent;
import com.brirotro.sdk.repository.local.database.room.LogEventDAORoom;
import com.brirotro.sdk.repository.local.database.room.SymptomsDataDAORoom;
import com.brirotro.sdk.repository.local.database.room.SymptomsDataRoom;
import com.brirotro.sdk.repository.local.database.room.UserInfoRecordTableDAORoom;
import com.brirotro.sdk.repository.local.database.room.V200RecordTimeDAORoom;
import com.brirotro.sdk.repository.local.database.room.V200RecordTimeRoom;
import com.brirotro.sdk.repository.local.database.room.VitalDataDAONewRoom;
import com.brirotro.sdk.repository.local.database.room.VitalDataDAORoom;
import com.brirotro.sdk.repository.local.database.room.VitalDatabase;
import com.brirotro.sdk.repository.local.database.room.VitalDeviceDAO_Room;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.subjects.PublishSubject;

import androidx.sqlite.db.SupportSQLiteDatabase;

import io.reactivex.Observer;

public class DatabaseManager implements IDBManager {

    /**
     * Flag value, compared ignoring case, that makes init(Context, String) build the Room-backed
     * DAOs.
     */
    public static final String FLAG_USE_ROOM = "FLAG_USE_ROOM";

    /**
     * Write queue. It is serialized so onNext may be called from any thread, and the subscriber
     * made in init runs the tasks in submission order on an io worker.
     */
    protected Subject<Runnable> subject;
    /**
     * Collects the subscription made in init.
     */
    protected CompositeDisposable disposables;
    IDeviceDAO mIDeviceDAO;
    IDataDAO mIDataDAO;
    IDataNewDAO iDataNewDAO;
    SymptomsDataDAORoom mISymptomsDataDAORoom;
    ICloudEventDAO mICloudEventDAO;
    IKitEventDao mIKitEventDao;
    ILogEventDAORoom mILogEventDAO;
    IV200RecordTimeDao mIV200RecordTimeDao;
    UserInfoRecordTableDAORoom mUserInfoRecordTableDAORoom;

    /**
     * Only SingletonHolder calls this. The subject exists from here on but has no subscriber until
     * init, and a PublishSubject drops items sent before that.
     */
    private DatabaseManager() {
        subject = PublishSubject.<Runnable>create().toSerialized();
        disposables = new CompositeDisposable();

    }

    /**
     * This and the other DAO getters return null until an init call sets the field.
     */
    public ICloudEventDAO getCloudEventDAO() {
        return mICloudEventDAO;
    }

    public IKitEventDao getKitEventDAO() {
        return mIKitEventDao;
    }

    public IDataDAO getDataDAO() {
        return mIDataDAO;
    }

    public IDeviceDAO getDeviceDAO() {
        return mIDeviceDAO;
    }

    public SymptomsDataDAORoom getSymptomDataDAO() {
        return mISymptomsDataDAORoom;
    }

    public ILogEventDAORoom getLogEventDAO() {
        return mILogEventDAO;
    }

    public IV200RecordTimeDao getV200RecordTimeDAO() {
        return mIV200RecordTimeDao;
    }

    public UserInfoRecordTableDAORoom getUserInfoRecordTableDAO() {
        return mUserInfoRecordTableDAORoom;
    }

    /**
     * Sets only the device and data DAOs. The queue subscriber and EventBus registration are not
     * set up, so queued writes need the other init.
     */
    @Override
    public void init(IDeviceDAO deviceDAO, IDataDAO dataDAO) {
        mIDeviceDAO = deviceDAO;
        mIDataDAO = dataDAO;
    }

    /**
     * Other flags skip DAO creation but still start the queue subscriber and register for
     * EventBus. Each call adds one more subscriber, and a PublishSubject delivers every queued
     * Runnable to each subscriber.
     */
    @Override
    public void init(Context context, String flag) {
        if (FLAG_USE_ROOM.equalsIgnoreCase(flag)) {
            // The Room manager is initialised first because each DAO below is built on its
            // database.
            DatabaseManager_Room.getInstance().init(context);
            mIDeviceDAO = new VitalDeviceDAO_Room(DatabaseManager_Room.getInstance().getDatabase());
            mIDataDAO = new VitalDataDAORoom(DatabaseManager_Room.getInstance().getDatabase());
            mILogEventDAO = new LogEventDAORoom(DatabaseManager_Room.getInstance().getDatabase());
            mICloudEventDAO = new CloudEventDAORoom(DatabaseManager_Room.getInstance().getDatabase());
            mIV200RecordTimeDao = new V200RecordTimeDAORoom(DatabaseManager_Room.getInstance().getDatabase());
            mIKitEventDao = new KitEventDAORoom(DatabaseManager_Room.getInstance().getDatabase());
            iDataNewDAO = new VitalDataDAONewRoom(DatabaseManager_Room.getInstance().getDatabase());
            mISymptomsDataDAORoom = new SymptomsDataDAORoom(DatabaseManager_Room.getInstance().getDatabase());
            mUserInfoRecordTableDAORoom = new UserInfoRecordTableDAORoom(DatabaseManager_Room.getInstance().getDatabase());

        }
        subject.observeOn(Schedulers.io())
                .subscribe(new Observer<Runnable>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(Runnable runnable) {
                        runnable.run();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils.e(throwable);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        EventBusHelper.register(this);
    }

    /**
     * Runs on an EventBus background thread rather than through the subject queue, so it is not
     * ordered with queued writes. A single element uses the single insert; any other length uses
     * the array insert.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDataSaveEvent(DataSaveEvent event) {
        if (event.data.length == 1) {
            getIDataNewDAO().insert(event.data[0]);
        } else {
            getIDataNewDAO().insert(event.data);
        }
    }

    /**
     * Queues the insert instead of running it on the caller's thread. The varargs array is
     * captured, so the caller must not change it afterwards.
     */
    public void onDataSaveEvent(final VitalData... data) {
        subject.onNext(new Runnable() {
            @Override
            public void run() {
                if (data.length == 1) {
                    getIDataNewDAO().insert(data[0]);
                } else {
                    getIDataNewDAO().insert(data);
                }
            }
        });
    }

    public void deleteOldV200RecordTimeEvent() {
        // Queued. The cutoff is now minus 2,592,000,000 ms; the 1000L literal keeps the product in
        // long, since it exceeds the int maximum of 2,147,483,647.
        subject.onNext(new Runnable() {
            @Override
            public void run() {
                // keep the last 30 days
                getV200RecordTimeDAO().deleteOldData(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 30);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLogDBEvent(LogDBEvent event) {
        if (event.data.length == 1) {
            getLogEventDAO().insert(event.data[0]);
        } else {
            getLogEventDAO().insert(event.data);
        }
    }

    public void onLogDBEvent(final LogEvent... data) {
        subject.onNext(new Runnable() {
            @Override
            public void run() {
                if (data.length == 1) {
                    getLogEventDAO().insert(data[0]);
                } else {
                    getLogEventDAO().insert(data);
                }
            }
        });
    }

    /**
     * Queued like the other varargs handlers, using the single insert for one element and the
     * array insert otherwise.
     */
    public void onV200RecordTimeEvent(final V200RecordTimeRoom... data) {
        subject.onNext(new Runnable() {
            @Override
            public void run() {
                if (data.length == 1) {
                    getV200RecordTimeDAO().insert(data[0]);
                } else {
                    getV200RecordTimeDAO().insert(data);
                }
            }
        });
    }

    /**
     * Inserts immediately on the caller's thread and checks no save permission.
     */
    public static void postKitEvent(KitEvent event) {
        getInstance().getKitEventDAO().insert(event);
    }

    /**
     * Dropped silently if LogUploader.enable is false or saving is disallowed; otherwise the
     * insert is queued.
     */
    public static void postLogDBEvent(LogEvent... data) {
        if (!LogUploader.enable) return;
        if (!VitalClient.getInstance().getBuilder().isAllowSaveDataToDB()) {
            return;
        }

        getInstance().onLogDBEvent(data);
    }


    /**
     * Inserts synchronously, so the rows are stored before startTask is called on SubjectUploader.
     */
    public static void postCloudEventSave(CloudEvent... data) {
        if (!VitalClient.getInstance().getBuilder().isAllowSaveDataToDB()) {
            return;
        }
        getInstance().getCloudEventDAO().insert(data);
        SubjectUploader.getInstance().startTask();
    }

    /**
     * A null array does nothing, and an empty array inserts nothing but still starts the upload
     * task. Inserts run on the caller's thread before SymptomUploader.startTask, so the pass it
     * schedules finds the new rows. For example, two events become a list of two SymptomsDataRoom
     * in one insert call.
     */
    public static void postSymptomEventSave(SymptomEvent... data) {
        if (!VitalClient.getInstance().getBuilder().isAllowSaveDataToDB()) {
            return;
        }
        if (data != null) {
            if (data.length > 0) {
                if (data.length == 1) {
                    getInstance().getSymptomDataDAO().insert(new SymptomsDataRoom(data[0]));
                } else {
                    ArrayList<SymptomsDataRoom> symptomRoomList = new ArrayList<>(data.length);
                    for (int i = 0; i < data.length; i++) {
                        symptomRoomList.add(new SymptomsDataRoom(data[i]));
                    }
                    getInstance().getSymptomDataDAO().insert(symptomRoomList);
                }
            }
            SymptomUploader.getInstance().startTask();
        }
    }

    /**
     * After the save-permission check, the insert is queued through onDataSaveEvent(VitalData...).
     */
    public static void postDataSaveEvent(VitalData... data) {
        if (!VitalClient.getInstance().getBuilder().isAllowSaveDataToDB()) {
            return;
        }

        getInstance().onDataSaveEvent(data);
    }

    public static void postDataSaveV200RecordTime(V200RecordTimeRoom... data) {
        if (!VitalClient.getInstance().getBuilder().isAllowSaveDataToDB()) {
            return;
        }

        getInstance().onV200RecordTimeEvent(data);
    }

    /**
     * Rebuilds the database file with the SQLite VACUUM command on the caller's thread. A
     * read-only handle is skipped, and any exception is logged, not thrown.
     */
    public void vacuum() {
        try {
            SupportSQLiteDatabase database = getDatabase().getOpenHelper().getWritableDatabase();
            if (!database.isReadOnly()) {
                database.execSQL("VACUUM;");
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Event holder that stores the varargs array as given, not copied.
     */
    public static class SubjectSaveEvent {

        Subject[] data;

        public SubjectSaveEvent(Subject... data) {
            this.data = data;
        }
    }

    /**
     * Consumed by onLogDBEvent(LogDBEvent); the array is stored as given.
     */
    public static class LogDBEvent {

        LogEvent[] data;

        public LogDBEvent(LogEvent... data) {
            this.data = data;
        }
    }

    /**
     * Consumed by onDataSaveEvent(DataSaveEvent); the array is stored as given.
     */
    public static class DataSaveEvent {

        VitalData[] data;

        public DataSaveEvent(VitalData... data) {
            this.data = data;
        }
    }


    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and JVM class
     * initialisation makes that thread-safe.
     */
    private static class SingletonHolder {
        private static final DatabaseManager INSTANCE = new DatabaseManager();

        static DatabaseManager getInstance() {
            return INSTANCE;
        }
    }

    public static DatabaseManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Delegates to the Room manager, so it returns that manager's database whichever init was
     * used.
     */
    public VitalDatabase getDatabase() {
        return DatabaseManager_Room.getInstance().getDatabase();
    }

    public IDataNewDAO getIDataNewDAO() {
        return iDataNewDAO;
    }
}
