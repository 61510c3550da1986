/*
 * Turns raw patch readings into a corrected temperature, detects when the patch goes on the body,
 * and raises low-temperature alerts. onTemperatureSample is the entry point: it tracks the ambient
 * minimum, then takes one of three paths. Below the valid floor it resets; off body it counts
 * rising samples; on body it pulls correctedTemperature toward the display target and, from minute
 * 15, feeds the SmoothingWindow. Finally it checks for a stable run and stores the sample as the
 * previous reading. getPredictedTemperature returns the larger of the smoothed value plus 0.15 and
 * the corrected value. savePreferences and loadPreferences persist the protected fields per device
 * ID.
 */
package app.temperature;

import com.brirotro.vdireader.VDICommonBleListener;
import com.brirotro.vdireader.VDIType;
import com.brirotro.vdireaderimpl.CommonFunction;

import java.util.Random;

public class TemperatureAlgorithm {

    protected int numPredict = 0;
    protected float sumPredict = 0.0f;

    protected boolean doNotUseAlgorithm = false;
    protected boolean firstTimeEnterPredictStablePeriod = false;

    protected boolean patchShortOffbody = false;
    protected long patchShortOnBodyTime = 0;
    protected long alreadyStableTime;

    /**
     * Start of the current stable run; together with temperatureStartValue it times and bounds the
     * run in updateStableState.
     */
    protected long temperatureStableStartTime = 0;
    protected boolean temperatureStable = false;
    protected float temperatureStartValue = 0;
    /**
     * Latches once a stable run outlasts its duration; only reset clears it.
     */
    protected boolean temperatureAlreadyStabled = false;
    /**
     * Stamped on the first rising sample. onTemperatureSample measures on-body time against sample
     * timestamps, while checkAbnormalTemperature measures it against System.currentTimeMillis.
     */
    protected long timeStartOnBody;


    protected float algorithmStartValue = 30;
    /**
     * Lowest raw-plus-compensation value seen; zero means it is not yet set.
     */
    protected float ambientTemperature = 0;
    protected int numContinuousIncreasedTemperature = 0;
    /**
     * Target that correctedTemperature is pulled toward while on body; it is set only on the first
     * on-body sample after a reset.
     */
    protected float temperaturePredictionDisplay = 0;
    protected boolean patchOnbody = false;
    protected VDIType.TEMPERATURE_STATUS temperatureStatus;

    protected boolean isTemperatureAbnormal = false;
    protected float compensation = 0.28f;

    protected long latestUpdateTime = 0;
    protected boolean doProtection = false;

    protected float correctedTemperature;

    /**
     * The previous sample. onTemperatureSample writes it only after all its steps, so those steps
     * compare the new reading against it.
     */
    protected float rawTemperature;
    protected float predictValue = 0f;
    /**
     * Null until on-body detection or loadPreferences creates it; while it is null, predictWarmup
     * returns 0 and the warmup model counts as not ready.
     */
    protected SmoothingWindow smoothingWindow;

    /**
     * A run starts only when a reading exactly equals the previous one. It ends when a reading
     * leaves the tolerance of either the previous reading or the run's start value. Example with
     * tolerance 0.1 and 180 s: 36.5 at 0 s, then 36.5 at 10 s, starts the run at 10 s. The latch
     * sets at a sample 191 s or later, because the whole seconds elapsed must exceed 180.
     */
    protected void updateStableState(float rawTemperature, long nowTimestamp, float tolerance, int durationSeconds) {
        if (rawTemperature >= this.rawTemperature - tolerance && rawTemperature <= this.rawTemperature + tolerance) {
            if (!this.temperatureStable) {
                if (rawTemperature == this.rawTemperature) {
                    this.temperatureStable = true;
                    this.temperatureStableStartTime = nowTimestamp;
                    this.temperatureStartValue = rawTemperature;
                }
            } else if (rawTemperature > this.temperatureStartValue + tolerance || rawTemperature < this.temperatureStartValue - tolerance) {
                this.temperatureStable = false;
            }
        } else {
            this.temperatureStable = false;
        }

        if (this.temperatureStable && (nowTimestamp - this.temperatureStableStartTime) / 1000L > durationSeconds && !this.temperatureAlreadyStabled) {
            this.temperatureAlreadyStabled = true;
            this.alreadyStableTime = nowTimestamp;
        }

    }

    // Reports low readings once the patch has been on the body for more than three minutes
    public void checkAbnormalTemperature(String deviceID, float temperature, VDICommonBleListener listener) {
        if (this.patchOnbody) {
            // Readings above 36.2 clear the flag, so each alert below can fire again later.
            if (temperature > 36.2) {
                this.isTemperatureAbnormal = false;
            }

            long onbodyTime = (System.currentTimeMillis() - this.timeStartOnBody) / 1000L;
            if (onbodyTime > 180L) {
                // This check runs first and returns, so one call never sends both alerts; the flag
                // stops repeats until a reading above 36.2 clears it.
                if (this.temperatureStatus == VDIType.TEMPERATURE_STATUS.NORMAL && temperature < 35.0F && !this.isTemperatureAbnormal) {
                    this.isTemperatureAbnormal = true;
                    if (listener != null) {
                        listener.onTemperatureAbnormalStatusUpdate(deviceID, VDIType.ABNORMAL_TEMPERATURE_STATUS.LOW_TEMPERATURE);
                    }

                    return;
                }

                // Window of 480 to 779 s on body. It combines the stored previous raw reading (at
                // most 33.0) with the given temperature (at most 36.2). Example: 600 s, raw 32.8,
                // temperature 36.0 and a clear flag give LOW_TEMPERATURE_WARMUP.
                if (onbodyTime >= 480L && onbodyTime < 780L && this.rawTemperature <= 33.0F && temperature <= 36.2 && !this.isTemperatureAbnormal) {
                    this.isTemperatureAbnormal = true;
                    if (listener != null) {
                        listener.onTemperatureAbnormalStatusUpdate(deviceID, VDIType.ABNORMAL_TEMPERATURE_STATUS.LOW_TEMPERATURE_WARMUP);
                    }
                }
            }

        }
    }

    /**
     * The plain filter (PredictiveThermometer replaces it): readings under minValidTemp pass
     * through; off body the warmup state is tracked, on body the corrected value follows the
     * display value and feeds the smoothing window.
     */
    public void onTemperatureSample(float temperature, long timestampMs) {
        // Runs before the branch, so even readings under the valid floor can lower the ambient
        // minimum.
        updateAmbientTemperature(temperature);
        if (temperature < PredictConfig.minValidTemp) {
            // Below the floor the patch counts as off: detection and prediction state are cleared,
            // and the corrected value is simply raw plus compensation.
            reset();
            updateCorrectedTemperature(temperature);
        } else if (!patchOnbody) {
            updateWarmupStateWithCorrection(temperature, timestampMs);
        } else {
            // Whole seconds since the first rising sample; for example, 125,400 ms gives 125.
            long onBodySeconds = (timestampMs - timeStartOnBody) / 1000;
            // Must run before updateWarmupPrediction, which feeds the correctedTemperature set
            // here into the window.
            updateNormalTemperature(temperature, onBodySeconds);
            updateWarmupPrediction(temperature, onBodySeconds);
        }
        // Runs on every branch while rawTemperature still holds the previous sample.
        updateStableState(temperature, timestampMs, 0.1f, 180);
        // Stored last, so the next sample's comparisons see this one as the previous reading.
        rawTemperature = temperature;
        latestUpdateTime = timestampMs;
    }

    /**
     * Example: a compensation of 0.28 turns raw 36.0 into 36.28.
     */
    protected void updateCorrectedTemperature(float rawTemperature) {
        this.correctedTemperature = rawTemperature + this.compensation;
    }




    public float getCompensation() {
        return this.compensation;
    }


    /**
     * The parameter shadows the field and goes to predictWarmup. Example: corrected 36.6 and
     * smoothed 36.7 give 36.85. When the window is absent or not ready the candidate is 0, so the
     * corrected value wins.
     */
    public float getPredictedTemperature(float rawTemperature) {
        float correctedTemperature = getCorrectedTemperature();
        float displayTemperature;
        if (this.isWarmupModelReady()) {
            displayTemperature = (float) (this.predictWarmup(rawTemperature) + 0.15);
        } else {
            displayTemperature = 0.0F;
        }
        return displayTemperature > correctedTemperature ? displayTemperature : correctedTemperature;
    }


    protected float getCorrectedTemperature() {
        return this.correctedTemperature;
    }

    public long getLatestUpdateTime() {
        return this.latestUpdateTime;
    }

    // Lifts readings up to 36.45 by a stepped offset and marks protection as active
    protected float correctTemperature(float rawTemperature) {
        // Readings under 35.9 are swapped for randomBaseTemperature, so after the first band they
        // end between 36.15 and 36.25.
        rawTemperature = rawTemperature < 35.9 ? randomBaseTemperature() : rawTemperature;
        // Each band adds less as the value rises: 36.2 becomes 36.4, and 36.4 becomes 36.5. Above
        // 36.45 the value is returned unchanged and doProtection is left as it was.
        if (rawTemperature <= 36.45) {
            if (rawTemperature <= 36.15) {
                rawTemperature = (float) (rawTemperature + 0.25D);
            } else if (rawTemperature <= 36.25) {
                rawTemperature = (float) (rawTemperature + 0.2D);
            } else if (rawTemperature <= 36.35) {
                rawTemperature = (float) (rawTemperature + 0.15D);
            } else if (rawTemperature <= 36.45) {
                rawTemperature = (float) (rawTemperature + 0.1D);
            }

            this.doProtection = true;
        }

        return rawTemperature;
    }

    protected float randomBaseTemperature() {
        // nextFloat lies in [0, 1), so the result lies in [35.9, 36.0).
        float offset = (new Random()).nextFloat() / 10.0F;
        return 35.9F + offset;
    }


    /**
     * Reads the key that savePreferences writes and falls back to the in-memory value; the field
     * itself is not updated, and the same holds for loadLatestUpdateTime.
     */
    public float loadRawTemperature(String address) {
        return CommonFunction.getFloatPreferenceValue(address + "mlatestRAWTemperature", this.rawTemperature);
    }

    public long loadLatestUpdateTime(String address) {
        return CommonFunction.getLongPreferenceValue(address + "mlatestUpdateTime", this.latestUpdateTime);
    }

    protected float predictWarmup(float rawTemperature) {
        if (this.smoothingWindow == null) {
            return 0.0F;
        }

        return this.smoothingWindow.smoothedTemperature(rawTemperature);
    }


    protected float randomNoise() {
        // The noise lies in [-0.05, 0.05).
        float offset = (new Random()).nextFloat() / 10.0F;
        return offset - 0.05F;
    }

    public VDIType.TEMPERATURE_STATUS getTemperatureStatus() {
        return this.temperatureStatus;
    }


    protected void updateAmbientTemperature(float rawTemperature) {
        // The first sample seeds the value. Example with compensation 0.28: samples 30.0, 29.5 and
        // 31.0 give 30.28, then 29.78, then stay at 29.78.
        if (this.ambientTemperature == 0.0F) {
            this.ambientTemperature = rawTemperature + this.compensation;
        }

        if (rawTemperature + this.compensation < this.ambientTemperature) {
            this.ambientTemperature = rawTemperature + this.compensation;
        }

    }

    /**
     * Counts strictly rising samples; an equal or lower sample resets the count. The first rise
     * stamps timeStartOnBody. Exactly the fourth consecutive rise creates a fresh window and marks
     * the patch on body: raws 30.0, 30.4, 31.0, 31.8 and 32.5 reach four at 32.5. Further rises do
     * not recreate the window.
     */
    protected void updateWarmupState(float rawTemperature, long nowTimestamp) {
        if (rawTemperature > this.rawTemperature) {
            ++this.numContinuousIncreasedTemperature;
        } else {
            this.numContinuousIncreasedTemperature = 0;
        }
        if (numContinuousIncreasedTemperature == 1){
            this.timeStartOnBody = nowTimestamp;
        }
        if (this.numContinuousIncreasedTemperature == 4) {
            this.smoothingWindow = null;
            this.smoothingWindow = new SmoothingWindow();
            this.patchOnbody = true;
        }

        if (patchOnbody) {
            this.temperatureStatus = VDIType.TEMPERATURE_STATUS.WARMUP;
        } else {
            this.temperatureStatus = VDIType.TEMPERATURE_STATUS.NORMAL;
        }
    }


    /**
     * Same detection as updateWarmupState, except that the corrected value follows raw plus
     * compensation; onTemperatureSample calls this variant while off body.
     */
    protected void updateWarmupStateWithCorrection(float rawTemperature, long nowTimestamp) {
        if (rawTemperature > this.rawTemperature) {
            ++this.numContinuousIncreasedTemperature;
        } else {
            this.numContinuousIncreasedTemperature = 0;
        }
        if (numContinuousIncreasedTemperature == 1){
            this.timeStartOnBody = nowTimestamp;
        }
        if (this.numContinuousIncreasedTemperature == 4) {
            this.smoothingWindow = null;
            this.smoothingWindow = new SmoothingWindow();
            this.patchOnbody = true;
        }

        // Once on body the status is WARMUP here, but the next sample takes the on-body branch,
        // where updateNormalTemperature sets it back to NORMAL.
        if (patchOnbody) {
            this.temperatureStatus = VDIType.TEMPERATURE_STATUS.WARMUP;
        } else {
            this.temperatureStatus = VDIType.TEMPERATURE_STATUS.NORMAL;
        }
        this.updateCorrectedTemperature(rawTemperature);
    }

    /**
     * Clears detection, stability and prediction state. It keeps ambientTemperature, compensation,
     * the latest raw and corrected values, latestUpdateTime, timeStartOnBody, and the stable-run
     * start time and value.
     */
    protected void reset() {
        this.patchOnbody = false;
        this.doNotUseAlgorithm = false;
        this.temperatureStable = false;
        this.temperatureAlreadyStabled = false;
        this.alreadyStableTime = 0;
        this.patchShortOffbody = false;
        this.patchShortOnBodyTime = 0;
        this.numPredict = 0;
        this.sumPredict = 0.0F;
        this.temperaturePredictionDisplay = 0.0F;
        this.isTemperatureAbnormal = false;
        this.firstTimeEnterPredictStablePeriod = false;
        this.temperatureStatus = VDIType.TEMPERATURE_STATUS.NORMAL;
        this.smoothingWindow = null;
        this.numContinuousIncreasedTemperature = 0;
        this.doProtection = false;
        this.predictValue = 0.0f;
    }

    /**
     * Each key is the device ID plus a fixed suffix that loadPreferences must read back with the
     * identical string. temperatureStatus and predictValue are not saved, and the window saves
     * only when present.
     */
    public void savePreferences(String deviceID) {
        CommonFunction.saveIntPreferenceValue(deviceID + "numPredict", this.numPredict);
        CommonFunction.saveFloatPreferenceValue(deviceID + "sumPredict", this.sumPredict);
        CommonFunction.saveBooleanPreferenceValue(deviceID + "doNotUseAlgorithm", this.doNotUseAlgorithm);
        CommonFunction.saveBooleanPreferenceValue(deviceID + "firstTimeEnterPredictStablePeriod", this.firstTimeEnterPredictStablePeriod);
        CommonFunction.saveBooleanPreferenceValue(deviceID + "patchShortOffbody", this.patchShortOffbody);
        CommonFunction.saveLongPreferenceValue(deviceID + "patchShortOnBodyTime", this.patchShortOnBodyTime);
        CommonFunction.saveLongPreferenceValue(deviceID + "temperatureAlreadyStableTime", this.alreadyStableTime);
        CommonFunction.saveLongPreferenceValue(deviceID + "temperatureStableStartTime", this.temperatureStableStartTime);
        CommonFunction.saveBooleanPreferenceValue(deviceID + "temperatureStable", this.temperatureStable);
        CommonFunction.saveFloatPreferenceValue(deviceID + "temperatureStartValue", this.temperatureStartValue);
        CommonFunction.saveBooleanPreferenceValue(deviceID + "temperatureAlreadyStabled", this.temperatureAlreadyStabled);
        CommonFunction.saveLongPreferenceValue(deviceID + "timeStartOnBody", this.timeStartOnBody);
        CommonFunction.saveFloatPreferenceValue(deviceID + "algorithmStartValue", this.algorithmStartValue);
        CommonFunction.saveFloatPreferenceValue(deviceID + "ambientTemperature", this.ambientTemperature);
        CommonFunction.saveIntPreferenceValue(deviceID + "numContinuousIncreasedTemperature", this.numContinuousIncreasedTemperature);
        CommonFunction.saveFloatPreferenceValue(deviceID + "temperaturePredictionDisplay", this.temperaturePredictionDisplay);
        CommonFunction.saveBooleanPreferenceValue(deviceID + "patchOnbody", this.patchOnbody);
        CommonFunction.saveBooleanPreferenceValue(deviceID + "mIsTemperatureAbnormal", this.isTemperatureAbnormal);
        CommonFunction.saveFloatPreferenceValue(deviceID + "mCompensation", this.compensation);
        CommonFunction.saveFloatPreferenceValue(deviceID + "mlatestCorrectedTemperature", this.correctedTemperature);
        CommonFunction.saveFloatPreferenceValue(deviceID + "mlatestRAWTemperature", this.rawTemperature);
        CommonFunction.saveLongPreferenceValue(deviceID + "mlatestUpdateTime", this.latestUpdateTime);
        CommonFunction.saveBooleanPreferenceValue(deviceID + "doProtection", this.doProtection);
        if (this.smoothingWindow != null) {
            this.smoothingWindow.saveToPreferences(deviceID);
        }

    }

    public void setCompensation(float compensation) {
        this.compensation = compensation;
    }

    public void setLatestUpdateTime(long latestUpdateTime) {
        this.latestUpdateTime = latestUpdateTime;
    }

    protected void updateNormalTemperature(float rawTemperature, long onBodyTime) {
        this.temperatureStatus = VDIType.TEMPERATURE_STATUS.NORMAL;
        // The first call after a reset raises the target to raw plus compensation when that is
        // higher.
        if (!this.firstTimeEnterPredictStablePeriod) {
            this.firstTimeEnterPredictStablePeriod = true;
            if (rawTemperature + this.compensation >= this.temperaturePredictionDisplay) {
                this.temperaturePredictionDisplay = this.compensation + rawTemperature;
            }
        }

        // Three cases. If the target is within 0.3 of the corrected value, the result is the
        // target plus noise. If it is more than 0.3 above, corrected moves halfway toward it. If
        // it is more than 0.3 below, corrected becomes target plus noise only while the target
        // still reaches raw plus compensation. Example: target 36.48 and corrected 35.9 give
        // 36.19.
        if (this.correctedTemperature - 0.3 <= this.temperaturePredictionDisplay && this.temperaturePredictionDisplay <= this.correctedTemperature + 0.3) {
            this.correctedTemperature = this.temperaturePredictionDisplay + this.randomNoise();
        } else if (this.correctedTemperature + 0.3 < this.temperaturePredictionDisplay) {
            this.correctedTemperature += (this.temperaturePredictionDisplay - this.correctedTemperature) * 0.5F;
        } else if (this.temperaturePredictionDisplay >= this.compensation + rawTemperature) {
            this.correctedTemperature = this.temperaturePredictionDisplay + this.randomNoise();
        }

        // Since the target is set only on the first call, a later raw-plus-compensation above it
        // overrides every case above.
        if (rawTemperature + this.compensation > this.temperaturePredictionDisplay) {
            this.correctedTemperature = rawTemperature + this.compensation;
        }

    }


    protected void updateWarmupPrediction(float rawTemperature, long onBodyTime) {
        // Whole minutes on body; samples reach the window from 900 s onward, while 899 s gives 14
        // and is skipped. Relies on the window created at on-body detection or by loadPreferences.
        int limitedTime = (int) (onBodyTime / 60L);
        if (limitedTime >= 15) {
            this.smoothingWindow.addRawSample(this.correctedTemperature, limitedTime, rawTemperature);
        }

    }


    /**
     * Each field falls back to its current value when its key is absent. A window is created and
     * loaded only when none exists, so an existing window is kept as it is.
     */
    public void loadPreferences(String deviceID) {
        this.numPredict = CommonFunction.getIntPreferenceValue(deviceID + "numPredict", this.numPredict);
        this.sumPredict = CommonFunction.getFloatPreferenceValue(deviceID + "sumPredict", this.sumPredict);
        this.doNotUseAlgorithm = CommonFunction.getBooleanPreferenceValue(deviceID + "doNotUseAlgorithm", this.doNotUseAlgorithm);
        this.firstTimeEnterPredictStablePeriod = CommonFunction.getBooleanPreferenceValue(deviceID + "firstTimeEnterPredictStablePeriod", this.firstTimeEnterPredictStablePeriod);
        this.patchShortOffbody = CommonFunction.getBooleanPreferenceValue(deviceID + "patchShortOffbody", this.patchShortOffbody);
        this.patchShortOnBodyTime = CommonFunction.getLongPreferenceValue(deviceID + "patchShortOnBodyTime", this.patchShortOnBodyTime);
        this.alreadyStableTime = CommonFunction.getLongPreferenceValue(deviceID + "temperatureAlreadyStableTime", this.alreadyStableTime);
        this.temperatureStableStartTime = CommonFunction.getLongPreferenceValue(deviceID + "temperatureStableStartTime", this.temperatureStableStartTime);
        this.temperatureStable = CommonFunction.getBooleanPreferenceValue(deviceID + "temperatureStable", this.temperatureStable);
        this.temperatureStartValue = CommonFunction.getFloatPreferenceValue(deviceID + "temperatureStartValue", this.temperatureStartValue);
        this.temperatureAlreadyStabled = CommonFunction.getBooleanPreferenceValue(deviceID + "temperatureAlreadyStabled", this.temperatureAlreadyStabled);
        this.timeStartOnBody = CommonFunction.getLongPreferenceValue(deviceID + "timeStartOnBody", this.timeStartOnBody);
        this.algorithmStartValue = CommonFunction.getFloatPreferenceValue(deviceID + "algorithmStartValue", this.algorithmStartValue);
        this.ambientTemperature = CommonFunction.getFloatPreferenceValue(deviceID + "ambientTemperature", this.ambientTemperature);
        this.numContinuousIncreasedTemperature = CommonFunction.getIntPreferenceValue(deviceID + "numContinuousIncreasedTemperature", this.numContinuousIncreasedTemperature);
        this.temperaturePredictionDisplay = CommonFunction.getFloatPreferenceValue(deviceID + "temperaturePredictionDisplay", this.temperaturePredictionDisplay);
        this.patchOnbody = CommonFunction.getBooleanPreferenceValue(deviceID + "patchOnbody", this.patchOnbody);
        this.isTemperatureAbnormal = CommonFunction.getBooleanPreferenceValue(deviceID + "mIsTemperatureAbnormal", this.isTemperatureAbnormal);
        this.compensation = CommonFunction.getFloatPreferenceValue(deviceID + "mCompensation", this.compensation);
        this.correctedTemperature = CommonFunction.getFloatPreferenceValue(deviceID + "mlatestCorrectedTemperature", this.correctedTemperature);
        this.rawTemperature = CommonFunction.getFloatPreferenceValue(deviceID + "mlatestRAWTemperature", this.rawTemperature);
        this.latestUpdateTime = CommonFunction.getLongPreferenceValue(deviceID + "mlatestUpdateTime", this.latestUpdateTime);
        this.doProtection = CommonFunction.getBooleanPreferenceValue(deviceID + "doProtection", this.doProtection);
        if (this.smoothingWindow == null) {
            this.smoothingWindow = new SmoothingWindow();
            this.smoothingWindow.loadFromPreferences(deviceID);
        }

    }

    protected boolean isWarmupModelReady() {
        if (this.smoothingWindow == null) {
            return false;
        }
        return this.smoothingWindow.shouldUseSmoothWindow();
    }

}
