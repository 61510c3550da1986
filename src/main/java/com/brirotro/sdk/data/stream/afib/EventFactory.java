/*
 * Turns a stream of classified windows into AFib episodes with start, append and end phases. Each
 * event from handleAfibEvent joins a group, and once the group holds sTotalCount time-continuous
 * events it is judged AFib if at least sValidCount of them are AFib, after which the group is
 * emptied. The first positive group publishes Start, later positive groups publish Append, and a
 * negative group or a time gap publishes End, each using the episode's start time as eventId. The
 * thresholds are static and shared by all instances, while the group, the last event and the
 * episode state belong to one instance.
 */
package com.brirotro.sdk.data.stream.afib;

import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.core.BrirotroLibrary;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.Event;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventFactory {

    /**
     * Number of events a group must hold before it is judged. The value is shared by every
     * instance and changes only through setStartCondition.
     */
    private static int sTotalCount = 10;

    private static int sValidCount = 5; //detect 10 packages, and 5 is afibs at least;

    /**
     * Events collected since the last verdict or continuity break, oldest first.
     */
    private ArrayList<Event> edgeEventList = new ArrayList<>();

    /**
     * Start time of the running episode, reused as eventId for Append and End events; it is -1
     * when no episode is running.
     */
    private long eventStartTime = -1;

    private volatile boolean isCurrentEventStarted = false;

    private boolean flash;
    /**
     * The last event added, used to check that the next event follows it in time. It is null
     * before the first event and after clearAllData.
     */
    private Event preEvent;

    public EventFactory(boolean flash) {
        this.flash = flash;
    }

    /**
     * Adds the event to the current group and detects the group once it is full.
     */
    private Event addToEventGroup(Device device, DeviceDataListener mListener, Event event) {
        if (event == null) return null;

        // The very first event only seeds the group, because there is nothing yet to check its
        // continuity against.
        if (preEvent == null) {
            addToEventGroup(event);
            return null;
        }

        // A gap of two minutes or more, or no forward gap at all, between the previous end and
        // this start ends any running episode, drops the group and restarts it with this event.
        if (!isContinious(preEvent, event)) {
            EventHandler.log("judgeEventEdge isContinious = false" + ", preEdgeEvent = " + preEvent + ", event = " + event, flash);
            if (isCurrentEventStarted) {
                isCurrentEventStarted = false;
                // The End event spans the buffered group, or only the previous event when the last
                // verdict emptied the group, so it always has a device and a time range.
                Event endEvent = linkAfibSubEvents(edgeEventList.isEmpty() ? Collections.singletonList(preEvent) : edgeEventList, Event.Tag.End);
                // End events carry no sample data, only times, id and counts.
                endEvent.dataList = new ArrayList<>();
                endEvent.eventId = eventStartTime;
                endEvent.extras = sTotalCount + "/" + sValidCount + "/" + countAfib(edgeEventList);
                EventHandler.publishEvent(device, mListener, endEvent);
            }
            eventStartTime = -1;
            clearCacheData();
            addToEventGroup(event);
            return null;
        }

        addToEventGroup(event);

        // Because every verdict empties the group, groups do not overlap; with the defaults a
        // verdict comes after every ten continuous events.
        if (edgeEventList.size() < sTotalCount)
            return null;

        // Trimming only takes effect if sTotalCount was lowered while events were buffered,
        // because otherwise the group is judged as soon as it reaches the threshold.
        while (edgeEventList.size() > sTotalCount)
            edgeEventList.remove(0);

        Event detectEvent = detectEventGroup(device, mListener, edgeEventList);
        return detectEvent;
    }

    private void clearCacheData() {
        edgeEventList.clear();
    }

    /**
     * Only AFib-type events are counted, so Activity and Unknown events both count against the
     * group.
     */
    private int countAfib(ArrayList<Event> eventList) {
        int afibCount = 0;
        for (int i = 0; i < eventList.size(); i++) {
            Event event = eventList.get(i);
            if (event.getEventType() == Event.EventType.AFib) {
                afibCount++;
            }
        }
        return afibCount;
    }

    /**
     * With the defaults 10/5, a group of six AFib events gives extras "10/5/6" and a positive
     * verdict, while four AFib events give a negative verdict. A negative verdict only publishes
     * something when an episode is running, and the method returns null when nothing was
     * published.
     */
    private Event detectEventGroup(Device device, DeviceDataListener mListener, ArrayList<Event> eventList) {
        Event event = null;
        int afibCount = countAfib(eventList);
        boolean isAfibGroup = isAfibGroup(afibCount, sValidCount);

        EventHandler.log("judgeEventEdge, " + "isAfibGroup = " + isAfibGroup
                + ", isCurrentEventStarted = " + isCurrentEventStarted
                + ", sTotalCount = " + sTotalCount + ", sValidCount = " + sValidCount
                + ", afibCount = " + afibCount, flash);

        if (isAfibGroup) {
            event = linkAfibSubEvents(eventList, Event.Tag.Start);
            event.extras = sTotalCount + "/" + sValidCount + "/" + afibCount;
            if (isCurrentEventStarted) {
                event = linkAfibSubEvents(eventList, Event.Tag.Append);
                event.eventId = eventStartTime;
            } else {
                isCurrentEventStarted = true;
                event = linkAfibSubEvents(eventList, Event.Tag.Start);
                // The episode id is the time of the first sample of the first AFib event in the
                // group, because Start linking skips leading non-AFib events.
                event.eventId = eventStartTime = event.startTime;
            }
            event.extras = sTotalCount + "/" + sValidCount + "/" + afibCount;
            EventHandler.publishEvent(device, mListener, event);
        } else {
            if (isCurrentEventStarted) {
                isCurrentEventStarted = false;
                event = linkAfibSubEvents(eventList, Event.Tag.End);
                event.dataList = new ArrayList<>();
                event.eventId = eventStartTime;
                event.extras = sTotalCount + "/" + sValidCount + "/" + afibCount;
                EventHandler.publishEvent(device, mListener, event);
            }
            eventStartTime = -1;
        }

        if (event != null) {
            EventHandler.log("there is a afib event: device = " + device + ", listener = " + mListener + ", event = " + event, flash);
        }

        // The group is emptied but preEvent stays set, so the next event is still checked for
        // continuity against the last one.
        clearCacheData();

        return event;
    }

    /**
     * A window counts as activity only when strictly more than half of its samples carry a true
     * flag, so 3 of 6 is not enough and 4 of 6 is. A null or empty list is not activity.
     */
    private boolean isActivity(ArrayList<SampleData> dataList) {
        int count = 0;
        boolean isActivity = false;
        if (dataList != null && !dataList.isEmpty()) {
            for (int i = 0; i < dataList.size(); i++) {
                SampleData infoData = dataList.get(i);
                Boolean activity = infoData.getData(DataType.DataKey.activity);
                if (activity) {
                    count++;
                }
            }
            if (count * 2 > dataList.size()) {
                isActivity = true;
            }
        }

        return isActivity;
    }

    private boolean isAfibGroup(int afibCount, int sValidCount) {
        return afibCount >= sValidCount;
    }

    /**
     * Null arguments throw instead of returning false; addToEventGroup only calls this once both
     * events are known to be non-null.
     */
    private static boolean isContinious(Event preEdgeEvent, Event event) {
        if (preEdgeEvent == null || event == null) {
            throw new RuntimeException("can not compare a null data");
        }
        long timeout = 1000 * 60 * 2; // mill second
        boolean isContinious = false;
        try {
            long preEdgeTime = preEdgeEvent.getEndTime();
            long time = event.getStartTime();
            long differ = time - preEdgeTime;
            // For example, a previous end of 1000 and a next start of 61000 give a difference of
            // 60000, which is continuous, while a start of 1000 gives 0, which is not.
            if (0 < differ && differ < timeout) {
                isContinious = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isContinious;
    }

    /**
     * Merges the sample lists of the given events into one AFib event. Start skips events before
     * the first AFib one, while Append and End take every event. Start and end times come from the
     * first and last merged samples, so the merged list must not be empty.
     */
    private Event linkAfibSubEvents(List<Event> dataList, Event.Tag tag) {

        Event event = new Event();
        event.eventType = Event.EventType.AFib;
        // The device is taken from the first event, even when that event is skipped for a Start.
        event.device = dataList.get(0).device;
        if (tag == Event.Tag.Start) {
            boolean isFirst = false;
            for (int i = 0; i < dataList.size(); i++) {
                if (!isFirst) {
                    if (dataList.get(i).eventType == Event.EventType.AFib) {
                        event.dataList.addAll(dataList.get(i).dataList);
                        isFirst = true;
                    } else {
                        continue;
                    }
                } else {
                    event.dataList.addAll(dataList.get(i).dataList);
                }
            }
        } else {
            for (int i = 0; i < dataList.size(); i++) {
                event.dataList.addAll(dataList.get(i).dataList);
            }
        }

        event.eventTag = tag;
        event.startTime = event.dataList.get(0).getData(DataType.DataKey.time);
        event.flash = flash;
        event.endTime = event.dataList.get(event.dataList.size() - 1).getData(DataType.DataKey.time);

        return event;
    }

    /**
     * This changes the thresholds for every factory at once, including groups that are already
     * partly filled.
     */
    public static void setStartCondition(int totalCount, int validCount) {
        EventFactory.sTotalCount = totalCount;
        EventFactory.sValidCount = validCount;
    }

    /**
     * Resets all per-instance state so the next event starts a new group. An episode cut off this
     * way gets no End event.
     */
    public void clearAllData() {
        clearCacheData();
        preEvent = null;
        isCurrentEventStarted = false;
        eventStartTime = -1;
    }

    /**
     * process data into event
     *
     * @param device
     * @param dataList  package data list
     * @param rriDatas  rri data list
     * @return
     */
    public Event handleAfibEvent(Device device, DeviceDataListener mListener, ArrayList<SampleData> dataList, double[] rriDatas) {
        // dataList must be non-empty, because its first and last sample times are read here before
        // any other check.
        EventHandler.log("handleAfibEvent, " + "dataList startTime: " + dataList.get(0).getData(DataType.DataKey.time) + ", dataList endTime = " + dataList.get(dataList.size() - 1).getData(DataType.DataKey.time), flash);

        // A result of 1 gives an AFib event, unless most samples show activity, in which case it
        // gives an Activity event. Any other result gives an Unknown event.
        int result = BrirotroLibrary.afib_predict(rriDatas);
        boolean isActivity = isActivity(dataList);
        EventHandler.log("handleAfibEvent, " + "afib_predict = " + result + ", isActivity = " + isActivity, flash);

        Event event;
        if (result == 1) {
            if (isActivity) {
                event = EventHandler.getEvent(device, Event.EventType.Activity, dataList, flash);
                // Only non-AFib events get an id here; AFib ids come from the episode logic when
                // groups are linked.
                event.eventId = event.getStartTime();
            } else {
                event = EventHandler.getEvent(device, Event.EventType.AFib, dataList, flash);
            }
        } else if (result > 0) {
            event = EventHandler.getEvent(device, Event.EventType.Unknown, dataList, flash);
            event.eventId = event.getStartTime();
        } else if (result < 0) { // 小于0表示检测错误
            LogUtils.e("afib detect on error: code = " + result);
            event = EventHandler.getEvent(device, Event.EventType.Unknown, dataList, flash);
            event.eventId = event.getStartTime();
        } else {
            event = EventHandler.getEvent(device, Event.EventType.Unknown, dataList, flash);
            event.eventId = event.getStartTime();
        }

        // The return value is non-null only when this event completes a group and a Start, Append
        // or End is published. End events caused by a continuity break are published but not
        // returned.
        return addToEventGroup(device, mListener, event);
    }

    private void addToEventGroup(Event event) {
        // The event is recorded as the one the next continuity check compares against.
        preEvent = event;
        edgeEventList.add(event);
        EventHandler.log("judgeEventEdge, " + "add event = " + event.toString() + ", edgeEventList.size = " + edgeEventList.size(), flash);
    }
}
