/*
 * Holds one reported symptom entry: subject and sensor ids, severity, collect and record times,
 * UTC offset in seconds with zone name, optional notes, and lists of symptoms and durations. It
 * can be built empty with the device's current timezone, from explicit values, or from a
 * SymptomsDataRoom row. Both the row constructor and convertToSymptomEvent fill the same fields
 * from the row. Setters return this so calls chain. projectId is transient, so Java serialization
 * and Gson both skip it.
 */
package com.brirotro.sdk.model.cloud;

import android.text.TextUtils;

import com.brirotro.sdk.repository.local.database.room.SymptomsDataRoom;

import java.io.Serializable;
import java.util.List;
import java.util.TimeZone;

public class SymptomEvent implements Serializable {
    private String subjectId;
    private String sensorId;
    private String severity;
    private long collectTime;
    private long recordTime;
    private int timezone;
    private String timezoneName;
    /**
     * Stays null until setNotes receives non-empty text.
     */
    private String notes = null;
    private List<String> symptoms;
    private List<Long> duration;

    private transient String projectId;


    public SymptomEvent() {
        // Offset of the default zone at construction time, in seconds; for example, UTC+5:30 gives
        // 19800.
        this.timezone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        this.timezoneName = TimeZone.getDefault().getID();
    }

    /**
     * collectTime and recordTime are unboxed into long fields, so passing null for either throws
     * NullPointerException.
     */
    public SymptomEvent(String sensorId, String subjectId, String severity, Long collectTime, Long recordTime, int timezone, String timezoneName, String notes, List<String> symptoms, List<Long> duration) {
        this.sensorId = sensorId;
        this.subjectId = subjectId;
        this.severity = severity;
        this.collectTime = collectTime;
        this.recordTime = recordTime;
        this.timezone = timezone;
        this.timezoneName = timezoneName;
        this.notes = notes;
        this.symptoms = symptoms;
        this.duration = duration;
    }

    /**
     * Does not run the no-argument constructor, so no device timezone is computed and every value
     * comes from the row; deviceID is used for both sensorId and subjectId.
     */
    public SymptomEvent(SymptomsDataRoom room) {
        setSensorId(room.deviceID)
                .setSubjectId(room.deviceID)
                .setSeverity(room.severity)
                .setTimezone(room.timeZone)
                .setCollectTime(room.collectTime)
                .setRecordTime(room.recordTime)
                .setTimezoneName(room.timeZoneName)
                .setSymptoms(room.symptoms)
                .setDuration(room.duration)
                .setNotes(room.notes);
    }

    public long getCollectTime() {
        return this.collectTime;
    }

    public List<Long> getDuration() {
        return this.duration;
    }

    public String getNotes() {
        return this.notes;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public long getRecordTime() {
        return this.recordTime;
    }

    public String getSensorId() {
        return this.sensorId;
    }

    public String getSeverity() {
        return this.severity;
    }

    public String getSubjectId() {
        return this.subjectId;
    }

    public List<String> getSymptoms() {
        return this.symptoms;
    }

    public int getTimezone() {
        return this.timezone;
    }

    public String getTimezoneName() {
        return this.timezoneName;
    }

    public SymptomEvent setCollectTime(long value) {
        this.collectTime = value;
        return this;
    }

    public SymptomEvent setDuration(List<Long> value) {
        this.duration = value;
        return this;
    }

    public SymptomEvent setNotes(String value) {
        // Null or empty text is ignored and earlier notes stay, so notes cannot be cleared through
        // this setter.
        if (!TextUtils.isEmpty(value)) {
            this.notes = value;
        }
        return this;
    }

    public SymptomEvent setProjectId(String value) {
        this.projectId = value;
        return this;
    }

    public SymptomEvent setRecordTime(long value) {
        this.recordTime = value;
        return this;
    }

    public SymptomEvent setSensorId(String value) {
        this.sensorId = value;
        return this;
    }

    public SymptomEvent setSeverity(String value) {
        this.severity = value;
        return this;
    }

    public SymptomEvent setSubjectId(String value) {
        this.subjectId = value;
        return this;
    }

    public SymptomEvent setSymptoms(List<String> value) {
        this.symptoms = value;
        return this;
    }

    public SymptomEvent setTimezone(int value) {
        this.timezone = value;
        return this;
    }

    public SymptomEvent setTimezoneName(String value) {
        this.timezoneName = value;
        return this;
    }

    public SymptomEvent setTimezone() {
        // Recomputes the offset for the current instant, which picks up any daylight-saving change
        // since construction.
        this.timezone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        return this;
    }

    public SymptomEvent setTimezoneName() {
        this.timezoneName = TimeZone.getDefault().getID();
        return this;
    }

    /**
     * Sets the same fields as the SymptomsDataRoom constructor, but starts from the no-argument
     * constructor, whose device timezone values are then replaced by the row's values.
     */
    public static SymptomEvent convertToSymptomEvent(SymptomsDataRoom room) {
        SymptomEvent event = new SymptomEvent()
                .setSensorId(room.deviceID)
                .setSubjectId(room.deviceID)
                .setSeverity(room.severity)
                .setTimezone(room.timeZone)
                .setCollectTime(room.collectTime)
                .setRecordTime(room.recordTime)
                .setTimezoneName(room.timeZoneName)
                .setSymptoms(room.symptoms)
                .setDuration(room.duration)
                .setNotes(room.notes);

        return event;
    }
}
