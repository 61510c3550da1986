/*
 * Keeps one shared, in-memory running summary of vital-sign readings: heart rate, respiration,
 * SpO2, temperature and blood pressure. Each record method folds one timestamped reading into that
 * sign's map, which holds its running minimum, maximum, count and sum, the times of the extremes,
 * and the start and end times. Values are kept as strings and parsed again on every read. A sign's
 * getters return 0 until its first reading arrives and again after its clear method or resetAll
 * sets the map back to null. The has methods tell a caller whether a sign has any data.
 */
package app.bp;

import java.util.HashMap;

public class VitalSignsStats {

    /**
     * Created lazily by getInstance; every caller of getInstance shares this one object and the
     * maps below.
     */
    private static VitalSignsStats ourInstance;
    /**
     * Each sign's map stays null until its first record call, so null means "no data" for the has
     * methods and the getters. Once a map exists, its count is at least 1, which keeps the
     * averages from dividing by zero.
     */
    private HashMap<String, String> heartRateData;
    private HashMap<String, String> respirationData;
    private HashMap<String, String> temperatureData;
    private HashMap<String, String> spo2Data;
    /**
     * The systolic and diastolic maps are created and cleared together, and each keeps its own
     * copy of BPCuffCount. Neither map stores start or end times or low and high counters.
     */
    private HashMap<String, String> bpSystolicData;
    private HashMap<String, String> bpDiastolicData;

    private VitalSignsStats() {
    }

    /**
     * Returns the same instance on every call, creating it on the first call.
     */
    public static VitalSignsStats getInstance() {
        if (ourInstance == null) {
            synchronized (VitalSignsStats.class) {
                // A thread that waited on the lock finds the instance already built here and does
                // not create a second one.
                if (ourInstance == null) {
                    ourInstance = new VitalSignsStats();
                }
            }
        }

        return ourInstance;
    }

    /**
     * Uses float division, so a sum of 31 over 2 readings gives 15.5.
     */
    public float getRespAverage() {
        float avgRespRate = 0;
        if (respirationData != null) {
            avgRespRate = Float.valueOf(respirationData.get("respSum")) / Integer.valueOf(respirationData.get("respCount"));
        }
        return avgRespRate;
    }

    public int getRespPerMinute() {
        int breathsPerMin = 0;
        if (respirationData != null) {
            // Multiplies the mean rate by the duration and divides by 60000, so the duration is
            // read as milliseconds. For example, an average of 15 over 120000 ms gives 15 * 120000
            // / 60000 = 30, and the cast to int drops any fraction.
            breathsPerMin = (int) ((getRespAverage() * getRespDuration()) / 60000f);
        }
        return breathsPerMin;
    }

    /**
     * Each reading above 20 counts as 1000 time units, so 3 high readings give 3000. The product
     * is computed in int and then widened to long.
     */
    public long getRespHighTime() {
        long respHighTime = 0;
        if (respirationData != null) {
            respHighTime = Integer.valueOf(respirationData.get("respHighCount")) * 1000;
        }
        return respHighTime;
    }

    /**
     * Uses the same rule as the high time, but counts readings below 10.
     */
    public long getRespLowTime() {
        long respLowTime = 0;
        if (respirationData != null) {
            respLowTime = Integer.valueOf(respirationData.get("respLowCount")) * 1000;
        }
        return respLowTime;
    }

    public float getRespMax() {
        float respMax = 0;
        if (respirationData != null) {
            respMax = Float.valueOf(respirationData.get("respMax"));
        }
        return respMax;
    }

    public long getRespMaxTime() {
        long respMaxTime = 0;
        if (respirationData != null) {
            respMaxTime = Long.valueOf(respirationData.get("respMaxTime"));
        }
        return respMaxTime;
    }

    public float getRespMin() {
        float respMin = 0;
        if (respirationData != null) {
            respMin = Float.valueOf(respirationData.get("respMin"));
        }
        return respMin;
    }

    public long getRespMinTime() {
        long respMinTime = 0;
        if (respirationData != null) {
            respMinTime = Long.valueOf(respirationData.get("respMinTime"));
        }
        return respMinTime;
    }

    /**
     * With one reading there is no respEndTime yet, because only the second reading writes it, so
     * a fixed 1000 is returned instead. With more readings it is the last timestamp minus the
     * first.
     */
    public long getRespDuration() {
        long duration = 0;
        if (respirationData != null) {
            if (Integer.valueOf(respirationData.get("respCount")) == 1) {
                duration = 1000;
            } else {
                duration = Long.valueOf(respirationData.get("respEndTime")) - Long.valueOf(respirationData.get("respStartTime"));
            }
        }
        return duration;
    }

    /**
     * Uses integer division, so the average is truncated. For example, 97 + 98 = 195, and 195 / 2
     * = 97.
     */
    public int getSpo2Average() {
        int avgSpo2 = 0;
        if (spo2Data != null) {
            avgSpo2 = Integer.valueOf(spo2Data.get("spo2Sum")) / Integer.valueOf(spo2Data.get("spo2Count"));
        }
        return avgSpo2;
    }

    public int getSpo2Max() {
        int spo2Max = 0;
        if (spo2Data != null) {
            spo2Max = Integer.valueOf(spo2Data.get("spo2Max"));
        }
        return spo2Max;
    }

    public long getSpo2MaxTime() {
        long maxTime = 0;
        if (spo2Data != null) {
            maxTime = Long.valueOf(spo2Data.get("spo2MaxTime"));
        }
        return maxTime;
    }

    public int getSpo2Min() {
        int spo2Min = 0;
        if (spo2Data != null) {
            spo2Min = Integer.valueOf(spo2Data.get("spo2Min"));
        }
        return spo2Min;
    }

    public long getSpo2MinTime() {
        long minTime = 0;
        if (spo2Data != null) {
            minTime = Long.valueOf(spo2Data.get("spo2MinTime"));
        }
        return minTime;
    }

    /**
     * A single reading gives a fixed 4000, because spo2EndTime does not exist until the second
     * reading. Otherwise it is the last time minus the first.
     */
    public long getSpo2Duration() {
        long time = 0;
        if (spo2Data != null) {
            if (Integer.valueOf(spo2Data.get("spo2Count")) == 1) {
                time = 4000;
            } else {
                time = Long.valueOf(spo2Data.get("spo2EndTime")) - Long.valueOf(spo2Data.get("spo2StartTime"));
            }
        }
        return time;
    }

    /**
     * Float average of all recorded temperatures. The sum is held as a float string, so rounding
     * error can build up over many readings.
     */
    public float getTempAverage() {
        float avgTemp = 0;
        if (temperatureData != null) {
            avgTemp = Float.valueOf(temperatureData.get("tempSum")) / Integer.valueOf(temperatureData.get("tempCount"));
        }
        return avgTemp;
    }

    public float getTempMax() {
        float tempMax = 0;
        if (temperatureData != null) {
            tempMax = Float.valueOf(temperatureData.get("tempMax"));
        }
        return tempMax;
    }

    public long getTempMaxTime() {
        long maxTime = 0;
        if (temperatureData != null) {
            maxTime = Long.valueOf(temperatureData.get("tempMaxTime"));
        }
        return maxTime;
    }

    public float getTempMin() {
        float tempMin = 0;
        if (temperatureData != null) {
            tempMin = Float.valueOf(temperatureData.get("tempMin"));
        }
        return tempMin;
    }

    public long getTempMinTime() {
        long minTime = 0;
        if (temperatureData != null) {
            minTime = Long.valueOf(temperatureData.get("tempMinTime"));
        }
        return minTime;
    }

    /**
     * A single reading gives a fixed 15000, because tempEndTime is only written from the second
     * reading onward.
     */
    public long getTempDuration() {
        long time = 0;
        if (temperatureData != null) {
            if (Integer.valueOf(temperatureData.get("tempCount")) == 1) {
                time = 15000;
            } else {
                // Like the other durations, this one runs from the first reading to tempEndTime.
                time = Long.valueOf(temperatureData.get("tempEndTime")) - Long.valueOf(temperatureData.get("tempStartTime"));
            }
        }
        return time;
    }

    /**
     * Checks only the systolic map, which is enough because recordBloodPressure and
     * clearBloodPressure set both maps together.
     */
    public boolean hasBloodPressure() {
        return bpSystolicData != null;
    }

    public boolean hasHeartRate() {
        return heartRateData != null;
    }

    public boolean hasRespiration() {
        return respirationData != null;
    }

    public boolean hasSpo2() {
        return spo2Data != null;
    }

    public boolean hasTemperature() {
        return temperatureData != null;
    }

    /**
     * The first call, or any call after clearing, builds both maps from this reading. Later calls
     * update both the systolic and the diastolic summaries. The two maps use the same timestamp
     * and each increments its own BPCuffCount, so the two counts stay equal.
     */
    public void recordBloodPressure(int systolic, int diastolic, long timeOfReading) {
        if (bpSystolicData != null && bpDiastolicData != null) {
            int max = Integer.valueOf(bpSystolicData.get("BPCuffSysMax"));
            int min = Integer.valueOf(bpSystolicData.get("BPCuffSysMin"));
            int count = Integer.valueOf(bpSystolicData.get("BPCuffCount"));
            int sum = Integer.valueOf(bpSystolicData.get("BPCuffSysSum"));
            // The minimum and maximum both start at the first reading, so min <= max always holds
            // and a value cannot be both below min and above max; else-if is therefore enough. A
            // value equal to the current extreme keeps the earlier time.
            if (systolic < min) {
                bpSystolicData.put("BPCuffSysMin", String.valueOf(systolic));
                bpSystolicData.put("BPCuffSysMinTime", String.valueOf(timeOfReading));
            } else if (systolic > max) {
                bpSystolicData.put("BPCuffSysMax", String.valueOf(systolic));
                bpSystolicData.put("BPCuffSysMaxTime", String.valueOf(timeOfReading));
            }
            // The pre-increment stores the new count. For example, 2 becomes 3, and 3 is written
            // back.
            bpSystolicData.put("BPCuffCount", String.valueOf(++count));
            bpSystolicData.put("BPCuffSysSum", String.valueOf(sum + systolic));

            max = Integer.valueOf(bpDiastolicData.get("BPCuffDiaMax"));
            min = Integer.valueOf(bpDiastolicData.get("BPCuffDiaMin"));
            count = Integer.valueOf(bpDiastolicData.get("BPCuffCount"));
            sum = Integer.valueOf(bpDiastolicData.get("BPCuffDiaSum"));
            if (diastolic < min) {
                bpDiastolicData.put("BPCuffDiaMin", String.valueOf(diastolic));
                bpDiastolicData.put("BPCuffDiaMinTime", String.valueOf(timeOfReading));
            } else if (diastolic > max) {
                bpDiastolicData.put("BPCuffDiaMax", String.valueOf(diastolic));
                bpDiastolicData.put("BPCuffDiaMaxTime", String.valueOf(timeOfReading));
            }
            bpDiastolicData.put("BPCuffCount", String.valueOf(++count));
            bpDiastolicData.put("BPCuffDiaSum", String.valueOf(sum + diastolic));
        } else {
            // Both maps start fresh here even if only one of them existed, so the pair never holds
            // counts that don't match.
            bpSystolicData = new HashMap<String, String>();
            bpDiastolicData = new HashMap<String, String>();

            bpSystolicData.put("BPCuffSysMax", String.valueOf(systolic));
            bpSystolicData.put("BPCuffSysMin", String.valueOf(systolic));
            bpSystolicData.put("BPCuffSysMaxTime", String.valueOf(timeOfReading));
            bpSystolicData.put("BPCuffSysMinTime", String.valueOf(timeOfReading));
            bpSystolicData.put("BPCuffCount", String.valueOf(1));
            bpSystolicData.put("BPCuffSysSum", String.valueOf(systolic));

            bpDiastolicData.put("BPCuffDiaMax", String.valueOf(diastolic));
            bpDiastolicData.put("BPCuffDiaMin", String.valueOf(diastolic));
            bpDiastolicData.put("BPCuffDiaMaxTime", String.valueOf(timeOfReading));
            bpDiastolicData.put("BPCuffDiaMinTime", String.valueOf(timeOfReading));
            bpDiastolicData.put("BPCuffCount", String.valueOf(1));
            bpDiastolicData.put("BPCuffDiaSum", String.valueOf(diastolic));
        }
    }

    /**
     * Clears all five signs. The order does not matter, because each clear method touches only its
     * own map.
     */
    public void resetAll() {
        clearHeartRate();
        clearSpo2();
        clearRespiration();
        clearTemperature();
        clearBloodPressure();
    }

    /**
     * On the first reading, it creates the map, seeds min, max, sum and start time from this
     * reading, and sets the counters to zero. On later readings, it updates the end time, the
     * extremes, the count and the sum. In both cases, the low and high counters below are then
     * updated.
     */
    public void recordHeartRate(int heartRate, long timeOfReading) {
        int max;
        int min;
        int count;
        int sum;
        if (heartRateData == null) {
            heartRateData = new HashMap<String, String>();

            heartRateData.put("hrLowCount", "0");
            heartRateData.put("hrHighCount", "0");

            heartRateData.put("hrMax", String.valueOf(heartRate));
            heartRateData.put("hrMin", String.valueOf(heartRate));

            heartRateData.put("hrMaxTime", String.valueOf(timeOfReading));
            heartRateData.put("hrMinTime", String.valueOf(timeOfReading));

            heartRateData.put("hrCount", String.valueOf(1));
            heartRateData.put("hrSum", String.valueOf(heartRate));

            heartRateData.put("hrStartTime", String.valueOf(timeOfReading));
        } else {
            // Written only from the second reading on, which is why getHeartRateDuration
            // special-cases a count of 1.
            heartRateData.put("hrEndTime", String.valueOf(timeOfReading));

            max = Integer.valueOf(heartRateData.get("hrMax"));
            min = Integer.valueOf(heartRateData.get("hrMin"));

            count = Integer.valueOf(heartRateData.get("hrCount"));
            sum = Integer.valueOf(heartRateData.get("hrSum"));

            // Strict comparisons mean a repeat of the current min or max keeps the time of its
            // first occurrence.
            if (heartRate < min) {
                heartRateData.put("hrMin", String.valueOf(heartRate));
                heartRateData.put("hrMinTime", String.valueOf(timeOfReading));
            } else if (heartRate > max) {
                heartRateData.put("hrMax", String.valueOf(heartRate));
                heartRateData.put("hrMaxTime", String.valueOf(timeOfReading));
            }

            heartRateData.put("hrCount", String.valueOf(++count));
            heartRateData.put("hrSum", String.valueOf(sum + heartRate));
        }

        // Runs for the first reading too, so a first value of 55 already sets hrLowCount to 1.
        int lowCount = Integer.valueOf(heartRateData.get("hrLowCount"));
        int highCount = Integer.valueOf(heartRateData.get("hrHighCount"));

        // Values of exactly 60 or 100 count as neither low nor high. For example, 59 increments
        // hrLowCount and 101 increments hrHighCount.
        if (heartRate < 60) {
            heartRateData.put("hrLowCount", String.valueOf(++lowCount));
        } else if (heartRate > 100) {
            heartRateData.put("hrHighCount", String.valueOf(++highCount));
        }
    }

    /**
     * Handles each map on its own so that it does not fail if only one of them exists. After this,
     * hasBloodPressure returns false and every BP getter returns 0.
     */
    public void clearBloodPressure() {
        if (bpSystolicData != null) {
            bpSystolicData.clear();
            bpSystolicData = null;
        }
        if (bpDiastolicData != null) {
            bpDiastolicData.clear();
            bpDiastolicData = null;
        }
    }

    /**
     * Follows the same steps as recordHeartRate, but the extremes and the sum are parsed and
     * stored as floats, so fractional rates such as 12.5 are kept.
     */
    public void recordRespiration(float rate, long timeOfReading) {
        float max;
        float min;
        int count;
        float sum;
        if (respirationData == null) {
            respirationData = new HashMap<String, String>();

            respirationData.put("respLowCount", "0");
            respirationData.put("respHighCount", "0");

            respirationData.put("respMax", String.valueOf(rate));
            respirationData.put("respMin", String.valueOf(rate));

            respirationData.put("respMaxTime", String.valueOf(timeOfReading));
            respirationData.put("respMinTime", String.valueOf(timeOfReading));

            respirationData.put("respCount", String.valueOf(1));
            respirationData.put("respSum", String.valueOf(rate));

            respirationData.put("respStartTime", String.valueOf(timeOfReading));
        } else {
            respirationData.put("respEndTime", String.valueOf(timeOfReading));

            max = Float.valueOf(respirationData.get("respMax"));
            min = Float.valueOf(respirationData.get("respMin"));

            count = Integer.valueOf(respirationData.get("respCount"));
            sum = Float.valueOf(respirationData.get("respSum"));

            if (rate < min) {
                respirationData.put("respMin", String.valueOf(rate));
                respirationData.put("respMinTime", String.valueOf(timeOfReading));
            } else if (rate > max) {
                respirationData.put("respMax", String.valueOf(rate));
                respirationData.put("respMaxTime", String.valueOf(timeOfReading));
            }

            respirationData.put("respCount", String.valueOf(++count));
            respirationData.put("respSum", String.valueOf(sum + rate));
        }

        int lowCount = Integer.valueOf(respirationData.get("respLowCount"));
        int highCount = Integer.valueOf(respirationData.get("respHighCount"));

        // Rates of exactly 10 or 20 are in neither band. For example, 9.5 counts as low and 20.1
        // counts as high.
        if (rate < 10) {
            respirationData.put("respLowCount", String.valueOf(++lowCount));
        } else if (rate > 20) {
            respirationData.put("respHighCount", String.valueOf(++highCount));
        }
    }

    /**
     * Setting the field to null is what makes hasHeartRate return false and the heart-rate getters
     * return 0.
     */
    public void clearHeartRate() {
        if (heartRateData != null) {
            heartRateData.clear();
            heartRateData = null;
        }
    }

    /**
     * Follows the same steps as recordHeartRate, but keeps no low or high counters, so SpO2 has no
     * high-time or low-time getters.
     */
    public void recordSpo2(int spo2, long timeOfReading) {
        int max;
        int min;
        int count;
        int sum;
        if (spo2Data == null) {
            spo2Data = new HashMap<String, String>();

            spo2Data.put("spo2Max", String.valueOf(spo2));
            spo2Data.put("spo2Min", String.valueOf(spo2));

            spo2Data.put("spo2MaxTime", String.valueOf(timeOfReading));
            spo2Data.put("spo2MinTime", String.valueOf(timeOfReading));

            spo2Data.put("spo2Count", String.valueOf(1));
            spo2Data.put("spo2Sum", String.valueOf(spo2));

            spo2Data.put("spo2StartTime", String.valueOf(timeOfReading));
        } else {
            spo2Data.put("spo2EndTime", String.valueOf(timeOfReading));

            max = Integer.valueOf(spo2Data.get("spo2Max"));
            min = Integer.valueOf(spo2Data.get("spo2Min"));

            count = Integer.valueOf(spo2Data.get("spo2Count"));
            sum = Integer.valueOf(spo2Data.get("spo2Sum"));

            if (spo2 < min) {
                spo2Data.put("spo2Min", String.valueOf(spo2));
                spo2Data.put("spo2MinTime", String.valueOf(timeOfReading));
            } else if (spo2 > max) {
                spo2Data.put("spo2Max", String.valueOf(spo2));
                spo2Data.put("spo2MaxTime", String.valueOf(timeOfReading));
            }

            spo2Data.put("spo2Count", String.valueOf(++count));
            spo2Data.put("spo2Sum", String.valueOf(sum + spo2));
        }
    }

    public void clearRespiration() {
        if (respirationData != null) {
            respirationData.clear();
            respirationData = null;
        }
    }

    /**
     * Follows the float path of recordRespiration, without low or high counters, and keeps the
     * temperature extremes, their times, the count, the sum and the start and end times.
     */
    public void recordTemperature(float temp, long timeOfReading) {
        float max;
        float min;
        int count;
        float sum;
        if (temperatureData == null) {
            temperatureData = new HashMap<String, String>();

            temperatureData.put("tempMax", String.valueOf(temp));
            temperatureData.put("tempMin", String.valueOf(temp));

            temperatureData.put("tempMaxTime", String.valueOf(timeOfReading));
            temperatureData.put("tempMinTime", String.valueOf(timeOfReading));

            temperatureData.put("tempCount", String.valueOf(1));
            temperatureData.put("tempSum", String.valueOf(temp));

            temperatureData.put("tempStartTime", String.valueOf(timeOfReading));
        } else {
            temperatureData.put("tempEndTime", String.valueOf(timeOfReading));

            max = Float.valueOf(temperatureData.get("tempMax"));
            min = Float.valueOf(temperatureData.get("tempMin"));

            count = Integer.valueOf(temperatureData.get("tempCount"));
            sum = Float.valueOf(temperatureData.get("tempSum"));

            if (temp < min) {
                temperatureData.put("tempMin", String.valueOf(temp));
                temperatureData.put("tempMinTime", String.valueOf(timeOfReading));
            } else if (temp > max) {
                temperatureData.put("tempMax", String.valueOf(temp));
                temperatureData.put("tempMaxTime", String.valueOf(timeOfReading));
            }

            temperatureData.put("tempCount", String.valueOf(++count));
            temperatureData.put("tempSum", String.valueOf(sum + temp));
        }
    }

    public void clearSpo2() {
        if (spo2Data != null) {
            spo2Data.clear();
            spo2Data = null;
        }
    }

    /**
     * Reads the count from the diastolic map; it equals the systolic count because both are
     * incremented in the same call.
     */
    public int getBpDiastolicCount() {
        int count = 0;
        if (bpDiastolicData != null) {
            count = Integer.parseInt(bpDiastolicData.get("BPCuffCount"));
        }
        return count;
    }

    public void clearTemperature() {
        if (temperatureData != null) {
            temperatureData.clear();
            temperatureData = null;
        }
    }

    /**
     * Integer division truncates the result. For example, diastolic readings of 80 and 85 give 165
     * / 2 = 82.
     */
    public int getBpDiastolicAverage() {
        int average = 0;
        if (bpDiastolicData != null) {
            average = Integer.parseInt(bpDiastolicData.get("BPCuffDiaSum")) / Integer.parseInt(bpDiastolicData.get("BPCuffCount"));
        }
        return average;
    }

    public int getBpDiastolicMax() {
        int max = 0;
        if (bpDiastolicData != null) {
            max = Integer.parseInt(bpDiastolicData.get("BPCuffDiaMax"));
        }
        return max;
    }

    public long getBpDiastolicMaxTime() {
        long time = 0;
        if (bpDiastolicData != null) {
            time = Long.valueOf(bpDiastolicData.get("BPCuffDiaMaxTime"));
        }
        return time;
    }

    public int getBpDiastolicMin() {
        int min = 0;
        if (bpDiastolicData != null) {
            min = Integer.parseInt(bpDiastolicData.get("BPCuffDiaMin"));
        }
        return min;
    }

    public long getBpDiastolicMinTime() {
        long time = 0;
        if (bpDiastolicData != null) {
            time = Long.valueOf(bpDiastolicData.get("BPCuffDiaMinTime"));
        }
        return time;
    }

    /**
     * The systolic average is truncated the same way. For example, 121 and 124 give 245 / 2 = 122.
     */
    public int getBpSystolicAverage() {
        int average = 0;
        if (bpSystolicData != null) {
            average = Integer.parseInt(bpSystolicData.get("BPCuffSysSum")) / Integer.parseInt(bpSystolicData.get("BPCuffCount"));
        }
        return average;
    }

    public int getBpSystolicMax() {
        int max = 0;
        if (bpSystolicData != null) {
            max = Integer.parseInt(bpSystolicData.get("BPCuffSysMax"));
        }
        return max;
    }

    public long getBpSystolicMaxTime() {
        long time = 0;
        if (bpSystolicData != null) {
            time = Long.valueOf(bpSystolicData.get("BPCuffSysMaxTime"));
        }
        return time;
    }

    public int getBpSystolicMin() {
        int min = 0;
        if (bpSystolicData != null) {
            min = Integer.parseInt(bpSystolicData.get("BPCuffSysMin"));
        }
        return min;
    }

    public long getBpSystolicMinTime() {
        long time = 0;
        if (bpSystolicData != null) {
            time = Long.valueOf(bpSystolicData.get("BPCuffSysMinTime"));
        }
        return time;
    }

    /**
     * Integer mean of all heart rates. For example, 60, 61 and 63 give 184 / 3 = 61.
     */
    public int getHeartRateAverage() {
        int avg = 0;
        if (heartRateData != null) {
            avg = Integer.valueOf(heartRateData.get("hrSum")) / Integer.valueOf(heartRateData.get("hrCount"));
        }
        return avg;
    }

    public int getHeartRateCount() {
        int count = 0;
        if (heartRateData != null) {
            count = Integer.valueOf(heartRateData.get("hrCount"));
        }
        return count;
    }

    /**
     * Each reading above 100 adds 1000 time units, so 4 high readings give 4000.
     */
    public long getHeartRateHighTime() {
        long time = 0;
        if (heartRateData != null) {
            time = Integer.valueOf(heartRateData.get("hrHighCount")) * 1000;
        }
        return time;
    }

    /**
     * Each reading below 60 adds 1000 time units in the same way.
     */
    public long getHeartRateLowTime() {
        long time = 0;
        if (heartRateData != null) {
            time = Integer.valueOf(heartRateData.get("hrLowCount")) * 1000;
        }
        return time;
    }

    public int getHeartRateMax() {
        int max = 0;
        if (heartRateData != null) {
            max = Integer.valueOf(heartRateData.get("hrMax"));
        }
        return max;
    }

    public long getHeartRateMaxTime() {
        long time = 0;
        if (heartRateData != null) {
            time = Long.valueOf(heartRateData.get("hrMaxTime"));
        }
        return time;
    }

    public int getHeartRateMin() {
        int min = 0;
        if (heartRateData != null) {
            min = Integer.valueOf(heartRateData.get("hrMin"));
        }
        return min;
    }

    public long getHeartRateMinTime() {
        long time = 0;
        if (heartRateData != null) {
            time = Long.valueOf(heartRateData.get("hrMinTime"));
        }
        return time;
    }

    /**
     * With a count of 1, it returns a fixed 1000, because hrEndTime has not been written yet.
     * Otherwise it returns the last reading's time minus the first.
     */
    public long getHeartRateDuration() {
        long time = 0;
        if (heartRateData != null) {
            if (Integer.valueOf(heartRateData.get("hrCount")) == 1) {
                time = 1000;
            } else {
                long start = Long.valueOf(heartRateData.get("hrStartTime"));
                long end = Long.valueOf(heartRateData.get("hrEndTime"));
                time = Long.valueOf(heartRateData.get("hrEndTime")) - Long.valueOf(heartRateData.get("hrStartTime"));
            }
        }
        return time;
    }
}
