/*
 * Builds each request lazily inside an RxJava Observable: nothing is sent until subscription, and
 * then the OkHttp call blocks the subscribing thread. Every endpoint goes through call(). post()
 * turns the body into JSON, tenant() picks the tenant for the path, and body() builds small
 * ordered maps. Each run reads the builder afresh, and the static OkHttpClient is shared by all
 * instances.
 */
package com.brirotro.sdk.repository.remote;

import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.model.cloud.CloudEvent;
import com.brirotro.sdk.model.cloud.ConnectEvent;
import com.brirotro.sdk.repository.model.EventData;
import com.brirotro.sdk.repository.remote.bean.TokenRequest;
import com.brirotro.sdk.utils.GSON;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's cloud calls, on {baseUrl}/: POST auth for a token, then with the token in the
 * Authorization header POST sdk/{tenant}/subjects, sdk/{tenant}/kits/{kitId}/device,
 * sdk/{tenant}/data and sdk/{tenant}/events/{kind}, and GET sdk/devices/channels. The tenant is the
 * project id the caller passes, else the builder's. Each emits the JSON reply (one with an error
 * status too when it is JSON, since callers read its "code"). The server address is the builder's
 * "baseUrl" extra, whatever the environment.
 */
public class CloudClient {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * One client shared by all instances so connections are pooled; it allows 15 s to connect and
     * 30 s to read each reply.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    /**
     * Used only to name the environment in the missing-address error.
     */
    private final VitalClient.Environment environment;

    public CloudClient(VitalClient.Environment environment) {
        this.environment = environment;
    }

    private Observable<JsonObject> call(String path, String token, String jsonBody) {
        // fromCallable defers the work to subscription and runs it once per subscriber, so a
        // changed baseUrl applies from the next subscription.
        return Observable.fromCallable(() -> {
            VitalClient.Builder builder = VitalClient.getInstance().getBuilder();
            String baseUrl = builder == null ? null : (String) builder.getExtra(VitalClient.Builder.Key.baseUrl);
            // With no builder or an empty extra, the Observable fails with an IOException before
            // any request is made.
            if (baseUrl == null || baseUrl.isEmpty()) {
                throw new IOException("no server address for " + environment + " (builder extra baseUrl)");
            }
            // Trailing slashes are stripped so exactly one slash separates base and path: a base
            // ending in "api//" plus "auth" gives "api/auth".
            Request.Builder request = new Request.Builder().url(baseUrl.replaceAll("/+$", "") + "/" + path);
            // A null body leaves OkHttp's default GET; any body makes the request a POST.
            if (jsonBody != null) {
                request.post(RequestBody.create(JSON, jsonBody));
            }
            if (token != null) {
                // The token is sent as the whole header value, with no scheme prefix.
                request.header("Authorization", token);
            }
            try (Response response = HTTP.newCall(request.build()).execute()) {
                String text = response.body() == null ? "" : response.body().string();
                try {
                    // Any status whose body is a JSON object is emitted, so a 4xx or 5xx reply
                    // with a JSON error body reaches onNext.
                    return JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException notJson) {
                    // An empty body parses to JsonNull, and a JSON array is not an object, so both
                    // end up here with the status code and text.
                    throw new IOException("HTTP " + response.code() + ": " + text);
                }
            }
        });
    }

    private Observable<JsonObject> post(String path, String token, Object body) {
        // A String is treated as ready-made JSON and sent unchanged; anything else is serialized
        // with GSON.
        return call(path, token, body instanceof String ? (String) body : GSON.toJson(body));
    }

    private static String tenant(String projectId) {
        // A null or empty projectId falls back to the builder's projectId extra. With no builder
        // the tenant is "", and a missing extra becomes the text "null" through String.valueOf.
        if (projectId != null && !projectId.isEmpty()) {
            return projectId;
        }
        VitalClient.Builder builder = VitalClient.getInstance().getBuilder();
        return builder == null ? "" : String.valueOf(builder.<Object>getExtra(VitalClient.Builder.Key.projectId));
    }

    private static Map<String, Object> body(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Reads key-value pairs. The bound i + 1 drops a trailing key that has no value, so
        // body("a", 1, "b") gives {a=1}. Keys must be Strings, or the cast throws.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public Observable<JsonObject> getToken(TokenRequest request) {
        return post("auth", null, request);
    }

    public Observable<JsonObject> dataEvent(String token, String projectId, List<EventData> eventData) {
        // Uses the same endpoint as dataEventNew; this method serializes the list, while
        // dataEventNew sends ready-made JSON text.
        return post("sdk/" + tenant(projectId) + "/data", token, eventData);
    }

    public Observable<JsonObject> dataEventNew(String token, String projectId, String dataEvents) {
        return post("sdk/" + tenant(projectId) + "/data", token, dataEvents);
    }

    public Observable<JsonObject> symptomEvent(String token, String projectId, String symptomEvent) {
        return post("sdk/" + tenant(projectId) + "/events/symptomEvent", token, symptomEvent);
    }

    public Observable<JsonObject> registerSubject(String token, String userId, String userName, Map<String, String> attributes) {
        // Always uses the builder's tenant, because no projectId is taken.
        return post("sdk/" + tenant(null) + "/subjects", token, body("userId", userId, "userName", userName, "attributes", attributes));
    }

    public Observable<JsonObject> userEvent(String token, String projectId, List<CloudEvent> eventList) {
        return post("sdk/" + tenant(projectId) + "/events/userEvent", token, eventList);
    }

    public Observable<JsonObject> sensorEvent(String token, String projectId, List<CloudEvent> eventList) {
        return post("sdk/" + tenant(projectId) + "/events/sensorEvent", token, eventList);
    }

    public Observable<JsonObject> systemEvent(String token, String projectId, List<EventData> eventList) {
        return post("sdk/" + tenant(projectId) + "/events/systemEvent", token, eventList);
    }

    public Observable<JsonObject> licenseConnectEvent(String token, String projectId, ConnectEvent connectEvent) {
        return post("sdk/" + tenant(projectId) + "/events/licenseConnectEvent", token, connectEvent);
    }

    public Observable<JsonObject> tenantKitBindDevice(String token, String endUserId, int kitId, String deviceId) {
        // Also fixed to the builder's tenant; the kit id goes into the path.
        return post("sdk/" + tenant(null) + "/kits/" + kitId + "/device", token, body("userId", endUserId, "deviceId", deviceId));
    }

    public Observable<JsonObject> appEvent(String token, String projectId, Map<String, Object> eventData) {
        return post("sdk/" + tenant(projectId) + "/events/appEvent", token, eventData);
    }

    /**
     * The oximeter channels the cloud accepts ({"data": {"providers": [...]}}); the argument is the
     * token, as ViatomDeviceChannelUtils passes it.
     */
    public Observable<JsonObject> getCheckmeDeviceChannel(String token) {
        return call("sdk/devices/channels", token, null);
    }
}
