/*
 * Compares each packet's time with the previous packet's time. When the gap is 1500 ms or more, it
 * logs a warning and posts a DisContinuousEvent if events are switched on. Packets always pass
 * through unchanged, and only the single previous packet is kept for comparison.
 */
package com.brirotro.sdk.data.stream.packagelost;

import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.data.stream.DataInterceptor;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

import java.util.Objects;

public class PackageLostInterceptor extends DataInterceptor {

    /**
     * Replaced on every call, even when the packet has no time, so a missing time also breaks the
     * comparison for the next packet.
     */
    private SampleData preData;
    private boolean flash;

    public PackageLostInterceptor(Device device, boolean flash) {
        super(device, flash);
        this.flash = flash;
        TAG = "PackageLostInterceptor";
    }

    private void postDisContinuousEvent(long preTime, long curTime, String msg) {
        // The flag is read at post time, so gaps found while events are off are only logged.
        if (DisContinuousEvent.sOpenEvent) {
            EventBusHelper.getDefault().post(new DisContinuousEvent(mDevice, flash, preTime, curTime, msg));
        }
    }

    private void postIfPackageLost(SampleData curData, SampleData preData) {
        if (preData == null || curData == null) {
            logW(TAG, "PackageLost: null input");
            return;
        }
        Long curTime = curData.getData(DataType.DataKey.time);
        Long preTime = preData.getData(DataType.DataKey.time);
        if (preTime == null || curTime == null) {
            logW(TAG,"PackageLost: empty time, preTime=" + Objects.toString(preTime)
                    + ", curTime=" + Objects.toString(curTime));
            return;
        }
        // Gaps below 1500, including negative ones from out-of-order packets, count as normal.
        if (curTime - preTime < 1500) {
            //正常
            return;
        } else if (curTime - preTime < 500) {//包丢失
            String msg = "PackageLost: discontinuous(< 500): preTime = " + preTime + ", curTime = " + curTime + ", flash = " + flash;
            logW(TAG, msg);
            postDisContinuousEvent(preTime, curTime, msg);
        } else if (curTime - preTime >= 2500) {//包丢失
            String msg = "PackageLost: discontinuous(>= 2500): preTime = " + preTime + ", curTime = " + curTime + ", flash = " + flash;
            logW(TAG, msg);
            postDisContinuousEvent(preTime, curTime, msg);
        } else {//1500<=diff<2500
            String msg = "PackageLost: discontinuous(1500 <= delta < 2500): preTime = " + preTime + ", curTime = " + curTime + ", flash = " + flash;
            logW(TAG, msg);
            postDisContinuousEvent(preTime, curTime, msg);
        }
    }

    @Override
    public SampleData process(SampleData data) {
        SampleData curData = data;
        // The first packet has no predecessor, so it is only stored.
        if (this.preData != null) {
            postIfPackageLost(curData, this.preData);
        }
        this.preData = curData;
        return curData;
    }
}
