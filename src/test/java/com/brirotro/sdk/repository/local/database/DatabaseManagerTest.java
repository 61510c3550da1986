package com.brirotro.sdk.repository.local.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.model.cloud.CloudEvent;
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
        VitalClient.getInstance().init(app, new VitalClient.Builder().allowSaveDataToDB(true));

        CloudEvent event = new CloudEvent().setType("sensorEvent").setSensorId("ECGRec_DB0001")
                .setSubtype("Connect").setManual(0).setSubjectId("S-1").setRecordTime(1700000000000L);
        DatabaseManager.postCloudEventSave(event);

        List<CloudEvent> rows = DatabaseManager.getInstance().getCloudEventDAO().query("ECGRec_DB0001");
        assertEquals(1, rows.size());
        CloudEvent row = rows.get(0);
        assertEquals("sensorEvent", row.getType());
        assertEquals("Connect", row.getSubtype());
        assertEquals("S-1", row.getSubjectId());
        assertEquals(1700000000000L, row.getRecordTime());
        assertEquals(0, DatabaseManager.getInstance().getCloudEventDAO().query("ECGRec_OTHER").size());
    }
}
