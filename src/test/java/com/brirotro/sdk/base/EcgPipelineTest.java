/*
 * Checks the SDK's data path below the Bluetooth link, one piece at a time. One test sets up a
 * VV330 device's master the way its connect sequence would, posts thirty one-second samples
 * through DataHandler, and reads heart rate and RR intervals from the registered receiver. Other
 * tests feed hand-built 0x35 and 0x6c frame runs, with a CRC computed by CRC16, into the protocol
 * parsers; run the align interceptor on its own; and feed a VV310 record that has a lost frame and
 * its resend. Each test initialises VitalClient itself, and tearDown destroys it.
 */
package com.brirotro.sdk.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import com.brirotro.sdk.DataReceiveListener;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.core.NativeLibraryTest;
import com.brirotro.sdk.base.handler.VV310_VitalBleManager;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.dataparser.newparser.DataHandler;
import com.brirotro.sdk.device.vv330.DataStreamConfig;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType.DataKey;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * One-second ECG packets of a VV330 patch go into its device master's data handler the way the
 * parser hands them on; the registered data receiver gets the samples the master posts, each with
 * the heart rate the SDK's own chain (QRS, RR correction, ...) found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EcgPipelineTest {

    @After
    public void tearDown() {
        VitalClient.getInstance().destroy();
    }

    @Test
    public void receiverGetsTheMastersSamplesWithTheHeartRateOfTheEcg() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VitalClient.getInstance().init(app);

        // The device extras the master and chain read are set by hand here instead of being read
        // from a patch: 128 Hz ECG, 5 Hz acceleration with accuracy 4096, and firmware 2.3.0.0010.
        Device device = new Device("C0:11:22:33:44:77", "ECGRec_201905/C600077", -50);
        DeviceInfoUtils.initModel(device);
        device.putExtraInfo("ecgSamplingFrequency", 128);
        device.putExtraInfo("magnification", 1000);
        device.putExtraInfo("accSamplingFrequency", 5);
        device.putExtraInfo("accSamplingAccuracy", 4096);
        device.putExtraInfo("hwVersion", "01");
        device.putExtraInfo("fwVersion", "2.3.0.0010");
        device.putExtraInfo("productType", 0);
        device.putExtraInfo("accChipTempCalibration", 0);

        List<SampleData> received = Collections.synchronizedList(new ArrayList<>());
        DeviceHub.getInstance().registerDataReceiver(device, new DataReceiveListener() {
            @Override
            public void onReceiveData(Device d, Map<String, Object> data) {
                if (data.get("data") instanceof SampleData) received.add((SampleData) data.get("data"));
            }
        });
        // the master as its connect sequence leaves it (that sequence talks to a patch): real-time
        // stream on, data handler and chain set up, device ready
        DeviceMaster_ECG master = (DeviceMaster_ECG) DeviceHub.getInstance().getDeviceMaster(device);
        // These are fields the connect sequence would fill: no auto-connect, real-time stream on,
        // flash channel off, and no saving of real-time data to flash.
        master.options = new BleConnectOptions.Builder().setAutoConnect(false).build();
        master.dataStreamConfig = new DataStreamConfig(master, device);
        master.dataStreamConfig.setRTSChannelEnable(true);
        master.dataStreamConfig.setFlashChannelEnable(false);
        master.dataStreamConfig.setRTSDataSaveToFlash(false);
        master.ensureHandler();
        master.getDataReceiveHandler().initDataChain(device, false);
        master.readyDevice(null);
        master.getDataReceiveHandler().onDeviceReady();

        int fs = 128, seconds = 30, bpm = 72;
        int[] ecg = NativeLibraryTest.syntheticEcg(fs, bpm, seconds, 7, 0.03);
        // t0 is a whole second 35 s before now, so the newest sample's time is at least 6 s in the
        // past. For example, at 1,000,000 ms, t0 = (1000 − 35) × 1000 = 965,000.
        long t0 = (System.currentTimeMillis() / 1000 - seconds - 5) * 1000;
        for (int s = 0; s < seconds; s++) {
            SampleData d = new SampleData();
            long time = t0 + s * 1000L;
            d.putData(DataKey.time, time);
            d.setTime(time);
            // Second s carries samples s·128 to (s+1)·128 of the synthetic ECG, plus five still
            // acceleration readings to match the 5 Hz set on the device; the other keys repeat the
            // device extras.
            d.putData(DataKey.ecg, Arrays.copyOfRange(ecg, s * fs, (s + 1) * fs));
            Motion[] acc = new Motion[5];
            for (int k = 0; k < acc.length; k++) acc[k] = new Motion(0, 4096, 0);
            d.putData(DataKey.acc, acc);
            d.putData(DataKey.leadOn, true);
            d.putData(DataKey.flash, false);
            d.putData(DataKey.magnification, 1000);
            d.putData(DataKey.ecgFrequency, fs);
            d.putData(DataKey.accFrequency, 5);
            d.putData(DataKey.accAccuracy, 4096);
            d.putData(DataKey.fwVer, "2.3.0.0010");
            d.putData(DataKey.temperature, 36.5f);
            d.setDeviceID(device.getId());
            // Each sample carries the device id, and the receiver's samples must bring it back, as
            // the assert on last checks.
            DataHandler.postSampleDataEvent(d);
        }
        long deadline = System.currentTimeMillis() + 20000;
        // Polls for up to 20 s of real time for 26 samples, moving the main looper on 100 ms per
        // round so that posted deliveries run.
        while (received.size() < seconds - 4 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("samples posted: " + received.size(), received.size() >= seconds - 4);
        SampleData last = received.get(received.size() - 1);
        assertEquals(device.getId(), last.getDeviceID());
        // HR must be within 1 bpm of 72, and every positive RR interval within 10 ms of 60000 / 72
        // = 833 ms. Zero or negative entries are skipped.
        assertEquals(bpm, ((Number) last.getData(DataKey.hr)).intValue(), 1);
        int[] rri = last.getData(DataKey.rri);
        for (int r : rri) if (r > 0) assertEquals(60000 / bpm, r, 10);
    }

    @Test
    public void aWhole0x35RecordPassesItsCrcCheck() {
        VitalClient.getInstance().init(RuntimeEnvironment.getApplication());
        Device device = new Device("C0:11:22:33:44:78", "ECGRec_201905/C600078", -50);
        DeviceInfoUtils.initModel(device);
        device.putExtraInfo("ecgSamplingFrequency", 128);
        device.putExtraInfo("magnification", 1000);
        device.putExtraInfo("accSamplingAccuracy", 4096);
        device.putExtraInfo("fwVersion", "2.3.0.0010");
        List<String> results = new ArrayList<>();
        com.brirotro.sdk.dataparser.newparser.protocol.AckHandler ack =
                new com.brirotro.sdk.dataparser.newparser.protocol.AckHandler(device);
        // Auto-ack is switched off for this test, and the ack handler is destroyed once every
        // frame is in.
        ack.setAutoAck(false);
        com.brirotro.sdk.dataparser.newparser.protocol.Protocol_0x35 protocol =
                new com.brirotro.sdk.dataparser.newparser.protocol.Protocol_0x35(device, ack,
                        new com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector.FrameCallback() {
                            @Override public void onStart() { }
                            // onHandle records the crc flag the parser put on the first sample,
                            // and onError records code and message. Any error therefore makes the
                            // list differ from the single expected entry.
                            @Override public boolean onHandle(SampleData... d) { results.add("crc " + d[0].getData(DataKey.crc)); return true; }
                            @Override public void onError(int code, String msg) { results.add("error " + code + ": " + msg); }
                        });
        // frames 0x00..0xDF; the CRC covers each frame's data from byte 2: 17 bytes in 0x00, 10 in
        // 0xC3, the 14 ECG bytes before the CRC in 0xDF, 18 in the others
        byte[][] frames = new byte[0xE0][20];
        java.io.ByteArrayOutputStream covered = new java.io.ByteArrayOutputStream();
        for (int n = 0; n < frames.length; n++) {
            frames[n][0] = 0x35;
            frames[n][1] = (byte) n;
            // Frames are zero apart from type and number. The covered bytes are collected before
            // the CRC is written, and 0xDF's CRC at bytes 16–17 lies outside its covered bytes
            // 2–15, so writing it changes nothing covered. In all, 17 + 10 + 14 + 221 × 18 = 4019
            // bytes are covered.
            covered.write(frames[n], 2, n == 0 ? 17 : n == 0xC3 ? 10 : n == 0xDF ? 14 : 18);
        }
        int crc = com.brirotro.sdk.common.utils.CRC16.crc16(covered.toByteArray());
        // The CRC is stored high byte first; each cast keeps the low 8 bits of the shifted value.
        frames[0xDF][16] = (byte) (crc >> 8);
        frames[0xDF][17] = (byte) crc;
        for (byte[] frame : frames) protocol.addFrame(frame, false);
        ack.destroy();
        // Expects exactly one record, with crc true, and no error entry.
        assertEquals(List.of("crc true"), results);
    }

    @Test
    public void a0x6cRecordWithItsTemperatureGivesASecondOfAccAndEcg() {
        VitalClient.getInstance().init(RuntimeEnvironment.getApplication());
        Device device = new Device("C0:11:22:33:44:7A", "ECGRec_201905/C60007A", -50);
        DeviceInfoUtils.initModel(device);
        device.putExtraInfo("ecgSamplingFrequency", 128);
        device.putExtraInfo("accSamplingAccuracy", 4096);
        device.putExtraInfo("fwVersion", "2.3.0.0010");
        List<SampleData> results = new ArrayList<>();
        com.brirotro.sdk.dataparser.newparser.protocol.AckHandler ack =
                new com.brirotro.sdk.dataparser.newparser.protocol.AckHandler(device);
        ack.setAutoAck(false);
        com.brirotro.sdk.dataparser.newparser.protocol.Protocol_0x6c protocol =
                new com.brirotro.sdk.dataparser.newparser.protocol.Protocol_0x6c(device, ack,
                        new com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector.FrameCallback() {
                            @Override public void onStart() { }
                            @Override public boolean onHandle(SampleData... d) { results.add(d[0]); return true; }
                            @Override public void onError(int code, String msg) { }
                        });
        // frames 0x00..0x11, all zero; the CRC covers 18 bytes of each and the 6 ECG bytes of 0x11
        byte[][] frames = new byte[0x12][20];
        java.io.ByteArrayOutputStream covered = new java.io.ByteArrayOutputStream();
        for (int n = 0; n < frames.length; n++) {
            frames[n][0] = 0x6c;
            frames[n][1] = (byte) n;
            // The CRC covers 17 full frames × 18 bytes + 6 = 312 bytes. Frame 0x11's CRC goes at
            // bytes 8–9, right after its six ECG bytes at 2–7.
            covered.write(frames[n], 2, n == 0x11 ? 6 : 18);
        }
        int crc = com.brirotro.sdk.common.utils.CRC16.crc16(covered.toByteArray());
        frames[0x11][8] = (byte) (crc >> 8);
        frames[0x11][9] = (byte) crc;
        for (byte[] frame : frames) protocol.addFrame(frame, false);
        ack.destroy();
        // The 18 frames make one record holding a second of data: 5 acceleration readings and 128
        // ECG values, the 128 being the ECG rate set on the device.
        assertEquals(1, results.size());
        assertEquals(5, ((Motion[]) results.get(0).getData(DataKey.acc)).length); // 5 a second
        assertEquals(128, ((int[]) results.get(0).getData(DataKey.ecg)).length);
    }

    @Test
    public void olderFirmwareWithTheBaselineClosedGetsEachHeartRateOnTheSampleBefore() {
        VitalClient.getInstance().init(RuntimeEnvironment.getApplication());
        Device device = new Device("C0:11:22:33:44:79", "ECGRec_201905/C600079", -50);
        DeviceInfoUtils.initModel(device);
        device.putExtraInfo("fwVersion", "1.2.0.0010"); // aligned by the SDK below 1.2.1.0023
        // The chain holds only the align interceptor, so the hold-back seen below comes from it
        // alone.
        com.brirotro.sdk.data.stream.DataInterceptorChain chain = new com.brirotro.sdk.data.stream.DataInterceptorChain()
                .addInterceptor("align", new com.brirotro.sdk.data.stream.align.AlignInterceptor(device, false));
        chain.setFWBaselineOpen(false); // as the master sets it once it has closed the patch's baseline
        SampleData first = new SampleData(), second = new SampleData();
        first.setTime(1000L);
        second.setTime(2000L);
        second.putData(DataKey.hr, 72);
        // The first sample is held and null comes back. The second call releases the first, which
        // then carries the second's heart rate: the 72 given at 2000 ms ends up on the sample at
        // 1000 ms.
        org.junit.Assert.assertNull(chain.process(first));
        org.junit.Assert.assertSame(first, chain.process(second));
        assertEquals(72, ((Number) first.getData(DataKey.hr)).intValue());
    }

    /** One 20-byte VV310 mode-one frame: counter, real-time type, subN, payload from byte 4, checksum. */
    private static byte[] vv310Frame(int counter, int subN, int... payload) {
        // Payload fills bytes 4 to 17, so it takes at most 14 values. Bytes 18–19 hold the 16-bit
        // sum of bytes 0 to 17, read unsigned and stored high byte first. For the end frame
        // (counter 4, subN 3, no payload) the sum is 0 + 4 + 1 + 3 = 8, giving 0x00 0x08.
        byte[] f = new byte[20];
        f[0] = (byte) (counter >> 8);
        f[1] = (byte) counter;
        f[2] = 0x01;
        f[3] = (byte) subN;
        for (int i = 0; i < payload.length; i++) f[4 + i] = (byte) payload[i];
        int sum = 0;
        for (int i = 0; i < 18; i++) sum += f[i] & 0xFF;
        f[18] = (byte) (sum >> 8);
        f[19] = (byte) sum;
        return f;
    }

    @Test
    public void vv310RecordMissingAFrameComesOutOnceAsItsResentCopy() {
        VitalClient.getInstance().init(RuntimeEnvironment.getApplication());
        Device device = new Device("C0:11:22:33:44:88", "Vitalscout_1905C6000088", -50);
        DeviceInfoUtils.setEncryption(device, false);
        device.putExtraInfo("magnification", 1000);
        device.putExtraInfo("accSamplingAccuracy", 32);
        List<SampleData> received = new ArrayList<>();
        // The manager is built with null as its first argument and hands each record's "data"
        // entry to the lambda, which adds it to received.
        VV310_VitalBleManager manager = new VV310_VitalBleManager(null, device, (d, data) -> received.add((SampleData) data.get("data")));
        // header (time 1700000000 s, lead on, RRIs 800 810 820), two bodies with one RRI each, end
        byte[] header = vv310Frame(1, 0, 0x65, 0x53, 0xF1, 0x00, 0, 0, 1, 0x03, 0x20, 0x03, 0x2A, 0x03, 0x34);
        // Each body holds one interval, high byte first: 0x03, 0x3E is 3 × 256 + 62 = 830, and
        // 0x03, 0x48 is 3 × 256 + 72 = 840.
        byte[] body1 = vv310Frame(2, 1, 0x03, 0x3E);
        byte[] body2 = vv310Frame(3, 2, 0x03, 0x48);
        byte[] end = vv310Frame(4, 3);
        for (byte[] f : new byte[][] {header, body1, end}) manager.handleDataReceived(null, null, f); // body 2 lost
        // The full resend goes in as copies of the frame arrays, not the arrays given in the first
        // pass.
        for (byte[] f : new byte[][] {header, body1, body2, end}) manager.handleDataReceived(null, null, f.clone()); // resent
        // Runs whatever the manager posted to the main looper before the records are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Expects one record only: the incomplete first pass yields nothing, and the resend is not
        // doubled. Its five intervals are the header's three plus one from each body.
        assertEquals(1, received.size());
        int[] rri = received.get(0).getData(DataKey.rri);
        assertArrayEquals(new int[] {800, 810, 820, 830, 840}, rri); // with body 2's interval
    }
}
