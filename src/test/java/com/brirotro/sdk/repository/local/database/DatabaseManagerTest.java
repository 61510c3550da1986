/*
 * Checks the SDK's Room database through VitalClient, initialised with allowSaveDataToDB(true),
 * and DatabaseManager's cloud-event DAO, which is queried by sensor id. One test saves a sensor
 * event and reads it back. The other test hand-builds a version-5 database file and lets
 * VitalClient's init upgrade it. tearDown destroys the VitalClient singleton, so the next test's
 * init opens the database afresh.
 */
package com.brirotro.sdk.repository.local.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import androidx.room.Room;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.model.cloud.CloudEvent;
import com.brirotro.sdk.repository.local.database.room.VitalDatabase;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK's Room database (VitalDatabase) keeps a sensor event until it is uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseManagerTest {

    @After
    public void tearDown() {
        VitalClient.getInstance().destroy();
    }

    @Test
    public void aSensorEventIsStoredAndReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        // DatabaseManager and its DAO are used only after this init, which is what enables saving
        // to the database.
        VitalClient.getInstance().init(app, new VitalClient.Builder().allowSaveDataToDB(true));

        CloudEvent event = new CloudEvent().setType("sensorEvent").setSensorId("ECGRec_DB0001")
                .setSubtype("Connect").setManual(0).setSubjectId("S-1").setRecordTime(1700000000000L);
        // The row is queried immediately afterwards, so the test relies on the save having
        // finished by the time this returns.
        DatabaseManager.postCloudEventSave(event);

        List<CloudEvent> rows = DatabaseManager.getInstance().getCloudEventDAO().query("ECGRec_DB0001");
        assertEquals(1, rows.size());
        CloudEvent row = rows.get(0);
        assertEquals("sensorEvent", row.getType());
        assertEquals("Connect", row.getSubtype());
        assertEquals("S-1", row.getSubjectId());
        assertEquals(1700000000000L, row.getRecordTime());
        // The query filters on the sensor id, so an unknown id must give an empty list rather than
        // other rows.
        assertEquals(0, DatabaseManager.getInstance().getCloudEventDAO().query("ECGRec_OTHER").size());
    }

    /**
     * An install still on database version 5 keeps each of its subject rows as a sensor event on the
     * upgrade, the rows after one whose extras are not readable JSON included.
     */
    @Test
    public void theUpgradeFromVersion5KeepsEverySubjectRow() {
        Application app = RuntimeEnvironment.getApplication();
        // Opening through Room creates the vital_db file with the current schema and version. The
        // raw SQLite edits below then turn that file back into a version-5 layout.
        VitalDatabase current = Room.databaseBuilder(app, VitalDatabase.class, "vital_db").build();
        current.getOpenHelper().getWritableDatabase(); // the tables of today; those of versions 6 to 10 go again below
        current.close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("vital_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // These tables come from later versions; the upgrade is expected to create them again.
        for (String table : new String[] {"cloud_event", "kit_event", "v200_record_time", "data_event", "symptom_event", "UserInfoRecordTable"}) {
            db.execSQL("DROP TABLE `" + table + "`");
        }
        // This is the version-5 subject table, whose key joins device, project, subject and time.
        db.execSQL("CREATE TABLE `subject` (`d_id` TEXT NOT NULL, `projectId` TEXT NOT NULL, `subjectId` TEXT NOT NULL, "
                + "`time` INTEGER NOT NULL, `extras` TEXT, `uploaded` INTEGER NOT NULL, PRIMARY KEY(`d_id`, `projectId`, `subjectId`, `time`))");
        // The extras value here lacks its closing brace, so it is not readable JSON. The second
        // row has valid extras and must still be carried over after this one.
        db.execSQL("INSERT INTO `subject` VALUES ('ECGRec_V5A', 'P-1', 'S-1', 1600000000000, '{\"battery\":80', 0)");
        db.execSQL("INSERT INTO `subject` VALUES ('ECGRec_V5B', 'P-1', 'S-1', 1600000060000, '{\"battery\":79}', 0)");
        // Setting user_version to 5 makes Room run its migrations from 5 when the database is next
        // opened.
        db.setVersion(5);
        db.close();

        // This init opens the database again, which is the moment the upgrade from version 5 runs.
        VitalClient.getInstance().init(app, new VitalClient.Builder().allowSaveDataToDB(true));

        // The row with unreadable extras still becomes exactly one sensor event, keyed by its
        // d_id.
        assertEquals(1, DatabaseManager.getInstance().getCloudEventDAO().query("ECGRec_V5A").size());
        List<CloudEvent> rows = DatabaseManager.getInstance().getCloudEventDAO().query("ECGRec_V5B");
        assertEquals(1, rows.size());
        assertEquals("S-1", rows.get(0).getSubjectId());
    }
}
