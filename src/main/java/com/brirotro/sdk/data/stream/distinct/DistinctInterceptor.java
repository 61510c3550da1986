/*
 * Drops any packet whose timestamp is not more than 975 ms after the last accepted timestamp, and
 * passes every other packet through unchanged. The last accepted time is kept in the persistent
 * key-value store rather than in a field, so it outlives this instance. The first packet seen for
 * a key only records its time.
 */
package com.brirotro.sdk.data.stream.distinct;

import com.brirotro.sdk.DataReceiveListener;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.data.stream.DataInterceptor;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.open.VivaLINKMMKV;

public class DistinctInterceptor extends DataInterceptor {
    /**
     * 1000 - 25 = 975, so with a stored time of 10000 a packet at 10975 is dropped and one at
     * 10976 is accepted.
     */
    public static final int sIntervalGap = 1000 - 25;
    private String key;

    public DistinctInterceptor(Device device, DataReceiveListener listener, boolean flash) {
        super(device, flash);
        // Colons are stripped from the device id and the flash flag is appended, so flash and live
        // streams keep separate times; id "AA:BB" with flash true gives "distinct_key_AABBtrue".
        this.key = "distinct_key_" + device.getId().replace(":", "") + flash;
    }

    @Override
    public SampleData process(SampleData data) {
        SampleData curData = data;
        long preTime = VivaLINKMMKV.defaultMMKV().getLong(key, -1L);
        long curTime = curData.getTime();
        if (preTime < 0) {
            VivaLINKMMKV.defaultMMKV().putLong(key, curTime);
            return curData;
        } else {

            // A dropped packet does not update the stored time, so the next packet is measured
            // against the same last accepted time.
            if (curTime <= sIntervalGap + preTime) {// 时间戳不晚于缓存时间加间隔，丢弃
                LogUtils.w("an earlier timestamp: " + curTime + ", pre-cache time: " + preTime);
                return null;
            } else {
                //正常采集数据，重置缓存中时间，继续后面的经过列表中的处理器处理，然后返回给调用者
                VivaLINKMMKV.defaultMMKV().putLong(key, curTime);
                return curData;
            }
        }
    }
}
