/*
 * Drives the SDK's native algorithm classes through their JNI wrappers with synthetic inputs: QRS
 * detection and heart-rate correction, AES checked against the Java AESWrapper, ECG and
 * acceleration compression, battery percentage, posture, activity, AF and pause detection, and
 * respiration rate. syntheticEcg builds the test ECG; it is public and static, and the patch and
 * pipeline tests use it too. runQrs feeds a signal to a QRSDetector one second at a time and
 * counts the beats it reports.
 */
package com.brirotro.sdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirotro.sdk.core.activity.ActivityDetector;
import com.brirotro.sdk.core.activity.ActivityResult;
import com.brirotro.sdk.core.aes.AES128;
import com.brirotro.sdk.core.afib.AfibDetector;
import com.brirotro.sdk.core.battery.BatteryUtils;
import com.brirotro.sdk.core.compress.EcgCompression;
import com.brirotro.sdk.core.crypt.EcgCryptor;
import com.brirotro.sdk.core.hr.HRCalculator;
import com.brirotro.sdk.core.hr.HRResult;
import com.brirotro.sdk.core.posture.ParamLying;
import com.brirotro.sdk.core.posture.ParamSitting;
import com.brirotro.sdk.core.posture.PostureDetector;
import com.brirotro.sdk.core.posture.PostureState;
import com.brirotro.sdk.core.qrs.QRSDetector;
import com.brirotro.sdk.core.qrs.QRSResult;
import com.brirotro.sdk.core.rr.NewRR;
import com.brirotro.sdk.dataparser.newparser.protocol.fw2.AESWrapper;
import com.brirotro.sdk.dataparser.newparser.protocol.fw2.FW2DataParser;
import com.brirotro.sdk.model.BatteryInfo;
import com.brirotro.sdk.model.Motion;
import java.util.Arrays;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The native library stand-in (stubs/native) through the SDK's own JNI classes. Under Robolectric
 * like every test that reaches native code: a JVM binds the library to one class loader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NativeLibraryTest {

    /** A lead-II-like ECG: P, Q, R (1 mV), S and T waves, baseline wander and noise; 1000 units per mV. */
    public static int[] syntheticEcg(int fs, double bpm, int seconds, long seed, double noiseMv) {
        // Beats sit at 0.5 s plus multiples of 60 / bpm, and each sample sums five Gaussian waves
        // from every beat, in mV: P at −0.2 s (0.15), Q at −25 ms (−0.1), R (1), S at +25 ms
        // (−0.25) and T at +300 ms (0.3). At an R peak, Q and S add about −0.015, so the peak is
        // near 0.985 mV, or 985 units, before wander and noise.
        Random random = new Random(seed);
        int[] out = new int[fs * seconds];
        double rr = 60.0 / bpm;
        for (int i = 0; i < out.length; i++) {
            double t = i / (double) fs, v = 0;
            // Beats run one second past the end, so a beat just after the last sample still shapes
            // the tail through its P wave. Every sample visits every beat, so the cost grows with
            // samples × beats.
            for (double beat = 0.5; beat < seconds + 1; beat += rr) {
                double d = t - beat;
                v += 0.15 * gauss(d + 0.2, 0.025) - 0.1 * gauss(d + 0.025, 0.01) + gauss(d, 0.01)
                        - 0.25 * gauss(d - 0.025, 0.01) + 0.3 * gauss(d - 0.3, 0.04);
            }
            // Adds 0.2 mV of baseline wander at 0.3 Hz and Gaussian noise with noiseMv standard
            // deviation, then scales by 1000 and rounds to integer units.
            v += 0.2 * Math.sin(2 * Math.PI * 0.3 * t) + noiseMv * random.nextGaussian();
            out[i] = (int) Math.round(v * 1000);
        }
        return out;
    }

    private static double gauss(double d, double sigma) {
        // An unnormalised Gaussian: 1 at d = 0 and e^−0.5 at one sigma.
        return Math.exp(-d * d / (2 * sigma * sigma));
    }

    private static QRSResult runQrs(QRSDetector detector, int[] ecg, int fs, int[] beatCount) {
        QRSResult result = null;
        // Only whole seconds are fed, because integer division drops a trailing partial packet. An
        // rwl entry of −1 is an empty slot, so each non-negative entry counts as one beat; only
        // the last result is returned.
        for (int s = 0; s < ecg.length / fs; s++) {
            int[] packet = Arrays.copyOfRange(ecg, s * fs, (s + 1) * fs);
            result = detector.calculate(packet, 0, packet.length);
            for (int w : result.rwl) if (w >= 0) beatCount[0]++;
        }
        return result;
    }

    @Test
    public void qrsFindsTheHeartRateAtBothPatchRates() {
        for (int fs : new int[]{128, 250}) {
            for (int bpm : new int[]{45, 75, 150}) {
                int[] beats = {0};
                QRSResult r = runQrs(new QRSDetector(), syntheticEcg(fs, bpm, 20, 1, 0.05), fs, beats);
                // Covers both sampling rates and three beat rates: HR must be within 1 bpm, code
                // must be 0, and the returned ecg must be one packet long.
                assertEquals(fs + " Hz, " + bpm + " bpm", bpm, r.HR, 1);
                assertEquals(0, r.code);
                assertEquals(fs, r.ecg.length);
                // beats of the first 19 seconds (the last packet is the look-ahead)
                assertEquals(Math.round((19 - 0.5) * bpm / 60.0 + 0.5), beats[0], 1);
                for (int i = 0; i < r.rwl.length; i++) {
                    // Each found beat's RR interval must be within 8 ms of 60000 / bpm, for
                    // example 800 ms at 75 bpm.
                    if (r.rwl[i] >= 0) assertEquals(60000.0 / bpm, r.rri[i], 8);
                }
            }
        }
    }

    @Test
    public void qrsGivesNoBeatsForNoiseOrAFlatLineAndStartsOverOnReset() {
        QRSDetector detector = new QRSDetector();
        Random random = new Random(3);
        int beats = 0;
        QRSResult r = null;
        for (int s = 0; s < 20; s++) {
            int[] p = new int[128];
            // Feeds 20 one-second packets of Gaussian noise with a standard deviation of 100
            // units, which is 0.1 mV at 1000 units per mV.
            for (int i = 0; i < p.length; i++) p[i] = (int) (100 * random.nextGaussian());
            r = detector.calculate(p, 0, p.length);
            for (int w : r.rwl) if (w >= 0) beats++;
        }
        assertEquals(0, beats);
        assertEquals(-401, r.HR);
        assertEquals(1, r.noise);

        QRSDetector ecg = new QRSDetector();
        runQrs(ecg, syntheticEcg(128, 60, 10, 1, 0.02), 128, new int[1]);
        // After reset, a flat packet must give the same HR as the noise case and all five rwl
        // slots must be −1, so nothing learned from the 10 s of ECG carries over.
        ecg.reset();
        r = ecg.calculate(new int[128], 0, 128);
        assertEquals(-401, r.HR);
        assertArrayEquals(new int[]{-1, -1, -1, -1, -1}, r.rwl);
    }

    @Test
    public void hrCalculatorReplacesAnOutlierAndFollowsARealChange() {
        HRCalculator calc = new HRCalculator();
        calc.init();
        HRResult r = null;
        // Five seconds of 800 ms intervals give 60000 / 800 = 75 bpm.
        for (int i = 1; i <= 5; i++) r = calc.calculate(i * 1000L, new int[]{800});
        assertEquals(75, r.hr);
        // The 400 ms interval is replaced by the running 800 and flagged '1'; the 800 after it is
        // kept and flagged '0'.
        r = calc.calculate(6000L, new int[]{400, 800});
        assertTrue(r.is_modified);
        assertArrayEquals(new int[]{800, 800}, r.dest_rri);
        assertArrayEquals(new char[]{'1', '0'}, r.rri_flag);
        // three intervals of a new rhythm in a row are kept
        r = calc.calculate(7000L, new int[]{500, 505, 498});
        // Of 500, 505 and 498, the first two are still replaced by 800 and the third is taken, so
        // the new rhythm is accepted at its third interval in a row.
        assertArrayEquals(new int[]{800, 800, 498}, r.dest_rri);
        // Once the new rhythm is accepted, a further 500 is not modified, and getCurrentResult
        // matches the latest result.
        r = calc.calculate(8000L, new int[]{500});
        assertFalse(r.is_modified);
        assertEquals(r.hr, calc.getCurrentResult().hr);
        calc.destroy();
    }

    @Test
    public void hrCalculatorTakesASecondWithoutBeatsAfterTenSeconds() {
        HRCalculator calc = new HRCalculator();
        calc.init();
        for (int i = 1; i <= 10; i++) calc.calculate(i * 1000L, new int[]{800});
        // After ten seconds of 800 ms intervals, an empty second still gives 75 bpm, and the next
        // 800 keeps it there.
        HRResult r = calc.calculate(11000L, new int[0]);
        assertEquals(75, r.hr);
        assertEquals(75, calc.calculate(12000L, new int[]{800}).hr);
        calc.destroy();
    }

    @Test
    public void aesMatchesJavaCryptoWithThePatchKey() throws Exception {
        // AESWrapper and EcgCryptor derive the same key. A one-digit version "0" gives the same
        // key as "00", and a three-digit version gives null.
        byte[] key = AESWrapper.getKeyBytes("VV330ABC", "01");
        assertArrayEquals(key, EcgCryptor.getKeyBytes("VV330ABC", "01"));
        assertArrayEquals(AESWrapper.getKeyBytes("SN", "00"), EcgCryptor.getKeyBytes("SN", "0"));
        assertNull(EcgCryptor.getKeyBytes("SN", "123"));

        // The 37 bytes are two full 16-byte blocks (32 bytes) plus a 5-byte tail.
        byte[] plain = new byte[37];
        for (int i = 0; i < plain.length; i++) plain[i] = (byte) (i * 7 + 3);
        byte[] javaCipher = AESWrapper.encrypt(plain, "VV330ABC", "01");
        // AES128 is set up by a static init with serial and version. Its encrypt output must match
        // AESWrapper's byte for byte, and decrypt must restore the plain bytes.
        AES128.aes128_init("VV330ABC", "01");
        byte[] nativeCipher = AES128.aes128_Encrypt(plain);
        assertArrayEquals(javaCipher, nativeCipher);
        assertArrayEquals(plain, AES128.aes128_Decrypt(nativeCipher));
        // the 5-byte tail is left as it is
        assertArrayEquals(Arrays.copyOfRange(plain, 32, 37), Arrays.copyOfRange(nativeCipher, 32, 37));
    }

    @Test
    public void compressionRoundTripsEcgAndAcceleration() {
        int[] ecg = syntheticEcg(128, 75, 2, 4, 0.02);
        // The input is 256 samples (2 s at 128 Hz). The packed form must be under two bytes a
        // sample, each entry must be a byte value from 0 to 255, and it must decompress to exactly
        // the input.
        int[] packed = EcgCompression.compression_data(ecg, 2);
        assertTrue(packed.length < ecg.length * 2);
        for (int b : packed) assertTrue(b >= 0 && b <= 255);
        assertArrayEquals(ecg, EcgCompression.decompression_data(packed));

        int[] raw = new int[30]; // x, y, z triples in the patch's 14-bit form
        int[] expected = new int[30];
        for (int i = 0; i < raw.length; i++) {
            // Values stay within ±4000, with z offset by 2048, so the largest is 6048, inside
            // 14-bit signed range. Masking to 14 bits turns a negative such as −1 into 0x3FFF, and
            // parseAcc must bring back the signed values.
            expected[i] = (int) (Math.sin(i / 3.0) * 4000) + (i % 3 == 2 ? 2048 : 0);
            raw[i] = expected[i] & 0x3FFF;
        }
        int[] accPacked = com.brirotro.sdk.core.compress.AccCompression.compression_ACC_data(raw);
        byte[] bytes = new byte[accPacked.length];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) accPacked[i];
        // The packed ints are narrowed to bytes for the parser, which returns one Motion per x, y,
        // z triple: 30 values give 10 Motions.
        Motion[] motions = FW2DataParser.parseAcc(bytes);
        assertEquals(10, motions.length);
        for (int j = 0; j < 10; j++) {
            assertEquals(expected[3 * j], motions[j].getX());
            assertEquals(expected[3 * j + 1], motions[j].getY());
            assertEquals(expected[3 * j + 2], motions[j].getZ());
        }
    }

    @Test
    public void batteryFollowsTheDischargeCurve() {
        // Not charging, 4200 mV gives 100 and 2900 gives 0; 3700 lies between 30 and 60 percent,
        // and 3900 is above it. Charging complete reads 100 even at 3700, and charging but not
        // complete reads lower than not charging at the same 3800 mV.
        assertEquals(100, BatteryUtils.calculatePercentage(4200, BatteryInfo.ChargeStatus.NOT_INCHARGING, 0));
        assertEquals(0, BatteryUtils.calculatePercentage(2900, BatteryInfo.ChargeStatus.NOT_INCHARGING, 0));
        int p37 = BatteryUtils.calculatePercentage(3700, BatteryInfo.ChargeStatus.NOT_INCHARGING, 0);
        assertTrue(p37 > 30 && p37 < 60);
        assertTrue(BatteryUtils.calculatePercentage(3900, BatteryInfo.ChargeStatus.NOT_INCHARGING, 0) > p37);
        assertEquals(100, BatteryUtils.calculatePercentage(3700, BatteryInfo.ChargeStatus.INCHARGING_COMPLETE, 0));
        assertTrue(BatteryUtils.calculatePercentage(3800, BatteryInfo.ChargeStatus.INCHARGING_NOT_COMPLETE, 0) < BatteryUtils.calculatePercentage(3800, BatteryInfo.ChargeStatus.NOT_INCHARGING, 0));
    }

    private static int[] filled(int n, int v) {
        int[] a = new int[n];
        Arrays.fill(a, v);
        return a;
    }

    @Test
    public void postureNeedsBothCalibrationsThenTellsTheFourLyingSides() {
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        String id = "posture-test";
        // getDetector returns a long handle, and every posture call below passes it.
        long d = PostureDetector.getDetector(id, true);
        int n = 50;
        // patch frame: upright gravity reads along +y, lying on the back along +z
        assertEquals(PostureState.sitting_calibrating, PostureDetector.detectPosture(d, filled(n, 0), filled(n, 4096), filled(n, 0), n, 4096));
        ParamSitting sitting = PostureDetector.update_sitting_calibration(d, filled(n, 0), filled(n, 4096), filled(n, 0), n, 4096);
        // Calibration results are scaled by the 4096 passed, so 4096 / 4096 gives 1.0 on y, and
        // likewise on z for lying.
        assertEquals(1.0, sitting.y, 1e-9);
        assertEquals(PostureState.lying_calibrating, PostureDetector.detectPosture(d, filled(n, 0), filled(n, 4096), filled(n, 0), n, 4096));
        ParamLying lying = PostureDetector.update_lying_calibration(d, filled(n, 0), filled(n, 0), filled(n, 4096), n, 4096);
        assertEquals(1.0, lying.z, 1e-9);
        // A tilted but mostly upright reading (500, 4000, 300) counts as sitting straight; gravity
        // along +z or −z reads as supine or prone.
        assertEquals(PostureState.sitting_straight, PostureDetector.detectPosture(d, filled(n, 500), filled(n, 4000), filled(n, 300), n, 4096));
        assertEquals(PostureState.lying_supine, PostureDetector.detectPosture(d, filled(n, 0), filled(n, 0), filled(n, 4096), n, 4096));
        assertEquals(PostureState.lying_prone, PostureDetector.detectPosture(d, filled(n, 0), filled(n, 0), filled(n, -4096), n, 4096));
        // right side = anterior (z) x up (y) = -x; lying on the left turns it up
        assertEquals(PostureState.lying_left, PostureDetector.detectPosture(d, filled(n, -4096), filled(n, 0), filled(n, 0), n, 4096));
        assertEquals(PostureState.lying_right, PostureDetector.detectPosture(d, filled(n, 4096), filled(n, 0), filled(n, 0), n, 4096));
        PostureDetector.destroyDetector(id, true);
        // a destroyed handle is refused, not used
        assertEquals(PostureState.unknown, PostureDetector.detectPosture(d, filled(n, 0), filled(n, 0), filled(n, 4096), n, 4096));
    }

    @Test
    public void activityRisesWithMovementAboveTheRestCalibration() {
        // Uses 30 s at 25 Hz, which is 750 samples per axis.
        int fs = 25, n = fs * 30;
        Random random = new Random(5);
        double[] x = new double[n], y = new double[n], z = new double[n];
        for (int i = 0; i < n; i++) { x[i] = 0.002 * random.nextGaussian(); y[i] = 1 + 0.002 * random.nextGaussian(); z[i] = 0.002 * random.nextGaussian(); }
        // The rest calibration comes from noise with a 0.002 standard deviation around 1 on y, and
        // the same data then rates as no activity.
        double rest = ActivityDetector.calibration(x, y, z, n, fs);
        assertEquals(ActivityResult.Level.No, ActivityDetector.detectActivityNew(rest, x, y, z, n, fs).level);
        double[] wx = new double[n], wy = new double[n], wz = new double[n];
        // For walking, y swings ±0.3 at 2 Hz and x swings ±0.05. Against the rest calibration this
        // must give level High, isActivity true and a score above 100.
        for (int i = 0; i < n; i++) { wx[i] = 0.05 * Math.sin(i * 0.9); wy[i] = 1 + 0.3 * Math.sin(2 * Math.PI * 2 * i / fs); wz[i] = 0; }
        ActivityResult walking = ActivityDetector.detectActivityNew(rest, wx, wy, wz, n, fs);
        assertEquals(ActivityResult.Level.High, walking.level);
        assertTrue(walking.isActivity());
        assertTrue(walking.score > 100);
    }

    @Test
    public void afibFlagsIrregularRhythmAndPausesLongIntervals() {
        double[] regular = new double[50], irregular = new double[50];
        Random random = new Random(9);
        for (int i = 0; i < 50; i++) {
            // Regular intervals are 800 ms ± 10; irregular ones are uniform between 450 and 1050
            // ms, fixed by seed 9.
            regular[i] = 800 + 10 * Math.sin(i);
            irregular[i] = 450 + 600 * random.nextDouble();
        }
        // afib_init must return 0; the test does not check its two string arguments.
        assertEquals(0, AfibDetector.afib_init("unused", "unused"));
        assertEquals(0, AfibDetector.afib_predict(regular));
        assertEquals(1, AfibDetector.afib_predict(irregular));
        assertEquals(0, AfibDetector.pause_predict(regular));
        double[] pause = regular.clone();
        // A single 2600 ms interval among 800 ms ones makes pause_predict return 1.
        pause[20] = 2600;
        assertEquals(1, AfibDetector.pause_predict(pause));
        // detectAfib gives one label per interval, 50 in all, and the label in the middle of the
        // irregular run must be 1.
        int[] labels = AfibDetector.detectAfib(irregular);
        assertEquals(50, labels.length);
        assertEquals(1, labels[25]);
    }

    @Test
    public void respirationRateComesFromChestMovementAndRPeakAmplitude() {
        // newrr_new gives an integer id that every later call passes, and the rate is set to 128
        // Hz before any data goes in.
        int id = NewRR.newrr_new();
        assertEquals(0, NewRR.newrr_set_hz(id, 128));
        double rr = 0;
        int accPerSecond = 5;
        for (int s = 0; s < 40; s++) {
            double[] ecg = new double[128];
            // one beat a second; breathing at 0.25 Hz (15 a minute) swings its height and the chest
            double breath = Math.sin(2 * Math.PI * 0.25 * s);
            // Each second has one R peak at sample 40, its height swinging 10% with breathing. The
            // y acceleration swings 30 units at 0.25 Hz with five readings a second, while x and z
            // stay fixed.
            ecg[40] = 1.0 + 0.1 * breath;
            int[] x = new int[accPerSecond], y = new int[accPerSecond], z = new int[accPerSecond];
            for (int k = 0; k < accPerSecond; k++) {
                double t = s + k / (double) accPerSecond;
                x[k] = 20;
                y[k] = 2000 + (int) (30 * Math.sin(2 * Math.PI * 0.25 * t));
                z[k] = 100;
            }
            // The R-position array has five slots, with −1 marking an empty one, and 1 is the beat
            // count; rr holds the latest return value.
            rr = NewRR.newrr_append_ecg(id, ecg, ecg.length, new int[]{40, -1, -1, -1, -1}, 1, accPerSecond, x, y, z);
            // For the first 14 seconds the return must be −10000 + 1. After 40 seconds it must be
            // 15 a minute within 1, the FFT fusion flag must be set, and the moving average must
            // also be near 15.
            if (s < 14) assertEquals(-10000 + 1, rr, 0);
        }
        assertEquals(15, rr, 1);
        assertEquals(1, NewRR.newrr_get_use_fft_fusion(id));
        assertEquals(15, NewRR.newrr_get_moving_average(id), 1);
        NewRR.newrr_release(id);
        assertNotEquals(-1, id);
    }
}
