/*
 * Holds the automatic BP measurement schedule: a day window and a night window, each with a start,
 * an end and an interval in hours. From these it builds picker option lists, display strings and
 * the next measurement time. One shared instance keeps the working values in fields. Getters such
 * as dayStartTimeStr reload a field from SettingsStore before formatting it, and setters parse a
 * picker label back into hours and can save it. The option and validity methods read only those
 * fields, so they reflect whichever getter or setter ran last, while nextMeasureMillis reads
 * settings directly and converts them to today's wall-clock millis through DateUtils2.
 */
package app.bp;

import android.content.Context;

import app.resources2.ResourceIds2;
import app.settings.SettingsStore;
import com.brirotro.vitalsmonitor.MyApplication;
import com.brirotro.vitalsmonitor.model.BPAutoTestParamsModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * A lazily created singleton, so every caller of getInstance shares the fields below.
 */
public class BpAutoTestConfig {
    // Times are hours since midnight; night values past midnight are stored as 24 + hour
    private float dayLow = 8.0f;
    private float dayHigh = 20.0f;
    private float dayInterval = 0.5f;
    private float nightLow = 20.0f;
    private float nightHigh = 32.0f;
    private float nightInterval = 1.0f;

    // Interval label -> interval in hours
    private HashMap<String, Float> intervalToLabel;
    // "HH:mm" label -> hours since midnight, in half-hour steps
    private HashMap<String, Float> timeToValue = new HashMap<>();

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static BpAutoTestConfig instance;
    /**
     * The application context captured in the constructor, used for the localized interval labels;
     * the public methods that touch SettingsStore take their own Context instead.
     */
    private Context context;

    /**
     * Builds the 48 half-hour keys from "00:00" to "23:30", mapped to 0.0 through 23.5.
     */
    private BpAutoTestConfig() {
        int i = 0;
        while (i < 48) {
            // Integer division gives the hour: i = 3 builds "1:", which the padding and suffix
            // below turn into "01:30", mapped to 1.5.
            String timeStr = "" + i / 2 + ":";
            if (i / 2 < 10) {
                timeStr = "0" + timeStr;
            }
            if (i % 2 == 1) {
                timeStr = timeStr + "30";
            } else {
                timeStr = timeStr + "00";
            }
            timeToValue.put(timeStr, (i * .5f));
            i++;
        }
        // MyApplication's instance must exist before the first getInstance call. The labels below
        // are rendered only once, here, so they keep the locale that was active at that moment.
        context = MyApplication.Companion.getInstance().getApplicationContext();
        intervalToLabel = new HashMap<>();
        // 5 and 10 minutes are stored as 0.083 and 0.166 h; nextMeasureMillis rounds them back to
        // whole minutes (0.083 × 60 = 4.98 → 5).
        intervalToLabel.put(context.getString(ResourceIds2.minutesFormat, 5), 0.083f);
        intervalToLabel.put(context.getString(ResourceIds2.minutesFormat, 10), 0.166f);
        intervalToLabel.put(context.getString(ResourceIds2.minutesFormat, 30), 0.5f);

        intervalToLabel.put(context.getString(ResourceIds2.hoursFormat, 1), 1.0f);
        intervalToLabel.put(context.getString(ResourceIds2.hoursFormat, 2), 2.0f);
        intervalToLabel.put(context.getString(ResourceIds2.hoursFormat, 3), 3.0f);
        intervalToLabel.put(context.getString(ResourceIds2.hoursFormat, 6), 6.0f);
        intervalToLabel.put(context.getString(ResourceIds2.hoursFormat, 12), 12.0f);
    }

    /**
     * Turns the stored day start or end into epoch millis on today's date. The value is formatted
     * to "HH:mm" and passed through DateUtils2.toTodayTime, then its hour and minute are read back
     * and handed to DateUtils2.todayAtTime. The start is always loaded first, and for an end time
     * its hour and minute are overwritten.
     */
    private long dayTimeMillis(Context context, boolean isStartTime) {
        String dayStartTimeStr = dayStartTimeStr(context);
        String todayDayStartStr = DateUtils2.toTodayTime(dayStartTimeStr);
        int hour = DateUtils2.getDateField(todayDayStartStr, DateUtils2.FIELD_HOUR);
        int minute = DateUtils2.getDateField(todayDayStartStr, DateUtils2.FIELD_MINUTE);
        //结束时间
        if (!isStartTime) {
            String dayEndTimeStr = dayEndTimeStr(context);
            String todayDayEndStr = DateUtils2.toTodayTime(dayEndTimeStr);
            hour = DateUtils2.getDateField(todayDayEndStr, DateUtils2.FIELD_HOUR);
            minute = DateUtils2.getDateField(todayDayEndStr, DateUtils2.FIELD_MINUTE);
        }
        return DateUtils2.todayAtTime(hour, minute, 0);
    }

    /**
     * Does the same conversion for the night window. formatTime brings night values back below 24,
     * so an end such as 06:00 lands on today's date, not tomorrow's; nextMeasureMillis adjusts for
     * that.
     */
    private long nightTimeMillis(Context context, boolean isStartTime) {
        String nightStartTimeStr = nightStartTimeStr(context);
        String todayNightStartStr = DateUtils2.toTodayTime(nightStartTimeStr);
        int hour = DateUtils2.getDateField(todayNightStartStr, DateUtils2.FIELD_HOUR);
        int minute = DateUtils2.getDateField(todayNightStartStr, DateUtils2.FIELD_MINUTE);
        //结束时间
        if (!isStartTime) {
            String nightEndTimeStr = nightEndTimeStr(context);
            String todayNightEndStr = DateUtils2.toTodayTime(nightEndTimeStr);
            hour = DateUtils2.getDateField(todayNightEndStr, DateUtils2.FIELD_HOUR);
            minute = DateUtils2.getDateField(todayNightEndStr, DateUtils2.FIELD_MINUTE);
        }
        return DateUtils2.todayAtTime(hour, minute, 0);
    }

    /**
     * Returns today at 20:00:00 when isDayBoundary is true, else today at 08:00:00. Calendar
     * fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND; milliseconds keep their current
     * value.
     */
    private long boundaryMillis(boolean isDayBoundary) {
        Calendar instance = Calendar.getInstance();
        if (isDayBoundary) {
            instance.set(11, 20);
        } else {
            instance.set(11, 8);
        }
        instance.set(12, 0);
        instance.set(13, 0);
        return instance.getTimeInMillis();
    }

    /**
     * Mirrors boundaryMillis: today at 08:00:00 for true and 20:00:00 for false. nextMeasureMillis
     * uses these as the fixed day period [08:00, 20:00).
     */
    private long oppositeBoundaryMillis(boolean isDayBoundary) {
        Calendar instance = Calendar.getInstance();
        if (isDayBoundary) {
            instance.set(11, 8);
        } else {
            instance.set(11, 20);
        }
        instance.set(12, 0);
        instance.set(13, 0);
        return instance.getTimeInMillis();
    }

    /**
     * The second null check runs under the class lock, so the constructor runs once even when two
     * threads race on the first call.
     */
    public static BpAutoTestConfig getInstance() {

        if (instance == null) {
            synchronized (BpAutoTestConfig.class) {
                if (instance == null) instance = new BpAutoTestConfig();
            }
        }

        return instance;
    }

    /**
     * Maps hours back to a label by exact float comparison against the same constants the
     * constructor stores. Anything below 0.1 counts as 5 minutes, and an unmatched value such as
     * 4.0 falls back to the 30-minute label.
     */
    private String intervalLabel(float intervalHour) {
        if (intervalHour < 0.1f) {
            return context.getString(ResourceIds2.minutesFormat, 5);
        } else if (intervalHour == 0.166f) {
            return context.getString(ResourceIds2.minutesFormat, 10);
        } else if (intervalHour == 0.5f) {
            return context.getString(ResourceIds2.minutesFormat, 30);
        } else if (intervalHour == 1.0f) {
            return context.getString(ResourceIds2.hoursFormat, 1);
        } else if (intervalHour == 2.0f) {
            return context.getString(ResourceIds2.hoursFormat, 2);
        } else if (intervalHour == 3.0f) {
            return context.getString(ResourceIds2.hoursFormat, 3);
        } else if (intervalHour == 6.0f) {
            return context.getString(ResourceIds2.hoursFormat, 6);
        } else if (intervalHour == 12.0f) {
            return context.getString(ResourceIds2.hoursFormat, 12);
        } else return context.getString(ResourceIds2.minutesFormat, 30);
    }

    /**
     * Renders hours as "HH:mm", keeping only whole and half hours. For night values of 24 or more,
     * 24 is removed first: 26.5 → 2.5 → "02:30". The half test multiplies by 10, so 20.5 gives 205
     * with remainder 5 and prints ":30"; any other fraction, such as 0.25, prints ":00".
     */
    private String formatTime(float hourValue, boolean nightTime) {
        String result = "";
        if (nightTime && hourValue >= 24) {
            hourValue -= 24;
        }

        result = ((int) hourValue) + ":";
        if (((int) hourValue) < 10) {
            result = "0" + result;
        }
        if (((hourValue * 10) % 10) == 5) {
            result += "30";
        } else {
            result += "00";
        }
        return result;
    }

    /**
     * Each setter trims the picker label and looks it up in the matching map. A label that is not
     * in the map makes get return null, and unboxing that null into the float field throws
     * NullPointerException. When toSP is true, the value is also written to SettingsStore.
     */
    public void setDayHigh(String timeItem, Context context, Boolean toSP) {
        dayHigh = timeToValue.get(timeItem.trim());
        if (toSP) {
            SettingsStore.INSTANCE.saveFloat("TAG_BP_DAY_HIGH", dayHigh, context);
        }
    }

    /**
     * The label must equal one of the strings the constructor built, in the locale of that moment.
     */
    public void setDayInterval(String intervalItem, Context context, Boolean toSP) {
        dayInterval = intervalToLabel.get(intervalItem.trim());
        if (toSP) {
            SettingsStore.INSTANCE.saveFloat("TAG_BP_DAY_INTERVAL", dayInterval, context);
        }
    }

    public void setDayLow(String timeItems, Context context, Boolean toSP) {
        dayLow = timeToValue.get(timeItems.trim());
        if (toSP) {
            SettingsStore.INSTANCE.saveFloat("TAG_BP_DAY_LOW", dayLow, context);
        }
    }

    /**
     * Early-morning picks move past midnight: "02:00" → 2 → 26, and "08:00" → 8 → 32, the default
     * night end. Values above 8 stay as they are.
     */
    public void setNightHigh(String timeItem, Context context, Boolean toSP) {
        nightHigh = timeToValue.get(timeItem.trim());
        if (nightHigh <= 8) nightHigh += 24;
        if (toSP) SettingsStore.INSTANCE.saveFloat("TAG_BP_NIGHT_HIGH", nightHigh, context);
    }

    public void setNightInterval(String intervalItem, Context context, Boolean toSP) {
        nightInterval = intervalToLabel.get(intervalItem.trim());
        if (toSP) {
            SettingsStore.INSTANCE.saveFloat("TAG_BP_NIGHT_INTERVAL", nightInterval, context);
        }
    }

    /**
     * Applies the same shift as setNightHigh, so a night starting at "01:00" is stored as 25.
     */
    public void setNightLow(String timeItem, Context context, Boolean toSP) {
        nightLow = timeToValue.get(timeItem.trim());
        if (nightLow <= 8) nightLow += 24;
        if (toSP) {
            SettingsStore.INSTANCE.saveFloat("TAG_BP_NIGHT_LOW", nightLow, context);
        }
    }

    /**
     * Returns true when at least one interval fits between start and end, using the in-memory
     * fields. 8 + 0.5 ≤ 20 passes, while a start of 19:30 with a 1 h interval gives 20.5 > 20 and
     * fails.
     */
    public boolean isDayRangeValid() {
        if ((dayLow + dayInterval) > dayHigh) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Runs the same check for night and relies on the +24 shift: a 22:00–06:00 window with 1 h
     * gives 22 + 1 ≤ 30.
     */
    public boolean isNightRangeValid() {
        if ((nightLow + nightInterval) > nightHigh) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Copies the stored settings into a new model. The four time-string calls also reload dayLow,
     * dayHigh, nightLow and nightHigh from SettingsStore as a side effect. The intervals are read
     * straight from SettingsStore, so the interval fields stay as they were.
     */
    public BPAutoTestParamsModel buildAutoTestParams(Context context) {
        BPAutoTestParamsModel tempBPAutoTestParams = new BPAutoTestParamsModel();
        tempBPAutoTestParams.setAutoTestOpen(SettingsStore.INSTANCE.isBpAutoMeasureEnabled(context));
        tempBPAutoTestParams.setCurrDayStartTimeStr(dayStartTimeStr(context));
        tempBPAutoTestParams.setCurrDayEndTimeStr(dayEndTimeStr(context));
        tempBPAutoTestParams.setCurrNightStartTimeStr(nightStartTimeStr(context));
        tempBPAutoTestParams.setCurrNightEndTimeStr(nightEndTimeStr(context));
        tempBPAutoTestParams.setCurrDayInterval(SettingsStore.INSTANCE.getBpDayInterval(context));
        tempBPAutoTestParams.setCurrNightInterval(SettingsStore.INSTANCE.getBpNightInterval(context));
        return tempBPAutoTestParams;
    }

    /**
     * Reloads dayHigh from storage, so later option calls use the stored end, then formats it.
     */
    public String dayEndTimeStr(Context context) {
        dayHigh = SettingsStore.INSTANCE.getBpDayHigh(context);
        return formatTime(dayHigh, false);
    }

    /**
     * Lists end times after the current dayLow, stepping by the interval (never less than 30 min)
     * up to 20:00 inclusive; the start itself is not listed. With dayLow 8 and a 6 h interval this
     * gives "14:00", "20:00"; with a 5-minute interval it gives 08:30 through 20:00.
     */
    public ArrayList<String> dayEndTimeOptions() {
        ArrayList<String> timeOptions = new ArrayList<>();
        float tempDayLow = dayLow;
        float tempDayInterval = (dayInterval < 0.5f) ? 0.5f : dayInterval;
        int i = 0;
        while ((tempDayLow + tempDayInterval) <= 20) {
            tempDayLow = tempDayLow + tempDayInterval;
            i++;
            if (i == 1) {
                timeOptions.add(formatTime(tempDayLow, false));
            } else {
                timeOptions.add(formatTime(tempDayLow, false));
            }
        }
        return timeOptions;
    }

    /**
     * Reloads dayInterval from storage before picking its label.
     */
    public String dayIntervalLabel(Context context) {
        dayInterval = SettingsStore.INSTANCE.getBpDayInterval(context);
        return intervalLabel(dayInterval);
    }

    /**
     * The 5-minute label is always offered. Each longer label is offered only when dayLow plus
     * that interval is still no later than dayHigh, so 08:00–11:00 yields 5 min, 10 min, 30 min, 1
     * h, 2 h and 3 h.
     */
    public ArrayList<String> dayIntervalOptions() {
        ArrayList<String> intervalOptions = new ArrayList<>();
        float value = dayLow;
        intervalOptions.add(context.getString(ResourceIds2.minutesFormat, 5));
        if (value + 0.166f <= dayHigh) {
            intervalOptions.add(context.getString(ResourceIds2.minutesFormat, 10));
        }
        if (value + 0.500f <= dayHigh) {
            intervalOptions.add(context.getString(ResourceIds2.minutesFormat, 30));
        }
        if (value + 1 <= dayHigh) {
            intervalOptions.add(context.getString(ResourceIds2.hoursFormat, 1));
        }
        if (value + 2 <= dayHigh) {
            intervalOptions.add(context.getString(ResourceIds2.hoursFormat, 2));
        }
        if (value + 3 <= dayHigh) {
            intervalOptions.add(context.getString(ResourceIds2.hoursFormat, 3));
        }
        if (value + 6 <= dayHigh) {
            intervalOptions.add(context.getString(ResourceIds2.hoursFormat, 6));
        }
        if (value + 12 <= dayHigh) {
            intervalOptions.add(context.getString(ResourceIds2.hoursFormat, 12));
        }

        return intervalOptions;
    }

    /**
     * Works like dayIntervalOptions, but the bounds come from two "HH:mm" labels instead of the
     * fields, and a label missing from timeToValue throws on unboxing. Nothing is shifted past
     * midnight here, so an end earlier than the start leaves only the 5-minute option.
     */
    public ArrayList<String> dayIntervalOptionsBetween(String startStr, String endStr) {
        ArrayList<String> intervalOptions = new ArrayList<>();
        float value = timeToValue.get(startStr.trim());
        float endValue = timeToValue.get(endStr.trim());
        intervalOptions.add(context.getString(ResourceIds2.minutesFormat, 5));
        if (value + 0.166f <= endValue) {
            intervalOptions.add(context.getString(ResourceIds2.minutesFormat, 10));
        }
        if (value + 0.500f <= endValue) {
            intervalOptions.add(context.getString(ResourceIds2.minutesFormat, 30));
        }
        if (value + 1 <= endValue) {
            intervalOptions.add(context.getString(ResourceIds2.hoursFormat, 1));
        }
        if (value + 2 <= endValue) {
            intervalOptions.add(context.getString(ResourceIds2.hoursFormat, 2));
        }
        if (value + 3 <= endValue) {
            intervalOptions.add(context.getString(ResourceIds2.hoursFormat, 3));
        }
        if (value + 6 <= endValue) {
            intervalOptions.add(context.getString(ResourceIds2.hoursFormat, 6));
        }
        if (value + 12 <= endValue) {
            intervalOptions.add(context.getString(ResourceIds2.hoursFormat, 12));
        }

        return intervalOptions;
    }

    /**
     * Reloads dayLow from storage; dayIntervalOptions and dayEndTimeOptions read that field
     * afterwards.
     */
    public String dayStartTimeStr(Context context) {
        dayLow = SettingsStore.INSTANCE.getBpDayLow(context);
        return formatTime(dayLow, false);
    }

    /**
     * Start times run from 08:00 in steps of at least 30 min and stop where a full step no longer
     * fits before dayHigh. With dayHigh 20 and a 3 h interval the values are 8, 11, 14 and 17 (17
     * + 3 = 20 still fits), giving "08:00" through "17:00".
     */
    public ArrayList<String> dayStartTimeOptions() {
        ArrayList<String> timeOptions = new ArrayList<>();
        float tempDayLow = 8;
        float tempDayInterval = (dayInterval < 0.5f) ? 0.5f : dayInterval;
        while ((tempDayLow + tempDayInterval) <= dayHigh) {
            timeOptions.add(formatTime(tempDayLow, false));
            tempDayLow += tempDayInterval;
        }
        return timeOptions;
    }

    // Next scheduled measurement time in millis, or 0 if none is due in the current period
    public long nextMeasureMillis(Context context) {
        long millis;
        // When auto measurement is disabled, the method returns 0 before any time is read.
        if (!SettingsStore.INSTANCE.isBpAutoMeasureEnabled(context)) {
            return 0;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // dayPeriodStart is today at 08:00 and dayPeriodEnd is today at 20:00. The schedule starts
        // and ends below are today's millis built from the stored strings.
        long dayPeriodStart = oppositeBoundaryMillis(true);
        boundaryMillis(true);
        long dayScheduleStart = dayTimeMillis(context, true);
        long dayTimeMillis = dayTimeMillis(context, false);
        long dayPeriodEnd = oppositeBoundaryMillis(false);
        boundaryMillis(false);
        long nightScheduleStart = nightTimeMillis(context, true);
        long nightTimeMillis = nightTimeMillis(context, false);
        float bpNightInterval = SettingsStore.INSTANCE.getBpNightInterval(context);
        float bpDayInterval = SettingsStore.INSTANCE.getBpDayInterval(context);
        // Inside [08:00, 20:00) only the day schedule is considered; any other time of day falls
        // through to the night schedule.
        if (currentTimeMillis < dayPeriodEnd && currentTimeMillis >= dayPeriodStart) {
            // Hours become whole minutes before they become millis: 0.5 h → 30 → 1,800,000 ms, and
            // 0.083 → 4.98 → 5 → 300,000 ms.
            long dayIntervalMillis = Math.round(bpDayInterval * 60.0f) * 60 * 1000;
            millis = dayScheduleStart;
            // Steps forward from the day start one interval at a time until reaching now or the day end.
            // It never steps past the end, so the last slot is the final one that fits.
            while (millis < currentTimeMillis && millis < dayTimeMillis) {
                long next = millis + dayIntervalMillis;
                if (next > dayTimeMillis) {
                    break;
                }
                millis = next;
            }
            // Returns 0 when now is more than one interval before the day start, after the day
            // end, or past the last slot. For example, with start 08:00, a 30 min interval and now
            // 09:10, the loop lands on 09:30, which is returned; with an end of 09:00 it stops at
            // 09:00, which is before now, so 0 is returned.
            if (dayIntervalMillis + currentTimeMillis < dayScheduleStart || currentTimeMillis > dayTimeMillis || millis < currentTimeMillis) {
                return 0;
            }
            return millis;
        }

        // Both night times are dated today. When DateUtils2.isEarlyMorning reports the end as
        // early morning but not the start, the end moves one day (86,400,000 ms) later, so
        // 20:00–06:00 spans midnight.
        if (!DateUtils2.isEarlyMorning(nightScheduleStart) && DateUtils2.isEarlyMorning(nightTimeMillis)) {
            nightTimeMillis += 86400000;
        }
        // The night window is capped at 12 h (43,200,000 ms) after its start.
        long nightLimit = nightScheduleStart + 43200000;
        if (nightTimeMillis >= nightLimit) {
            nightTimeMillis = nightLimit;
        }
        // Uses long arithmetic here, with the same minute rounding as the day branch: 1 h →
        // 3,600,000 ms.
        long nightIntervalMillis = Math.round(bpNightInterval * 60.0f) * 60 * 1000L;
        millis = nightScheduleStart;
        // Steps the same way as the day loop. With start 20:00, end 06:00 next day, a 1 h interval
        // and now 21:10, it passes 21:00 and stops at 22:00, which is returned.
        while (millis < currentTimeMillis && millis < nightTimeMillis) {
            long next = millis + nightIntervalMillis;
            if (next > nightTimeMillis) {
                break;
            }
            millis = next;
        }
        // Checks the same three conditions as the day branch, written as the accepting case.
        if (nightIntervalMillis + currentTimeMillis >= nightScheduleStart && currentTimeMillis <= nightTimeMillis && millis >= currentTimeMillis) {
            return millis;
        }
        return 0;
    }

    /**
     * Reloads nightHigh, which is stored with the +24 shift, and formats it back to clock time.
     */
    public String nightEndTimeStr(Context context) {
        nightHigh = SettingsStore.INSTANCE.getBpNightHigh(context);
        return formatTime(nightHigh, true);
    }

    /**
     * Works like dayEndTimeOptions but is bounded by 32, which is 08:00 next morning: nightLow 20
     * with a 6 h interval gives "02:00", "08:00".
     */
    public ArrayList<String> nightEndTimeOptions() {
        ArrayList<String> timeOptions = new ArrayList<>();
        float tempNightLow = nightLow;
        float tempNightInterval = (nightInterval < 0.5f) ? 0.5f : nightInterval;
        int i = 0;
        while ((tempNightLow + tempNightInterval) <= 32) {
            tempNightLow += tempNightInterval;
            i++;
            if (i == 1) {
                timeOptions.add(formatTime(tempNightLow, true));
            } else {
                timeOptions.add(formatTime(tempNightLow, true));
            }
        }
        return timeOptions;
    }

    /**
     * Reloads nightInterval from storage before picking its label.
     */
    public String nightIntervalLabel(Context context) {
        nightInterval = SettingsStore.INSTANCE.getBpNightInterval(context);
        return intervalLabel(nightInterval);
    }

    /**
     * Applies the same rule as dayIntervalOptions over nightLow and nightHigh; both carry the +24
     * shift, so 22:00–06:00 compares 22 against 30.
     */
    public ArrayList<String> nightIntervalOptions() {
        ArrayList<String> intervalOptions = new ArrayList<>();
        float value = nightLow;
        intervalOptions.add(context.getString(ResourceIds2.minutesFormat, 5));
        if (value + 0.166f <= nightHigh) {
            intervalOptions.add(context.getString(ResourceIds2.minutesFormat, 10));
        }
        if (value + 0.500f <= nightHigh) {
            intervalOptions.add(context.getString(ResourceIds2.minutesFormat, 30));
        }
        if (value + 1 <= nightHigh) {
            intervalOptions.add(context.getString(ResourceIds2.hoursFormat, 1));
        }
        if (value + 2 <= nightHigh) {
            intervalOptions.add(context.getString(ResourceIds2.hoursFormat, 2));
        }
        if (value + 3 <= nightHigh) {
            intervalOptions.add(context.getString(ResourceIds2.hoursFormat, 3));
        }
        if (value + 6 <= nightHigh) {
            intervalOptions.add(context.getString(ResourceIds2.hoursFormat, 6));
        }
        if (value + 12 <= nightHigh) {
            intervalOptions.add(context.getString(ResourceIds2.hoursFormat, 12));
        }

        return intervalOptions;
    }

    /**
     * Adds 24 to the end unconditionally, so the end is always read as next day. Start "22:00"
     * with end "06:00" gives 22 to 30 and offers every option up to 6 h. A start past midnight
     * such as "01:00" stays 1 and is compared against 30.
     */
    public ArrayList<String> nightIntervalOptionsBetween(String startStr, String endStr) {
        ArrayList<String> intervalOptions = new ArrayList<>();
        float value = timeToValue.get(startStr.trim());
        float endValue = timeToValue.get(endStr.trim()) + 24;
        intervalOptions.add(context.getString(ResourceIds2.minutesFormat, 5));
        if (value + 0.166f <= endValue) {
            intervalOptions.add(context.getString(ResourceIds2.minutesFormat, 10));
        }
        if (value + 0.500f <= endValue) {
            intervalOptions.add(context.getString(ResourceIds2.minutesFormat, 30));
        }
        if (value + 1 <= endValue) {
            intervalOptions.add(context.getString(ResourceIds2.hoursFormat, 1));
        }
        if (value + 2 <= endValue) {
            intervalOptions.add(context.getString(ResourceIds2.hoursFormat, 2));
        }
        if (value + 3 <= endValue) {
            intervalOptions.add(context.getString(ResourceIds2.hoursFormat, 3));
        }
        if (value + 6 <= endValue) {
            intervalOptions.add(context.getString(ResourceIds2.hoursFormat, 6));
        }
        if (value + 12 <= endValue) {
            intervalOptions.add(context.getString(ResourceIds2.hoursFormat, 12));
        }

        return intervalOptions;
    }

    /**
     * Reloads nightLow; the night option methods read that field afterwards.
     */
    public String nightStartTimeStr(Context context) {
        nightLow = SettingsStore.INSTANCE.getBpNightLow(context);
        return formatTime(nightLow, true);
    }

    /**
     * Starts at 20:00 and steps by at least 30 min while a full step still fits before nightHigh.
     * With nightHigh 32 and a 1 h interval this gives 20:00 through 07:00 (31 + 1 = 32 fits).
     */
    public ArrayList<String> nightStartTimeOptions() {
        ArrayList<String> timeOptions = new ArrayList<>();
        float tempNightLow = 20;
        float tempNightInterval = (nightInterval < 0.5f) ? 0.5f : nightInterval;
        while ((tempNightLow + tempNightInterval) <= nightHigh) {
            timeOptions.add(formatTime(tempNightLow, true));
            tempNightLow += tempNightInterval;
        }
        return timeOptions;
    }

    /**
     * Returns the list's last entry when option is not in it, and null when it is. With an absent
     * option and an empty list, get(-1) throws IndexOutOfBoundsException.
     */
    public String pickUnusedTime(String option, ArrayList<String> occurOption) {
        if (!occurOption.contains(option)){
            return occurOption.get((occurOption.size()-1));
        }
        return null;
    }
}
