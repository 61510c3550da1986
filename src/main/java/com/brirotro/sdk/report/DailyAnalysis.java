/*
 * Builds a ReportModel from one list of per-second samples and one list of events. A single pass
 * over the events counts AFib and Pause episodes, tracks the longest of each, and fills
 * per-heart-rate-range AFib totals. A second pass adds 1000 ms to the heart-rate range of each
 * sample. Those durations become percentages, and the recording span comes from the list ends.
 */
package com.brirotro.sdk.report;

import androidx.annotation.Keep;

import com.brirotro.sdk.model.Event;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

import java.util.List;

@Keep
public class DailyAnalysis {

    public ReportModel doAnalysis(List<SampleData> samples, List<Event> events) {
        // Returns null, not an empty report, unless both lists hold at least one entry.
        if (samples == null || samples.isEmpty() || events == null || events.isEmpty()) return null;
        ReportModel model = new ReportModel();
        double temHR = 0;
        int hrCount = 0;
        for (Event event : events) {
            if (event.eventType == Event.EventType.AFib) {
                model.totalAF++;
                double aHR = event.getAvgHeartRate();
                int index = ReportModel.getHRRangeIndex(aHR);
                // The strict comparison means that on a tie, the earlier event keeps the longest
                // slot and its heart rate.
                if (event.endTime - event.startTime > model.longestAFDuration) {
                    model.longestAFDuration = event.endTime - event.startTime;
                    model.HRDuringLongestAFEpisode = (long) aHR;
                }
                temHR += aHR;
                hrCount++;
                model.HRRangeModels[index].AFEpisode++;
                model.HRRangeModels[index].AFDuration += event.endTime - event.startTime;
            }
            if (event.eventType == Event.EventType.Pause) {
                model.totalPause += 1;

                if (event.endTime - event.startTime > model.longestPauseDuration) {
                    model.longestPauseDuration = event.endTime - event.startTime;
                }
            }
        }
        // Divides the AFib count by all events of every type. For example, 2 AFib among 8 events
        // gives 0.25.
        model.AFBurden = (float) hrCount / events.size();
        // The AFib heart-rate sum is divided by the number of AFib events. For example, AFib
        // rates 90 and 110 give 100.
        model.averageHR = (int) (temHR / hrCount);

        for (SampleData sampleData : samples) {
            Integer hr = (Integer) sampleData.getData(DataType.DataKey.hr);
            int index = ReportModel.getHRRangeIndex(hr);
            model.HRRangeModels[index].HRDuration += 1000;
        }

        for (HRRangeModel hrRangeModel : model.HRRangeModels) {
            // HRDuration/1000 recovers the sample count for the range. For example, 30 of 120
            // samples gives 30*100/120 = 25.
            hrRangeModel.HRPercentage = (float) (hrRangeModel.HRDuration / 1000 * 100) / samples.size();
        }

        // Each sample counts as one second, so 120 samples give 120000 ms.
        model.recordingDuration = samples.size() * 1000L;
        SampleData startSampleData = samples.get(0);
        SampleData endSampleData = samples.get(samples.size() - 1);
        // Start and end times come from the first and last list entries, not from a search for the
        // minimum and maximum.
        model.recordingStartTime = (Long) startSampleData.getData(DataType.DataKey.time);
        model.recordingEndTime = (Long) endSampleData.getData(DataType.DataKey.time);
        return model;
    }

}
