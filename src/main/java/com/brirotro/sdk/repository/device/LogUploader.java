/*
 * Runs a self-rescheduling upload loop for stored log events. Each cycle reads the oldest stored
 * LogEvent rows, up to sUnitCount * sUploadCountPerUnit (500), and splits them into batches. It
 * sends every batch to the cloud in parallel and waits for all results with Observable.zip. A
 * batch the server accepts is deleted from the database inside its own stream, so rejected batches
 * stay and are read again next cycle. The running flag and timerId are shared by startTask,
 * stopTask and startTimer, which synchronize on the singleton; init must run before startTask
 * because the upload path uses the repository it sets.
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
import com.brirotro.sdk.common.utils.ArrayUtils;
import com.brirotro.sdk.common.utils.ListUtils;
import com.brirotro.sdk.common.utils.StringUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.open.repository.UploadListener;
import com.brirotro.sdk.repository.CloudRepository;
import com.brirotro.sdk.repository.IDataUploader;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.room.LogEvent;
import com.brirotro.sdk.repository.model.EventData;
import com.brirotro.sdk.repository.remote.UploaderManager;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.RxTimer;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;



/**
 * Periodically uploads stored {@link LogEvent} records to the cloud in batches.
 */
public class LogUploader implements IDataUploader {
    public static boolean enable;
    private static final String TAG = "LogUploader";
    /**
     * Number of batches per cycle; together with sUploadCountPerUnit it caps one cycle at 5 * 100
     * = 500 events.
     */
    private static final int sUnitCount = 5;
    private static final int sUploadCountPerUnit = 100;
    /**
     * Delay in ms before the next cycle when a cycle uploaded a full 500 events, so a backlog
     * drains without pause; sUploadFrequencyLong (10 s) applies in every other case.
     */
    private static final int sUploadFrequencyShort = 0;
    private static final int sUploadFrequencyLong = 10000;

    private Context mContext;
    /**
     * Handle returned by RxTimer.timer, kept so the pending run can be cancelled before a new one
     * is scheduled or when the task stops.
     */
    private long timerId;
    /**
     * Cleared by stopTask and checked by startTimer, so uploads still in flight after a stop
     * schedule nothing and the loop ends.
     */
    private boolean running;
    private RxTimer timer = new RxTimer();
    private UploaderStrategy uploadStrategy;
    private UploadListener listener;
    private CloudRepository repository;

    public static LogUploader getInstance() {
        return SingletonHolder.getInstance();
    }

    private static class SingletonHolder {
        private static final LogUploader INSTANCE = new LogUploader();

        static LogUploader getInstance() {
            return INSTANCE;
        }
    }

    private LogUploader() {}

    @Override
    public void init(Context context, UploaderStrategy strategy) {
        this.mContext = context;
        this.uploadStrategy = strategy;
        this.repository = CloudRepository.getInstance();
        enable = true;
    }

    @Override
    public void destroy() {
        stopTask();
    }

    @Override
    public synchronized void startTask() {
        running = true;
        startTimer(0);
    }

    @Override
    public synchronized void stopTask() {
        running = false;
        timer.cancel(timerId);
    }

    /**
     * One upload cycle, entered from the timer; every exit path, including the asynchronous
     * observer callbacks, calls startTimer so the loop continues while running is set.
     */
    private void queryAndUpload() {

        // Uploads turned off, a missing project id, or an empty table each cause a retry after 10
        // s.
        if (!VitalClient.getInstance().getBuilder().isAllowUploadDataToCloud()) {
            startTimer(sUploadFrequencyLong);
            return;
        }

        String finalProjectId = (String) VitalClient.getInstance().getBuilder().getExtra("projectId");
        if (finalProjectId == null) {
            startTimer(sUploadFrequencyLong);
            return;
        }

        int queryCount = sUnitCount * sUploadCountPerUnit;
        // Oldest first, so events left over by a failed batch are picked up again before newer
        // ones.
        List<LogEvent> query = DatabaseManager.getInstance().getLogEventDAO().queryOldestCount(queryCount);

        if (ListUtils.isEmpty(query)) {
            startTimer(sUploadFrequencyLong);
            return;
        }

        long totalCount = DatabaseManager.getInstance().getLogEventDAO().getCount();
        // The position of each sublist here becomes the batch index used to identify failures in
        // the log.
        List<List<LogEvent>> splice = ArrayUtils.spliceArrays(query, sUploadCountPerUnit);
        LogUtils.d(TAG, "splice.size = " + splice.size() + ", query.size = " + query.size() + ", totalCount = " + totalCount);

        // One token is fetched per cycle and shared by all of that cycle's batches.
        String token = UploaderManager.getToken();
        List<Observable<Response>> list = new ArrayList<>();
        for (int i = 0; i < splice.size(); i++) {
            list.add(createUploadObservable(token, finalProjectId, i, splice.get(i)));
        }

        // Wait for all batches, collect the uploaded events and log the failures grouped by message
        Observable.zip(
                list, new Function<Object[], List<LogEvent>>() {
                    @Override
                    public List<LogEvent> apply(Object[] objects) throws Exception {
                        StringBuilder sb = new StringBuilder();
                        List<LogEvent> events = new ArrayList<>();
                        Map<String, List<Integer>> errors = new HashMap<>();
                        // zip hands over one Response per batch in list order; because
                        // onErrorReturn turns failures into ERROR responses, a rejected batch does
                        // not fail zip and all outcomes arrive here together.
                        for (Object obj : objects) {
                            Response r = ((Response) obj);
                            // Only successful responses carry data, and those events have already
                            // been deleted from the database by this point.
                            if (r.code == Code.SUCCESS) {
                                events.addAll(r.data);
                            } else {
                                combineErrorMessage(finalProjectId, errors, r.index, r.e);
                            }
                        }

                        // Each entry becomes one log fragment, e.g. "{ task index = [0,2], error
                        // msg: ... }, " when batches 0 and 2 failed with the same message.
                        for (Map.Entry<String, List<Integer>> error : errors.entrySet()) {
                            sb.append("{ task index = ").append(GSON.toJson(error.getValue())).append(", error msg: ").append(error.getKey()).append(" }, ");
                        }
                        if (!StringUtils.isEmpty(sb.toString())) {
                            LogUtils.w(TAG, sb.toString());
                        }

                        return events;
                    }
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(new Observer<List<LogEvent>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<LogEvent> events) {
                if (events.size() > 0) {
                    LogUtils.d(TAG, "upload log event finish: " + events.size());
                }
                // A full cycle means more rows may be waiting: 500 uploaded events rerun
                // immediately, while 400 (one batch failed) or fewer wait 10 s.
                long frequency = events.size() >= (sUnitCount * sUploadCountPerUnit) ? sUploadFrequencyShort : sUploadFrequencyLong;
                startTimer(frequency);
            }

            @Override
            public void onError(Throwable t) {
                // Reached only if zip itself fails, since per-batch failures were already
                // converted into responses; the loop is still kept alive.
                LogUtils.d(TAG, "upload error:" + t.getMessage());
                startTimer(sUploadFrequencyLong);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Replaces any pending run with one due after frequency milliseconds, so only one run is
     * pending at a time; returns without scheduling once stopTask has cleared running.
     */
    private synchronized void startTimer(long frequency) {
        if (!running) {
            return;
        }
        timer.cancel(timerId);
        timerId = timer.timer(frequency, new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                queryAndUpload();
            }
        });

    }

    /**
     * Pairs the events of a batch with its request or response payload, so later steps delete
     * exactly the rows that were sent.
     */
    private static class WrapperData<T> {

        public List<LogEvent> src;
        public T obj;
    }

    /**
     * Outcome of one batch: index is its position among the cycle's batches, data is set only on
     * success and e only on failure.
     */
    public static class Response {

        public int index;
        public int code;
        public List<LogEvent> data;
        public Throwable e;

        public Response(int index, List<LogEvent> data) {
            this.index = index;
            this.data = data;
            this.code = Code.SUCCESS;
        }

        public Response(int index, Throwable e) {
            this.index = index;
            this.code = Code.ERROR;
            this.e = e;
        }

    }

    public static class Code {

        public static int SUCCESS = 0;
        public static int ERROR = -1;
    }

    /**
     * Builds the stream for one batch: send it, check the server reply, delete the batch on
     * acceptance, and map any failure to an ERROR response that keeps the batch index.
     */
    private Observable<Response> createUploadObservable(String token, String finalProjectId, int index, List<LogEvent> events) {
        WrapperData<List<EventData>> requestData = new WrapperData<>();

        requestData.obj = createEventDataList(events);
        requestData.src = events;

        return repository.systemEvent(token, finalProjectId, requestData.obj)
                .map(new Function<JsonObject, WrapperData<JsonObject>>() {

                    @Override
                    public WrapperData<JsonObject> apply(JsonObject res) {
                        WrapperData<JsonObject> responseData = new WrapperData<>();
                        responseData.src = requestData.src;
                        responseData.obj = res;
                        return responseData;
                    }
                }).flatMap(new Function<WrapperData<JsonObject>, Observable<Response>>() {

                    @Override
                    public Observable<Response> apply(WrapperData<JsonObject> common) {
                        final JsonObject responseJsonObject = common.obj;
                        final List<LogEvent> list = common.src;
                        return Observable.create(ctx -> {
                            // A reply counts as accepted when its text contains "Batch ingestion
                            // done" or its code is 200; anything else fails the batch, and a 401
                            // first goes through refreshToken.
                            if (!responseJsonObject.toString().contains("Batch ingestion done")
                                    && responseJsonObject.get("code").getAsInt() != 200) {
                                if (responseJsonObject.get("code").getAsInt() == 401) {
                                    // Refresh the token, then fail this batch either way
                                    refreshToken(new Callback() {
                                        @Override
                                        public void onComplete(Map<String, Object> data) {
                                            Throwable throwable = new Throwable("ingestion error: " + responseJsonObject.toString());
                                            ctx.onError(throwable);
                                        }

                                        @Override
                                        public void onError(int statusCode, String msg) {
                                            Throwable throwable = new Throwable("ingestion error: " + responseJsonObject.toString());
                                            ctx.onError(throwable);
                                        }
                                    }, true);
                                } else {
                                    Throwable e = new Throwable("ingestion error: " + responseJsonObject.toString());
                                    ctx.onError(e);
                                }
                            } else {
                                LogEvent[] array = new LogEvent[list.size()];
                                list.toArray(array);
                                // Deletion happens before the success response is emitted, so a
                                // batch counted as uploaded is already gone from the database.
                                DatabaseManager.getInstance().getLogEventDAO().delete(array);
                                ctx.onNext(new Response(index, list));
                                ctx.onComplete();
                            }
                        });
                    }
                }).onErrorReturn(new Function<Throwable, Response>() {
                    // Converts any error from sending, checking or deleting into a Response, so
                    // one failing batch does not cancel the others in zip.
                    @Override
                    public Response apply(Throwable e) {
                        return new Response(index, e);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }

    private List<EventData> createEventDataList(List<LogEvent> events) {
        List<EventData> eventDataList = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            LogEvent event = events.get(i);
            // Writes the fallback onto the LogEvent itself: projectId + "_" + subjectId, e.g.
            // "p1_s9" for project "p1" and subject "s9".
            if (StringUtils.isEmpty(event.deviceName)) {
                event.deviceName = (String) VitalClient.getInstance().getBuilder().getExtra("projectId")
                        + "_" + (String) VitalClient.getInstance().getBuilder().getExtra("subjectId");
            }
            // Each event is wrapped as a "LogRaw" EventData whose collect time is the event
            // timestamp.
            EventData eventData = new EventData("LogRaw", event.deviceName, event, event.timestamp,
                    (String) VitalClient.getInstance().getBuilder().getExtra("projectId"),
                    (String) VitalClient.getInstance().getBuilder().getExtra("subjectId")
            );
            eventData.setCollectTime(event.timestamp);
            eventDataList.add(eventData);
        }

        return eventDataList;
    }

    /**
     * Groups batch indexes by error message, so batches 1 and 3 failing with the same message
     * yield one entry mapped to [1, 3].
     */
    private void combineErrorMessage(String finalProjectId, Map<String, List<Integer>> errors, int index, Throwable throwable) {
        List<Integer> indexes = errors.get(throwable.getMessage());
        if (indexes == null) {
            indexes = new ArrayList<>();
        }
        indexes.add(index);
        errors.put(throwable.getMessage(), indexes);
    }

    public UploaderStrategy getUploadStrategy() {
        return this.uploadStrategy;
    }

    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    public UploadListener getUploadListener() {
        return this.listener;
    }
}
