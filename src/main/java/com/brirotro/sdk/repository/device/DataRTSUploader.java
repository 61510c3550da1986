/*
 * Gathers real-time samples into batches of five and uploads each full batch to the cloud as RTS
 * event data. addRTSData fills a shared buffer; the fifth sample moves the batch into
 * queryAndUpload. queryAndUpload checks client settings, projectId, init state and token, converts
 * the samples to VitalData and builds one upload Observable per batch. That Observable maps the
 * server reply to a Response and deletes the uploaded records from the local database on success.
 * zip then merges the Responses, logging grouped errors and turning a 401 into an error that
 * refreshes the token. init must run before any batch is sent, and lifecycle and token handling
 * use the IDataUploader defaults.
 */
package com.brirotro.sdk.repository.device;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.google.gson.JsonObject;
import com.brirotro.sdk.Callback;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.common.ble.exception.BleException;
import com.brirotro.sdk.common.utils.StringUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.repository.CloudRepository;
import com.brirotro.sdk.repository.IDataUploader;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.repository.remote.UploaderManager;
import com.brirotro.sdk.utils.CreateEventDataUtils;
import com.brirotro.sdk.utils.GSON;



import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;



public class DataRTSUploader implements IDataUploader {
    private static final String TAG = "DataRTSUploader";

    /**
     * Pairs the source records with a derived object (first the event list, then the server
     * reply), so the records stay available after map replaces the payload.
     */
    private static class WrapperData<T> {
        public List<VitalData> src;
        public T obj;
    }

    /**
     * Set only by init. volatile makes that write visible to threads calling addRTSData, and every
     * batch is dropped until it is true.
     */
    private volatile boolean initialized;
    private Context mContext;
    private UploaderStrategy uploadStrategy;
    private long uploadTime = 0;
    private CloudRepository repository;
    /**
     * Sample buffer that fills up to sUploadSize entries. Updates go through the synchronized
     * block in addRTSData.
     */
    private List<SampleData> cache = new CopyOnWriteArrayList<>();

    private DataRTSUploader() {

    }

    public static DataRTSUploader getInstance() {
        return DataRTSUploader.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final DataRTSUploader INSTANCE = new DataRTSUploader();
    }

    @Override
    public void init(Context context, UploaderStrategy strategy) {
        mContext = context;
        uploadStrategy = strategy;
        repository = CloudRepository.getInstance();
        initialized = true;
    }

    @Override
    public void destroy() {
        IDataUploader.defaultDestroy(this);
    }

    @Override
    public void refreshToken(Callback cb, boolean notify) {
        IDataUploader.defaultRefreshToken(this, cb, notify);
    }

    /**
     * Batch size: five buffered samples trigger one upload.
     */
    private static final int sUploadSize = 5;

    /**
     * The batch is copied and cleared when the fifth sample arrives, then handed off. queryAndUpload
     * copies it into VitalData before returning, so clearing does not touch the request. The batch
     * is also cleared when upload is skipped (disabled, no projectId, not initialized, no token),
     * and those samples are never sent.
     */
    public void addRTSData(SampleData data) {
        List<SampleData> batch = null;
        // Add, size check, copy and clear run as one step, so two threads cannot both take the
        // same five samples or skip a batch.
        synchronized (cache) {
            cache.add(data);
            if (cache.size() >= sUploadSize) {
                batch = new ArrayList<>(cache);
                cache.clear();
            }
        }
        if (batch != null) {
            // Runs outside the lock, so setting up the upload does not block other producers.
            queryAndUpload(batch);
        }
    }

    @Override
    public void startTask() {
        IDataUploader.defaultStartTask(this);
    }

    @Override
    public void stopTask() {
        IDataUploader.defaultStopTask(this);
    }

    private void queryAndUpload(final List<SampleData> cacheDatas) {
        if (!VitalClient.getInstance().getBuilder().isAllowUploadDataToCloud()) {
            return;
        }
        if (!VitalClient.getInstance().getBuilder().isAllowUploadRTSDataToCloud()) {
            return;
        }
        // projectId comes from the client builder's extras as a String. Without it nothing is
        // sent.
        String projectId = (String) VitalClient.getInstance().getBuilder().getExtra("projectId");
        // 没有添加环境，不进行上传.
        if (projectId == null) {
            return;
        }
        if (!initialized) {
            return;
        }
        final String token = UploaderManager.getToken();
        if (StringUtils.isEmpty(token)) {
            // Starts a token refresh so that later batches can be sent. This batch is not kept.
            refreshToken(null, true);
            return; // 没有token，即便有数据也不上传
        }
        final List<VitalData> datas = new ArrayList<>();
        // Each SampleData is wrapped in a new VitalData in the same order, and these records are
        // what the server receives.
        for (int i = 0; i < cacheDatas.size(); i++) {
            SampleData data = cacheDatas.get(i);
            datas.add(new VitalData(data));
        }
        LogUtils.d(TAG, "rts.data.size = " + datas.size());
        List<Observable<DataUploader.Response<VitalData>>> tasks = new ArrayList<>();
        // A single task with index 0. The index identifies the task in the error map built inside
        // zip.
        tasks.add(createUploadObservable(projectId, 0, datas));
        SubjectUploader.getInstance().startTask();
        Observable.zip(tasks, new Function<Object[], List<VitalData>>() {
            @Override
            public List<VitalData> apply(Object[] objects) throws Exception {
                StringBuilder errorMessage = new StringBuilder();
                List<VitalData> uploadData = new ArrayList<>();
                Map<String, List<Integer>> errorIndexMap = new HashMap<>();
                boolean reGetToken = false;
                // Successful Responses add their records to the result, and failed ones are
                // grouped by error message. A code of 401 on any Response marks the token as
                // expired.
                for (int i = 0, len = objects.length; i < len; i++) {
                    DataUploader.Response response = (DataUploader.Response) objects[i];
                    if (response.code == DataUploader.Code.SUCCESS) {
                        uploadData.addAll(response.data);
                    } else {
                        combineErrorMessage(errorIndexMap, response.index, response.e);
                    }
                    if (response.code == 401) {
                        reGetToken = true;
                    }
                }
                if (reGetToken) {
                    // Throwing here turns the zip result into an error, so onError below handles
                    // token refresh instead of onNext.
                    throw new BleException(401, "token expired");
                }
                // assemble error message.
                for (Map.Entry<String, List<Integer>> entry : errorIndexMap.entrySet()) {
                    errorMessage.append("{ task index = ").append(GSON.toJson(entry.getValue())).
                            append(", error msg: ").
                            append(entry.getKey())
                            .append(" }, ");
                }
                String msg = errorMessage.toString();
                if (!StringUtils.isEmpty(msg)) {
                    LogUtils.w(TAG, errorMessage.toString());
                }
                // Holds only the records from successful tasks, which are the ones already deleted
                // from the local database.
                return uploadData;
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<List<VitalData>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<VitalData> vitalData) {
                // Success is only logged here; nothing else happens.
                if (vitalData.size() > 0) {
                    LogUtils.d(TAG, getListTimeString(vitalData));
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.d(TAG, "upload error:" + e.getMessage());
                if (e instanceof BleException) {
                    BleException bleException = (BleException) e;
                    // A 401 refreshes the token for later batches. The batch that failed is not
                    // resent.
                    if (bleException.getCode() == 401) {// token过期了，重新获取token
                        refreshToken(null, true);
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private Observable<DataUploader.Response<VitalData>> createUploadObservable(final String projectId,
                                                                         final int index, final List<VitalData> src) {
        // step 1: create data set.
        WrapperData<Object> data = new WrapperData<>();
        // step 2: rts need to create rts event data.
        data.obj = CreateEventDataUtils.createRTSEventDataList(src);
        data.src = src;
        // step 3: upload data
        String token = UploaderManager.getToken();
        return repository.dataEvent(token, projectId, (List) data.obj)
                .map(new Function<JsonObject, WrapperData<JsonObject>>() {
                    @Override
                    public WrapperData<JsonObject> apply(JsonObject obj) throws Exception {
                        WrapperData<JsonObject> responseData = new WrapperData<>();
                        responseData.src = data.src;
                        responseData.obj = obj;
                        return responseData;
                    }
                })
                // step 4: handle response.
                .flatMap(new Function<WrapperData<JsonObject>, Observable<DataUploader.Response<VitalData>>>() {
                    @Override
                    public Observable<DataUploader.Response<VitalData>> apply(WrapperData<JsonObject> wrapperData) throws Exception {
                        final JsonObject jsonObject = wrapperData.obj;
                        final List<VitalData> list = wrapperData.src;
                        return Observable.create(emitter -> {
                            int code = jsonObject.get("code").getAsInt();
                            // A reply counts as success if its text contains "Batch ingestion
                            // done" or its code is 200; an error is emitted only when both checks
                            // fail. For example, code 500 whose text contains "Batch ingestion
                            // done" still counts as success. A missing "code" field throws inside
                            // create and also ends in an error.
                            if (!jsonObject.toString().contains("Batch ingestion done") && code != 200) {
                                emitter.onError(new BleException(code, "ingestion error: " + jsonObject.toString()));
                            } else {
                                VitalData[] temp = new VitalData[list.size()];
                                list.toArray(temp);
                                // Uploaded records are deleted from the local database before the
                                // success Response is emitted.
                                DatabaseManager.getInstance().getDataDAO().delete(temp);
                                emitter.onNext(new DataUploader.Response<>(index, list));
                                emitter.onComplete();
                            }
                        });
                    }
                }).onErrorReturn(new Function<Throwable, DataUploader.Response<VitalData>>() {
                    @Override
                    public DataUploader.Response<VitalData> apply(Throwable throwable) throws Exception {
                        return new DataUploader.Response<>(index, throwable);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    // insert error message into map.
    private void combineErrorMessage(Map<String, List<Integer>> errorMap, int index, Throwable e) {
        // The exception message is the grouping key. A null message is allowed, because HashMap
        // accepts a null key.
        String key = e.getMessage();
        List<Integer> list = errorMap.get(key);
        // A new list is created on the first occurrence of a message and put back under the same
        // key. Re-putting an existing list changes nothing.
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(index);
        errorMap.put(key, list);
    }

    /**
     * Builds a log line that groups sample times by device name. Example: two samples from device
     * A at times 1 and 2 give "...data size = 2, [A{1,2}, ", which is trimmed to end in ",", loses
     * that comma and gains "]" to become "[A{1,2}]". An empty list ends in "[" and becomes "[]".
     * The order of devices follows HashMap iteration and is not fixed.
     */
    public String getListTimeString(List<VitalData> list) {
        StringBuilder time = new StringBuilder();
        time.append("upload finish, data size = ").append(list.size()).
                append(", ").append("[");
        Map<String, List<SampleData>> deviceMap = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            SampleData data = list.get(i);
            // Samples with a null device name are grouped under the null key and printed as
            // "null".
            String deviceName = data.getDeviceName();
            List<SampleData> deviceList = deviceMap.get(deviceName);
            if (deviceList == null) {
                deviceList = new ArrayList<>();
                deviceMap.put(deviceName,deviceList);
            }
            deviceList.add(data);
        }
        for (Map.Entry<String,List<SampleData>> entry : deviceMap.entrySet()) {
            time.append(entry.getKey()).append("{");
            List<SampleData> sdList = entry.getValue();
            for (int i = 0; i < sdList.size(); i++) {
                time.append(sdList.get(i).getTime());
                if (i != sdList.size() - 1) {
                    time.append(",");
                }
            }
            time.append("}, ");
        }
        String timeString = time.toString().trim();
        if (!timeString.endsWith("[")) {
            timeString = timeString.substring(0, timeString.length() - 1);
        }
        timeString = timeString + "]";
        return timeString;
    }
}
