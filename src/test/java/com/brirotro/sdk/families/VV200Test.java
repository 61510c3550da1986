package com.brirotro.sdk.families;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import com.brirotro.model.CacheTempData;
import com.brirotro.model.ChargerInfo;
import com.brirotro.model.DeviceInfo;
import com.brirotro.model.TemperatureInfo;
import com.brirotro.vdireader.VDICommonBleListener;
import com.brirotro.vdireader.VDIType;
import com.brirotro.vdireaderimpl.VDIBleThermometer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.vv200.VV200StandIn;

/**
 * The VV200 thermometer patch, advertisements only: the reader the service creates finds it, and
 * its temperature (plus the reader's 0.28 degree skin offset) reaches the listener; a sealed frame
 * whose tag does not match is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VV200Test {
    /**
     * Every expected temperature is the value the patch sends plus this offset: 36.5 expects 36.78
     * and 37.25 expects 37.53.
     */
    private static final float SKIN_OFFSET = 0.28f;
    private FamilyRun run;
    private VDIBleThermometer reader;
    /**
     * Both lists are synchronized because listener callbacks may arrive off the test thread while
     * FamilyRun.until polls them.
     */
    private final List<DeviceInfo> found = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds TemperatureInfo from a plain patch and CacheTempData from a caching one, so each test
     * casts to the type its patch produces.
     */
    private final List<Object> readings = Collections.synchronizedList(new ArrayList<>());

    private VV200StandIn patch(String serial, boolean caching) {
        run = new FamilyRun();
        shadowOf(run.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        reader = new VDIBleThermometer(run.app);
        reader.setListener(new VDICommonBleListener() {
            @Override public void onNewDeviceDiscovered(DeviceInfo deviceInfo) { found.add(deviceInfo); }
            @Override public void onDeviceLost(String deviceID) { }
            @Override public void onTemperatureMissed(String deviceID) { }
            @Override public void onChargerInfoUpdate(ChargerInfo chargerInfo) { }
            @Override public void onTemperatureAbnormalStatusUpdate(String deviceID, VDIType.ABNORMAL_TEMPERATURE_STATUS status) { }
            @Override public void phoneBluetoothOff() { }
            @Override public void phoneLocationOff() { }
            @Override public void onTemperatureUpdated(TemperatureInfo info) { readings.add(info); }
            @Override public void onCachedRealTemperatureUpdated(CacheTempData data) { readings.add(data); }
            @Override public void onCachedHistoryTemperatureUpdated(CacheTempData data, List<CacheTempData> history) { }
        });
        // checkBle passes only once the location permission granted above is in place. Discovery
        // is started only after this check.
        assertEquals(VDIType.CHECKBLE_STATUS_TYPE.RESULT_OK, reader.checkBle());
        reader.startDeviceDiscovery();
        return VV200StandIn.start(run.app, serial, caching);
    }

    @After
    public void tearDown() {
        reader.destroy();
        run.end();
    }

    @Test
    public void plainPatchTemperatureComesOut() {
        VV200StandIn patch = patch("B07.00012345", false);
        patch.setReading(36.5f, 88);
        patch.advertise();
        // Discovery is checked straight after advertise with no polling, so one advertisement must
        // report the device synchronously, and exactly once.
        assertEquals(1, found.size());
        assertEquals("B07.00012345", found.get(0).getSN());
        assertEquals(VDIType.DEVICE_TYPE.NORMAL, found.get(0).getDeviceType());

        assertTrue(reader.addDevice(found.get(0).getSN(), true));
        FamilyRun.until(() -> !readings.isEmpty());
        TemperatureInfo info = (TemperatureInfo) readings.get(0);
        // The expected value is a float sum, so a small tolerance absorbs rounding: 36.5 + 0.28 is
        // not exactly 36.78 in binary.
        assertEquals(36.5f + SKIN_OFFSET, info.getRawTemperature(), 1e-4f);
        assertEquals(88, info.getPatchBatteryLevel());
    }

    @Test
    public void cachingPatchSealedTemperatureComesOut() throws Exception {
        VV200StandIn patch = patch("C12.00000777", true);
        patch.setReading(37.25f, 71);
        patch.advertise();
        assertEquals(VDIType.DEVICE_TYPE.CACHED, found.get(0).getDeviceType());
        assertTrue(reader.addDevice("C12.00000777", true));

        // The first frame came less than 3 s ago, so a second advertisement sent now would be
        // skipped. Sleeping 3.1 s puts the next frame past that limit, which lets it yield the
        // cached reading.
        Thread.sleep(3100); // the reader takes a patch's frames at most every 3 s
        patch.advertise();
        FamilyRun.until(() -> !readings.isEmpty());
        CacheTempData data = (CacheTempData) readings.get(0);
        assertEquals(37.25f + SKIN_OFFSET, data.getRawTemperature(), 1e-4f);
        assertEquals(71, data.getPatchBatteryLevel());
    }

    @Test
    public void aSealedFrameWithABadTagIsRefused() {
        VV200StandIn patch = patch("C12.00000778", true);
        // Only the next frame is corrupted. The later advertise sends a correct tag, which shows
        // that a refusal does not block the patch for good.
        patch.corruptNext();
        patch.advertise();
        assertEquals(1, found.size()); // seen, but its frame does not open
        // A patch that was seen but whose sealed frame failed cannot be added until a valid frame
        // arrives.
        assertFalse(reader.addDevice("C12.00000778", true));

        patch.advertise();
        assertTrue(reader.addDevice("C12.00000778", true));
    }
}
