package com.brirotro.sdk.open.manager;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.model.cloud.CloudEvent;

import java.util.List;

/**
 * The study subject's cloud operations: register the subject, bind a device to it, upload its
 * events.
 */
public interface ISubjectManager {

    void register(String projectId, String subjectId, Callback callback);

    void bindDevice(String sensorId, String projectId, String subjectId, long recordTime);

    void bindDevice(String sensorId, String projectId, String subjectId, long recordTime, Callback callback);

    void eventUpload(String token, CloudEvent... cloudEvents);

    void eventUpload(String projectId, List<CloudEvent> cloudEvents, Callback callback);
}
