/*
 * Wraps a CloudClient in a lazily created singleton. Almost every method passes its token and
 * arguments straight to the client and returns the client's Observable. The client field is shared
 * by all callers. It starts on the Formal environment and is replaced as a whole by
 * initEnvironment, so calls made afterwards go to the new client. getToken alone adds logic:
 * unless told to bypass, it returns a token already held by UploaderManager instead of requesting
 * one.
 */
package com.brirotro.sdk.repository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.google.gson.JsonObject;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.model.cloud.CloudEvent;
import com.brirotro.sdk.model.cloud.ConnectEvent;
import com.brirotro.sdk.repository.model.EventData;
import com.brirotro.sdk.repository.remote.CloudClient;
import com.brirotro.sdk.repository.remote.UploaderManager;
import com.brirotro.sdk.repository.remote.bean.TokenRequest;

import java.util.List;
import java.util.Map;


public class CloudRepository {

    /**
     * Not final, because initEnvironment swaps in a client for another environment.
     */
    private CloudClient client = new CloudClient(VitalClient.Environment.Formal);

    /**
     * The holder class builds the instance only on first access, and class loading makes that
     * creation happen once.
     */
    public static CloudRepository getInstance() {
        return SingletonHolder.getInstance();
    }

    private CloudRepository() {
    }

    public Observable<JsonObject> dataEvent(String token, String projectId, List<EventData> eventData) {
        return client.dataEvent(token, projectId, eventData);
    }

    public Observable<JsonObject> dataEventNew(String token, String projectId, String dataEvents) {
        return client.dataEventNew(token, projectId, dataEvents);
    }

    public Observable<JsonObject> symptomEvent(String token, String projectId, String symptomEvent) {
        return client.symptomEvent(token, projectId, symptomEvent);
    }

    public Observable<JsonObject> registerSubject(String token, String userId, String userName, Map<String, String> attributes) {
        return client.registerSubject(token, userId, userName, attributes);
    }


    public Observable<JsonObject> userEvent(String token, String projectId, List<CloudEvent> eventList) {
        return client.userEvent(token, projectId, eventList);
    }

    public Observable<JsonObject> sensorEvent(String token, String projectId, List<CloudEvent> eventList) {
        return client.sensorEvent(token, projectId, eventList);
    }

    public Observable<JsonObject> systemEvent(String token, String projectId, List<EventData> eventList) {
        return client.systemEvent(token, projectId, eventList);
    }

    public Observable<JsonObject> licenseConnectEvent(String token, String projectId, ConnectEvent connectEvent) {
        return client.licenseConnectEvent(token, projectId, connectEvent);
    }

    public Observable<JsonObject> tenantKitBindDevice(String token, String endUserId, int kitId, String deviceId) {
        return client.tenantKitBindDevice(token, endUserId, kitId, deviceId);
    }

    /**
     * bypassCache forces a fresh request even when a stored token exists.
     */
    public Observable<JsonObject> getToken(TokenRequest requestBody, boolean bypassCache) {
        if (bypassCache) {
            return client.getToken(requestBody);
        }
        String token = UploaderManager.getToken();
        // An empty stored token counts as missing and leads to a remote request.
        if (token.isEmpty()) {
            return client.getToken(requestBody);
        }

        // Wraps the stored token in a JsonObject under the "token" key, the same key callers read
        // from a remote reply. It emits one value and completes on subscribe, with no network
        // call.
        return Observable.create(new ObservableOnSubscribe<JsonObject>() {
            @Override
            public void subscribe(ObservableEmitter<JsonObject> emitter) throws Exception {
                JsonObject data = new JsonObject();
                data.addProperty("token", token);
                emitter.onNext(data);
                emitter.onComplete();
            }
        });
    }

    public Observable<JsonObject> appEvent(String token, String projectId, Map<String, Object> eventData) {
        return client.appEvent(token, projectId, eventData);
    }

    /**
     * Calls already returned keep the Observable from the old client, and only later calls use the
     * new one.
     */
    public void initEnvironment(VitalClient.Environment environment) {
        client = new CloudClient(environment);
    }

    public Observable<JsonObject> getCheckmeDeviceChannel(String token) {
        return client.getCheckmeDeviceChannel(token);
    }

    private static class SingletonHolder {
        private static final CloudRepository INSTANCE = new CloudRepository();

        static CloudRepository getInstance() {
            return INSTANCE;
        }
    }
}
