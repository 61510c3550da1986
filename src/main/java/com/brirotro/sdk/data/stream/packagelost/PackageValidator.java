/*
 * Decides whether the gap between two timestamps is a discontinuity. A gap under 1500 ms never is,
 * and a gap of 2500 ms or more always is. A gap from 1500 up to 2500 ms counts only when the
 * previous such mid-range gap started less than 31000 ms before curTime.
 */
package com.brirotro.sdk.data.stream.packagelost;

import com.brirotro.sdk.common.utils.log.LogUtils;

public class PackageValidator {
    /**
     * Start time of the last mid-range gap; it stays null until the first one, and it persists
     * across calls.
     */
    private Long preDisContiniousTime = null;

    public boolean isDisContinuous(long curTime, long preTime) {
        long timeDelta = curTime - preTime;
        if (timeDelta < 1500) {// [0,1500)连续
            return false;
        } else if (timeDelta < 500) {
            return true;
        } else if (timeDelta >= 2500) {// [2500,)丢包
            return true;
        } else {// delta=[1500,2500)
            if (preDisContiniousTime == null) {
                preDisContiniousTime = preTime;
                return false;//尚无前次不连续时间
            } else {
                // For example, a first mid-range gap at preTime 10000 is stored and returns false.
                // A later one with preTime 38000 and curTime 40000 gives 30000, which is under
                // 31000, so it returns true.
                long lastPackageLostDelta = curTime - preDisContiniousTime;

                // Updated before the comparison, so every mid-range gap becomes the new reference
                // whatever the result.
                preDisContiniousTime = preTime;
                if (lastPackageLostDelta < 31000) {
                    LogUtils.w("PackageValidator: Two consecutive occurrences within 60s, preTime = " + preTime + ", curTime = " + curTime + ", preDisContiniousTime = " + (curTime - lastPackageLostDelta));
                    return true;
                } else {
                    return false;
                }
            }
        }
    }
}
