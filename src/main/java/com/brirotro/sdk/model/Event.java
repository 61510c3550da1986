package com.brirotro.sdk.model;

import com.brirotro.sdk.model.common.DataType;

import java.util.ArrayList;

/**
 * A detected rhythm event (an AFib episode, a pause, ...) of one device: its time span, the
 * samples it covers and, for episodes built from several windows, its Start/Append/End tag.
 */
public class Event {

    public enum EventType {
        Unknown, AFib, Pause, Activity
    }

    public enum Tag {
        Start, Append, End
    }

    public long eventId;
    public EventType eventType = EventType.Unknown;
    public Tag eventTag;
    public Device device;
    public boolean flash;
    public long startTime;
    public long endTime;
    public ArrayList<SampleData> dataList = new ArrayList<>();
    public String extras;

    public long getEventId() {
        return eventId;
    }

    public EventType getEventType() {
        return eventType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * The mean of the samples' heart rates, 0 when none carries one.
     */
    public double getAvgHeartRate() {
        double sum = 0;
        int count = 0;
        for (SampleData data : dataList) {
            Object hr = data.getData(DataType.DataKey.hr);
            if (hr instanceof Number && ((Number) hr).intValue() > 0) {
                sum += ((Number) hr).doubleValue();
                count++;
            }
        }
        return count == 0 ? 0 : sum / count;
    }

    @Override
    public String toString() {
        return "Event{" + eventType + ", " + eventTag + ", id=" + eventId + ", " + startTime + "-" + endTime
                + ", samples=" + dataList.size() + "}";
    }
}
