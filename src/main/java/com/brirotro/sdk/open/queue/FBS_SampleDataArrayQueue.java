/*
 * Keeps SampleData arrays in a FileByteQueue, with one serialized record per add call, so each
 * read returns the array as it was added. Writes go through
 * FBS_SampleDataUtils.serializeSampleDataArray to bigQueue.offer, and every read decodes records
 * back with deserializeSampleDataArray. The peek methods read through bigQueue's peek calls, while
 * getAll and both remove methods poll records and then call gc. Decode failures are logged or
 * printed and give null or a partial list. The constructor throws IllegalStateException when the
 * backing queue cannot be opened.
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

public class FBS_SampleDataArrayQueue implements IArrayQueue<SampleData> {

    public static final String TAG = "SampleDataQueue";
    /**
     * The backing store used by every method. It is set once in the constructor, which throws
     * rather than leave it null.
     */
    private ByteQueue bigQueue;
    /**
     * Holds the caller's name plus "_flatbuffer". It names the FileByteQueue, appears in every log
     * message and is what getName returns.
     */
    private String queueName;

    public FBS_SampleDataArrayQueue(String queuePath, String queueName) {
        this(queuePath, queueName, 2, 0);
    }

    public FBS_SampleDataArrayQueue(String queuePath, String queueName, int pageSize, int padTo) {
        this.queueName = queueName + "_flatbuffer";
        // The page size is pageSize megabytes, computed as an int. The default 2 gives 2 * 1024 *
        // 1024 = 2097152 bytes, and pageSize must stay below 2048 for the product to stay
        // positive. The last argument is 15 + padTo, which is 15 with the defaults.
        try {
            //默认page 大小：2M
            this.bigQueue = new FileByteQueue(queuePath, this.queueName, pageSize * 1024 * 1024, 15 + padTo);
        } catch (IOException e) {
            // The failure is logged and rethrown, since the queue cannot work without bigQueue.
            LogUtils.e(TAG, e, "initialize queue failed, queueName = " + this.queueName);
            throw new IllegalStateException("initialize queue failed, queueName = " + this.queueName, e);
        }
    }

    @Override
    public void add(SampleData... datas) throws IOException {
        // The whole array becomes a single record, so a later peek or remove returns all of these
        // items together. An IOException from offer reaches the caller.
        byte[] data = FBS_SampleDataUtils.serializeSampleDataArray(datas);
        this.bigQueue.offer(data);
    }

    @Override
    public void add(Class<SampleData> tClass, List<SampleData> sampleDatas) throws Exception {
        // ArrayQueueHelper turns the list into a SampleData[] and calls add above, so the entire
        // list is stored as one record.
        ArrayQueueHelper.addToQueue(this, tClass, sampleDatas);
    }

    @Override
    public SampleData[] peek() {
        SampleData[] result = null;
        try {
            byte[] itemBytes = this.bigQueue.peek();//获取第一条
            result = FBS_SampleDataUtils.deserializeSampleDataArray(itemBytes);
        } catch (Exception e) {
            LogUtils.e(TAG, e, "peek data from queue failed, queueName = " + this.queueName + ", e = " + e.getMessage());
        }
        return result;
    }

    @Override
    public List<SampleData[]> peek(int items) {
        // The fetch from bigQueue is outside the try, so its exceptions reach the caller. The
        // decode loop shares one try, so the first bad record ends it: with five records and the
        // third failing, the list holds the first two.
        List<SampleData[]> resultSampleDataList = new ArrayList<>();
        List<byte[]> bytesList = this.bigQueue.peekUpTo(items);
        try {
            for (int i = 0; i < bytesList.size(); i++) {
                SampleData[] sampleDataList = FBS_SampleDataUtils.deserializeSampleDataArray(bytesList.get(i));
                resultSampleDataList.add(sampleDataList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultSampleDataList;
    }

    @Override
    public List<SampleData[]> peekAll() {
        // Same partial-result rule as peek(int): decoding stops at the first record that throws,
        // and the records decoded before it are returned.
        List<SampleData[]> result = new ArrayList<SampleData[]>();
        List<byte[]> itemList = this.bigQueue.peekAll();
        try {
            for (int i = 0; i < itemList.size(); i++) {
                SampleData[] sampleDataList = FBS_SampleDataUtils.deserializeSampleDataArray(itemList.get(i));
                result.add(sampleDataList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public List<SampleData[]> getAll() {
        List<SampleData[]> result = new ArrayList<SampleData[]>();
        // pollAll takes every record out before decoding, and each decode has its own try. A bad
        // record is dropped while the others are returned, and gc then runs once.
        List<byte[]> itemList = this.bigQueue.pollAll();
        for (int i = 0; i < itemList.size(); i++) {
            try {
                result.add(FBS_SampleDataUtils.deserializeSampleDataArray(itemList.get(i)));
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
    public SampleData[] remove(boolean deserialize) {
        // The record is polled before the flag is checked, so with deserialize false it is
        // discarded and null is returned. gc in finally runs whether or not poll or decode throws.
        SampleData[] sampleDataList = null;
        try {
            byte[] itemBytes = this.bigQueue.poll();
            if (deserialize) {
                sampleDataList = FBS_SampleDataUtils.deserializeSampleDataArray(itemBytes);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e, "remove data from queue failed, queueName = " + this.queueName);
        } finally {
            gc();
        }
        return sampleDataList;
    }

    @Override
    public List<SampleData[]> remove(long items, boolean deserialize) {
        // With deserialize false, up to items records are polled and dropped, and this empty list
        // is returned.
        List<SampleData[]> resultList = new ArrayList<>();
        try {
            List<byte[]> sampleDataList = this.bigQueue.pollUpTo(items);
            // Polled records are gone even if decoding fails. A record that cannot be decoded is
            // skipped and the rest are still returned.
            if (deserialize) {
                for (int i = 0; i < sampleDataList.size(); i++) {
                    try {
                        resultList.add(FBS_SampleDataUtils.deserializeSampleDataArray(sampleDataList.get(i)));
                    } catch (Exception e) {
                        LogUtils.e(TAG, e, "decode data from queue failed, queueName = " + this.queueName);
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
        // Any exception from bigQueue.isEmpty passes to the caller, with no fallback value.
        return this.bigQueue.isEmpty();
    }

    @Override
    public void flush() {
        // close and gc discard their exceptions. flush and clear log theirs.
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
        } catch (IOException e) {
        }
    }

    @Override
    public void clear() {
        try {
            this.bigQueue.clear();
        } catch (IOException e) {
            LogUtils.e(e);
        }
    }

    @Override
    public void gc() {
        try {
            this.bigQueue.gc();
        } catch (IOException e) {
        }
    }

    /**
     * Returns the suffixed name, not the one passed to the constructor.
     */
    public String getName() {
        return queueName;
    }

}
