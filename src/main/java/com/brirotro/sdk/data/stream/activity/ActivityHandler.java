/*
 * Buffers incoming samples in a cache and, once the cache is full, asks the core library whether
 * the buffered motion and ECG data indicate activity.
 */
package com.brirotro.sdk.data.stream.activity;

import com.brirotro.sdk.core.BrirotroLibrary;
import com.brirotro.sdk.model.SampleData;

public class ActivityHandler {

    private final ActivityDataCache cache = new ActivityDataCache();

    public void clear() {
        cache.clear();
    }

    /**
     * is have activity
     */
    public boolean detectActivity(SampleData infoData) {
        if (infoData == null) return false;
        if (!cache.isInitialized()) {
            cache.init(5, 128, 3);
        }
        cache.add(infoData);
        // Until the cache is full no detection runs, so the first samples after construction
        // report no activity.
        if (cache.isFull()) {
            boolean isMotionOnly = BrirotroLibrary.detectActivity(cache.x, cache.y, cache.z, cache.ecg);
            return isMotionOnly;
        } else {
            return false;
        }
    }

}
