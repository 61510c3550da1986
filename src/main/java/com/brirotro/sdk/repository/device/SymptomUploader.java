/*
 * Uploads locally stored symptom rows to the cloud in batches, driven by one re-armable timer.
 * startTask arms the timer with zero delay. Each firing takes uploadLock and runs one pass: it
 * checks the row count, upload permission, network and projectId, then reads all stored rows,
 * joins their JSON into one events payload and sends it through CloudRepository. The pass blocks
 * on a latch until the reply becomes a ResponseData. A 200 deletes the sent rows, a 401 refreshes
 * the token and re-arms the timer, and any other failure re-arms it after sUploadFrequencyLong.
 * init must run first to set the context and repository.
 */
package com.brirotro.sdk.repository.device;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.brirotro.sdk.Callback;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.log.EventLogger;
import com.brirotro.sdk.repository.CloudRepository;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.room.SymptomsDataRoom;
import com.brirotro.sdk.repository.remote.UploaderManager;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.NetworkUtils;
import com.brirotro.sdk.utils.RxTimer;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observer;

public class SymptomUploader {
    private static final String TAG = "SymptomUploader";
    /**
     * Delay passed to the timer when a pass is deferred (no network or no projectId), when a pass
     * fails, and when a token refresh fails.
     */
    private static final int sUploadFrequencyLong = 5000;
    private Context mContext;
    private RxTimer timer = new RxTimer();
    private CloudRepository repository;
    /**
     * Id returned by the last timer call; startTimer and stopTask pass it to cancel before it is
     * replaced.
     */
    private long timerId;
    /**
     * Held for a whole upload pass so two timer firings never send the same rows at once; this is
     * separate from the monitor on this that guards startTimer.
     */
    private final Object uploadLock = new Object();

    private SymptomUploader() {

    }

    public static SymptomUploader getInstance() {
        return SingletonHolder.getInstance();
    }

    private static class SingletonHolder {
        private static final SymptomUploader INSTANCE = new SymptomUploader();

        static SymptomUploader getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Appends each row's jsonStr verbatim inside {"events":[...]}, so every jsonStr must already
     * be one JSON value; rows A and B give {"events":[A,B]}. The closing bracket is written after
     * the last row, so the list must be non-empty, which queryAndupLoadData checks before calling.
     */
    private String createUploadDataList(List<SymptomsDataRoom> uploadData) {
        int size = uploadData.size();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{\"events\":");
        stringBuilder.append("[");
        for (int i = 0; i < size; i++) {
            SymptomsDataRoom sample = uploadData.get(i);
            stringBuilder.append(sample.jsonStr);
            if (i == size - 1) {
                stringBuilder.append("]");
            } else {
                stringBuilder.append(",");
            }
        }
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    /**
     * Sends one request and maps its JSON reply to a ResponseData in responseList. The latch is
     * counted down on completion or on error, so the waiting pass resumes either way.
     */
    private void createUploadObservables(String projectId, List<SymptomsDataRoom> list, String dataList,
                                         CountDownLatch countDownLatch, Vector<ResponseData> responseList) {
        repository.symptomEvent(UploaderManager.getToken(), projectId, dataList)
            .map(new Function<JsonObject, ResponseData>() {
                @Override
                public ResponseData apply(JsonObject jsonObject) {
                    ResponseData response;
                    try {
                        // A missing code or message field throws here and is caught below, which
                        // yields a plain failure.
                        int code = jsonObject.get("code").getAsInt();
                        String msg = jsonObject.get("message").getAsString();
                        EventLogger.logEvent(null, "symptomEvent", GSON.toJson(jsonObject));
                        if (code == 200) {
                            // Deletes exactly the rows that were sent, so rows inserted during the
                            // request stay for the next pass.
                            DatabaseManager.getInstance().getSymptomDataDAO().delete(list);
                            response = new ResponseData(false, true);
                        } else if (code == 401) {
                            // Token expired: flags the pass to refresh the token rather than retry
                            // on the normal delay.
                            response = new ResponseData(true, false);
                            LogUtils.e("symptomEventUpload error: 401" + msg);
                        } else {
                            response = new ResponseData(false, false);
                            LogUtils.e("symptomEventUpload error: code=" + code + " msg=" + msg);
                        }
                    } catch (Exception e) {
                        LogUtils.e("symptomEventUpload error: Exception " + e.getMessage());
                        response = new ResponseData(false, false);
                    }
                    return response;
                }
            })
            .subscribeOn(Schedulers.io())
            .subscribe(new Observer<ResponseData>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(ResponseData value) {
                    responseList.add(value);

                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.d(TAG, "symptomEventUpload error Throwable: msg=" + e.getMessage());
                    // Adds a failed response so the pass re-arms the timer.
                    responseList.add(new ResponseData(false, false));
                    countDownLatch.countDown();
                }

                @Override
                public void onComplete() {
                    countDownLatch.countDown();
                }
            });
    }

    /**
     * Synchronized on this so calls from a pass, a refresh callback and startTask do not
     * interleave the cancel and the reassignment of timerId.
     */
    private synchronized void startTimer(long uploadFrequency) {
        timer.cancel(timerId);
        timerId = timer.timer(uploadFrequency, new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                runQueryAndUpload(SymptomUploader.this);
            }
        });
    }

    public void destroy() {
        stopTask();
    }

    public void init(Context context) {
        mContext = context;
        repository = CloudRepository.getInstance();
    }

    /**
     * Stores the token from data with putToken before forwarding the same data; callback may be
     * null, in which case only the token is stored.
     */
    void refreshToken(Callback callback, boolean needCheckChange) {
        UploaderManager.getInstance().getToken(new Callback() {
            @Override
            public void onComplete(Map<String, Object> data) {
                UploaderManager.putToken((String) data.get("token"));
                if (callback != null) {
                    callback.onComplete(data);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (callback != null) {
                    callback.onError(errorCode, message);
                }
            }
        }, needCheckChange);
    }

    static void runQueryAndUpload(SymptomUploader uploader) {
        synchronized (uploader.uploadLock) {
            uploader.queryAndupLoadData();
        }
    }

    static void scheduleTimer(SymptomUploader uploader, long uploadFrequency) {
        uploader.startTimer(uploadFrequency);
    }

    private void queryAndupLoadData() {
        long eventCount = DatabaseManager.getInstance().getSymptomDataDAO().getCount();
        LogUtils.d(TAG, "new getSymptomDataDAO().getCount()=" + eventCount);
        // With nothing stored the timer is not re-armed; postSymptomEventSave calls startTask
        // again after a later save.
        if (eventCount <= 0) {
            return;
        }
        // Uploads disabled: returns without re-arming, so stored rows wait for a later startTask.
        if (!VitalClient.getInstance().getBuilder().isAllowUploadDataToCloud()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            LogUtils.d(TAG, "network is not available");
            startTimer(sUploadFrequencyLong);
            return;
        }
        String projectId = (String) VitalClient.getInstance().getBuilder().getExtra("projectId");
        if (TextUtils.isEmpty(projectId)) {
            startTimer(sUploadFrequencyLong);
            return;
        }
        List<SymptomsDataRoom> uploadData = DatabaseManager.getInstance().getSymptomDataDAO().queryAll();
        if (uploadData.size() > 0) {
            // A count of 1 matches the single request made below.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            Vector<ResponseData> responseList = new Vector();
            String dataList = createUploadDataList(uploadData);
            createUploadObservables(projectId, uploadData, dataList, countDownLatch, responseList);
            // An interrupt ends the wait early; responseList may then be empty, and an empty list
            // sets neither flag, so no retry is armed.
            try {
                countDownLatch.await();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.w(TAG, "error countDownLatch.await");
            }
            boolean hasFailed = false;
            boolean hasTokenExpire = false;
            for (ResponseData responseData : responseList) {
                if (!responseData.isSuccess) {
                    hasFailed = true;
                }
                if (responseData.isTokenExpire) {
                    hasTokenExpire = true;
                }
            }
            responseList.clear();
            // Token expiry takes priority over the failure retry: a successful refresh re-arms
            // with zero delay to resend at once, and a refresh error retries after
            // sUploadFrequencyLong.
            if (hasTokenExpire) {
                LogUtils.w(TAG, "token expire");
                refreshToken(new Callback() {
                    @Override
                    public void onComplete(Map<String, Object> data) {
                        scheduleTimer(SymptomUploader.this, 0);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        scheduleTimer(SymptomUploader.this, sUploadFrequencyLong);
                    }
                }, true);
                return;
            }
            // After success nothing is re-armed, because the sent rows were already deleted in the
            // response mapping.
            if (hasFailed) {
                startTimer(sUploadFrequencyLong);
            }
        }
    }

    /**
     * Arms the timer with zero delay through startTimer, which cancels any pending timer first.
     */
    public void startTask() {
        startTimer(0);
    }

    public synchronized void stopTask() {
        timer.cancel(timerId);
    }

    /**
     * Outcome of one request: 200 gives (false, true), 401 gives (true, false), and any other
     * code, parse failure or stream error gives (false, false).
     */
    private
    class ResponseData {
        public boolean isTokenExpire;
        public boolean isSuccess;

        public ResponseData(boolean isTokenExpire, boolean isSuccess) {
            this.isTokenExpire = isTokenExpire;
            this.isSuccess = isSuccess;
        }
    }

}
