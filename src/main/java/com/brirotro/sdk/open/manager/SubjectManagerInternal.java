/*
 * Forwards every call to a SubjectManager it owns, and also exposes that manager's three protected
 * upload methods as public methods, which works because both classes share a package. Behaviour,
 * callbacks and error codes are exactly those of SubjectManager.
 */
package com.brirotro.sdk.open.manager;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.model.cloud.CloudEvent;
import com.brirotro.sdk.model.cloud.ConnectEvent;

import java.util.List;

public class SubjectManagerInternal implements ISubjectManager{
    /**
     * Each instance builds its own SubjectManager, which takes the shared CloudRepository
     * instance, so separate instances still send requests through one repository.
     */
    SubjectManager subjectManager = new SubjectManager();

    /**
     * The authorization value is passed on as the token for the license connect request.
     */
    public void realLicenseConnectEvent(String authorization, String projectId, ConnectEvent ce, Callback callback) {
        subjectManager.realLicenseConnectEvent(authorization, projectId, ce, callback);
    }

    /**
     * The caller's list is sorted in place by the delegate and must not be empty.
     */
    public void realSensorEvent(String token, String projectId, List<CloudEvent> ce, Callback callback) {
        subjectManager.realSensorEvent(token, projectId, ce, callback);
    }

    public void realUserEvent(String token, String projectId, List<CloudEvent> ce, Callback callback) {
        subjectManager.realUserEvent(token, projectId, ce, callback);
    }

    @Override
    public void bindDevice(String gatewayId, String projectId, String subjectId, long timestamp) {
        subjectManager.bindDevice(gatewayId,projectId,subjectId,timestamp);
    }

    @Override
    public void eventUpload(String token, CloudEvent... cloudEvents) {
        subjectManager.eventUpload(token,cloudEvents);
    }

    @Override
    public void register(String projectId, String subjectId, Callback callback) {
        subjectManager.register(projectId, subjectId, callback);
    }

    @Override
    public void bindDevice(String sensorId, String projectId, String subjectId, long recordTime, Callback callback) {
        subjectManager.bindDevice(sensorId, projectId, subjectId, recordTime, callback);
    }

    @Override
    public void eventUpload(String projectId, List<CloudEvent> cloudEvents, Callback callback) {
        subjectManager.eventUpload(projectId, cloudEvents, callback);
    }
}
