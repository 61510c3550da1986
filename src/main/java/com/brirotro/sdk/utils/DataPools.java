/*
 * Recycles SampleData objects through one shared CustomSynPool capped at 1000 entries. recycle
 * stores objects as they are; obtain resets a pooled object's fields when it takes it back out, so
 * clearing happens on the way out rather than on return.
 */
package com.brirotro.sdk.utils;

import com.brirotro.sdk.model.SampleData;

import java.util.List;

public class DataPools {

    private static CustomSynPool<SampleData> mPool = new CustomSynPool<>(1000);

    /**
     * Resets ids, names, times, project/subject ids and extras so a reused object carries nothing
     * over from its previous reading.
     */
    private static void clearSampleData(SampleData sampleData) {
        sampleData.id = 0L;
        sampleData.deviceID = null;
        sampleData.deviceModel = null;
        sampleData.deviceSN = null;
        sampleData.deviceName = null;
        sampleData.recordTime = 0L;
        sampleData.time = 0L;
        sampleData.projectId = null;
        sampleData.subjectId = null;
        sampleData.extras.clear();
    }

    public static SampleData obtain() {
        // The pool is drawn from only once it holds at least 100 instances; a size of 50 allocates
        // new, a size of 150 reuses. getPoolSize and acquire lock separately, so another thread
        // may empty the pool in between, and the null check covers that.
        if (mPool.getPoolSize() >= 100) {
            SampleData obj = mPool.acquire();
            if (obj == null) {
                obj = new SampleData();
            } else {
                clearSampleData(obj);
            }
            return obj;
        } else {
            return new SampleData();
        }
    }

    public static void recycle(SampleData object) {
        try {
            // The boolean from release is ignored, so an object refused by a full pool is simply
            // dropped.
            mPool.release(object);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recycle(List<SampleData> list) {
        // Each element is released on its own, so an exception on one item does not stop the rest.
        for (int i = 0; i < list.size(); i++) {
            try {
                mPool.release(list.get(i));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void recycleAll() {

    }

}
