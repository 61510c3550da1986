/*
 * Accumulates running statistics over batches of SampleData: a total sample count, first and last
 * record times, and the summed length of lead-off gaps. Each batch goes through
 * caculateDataSummaryInfo before the getters are read, and resetDataIntegrityCacheData zeroes
 * everything for a new session.
 */
package com.brirotro.sdk.dataparser.newparser.bean;

import com.brirotro.sdk.model.SampleData;

import java.io.Serializable;
import java.util.List;

public class DataSummaryInfo implements Serializable {
    private volatile long firstTime = 0;
    private volatile long endTime = 0;
    private volatile long receivedAllSampleData = 0;//所有接收到的sampleData总个数
    private String commonLog = "";
    private volatile long allLeadOffDuration;
    /**
     * Time of the latest lead-on sample, from getTime(); zero means none seen yet, as it does for
     * firstTime and endTime.
     */
    private long preLeadOnTime = 0;
    private boolean isFirstDataArray ;

    public DataSummaryInfo() {
        isFirstDataArray = false;
    }

    public void caculateDataSummaryInfo(List<SampleData> dataArray) {
        long time;
        // Counts the whole batch up front, including samples later skipped by continue.
        receivedAllSampleData += dataArray.size();
        for (SampleData sampleData : dataArray) {
            time = sampleData.recordTime;
            if (firstTime == 0) {
                firstTime = time;
            }

            // The first lead-on sample only records its time; continue skips both the gap check
            // and the endTime update for it.
            if (preLeadOnTime == 0 && sampleData.isLeadOn()) {
                preLeadOnTime = sampleData.getTime();
                continue;
            } else if (preLeadOnTime > 0 && sampleData.isLeadOn()) {
                long offDuration = time - preLeadOnTime;
                // Only gaps above 1025 between lead-on samples count; a previous lead-on at 1000
                // and a record time of 3000 add 2000, while 2000 adds nothing.
                if (offDuration > 1025) {//统计脱落时间
                    allLeadOffDuration += offDuration;
                }
            }
            if (sampleData.isLeadOn()) {
                preLeadOnTime = sampleData.getTime();
            }
            endTime = time;
        }
    }

    public long getMonitoringDuration() {
        // Stays 0 until a sample sets endTime; first 5000 and end 65000 give 60000.
        if (endTime == 0) {
            return 0;
        }
        return endTime - firstTime;
    }

    public long getAllLeadOffDuration() {
        return allLeadOffDuration;
    }

    public void resetDataIntegrityCacheData() {
        firstTime = 0;
        endTime = 0;
        commonLog = "";
        allLeadOffDuration = 0;
        receivedAllSampleData = 0;
        preLeadOnTime = 0;
        isFirstDataArray = false;
    }

    public void setAllLeadOffDuration(long allLeadOffDuration) {
        this.allLeadOffDuration = allLeadOffDuration;
    }

    public void setCommonLog(String commonLog) {
        this.commonLog = commonLog;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public void setReceivedAllSampleData(long receivedAllSampleData) {
        this.receivedAllSampleData = receivedAllSampleData;
    }

    public long getStartTime() {
        return firstTime;
    }
    public long getEndTime() {
        return endTime;
    }

    public long getCompetedDownloadedData() {
        return receivedAllSampleData;
    }
}
