/*
 * Starts VitalClient with only the application, as an app would, then asks for a scan. The
 * listener must get error 3401 and onStart must never fire. tearDown destroys the client so that
 * the next test can init again.
 */
package com.brirotro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.brirotro.sdk.ble.BluetoothScanListener;
import com.brirotro.sdk.common.ble.scan.ScanOptions;
import com.brirotro.sdk.model.Device;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The SDK starts the way the app starts it, and without a licence file its gate holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VitalClientInitTest {

    @After
    public void tearDown() {
        VitalClient.getInstance().destroy();
    }

    @Test
    public void initThenScanIsRefusedWithoutALicence() {
        Application app = RuntimeEnvironment.getApplication();
        VitalClient.getInstance().init(app);
        // Runs the work init posted to the main looper before the app context is checked.
        ShadowLooper.idleMainLooper();
        assertNotNull(VitalClient.getInstance().getAppContext());

        // One-element arrays let the anonymous listener record what it got. They are asserted
        // right after startScan with no looper idling, so the refusal must come back within the
        // call itself.
        int[] error = {0};
        boolean[] started = {false};
        VitalClient.getInstance().startScan(new ScanOptions.Builder().build(), new BluetoothScanListener() {
            @Override public void onStart() { started[0] = true; }
            @Override public void onDeviceFound(Device scanningDevice) { }
            @Override public void onStop() { }
            @Override public void onError(int errorCode, String msg) { error[0] = errorCode; }
        });
        assertEquals(3401, error[0]);
        assertTrue(!started[0]);
    }
}
