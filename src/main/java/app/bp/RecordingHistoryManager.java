/*
 * Singleton front for recording history and system events held by VitalRepository. Two methods
 * read lists from the repository as RxJava Observables and pass them to the caller's Callback
 * under the key data; two others hand a single record to the repository and only log or ignore the
 * result. It uses the application instance, so MyApplication must be set up before any call.
 */
package app.bp;

import android.util.Log;

import app.error.ApiError;
import callback.ResultListener;
import com.brirotro.sdk.Callback;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.vitalsmonitor.MyApplication;
import com.brirotro.vitalsmonitor.model.RecordingHistoryModel;
import com.brirotro.vitalsmonitor.model.SystemEvent;
import app.data.VitalRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordingHistoryManager {

    private RecordingHistoryManager() {

    }

    private static class InstanceHolder {
        /**
         * Built on first use of getInstance, since the holder class is initialized only then, and
         * the JVM initializes a class once, so one instance exists.
         */
        private static final RecordingHistoryManager INSTANCE = new RecordingHistoryManager();

        static RecordingHistoryManager getInstance() {
            return INSTANCE;
        }
    }

    public static RecordingHistoryManager getInstance() {
        return RecordingHistoryManager.InstanceHolder.getInstance();
    }

    /**
     * 上传录制事件
     */
    public void uploadRecordingHistory(String token, Callback callback) {
        // Subscribes to the repository's recording history for the token and passes each list to
        // callback.onComplete under data.
        VitalRepository.Companion.getInstance(MyApplication.Companion.getInstance())
                .getRecordingHistory(token)
                .subscribe(new io.reactivex.Observer<List<RecordingHistoryModel>>() {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(List<RecordingHistoryModel> recordingHistoryModels) {
                        Log.i("recording_history_log", "start upload " + " data:" + GSON.toJson(recordingHistoryModels));
                        Map<String, Object> map1 = new HashMap<>();
                        map1.put("data", recordingHistoryModels);
                        // Called on every emission, so a source that emits more than once
                        // completes the callback more than once; an empty list is passed on as is,
                        // unlike in uploadSystemEvents.
                        callback.onComplete(map1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("recording_history_log", "start upload error:" + e.getMessage());
                        // All failures map to code -1 with the throwable's message.
                        callback.onError(-1, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 上传系统事件
     */
    public void uploadSystemEvents(Callback callback) {
        VitalRepository.Companion.getInstance(MyApplication.Companion.getInstance())
                .getSystemEvents()
                .subscribe(new io.reactivex.Observer<List<SystemEvent>>() {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(List<SystemEvent> systemEvents) {
                        // A null or empty list completes with null instead of a map, so callers
                        // must handle a null result.
                        if (systemEvents == null || systemEvents.size() == 0) {
                            callback.onComplete(null);
                            return;
                        }
                        Map<String, Object> map2 = new HashMap<>();
                        map2.put("data", systemEvents);
                        callback.onComplete(map2);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(-1, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Hands one record to the repository's uploadRecordingHistory; the listener treats onResult as
     * failure and onCancel as success, and only logs either.
     */
    public void saveRecordingHistory(RecordingHistoryModel recordingHistoryModel) {
        VitalRepository.Companion.getInstance(MyApplication.Companion.getInstance())
                .uploadRecordingHistory(recordingHistoryModel, new ResultListener() {
                    @Override
                    public void onResult(ApiError errors) {
                        Log.e("recording_history_log", "event save db false " + " error: " + GSON.toJson(errors));
                    }

                    @Override
                    public void onCancel() {
                        Log.i("recording_history_log", "event save db success");
                    }
                });
    }


    /**
     * Passes the event to the repository; both listener methods are empty, so the outcome is not
     * observed.
     */
    public void saveSystemEvent(SystemEvent systemEvent) {
        VitalRepository.Companion.getInstance(MyApplication.Companion.getInstance())
                .saveSystemEvent(systemEvent, new ResultListener() {
                    @Override
                    public void onResult(ApiError errors) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
