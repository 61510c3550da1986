/*
 * Keeps single SampleData items in a FileByteQueue, one serialized record per item, under the
 * caller's name with "_flatbuffer" appended. add serializes each element on its own through
 * FBS_SampleDataUtils.serializeSampleData, so an array, or a list added via QueueHelper, becomes
 * several records in element order. Reads decode single records with deserializeSampleData through
 * bigQueue's peek, peekUpTo, peekAll, peekNext and getRear. getAll, remove and clear use poll or
 * clear calls and finish with gc. Decode failures are logged or printed and give null or a partial
 * list, and isEmpty reports true when its check throws.
 */
package com.brirotro.sdk.open.queue;

import app.queue.ByteQueue;
import app.queue.FileByteQueue;

import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.open.proto.flatbuffer.FBS_SampleDataUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FBS_SampleDataQueue implements IQueue<SampleData> {

    public static final String TAG = "SampleDataQueue";
    /**
     * Set once in the constructor. Any exception there becomes an IllegalStateException, so the
     * other methods can rely on this field.
     */
    private ByteQueue bigQueue;
    private String queueName;

    public FBS_SampleDataQueue(String queuePath, String queueName) {
        this(queuePath, queueName, 2, 0);
    }

    public FBS_SampleDataQueue(String queuePath, String queueName, int pageSize, int padTo) {
        // For example, queueName "gps" becomes "gps_flatbuffer". That name is given to
        // FileByteQueue, used in logs and returned by getName.
        this.queueName = queueName + "_flatbuffer";
        // The page size is pageSize * 1024 * 1024 bytes as an int: 2097152 for the default 2, so
        // pageSize must stay below 2048. The last argument is 15 + padTo. Here any Exception is
        // caught, not just IOException.
        try {
            //默认page 大小：2M
            this.bigQueue = new FileByteQueue(queuePath, this.queueName, pageSize * 1024 * 1024, 15 + padTo);
        } catch (Exception e) {
            // The failure is logged and rethrown, since the queue cannot work without bigQueue.
            LogUtils.e(TAG, e, "initialize queue failed, queueName = " + this.queueName);
            throw new IllegalStateException("initialize queue failed, queueName = " + this.queueName, e);
        }
    }

    @Override
    public void add(SampleData... datas) throws IOException {
        // Each item is offered as its own record, in array order. If offer throws partway, earlier
        // items stay queued and later ones are not added: with three items and a failure on the
        // second, only the first is stored.
        for (int i = 0; i < datas.length; i++) {
            SampleData data = datas[i];
            byte[] dataBytes = FBS_SampleDataUtils.serializeSampleData(data);
            this.bigQueue.offer(dataBytes);
        }
    }

    @Override
    public void add(Class<SampleData> tClass, List<SampleData> sampleDatas) throws IOException {
        // QueueHelper builds a SampleData[] from the list and calls add above, so each list
        // element becomes a separate record.
        QueueHelper.addToQueue(this, tClass, sampleDatas);
    }

    @Override
    public SampleData getLatest() {
        // Decodes the bytes from bigQueue.peekNext, and returns null and logs if either call
        // throws.
        SampleData result = null;
        try {
            byte[] itemBytes = this.bigQueue.peekNext();
            result = FBS_SampleDataUtils.deserializeSampleData(itemBytes);
        } catch (Exception e) {
            LogUtils.e(TAG, e, "peek data from queue failed, queueName = " + this.queueName + ", e = " + e.getMessage());
        }
        return result;
    }

    @Override
    public SampleData getRear() {
        // Same as getLatest, but reads bigQueue.getRear.
        SampleData result = null;
        try {
            byte[] itemBytes = this.bigQueue.getRear();
            result = FBS_SampleDataUtils.deserializeSampleData(itemBytes);
        } catch (Exception e) {
            LogUtils.e(TAG, e, "peek data from queue failed, queueName = " + this.queueName + ", e = " + e.getMessage());
        }
        return result;
    }

    @Override
    public SampleData peek() {
        SampleData result = null;
        try {
            byte[] itemBytes = this.bigQueue.peek();//获取第一条
            result = FBS_SampleDataUtils.deserializeSampleData(itemBytes);
        } catch (Exception e) {
            LogUtils.e(TAG, e, "peek data from queue failed, queueName = " + this.queueName + ", e = " + e.getMessage());
        }
        return result;
    }

    @Override
    public List<SampleData> peek(int items) {
        // bigQueue.peekUpTo is outside the try, so its exceptions reach the caller. The single try
        // around the loop means the first record that fails ends decoding: with four records and
        // the second failing, only the first is returned.
        List<SampleData> resultSampleDataList = new ArrayList<>();
        List<byte[]> bytesList = this.bigQueue.peekUpTo(items);
        try {
            for (int i = 0; i < bytesList.size(); i++) {
                SampleData sampleData = FBS_SampleDataUtils.deserializeSampleData(bytesList.get(i));
                resultSampleDataList.add(sampleData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultSampleDataList;
    }

    @Override
    public List<SampleData> peekAll() {
        // Same rule as peek(int): results stop at the first record that cannot be decoded.
        List<SampleData> result = new ArrayList<SampleData>();
        List<byte[]> itemList = this.bigQueue.peekAll();
        try {
            for (int i = 0; i < itemList.size(); i++) {
                SampleData sampleData = FBS_SampleDataUtils.deserializeSampleData(itemList.get(i));
                result.add(sampleData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public List<SampleData> getAll() {
        List<SampleData> result = new ArrayList<SampleData>();
        // Every record is polled before decoding. A failing record is printed and skipped, the
        // rest are returned, and gc runs once at the end.
        List<byte[]> itemList = this.bigQueue.pollAll();
        for (int i = 0; i < itemList.size(); i++) {
            try {
                result.add(FBS_SampleDataUtils.deserializeSampleData(itemList.get(i)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        gc();
        return result;
    }

    @Override
    public long size() {
        return this.bigQueue.size();
    }

    @Override
    public SampleData remove(boolean deserialize) {
        // Polls first, so with deserialize false the record is removed and null is returned. gc in
        // finally runs even if poll or decode throws.
        SampleData sampleData = null;
        try {
            byte[] itemBytes = this.bigQueue.poll();
            if (deserialize) {
                sampleData = FBS_SampleDataUtils.deserializeSampleData(itemBytes);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e, "remove data from queue failed, queueName = " + this.queueName);
        } finally {
            gc();
        }
        return sampleData;
    }

    @Override
    public List<SampleData> remove(long items, boolean deserialize) {
        List<SampleData> resultList = new ArrayList<>();
        // Records are polled before decoding. A record that fails to decode is skipped, and gc
        // still runs.
        try {
            List<byte[]> sampleDataList = this.bigQueue.pollUpTo(items);
            // With deserialize false, the polled records are dropped undecoded and the empty list
            // is returned.
            if (deserialize) {
                for (int i = 0; i < sampleDataList.size(); i++) {
                    try {
                        resultList.add(FBS_SampleDataUtils.deserializeSampleData(sampleDataList.get(i)));
                    } catch (Exception e) {
                        LogUtils.e(TAG, e, "deserialize data from queue failed, queueName = " + this.queueName);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e, "remove data from queue failed, queueName = " + this.queueName);
        } finally {
            gc();
        }
        return resultList;
    }

    @Override
    public boolean isEmpty() {
        // Reports empty if the check throws.
        try {
            return this.bigQueue.isEmpty();
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public void flush() {
        try {
            this.bigQueue.flush();
        } catch (Exception e) {
            LogUtils.e(TAG, e, "flush queue failed, queueName = " + this.queueName);
        }
    }

    @Override
    public void close() {
        try {
            this.bigQueue.close();
        } catch (Exception e) {
        }
    }

    @Override
    public void clear() {
        // gc sits in finally, so it runs after clear whether or not clear throws. The exception is
        // logged and not rethrown.
        try {
            this.bigQueue.clear();
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            gc();
        }
    }

    @Override
    public void gc() {
        try {
            this.bigQueue.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the suffixed name.
     */
    public String getName() {
        return queueName;
    }
}
