/*
 * Keeps SampleData arrays as Gson JSON text in a FileByteQueue, one record per add call, under
 * queueName unchanged. add turns the whole array into a JSON string and offers its bytes. Reads
 * turn the bytes back into a String and parse them as SampleData[] through the shared Gson and
 * sDataArrayType. getAll and both remove methods poll records and then call gc. add logs and
 * swallows an IOException, while peek(int), peekAll and getAll have no catch, so a parse failure
 * propagates out of them.
 */
package com.brirotro.sdk.open.queue;

import app.queue.ByteQueue;
import app.queue.FileByteQueue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.SampleDataDeserializer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SampleDataQueue implements IArrayQueue<SampleData> {

    public static final String TAG = "SampleDataQueue";
    /**
     * TypeToken's anonymous subclass keeps the generic SampleData[] type for fromJson. It is
     * static, so all instances share one.
     */
    private static final Type sDataArrayType = new TypeToken<SampleData[]>() {
    }.getType();
    /**
     * Built per instance in the constructor with SampleDataDeserializer registered, so each
     * element of a parsed array goes through that deserializer.
     */
    private Gson gson;
    private ByteQueue bigQueue;
    private String queueName;

    public SampleDataQueue(String queuePath, String queueName) {
        this(queuePath, queueName, 2, 0);
    }

    public SampleDataQueue(String queuePath, String queueName, int pageSize, int padTo) {
        // The name is used as given, with no suffix, for the FileByteQueue, the logs and getName.
        this.queueName = queueName;
        gson = new GsonBuilder().registerTypeAdapter(SampleData.class, new SampleDataDeserializer()).create();
        // pageSize is in megabytes as an int: the default 2 gives 2097152 bytes, and values of
        // 2048 or more do not fit. The last argument is 15 + padTo.
        try {
            //默认page 大小：2M
            this.bigQueue = new FileByteQueue(queuePath, queueName, pageSize * 1024 * 1024, 15 + padTo);
        } catch (IOException e) {
            LogUtils.e(TAG, e, "initialize queue failed, queueName = " + queueName);
            throw new IllegalStateException("initialize queue failed, queueName = " + queueName, e);
        }
    }

    @Override
    public void add(SampleData... datas) {
        try {
            // getBytes here and new String in the readers both use the platform default charset,
            // so records read back correctly only under the same default. An IOException from
            // offer is logged, and the caller sees no error.
            byte[] data = gson.toJson(datas).getBytes();
            this.bigQueue.offer(data);
        } catch (IOException e) {
            LogUtils.e(TAG, e, "add data to queue failed, queueName = " + this.queueName);
        }
    }

    @Override
    public void add(Class<SampleData> tClass, List<SampleData> sampleDatas) throws Exception {
        ArrayQueueHelper.addToQueue(this, tClass, sampleDatas);
    }

    @Override
    public SampleData[] peek() {
        SampleData[] result = null;
        try {
            byte[] itemBytes = this.bigQueue.peek();//json数据
            // Returns null and logs if the peek or the parse throws.
            result = this.gson.fromJson(new String(itemBytes), sDataArrayType);
        } catch (Exception e) {
            LogUtils.e(TAG, e, "peek data from queue failed, queueName = " + this.queueName);
        }
        return result;
    }

    @Override
    public List<SampleData[]> peek(int items) {
        List<SampleData[]> resultSampleDataList = new ArrayList<>();
        // There is no try here. An exception from peekUpTo, or from fromJson on any record, leaves
        // the method, and no list is returned.
        List<byte[]> bytesList = this.bigQueue.peekUpTo(items);
        for (int i = 0; i < bytesList.size(); i++) {
            SampleData[] sampleDataList = this.gson.fromJson(new String(bytesList.get(i)), sDataArrayType);
            resultSampleDataList.add(sampleDataList);
        }
        return resultSampleDataList;
    }

    @Override
    public List<SampleData[]> peekAll() {
        List<SampleData[]> result = new ArrayList<SampleData[]>();
        // Same as peek(int): the first record Gson cannot parse throws out of the method.
        List<byte[]> itemList = this.bigQueue.peekAll();
        for (int i = 0; i < itemList.size(); i++) {
            SampleData[] sampleDataList = this.gson.fromJson(new String(itemList.get(i)), sDataArrayType);
            result.add(sampleDataList);
        }
        return result;
    }

    @Override
    public List<SampleData[]> getAll() {
        List<SampleData[]> result = new ArrayList<SampleData[]>();
        // pollAll removes every record first. If one then fails to parse, the exception leaves the
        // method, none of the records are returned, and the gc call below is skipped.
        List<byte[]> itemList = this.bigQueue.pollAll();
        for (int i = 0; i < itemList.size(); i++) {
            result.add(this.gson.fromJson(new String(itemList.get(i)), sDataArrayType));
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
        // Polls before checking deserialize, so false discards the record and returns null. gc in
        // finally runs even if poll or parse throws.
        SampleData[] sampleDataList = null;
        try {
            byte[] itemBytes = this.bigQueue.poll();
            if (deserialize) {
                sampleDataList = this.gson.fromJson(new String(itemBytes), sDataArrayType);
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
        List<SampleData[]> resultList = new ArrayList<>();
        try {
            // Parsing shares the outer try, so the first bad record ends the loop and the records
            // parsed before it are returned: with four polled and the third bad, two come back.
            // With deserialize false, the polled records are dropped and the list stays empty.
            List<byte[]> sampleDataList = this.bigQueue.pollUpTo(items);
            if (deserialize) {
                for (int i = 0; i < sampleDataList.size(); i++) {
                    resultList.add(this.gson.fromJson(new String(sampleDataList.get(i)), sDataArrayType));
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
        return this.bigQueue.isEmpty();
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
        } catch (IOException e) {
        }
    }

    @Override
    public void clear() {
        // clear logs its IOException and does not call gc afterwards.
        try {
            this.bigQueue.clear();
        } catch (IOException e) {
            LogUtils.e(e);
        }
    }

    @Override
    public void gc() {
        // Its IOException is ignored, so remove still returns after the gc in its finally block.
        try {
            this.bigQueue.gc();
        } catch (IOException e) {
        }
    }

    /**
     * Returns the name exactly as passed to the constructor.
     */
    public String getName() {
        return queueName;
    }

}
