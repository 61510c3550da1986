/*
 * Polls the CloudEvent table through a main-looper Handler, running one cycle immediately on
 * startTask and then about every 30 s. Each cycle reads up to 200 of the oldest events and uploads
 * user events before sensor events, deleting each group once its upload succeeds. It also retries
 * cached connect events that are not yet marked uploaded. init must precede startTask, because the
 * uploads go through the subjectManager it creates.
 */
package com.brirotro.sdk.repository.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.model.cloud.CloudEvent;
import com.brirotro.sdk.model.cloud.ConnectEvent;
import com.brirotro.sdk.open.manager.SubjectManagerInternal;
import com.brirotro.sdk.repository.CloudRepository;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.disk.ConnectEventCache;
import com.brirotro.sdk.repository.remote.UploaderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SubjectUploader {
    private static final String TAG = "SubjectUploader";
    /**
     * Pause in milliseconds between cycles (30 s); failed uploads also wait this long before the
     * whole cycle repeats.
     */
    private static final int delay = 30 * 1000;
    private static final int max = 200;
    /**
     * Bound to the main looper, so the runnable and its database query run on the main thread.
     */
    private Handler mHandler;
    private Context mContext;
    /**
     * Each run reads a fresh batch from the database, so rows deleted after a successful upload
     * are not sent again.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            List<CloudEvent> eventList = DatabaseManager.getInstance().getCloudEventDAO().queryOldestCount(max);
            uploadSubjectList(eventList);
        }
    };
    private CloudRepository repository;
    private SubjectManagerInternal subjectManager;

    public static SubjectUploader getInstance() {
        return SubjectUploader.SingletonHolder.getInstance();
    }

    private static class SingletonHolder {
        private static final SubjectUploader INSTANCE = new SubjectUploader();

        static SubjectUploader getInstance() {
            return INSTANCE;
        }
    }

    private SubjectUploader() {
        this.mHandler = new Handler(Looper.getMainLooper());
        this.repository = CloudRepository.getInstance();
    }

    public void init(Context context) {
        this.mContext = context;
        this.subjectManager = new SubjectManagerInternal();
    }

    public void destroy() {
        stopTask();
    }

    public void startTask() {
        startTimer(0);
    }

    public void stopTask() {
        // Removes every pending post on this handler, which is how startTimer keeps only one run
        // queued.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void startTimer(long delay) {
        stopTask();
        mHandler.postDelayed(runnable, delay);
    }

    static class EventGroup {
        public String projectId;
    }

    /**
     * Every branch ends with one postDelayed of the runnable, either directly or from an upload
     * callback, which keeps the loop going.
     */
    private void uploadSubjectList(List<CloudEvent> events) {
        if (events.isEmpty()) {
            // With nothing stored, the next cycle is scheduled first and only cached connect
            // events are retried.
            mHandler.postDelayed(runnable, delay);
            Set<String> list = ConnectEventCache.getNotUploadedList();
            if (list != null && list.size() > 0) {
                String projectId = (String) VitalClient.getInstance().getBuilder().getExtra("projectId");
                String token = UploaderManager.getToken();
                startUploadConnectEvent(token, projectId);
            }
            return;
        }

        String finalProjectId = (String) VitalClient.getInstance().getBuilder().getExtra("projectId");
        if (finalProjectId == null) {
            mHandler.postDelayed(runnable, delay);
            return;
        }
        List<CloudEvent> sensorEvents = new ArrayList<>();
        List<CloudEvent> userEvents = new ArrayList<>();
        // Types other than "userEvent" and "sensorEvent" are neither uploaded nor deleted here.
        for (CloudEvent common : events) {
            if ("userEvent".equals(common.getType())) {
                userEvents.add(common);
            } else if ("sensorEvent".equals(common.getType())) {
                sensorEvents.add(common);
            }
        }

        startUploadConnectEvent(UploaderManager.getToken(), finalProjectId);
        startUploadUserEvents(UploaderManager.getToken(), finalProjectId, userEvents, sensorEvents);
    }

    // User events go first; sensor events follow only after they were uploaded
    private void startUploadUserEvents(final String token, final String projectId, final List<CloudEvent> userEvents, final List<CloudEvent> sensorEvents) {
        // With no user events the sensor upload starts at once; a user upload error skips the
        // sensor upload and retries the whole cycle after 30 s.
        if (userEvents.size() > 0) {
            subjectManager.realUserEvent(token, projectId, userEvents, new Callback() {
                @Override
                public void onComplete(Map<String, Object> data) {
                    CloudEvent[] array = new CloudEvent[userEvents.size()];
                    userEvents.toArray(array);
                    // Rows are removed only after success, so failed events are read from the
                    // database again next cycle.
                    DatabaseManager.getInstance().getCloudEventDAO().delete(array);
                    startUploadSensorEvents(token, projectId, sensorEvents);
                }

                @Override
                public void onError(int statusCode, String msg) {
                    mHandler.postDelayed(runnable, delay);
                }
            });
        } else {
            startUploadSensorEvents(token, projectId, sensorEvents);
        }
    }

    private void startUploadSensorEvents(final String token, final String projectId, final List<CloudEvent> sensorEvents) {
        if (sensorEvents.size() > 0) {
            subjectManager.realSensorEvent(token, projectId, sensorEvents, new Callback() {
                @Override
                public void onComplete(Map<String, Object> data) {
                    CloudEvent[] array = new CloudEvent[sensorEvents.size()];
                    DatabaseManager.getInstance().getCloudEventDAO().delete(sensorEvents.toArray(array));
                    mHandler.postDelayed(runnable, delay);
                }

                @Override
                public void onError(int statusCode, String msg) {
                    mHandler.postDelayed(runnable, delay);
                }
            });
        } else {
            mHandler.postDelayed(runnable, delay);
        }
    }

    private void startUploadConnectEvent(final String token, final String projectId) {
        // Each cached connect event is sent separately, and only a successful upload removes its
        // id from the not-uploaded set. Failures and missing cache entries are left for a later
        // cycle, and these callbacks do not reschedule the runnable.
        Set<String> eventIds = ConnectEventCache.getNotUploadedList();
        if (eventIds != null && eventIds.size() != 0) {
            for (final String key : eventIds) {
                ConnectEvent event = ConnectEventCache.get(key);
                if (event != null) {
                    subjectManager.realLicenseConnectEvent(token, projectId, event, new Callback() {
                        @Override
                        public void onComplete(Map<String, Object> data) {
                            ConnectEventCache.removeNotUploadedList(key);
                        }

                        @Override
                        public void onError(int statusCode, String msg) {}
                    });
                }
            }
        }
    }
}
