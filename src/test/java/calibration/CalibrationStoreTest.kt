/*
 * Checks CalibrationStore: values and counts are kept per pair of subject and device, and
 * readiness for the calibration prompt depends on how many ECG counts have been added. setUp
 * clears the store so each test starts empty.
 */
package calibration

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalibrationStoreTest {

    @Before
    fun setUp() {
        MMKV.initialize(RuntimeEnvironment.getApplication())
        CalibrationStore.clearAll()
    }

    @Test
    fun calibrationBelongsToOneUserAndDevice() {
        CalibrationStore.saveValue(CalibrationStore.buildKey("subject-1", "ECGRec_A1"), "0.4")
        CalibrationStore.saveCalibrated(CalibrationStore.calibrationKey("subject-1", "ECGRec_A1"))

        // The value saved under buildKey is read back through buildOffsetKey for the same pair,
        // and one saveCalibrated gives a count of 1.
        assertEquals("0.4", CalibrationStore.getTempOffset(CalibrationStore.buildOffsetKey("subject-1", "ECGRec_A1")))
        assertEquals(1, CalibrationStore.readCount(CalibrationStore.buildKey("subject-1", "ECGRec_A1")))

        // Changing either the subject or the device finds no value and a count of 0.
        assertNull(CalibrationStore.getValue(CalibrationStore.buildKey("subject-2", "ECGRec_A1")))
        assertNull(CalibrationStore.getValue(CalibrationStore.buildKey("subject-1", "ECGRec_B2")))
        assertEquals(0, CalibrationStore.readCount(CalibrationStore.buildKey("subject-2", "ECGRec_A1")))
    }

    @Test
    fun promptIsDueOnlyAfterEnoughLeadOnSamplesOfAnUncalibratedDevice() {
        CalibrationStore.resetPushState()
        CalibrationStore.markPushNeeded()
        // 299 increments are not enough; the 300th makes isEcgCountReady true.
        repeat(299) { CalibrationStore.incEcgCount() }
        assertEquals(false, CalibrationStore.isEcgCountReady())
        CalibrationStore.incEcgCount()
        assertEquals(true, CalibrationStore.isEcgCountReady())
        assertEquals(false, CalibrationStore.isTempUploaded())

        // Lead off starts the count again.
        CalibrationStore.clearTempValue()
        // clearTempValue sets the count back, so readiness is false again right after it.
        assertEquals(false, CalibrationStore.isEcgCountReady())
    }
}
