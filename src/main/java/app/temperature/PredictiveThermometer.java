/*
 * Turns each temperature sample into correctedTemperature plus a status, driven by
 * onTemperatureSample. Readings below minValidTemp reset all state. Before the patch is on body,
 * samples feed the inherited warmup tracking and a PredictionBuffer, keyed to the inherited
 * numContinuousIncreasedTemperature count. On body, each sample goes into the buffer with its
 * whole seconds since timeStartOnBody, and that elapsed time picks a phase method that sets
 * correctedTemperature. Most phases interpolate from algorithmStartValue, which becomes the
 * previous output at the end of every call, so the order of steps inside onTemperatureSample
 * matters.
 */
package app.temperature;

import com.brirotro.vdireader.VDIType;

public class PredictiveThermometer extends TemperatureAlgorithm {
    /**
     * Created by the warmup overrides or loadPreferences and discarded by reset; the on-body
     * branch uses it without a null check, so one of those must run first.
     */
    private PredictionBuffer buffer = null;
    /**
     * Buffer-based estimate used for temperaturePredictionDisplay; 0 means not yet computed, which
     * updateInitialEstimate checks before computing it once after 480 s.
     */
    protected float warmupTemperature = 0f;

    public void onTemperatureSample(float temperature, long timestampMs) {
        // Status starts as WARMUP on every sample; the phase and blend methods may switch it to
        // NORMAL.
        temperatureStatus = VDIType.TEMPERATURE_STATUS.WARMUP;
        updateAmbientTemperature(temperature);
        if (temperature < PredictConfig.minValidTemp) {
            // Resets both the inherited state and the buffer, then passes the low reading through.
            reset();
            updateCorrectedTemperature(temperature);
        } else {
            if (!patchOnbody) {
                // While off body, a low ambient value selects the base class's corrected warmup
                // update, which the override also uses to feed the buffer.
                if (ambientTemperature < PredictConfig.minValidTemp) {
                    updateWarmupStateWithCorrection(temperature, timestampMs);
                } else {
                    updateWarmupState(temperature, timestampMs);
                    updateCorrectedTemperature(temperature);
                }
            } else {
                // Despite its name, offbodyMs holds whole seconds since timeStartOnBody: the
                // millisecond difference divided by 1000.
                long offbodyMs = (timestampMs - timeStartOnBody) / 1000;
                buffer.addSample(temperature + compensation, (int) (offbodyMs));
                // These run before the phase choice and before rawTemperature is updated, so
                // updateSteadyState compares against the previous sample and the phases see the
                // current display estimate.
                accumulateBufferAverage(offbodyMs);
                updateInitialEstimate(offbodyMs, temperature);
                updateSteadyState(temperature, offbodyMs);

                // Set when the reading dropped by at least settleTolerance; the prediction is
                // bypassed and the reading is passed through as NORMAL.
                if (doNotUseAlgorithm) {
                    temperatureStatus = VDIType.TEMPERATURE_STATUS.NORMAL;
                    updateCorrectedTemperature(temperature);
                    updateWarmupPrediction(temperature, offbodyMs);
                } else {
                    // Phases by elapsed seconds with the default config: below 360 buffered
                    // warmup, 360–420 ramp, 421–780 normal, 781–2400 mid-range, after that
                    // settling; for example 500 s goes to updateNormalTemperature.
                    if (offbodyMs < PredictConfig.warmupStartSeconds) {
                        applyBufferedWarmup(temperature, timestampMs);
                    } else if (offbodyMs >= PredictConfig.warmupStartSeconds && offbodyMs <= PredictConfig.rampStartSeconds) {
                        predictRamp(temperature, timestampMs);
                    } else if (offbodyMs <= PredictConfig.lateStartSeconds && offbodyMs > PredictConfig.rampStartSeconds) {
                        updateNormalTemperature(temperature, timestampMs);
                    } else if (offbodyMs > PredictConfig.lateStartSeconds && offbodyMs <= PredictConfig.endSeconds) {
                        predictMidRange(temperature, timestampMs);
                    } else {
                        settleTowardTarget(temperature, timestampMs, offbodyMs);
                    }
                    updateWarmupPrediction(temperature, offbodyMs);
                }
            }

            // After the inherited stability check, stability first reached more than 540 s after
            // going on body is cleared again.
            updateStableState(temperature, timestampMs, 0.1f, 180);
            if (temperatureAlreadyStabled && patchOnbody && (alreadyStableTime - timeStartOnBody) / 1000 > 540) {
                temperatureAlreadyStabled = false;
                temperatureStable = false;
            }
            // numStd is 180, not 90, so the gradual blend is used during the first delaySeconds
            // after stability.
            blendTowardsEstimate(temperature, timestampMs, 180);
        }

        // Updated last so the next call's interpolations start from this output and
        // updateSteadyState compares against this reading.
        algorithmStartValue = correctedTemperature;
        rawTemperature = temperature;
        latestUpdateTime = timestampMs;
    }

    /**
     * A drop of at least settleTolerance from the previous reading, e.g. 36.8 to 36.3, disables
     * the algorithm and, between 780 and 2400 s, flags a restart point for predictMidRange. Any
     * rise re-enables it, and a smaller drop leaves the flag as it was.
     */
    private void updateSteadyState(float temperature, long elapsedOffbodySeconds) {
        if (temperature <= rawTemperature - PredictConfig.settleTolerance) {
            doNotUseAlgorithm = true;
            if (elapsedOffbodySeconds > PredictConfig.lateStartSeconds &&
                    elapsedOffbodySeconds <= PredictConfig.endSeconds) {
                patchShortOffbody = true;
            }
        } else if (temperature > rawTemperature) {
            doNotUseAlgorithm = false;
        }
    }

    /**
     * From 360 s, unless doProtection is set, fills temperaturePredictionDisplay, capped at 42 and
     * passed through the inherited correctTemperature. Between 360 and 480 s a warmup estimate
     * below 35 is replaced by the reading plus 1.25; for example, reading 35.0 gives 36.25 before
     * correction.
     */
    private void updateInitialEstimate(long elapsedOffbodySeconds, float temperature) {
        if (elapsedOffbodySeconds >= 360 && !doProtection) {
            if (elapsedOffbodySeconds >= 360 && elapsedOffbodySeconds <= 480) {
                if (warmupTemperature < 35.0f) {
                    temperaturePredictionDisplay = temperature + 1.25f;
                } else {
                    temperaturePredictionDisplay = warmupTemperature;
                    if (warmupTemperature > 42.0f) {
                        temperaturePredictionDisplay = 42.0f;
                    }
                }
                temperaturePredictionDisplay = correctTemperature(temperaturePredictionDisplay);
            }

            // After 480 s the buffer is asked once; a nonzero warmupTemperature stops later calls
            // from recomputing it.
            if (elapsedOffbodySeconds > 480 && warmupTemperature == 0) {
                warmupTemperature = (float) buffer.predictTemperature();
                temperaturePredictionDisplay = warmupTemperature;
                if (warmupTemperature > 42.0f) {
                    temperaturePredictionDisplay = 42.0f;
                }
                temperaturePredictionDisplay = correctTemperature(temperaturePredictionDisplay);
            }
        }
    }

    /**
     * Keeps patchShortOnBodyTime at or after the 780 s mark, and moves it to now when
     * updateSteadyState flagged a drop, clearing that flag.
     */
    private void updateTimestamps(long timestampMs) {
        if (patchShortOnBodyTime < timeStartOnBody + PredictConfig.lateStartSeconds * 1000) {
            patchShortOnBodyTime = timeStartOnBody + PredictConfig.lateStartSeconds * 1000;
        }
        if (patchShortOffbody) {
            patchShortOffbody = false;
            patchShortOnBodyTime = timestampMs;
        }
    }

    /**
     * Only after stability is reached: for delaySeconds after alreadyStableTime the output moves
     * toward the compensated reading by elapsed/180000. Because algorithmStartValue is the
     * previous output, each call closes a growing share of the remaining gap; 90 s after stability
     * it moves halfway.
     */
    private void blendTowardsEstimate(float temperature, long timestampMs, int numStd) {
        if (temperatureAlreadyStabled) {
            temperatureStatus = VDIType.TEMPERATURE_STATUS.NORMAL;
            if (timestampMs <= alreadyStableTime + PredictConfig.delaySeconds * 1000 && numStd != 90) {
                correctedTemperature = algorithmStartValue + (temperature + compensation - algorithmStartValue)
                        * (timestampMs - alreadyStableTime) / (PredictConfig.delaySeconds * 1000);
            } else {
                updateCorrectedTemperature(temperature);
            }
        }
    }

    /**
     * Moves from the previous output toward the compensated reading by (time since last
     * sample)/(window from patchShortOnBodyTime to the 2400 s mark). predictMidRange calls this
     * only when that mark is at most 780 s, so the window is at least 1620 s. While the step is
     * shorter than the window, a rising reading is never overshot, so it snaps to the reading.
     * Only a falling reading is approached gradually.
     */
    private void projectLinearRise(float temperature, long timestampMs) {
        correctedTemperature = algorithmStartValue
                + (temperature + compensation - algorithmStartValue)
                * (timestampMs - latestUpdateTime)
                / (timeStartOnBody + PredictConfig.endSeconds * 1000 - patchShortOnBodyTime);
        if (temperature + compensation + 0.05 >= correctedTemperature) {
            correctedTemperature = temperature + compensation;
        }
    }

    /**
     * Past the end phase: output within ±0.3 of the compensated reading is passed through.
     * Otherwise it interpolates over the tailSeconds after the 2400 s mark, halfway at 2700 s, and
     * passes through again if it lands within ±0.3. After 3000 s it always passes through.
     */
    private void settleTowardTarget(float temperature, long timestampMs, long elapsedOffbodySeconds) {
        temperatureStatus = VDIType.TEMPERATURE_STATUS.NORMAL;
        if (temperature + compensation + 0.3 >= correctedTemperature
                && correctedTemperature >= (temperature + compensation - 0.3)) {
            updateCorrectedTemperature(temperature);
        } else if (elapsedOffbodySeconds <= PredictConfig.endSeconds + PredictConfig.tailSeconds) {
            correctedTemperature = algorithmStartValue
                    + (temperature + compensation - algorithmStartValue)
                    * (timestampMs - (timeStartOnBody + PredictConfig.endSeconds * 1000))
                    / (PredictConfig.tailSeconds * 1000);
            if (temperature + compensation + 0.3 >= correctedTemperature
                    && correctedTemperature >= (temperature + compensation - 0.3)) {
                updateCorrectedTemperature(temperature);
            }
        } else {
            updateCorrectedTemperature(temperature);
        }
    }

    private void applyBufferedWarmup(float temperature, long timestampMs) {
        temperatureStatus = VDIType.TEMPERATURE_STATUS.WARMUP;
        // The buffer's forecast is shown, but once the compensated reading reaches it the reading
        // is used.
        correctedTemperature = (float) buffer.predictTemperature();
        if (compensation + temperature >= correctedTemperature) {
            updateCorrectedTemperature(temperature);
        }
    }

    /**
     * After normalizing patchShortOnBodyTime: a drop-moved mark more than 180 s before the 2400 s
     * end, e.g. at 1000 s, uses predictWithLongDelay; a later one ramps linearly to the end; an
     * unmoved mark uses projectLinearRise.
     */
    private void predictMidRange(float temperature, long timestampMs) {
        temperatureStatus = VDIType.TEMPERATURE_STATUS.NORMAL;
        updateTimestamps(timestampMs);

        if (patchShortOnBodyTime > timeStartOnBody + PredictConfig.lateStartSeconds * 1000) {
            if (patchShortOnBodyTime < timeStartOnBody + PredictConfig.endSeconds * 1000 - 180 * 1000) {
                predictWithLongDelay(temperature, timestampMs);
            } else {
                predictLinearToEnd(temperature, timestampMs);
            }
        } else {
            projectLinearRise(temperature, timestampMs);
        }
    }

    /**
     * Ramp to temperaturePredictionDisplay, reached at the 420 s mark, starting from at least
     * floorTemp. The fraction is (now - last sample)/(mark - last sample); for example, last
     * sample at 400 s and now 405 s moves a quarter of the gap. At or past the mark the display
     * value is used directly, which also avoids a zero or negative denominator.
     */
    private void predictRamp(float temperature, long timestampMs) {
        if (algorithmStartValue < PredictConfig.floorTemp) {
            algorithmStartValue = PredictConfig.floorTemp;
        }
        temperatureStatus = VDIType.TEMPERATURE_STATUS.WARMUP;
        if (timestampMs >= timeStartOnBody + PredictConfig.rampStartSeconds * 1000) {
            correctedTemperature = temperaturePredictionDisplay;
        } else {
            correctedTemperature = algorithmStartValue
                    + (temperaturePredictionDisplay - algorithmStartValue)
                    * (timestampMs - latestUpdateTime)
                    / (timeStartOnBody + PredictConfig.rampStartSeconds * 1000 - latestUpdateTime);
        }
        if (compensation + temperature >= correctedTemperature) {
            updateCorrectedTemperature(temperature);
        }
    }

    /**
     * Interpolates from the previous output toward temperaturePredictionDisplay over the window
     * from patchShortOnBodyTime to the 2400 s mark; a compensated reading at or above the result
     * wins.
     */
    private void predictLinearToEnd(float temperature, long timestampMs) {
        correctedTemperature = algorithmStartValue
                + (temperaturePredictionDisplay - algorithmStartValue)
                * (timestampMs - patchShortOnBodyTime)
                / (timeStartOnBody + PredictConfig.endSeconds * 1000 - patchShortOnBodyTime);
        if (compensation + temperature >= correctedTemperature) {
            updateCorrectedTemperature(temperature);
        }
    }

    /**
     * Within 180 s of the restart point, ramps toward temperaturePredictionDisplay over
     * delaySeconds; the check uses a literal 180, so the two match only while delaySeconds stays
     * 180. Later, it adds a step scaled by (reading + compensation - display) and snaps to the
     * reading unless the result exceeds it by more than 0.05.
     */
    private void predictWithLongDelay(float temperature, long timestampMs) {
        if (timestampMs - patchShortOnBodyTime <= 180 * 1000) {
            correctedTemperature = algorithmStartValue
                    + (temperaturePredictionDisplay - algorithmStartValue)
                    * (timestampMs - patchShortOnBodyTime)
                    / (PredictConfig.delaySeconds * 1000);
            if (compensation + temperature >= correctedTemperature) {
                updateCorrectedTemperature(temperature);
            }
        } else {
            correctedTemperature = algorithmStartValue
                    + (temperature + compensation - temperaturePredictionDisplay)
                    * (timestampMs - latestUpdateTime)
                    / (timeStartOnBody + PredictConfig.endSeconds * 1000
                    - patchShortOnBodyTime - PredictConfig.delaySeconds * 1000);
            if (temperature + compensation + 0.05 >= correctedTemperature) {
                correctedTemperature = temperature + compensation;
            }
        }
    }

    /**
     * Between 360 and 420 s, numPredict <= 3 allows four buffer forecasts, and their running mean
     * becomes warmupTemperature, e.g. 36.6 and 36.8 give 36.7. If none were taken, one forecast is
     * used between 421 and 480 s.
     */
    private void accumulateBufferAverage(long elapsedOffbodySeconds) {
        if (elapsedOffbodySeconds >= 360 && elapsedOffbodySeconds <= 420 && numPredict <= 3) {
            numPredict++;
            sumPredict = sumPredict + (float) buffer.predictTemperature();
            warmupTemperature = sumPredict / numPredict;
        }
        if (elapsedOffbodySeconds > 420 && elapsedOffbodySeconds <= 480 && numPredict == 0) {
            warmupTemperature = (float) buffer.predictTemperature();
        }
    }

    @Override
    protected void updateWarmupState(float temperature, long timestampMs) {
        // After the base update, the buffer restarts at time 0 when the inherited increase count
        // is 1, and appends samples at seconds since timeStartOnBody while the count keeps
        // growing.
        super.updateWarmupState(temperature, timestampMs);
        if (buffer == null) {
            buffer = new PredictionBuffer();
        }
        if (numContinuousIncreasedTemperature == 1) {
            buffer.reset();
            buffer.addSample(temperature + compensation, 0);
        } else if (numContinuousIncreasedTemperature > 1) {
            buffer.addSample(temperature + compensation, (int) ((timestampMs - timeStartOnBody) / 1000));
        }
    }

    @Override
    protected void updateWarmupStateWithCorrection(float temperature, long timestampMs) {
        // Same buffer handling as updateWarmupState, applied after the base class's corrected
        // warmup update.
        super.updateWarmupStateWithCorrection(temperature, timestampMs);
        if (buffer == null) {
            buffer = new PredictionBuffer();
        }
        if (numContinuousIncreasedTemperature == 1) {
            buffer.reset();
            buffer.addSample(temperature + compensation, 0);
        } else if (numContinuousIncreasedTemperature > 1) {
            buffer.addSample(temperature + compensation, (int) ((timestampMs - timeStartOnBody) / 1000));
        }
    }

    @Override
    protected void reset() {
        // Dropping the buffer means the next warmup update builds a fresh one.
        super.reset();
        if (buffer != null) {
            buffer.reset();
            buffer = null;
        }
    }

    @Override
    public void savePreferences(String prefix) {
        // The buffer is saved only if it exists, under the same prefix as the base state.
        super.savePreferences(prefix);
        if (buffer != null) {
            buffer.saveToPreferences(prefix);
        }
    }

    @Override
    protected void updateNormalTemperature(float temperature, long timestampMs) {
        super.updateNormalTemperature(temperature, timestampMs);
    }

    @Override
    public void loadPreferences(String prefix) {
        // The buffer is loaded only when none exists yet; an existing buffer keeps its in-memory
        // samples.
        super.loadPreferences(prefix);
        if (buffer == null) {
            buffer = new PredictionBuffer();
            buffer.loadFromPreferences(prefix);
        }
    }
}
