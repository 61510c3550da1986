package com.brirotro.sdk.repository.remote;

import android.content.Context;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.repository.CloudRepository;
import com.brirotro.sdk.repository.device.DataRTSUploader;
import com.brirotro.sdk.repository.device.DataUploader;
import com.brirotro.sdk.repository.device.LogUploader;
import com.brirotro.sdk.repository.device.SubjectUploader;
import com.brirotro.sdk.repository.device.SymptomUploader;
import com.brirotro.sdk.repository.remote.bean.TokenRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds the cloud token and starts the uploaders with the builder's environment and strategy.
 */
public class UploaderManager {
    /**
     * Static and volatile so a token stored on one thread is seen on other threads; it is "" when
     * unset, never null.
     */
    private static volatile String token = "";

    private static final UploaderManager INSTANCE = new UploaderManager();

    public static UploaderManager getInstance() {
        return INSTANCE;
    }

    /**
     * The stored token, "" when none.
     */
    public static String getToken() {
        return token;
    }

    public static void putToken(String newToken) {
        // Maps null to "" so callers of getToken can test isEmpty without a null check.
        token = newToken == null ? "" : newToken;
    }

    public void init(Context context, VitalClient.Builder builder) {
        // The environment is set before any uploader is initialized.
        CloudRepository.getInstance().initEnvironment(builder.environment);
        DataUploader.getInstance().init(context, builder.uploadStrategy);
        DataRTSUploader.getInstance().init(context, builder.uploadStrategy);
        LogUploader.getInstance().init(context, builder.uploadStrategy);
        SymptomUploader.getInstance().init(context);
        SubjectUploader.getInstance().init(context);
        // Only the data and log uploaders are started here; the others are initialized but not
        // started.
        DataUploader.getInstance().startTask();
        LogUploader.getInstance().startTask();
    }

    /**
     * Asks the cloud for a token with the builder's app id and key (or returns the stored one
     * unless bypassCache). The callback gets {"token": ...} or the error.
     */
    public void getToken(Callback callback, boolean bypassCache) {
        // Assumes the client has been built: a null builder throws NullPointerException here,
        // outside the callback.
        VitalClient.Builder builder = VitalClient.getInstance().getBuilder();
        TokenRequest request = new TokenRequest((String) builder.getExtra(VitalClient.Builder.Key.appId),
                (String) builder.getExtra(VitalClient.Builder.Key.appKey));
        // subscribeOn(io) runs the blocking HTTP call off the caller's thread. There is no
        // observeOn here, so the result callbacks are not moved back to the caller's thread.
        CloudRepository.getInstance().getToken(request, bypassCache).subscribeOn(Schedulers.io())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onStart();
                    }

                    @Override
                    public void onNext(JsonObject reply) {
                        // Accepts the token at the top level or under data: {"data": {"token":
                        // "t"}} yields "t". A data object without a token leaves value null.
                        JsonElement value = reply.has("token") ? reply.get("token")
                                : reply.has("data") && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data").get("token") : null;
                        if (value == null || value.isJsonNull()) {
                            // An error reply passes its own code; a reply without one is reported
                            // as 3200.
                            int code = reply.has("code") ? reply.get("code").getAsInt() : 3200;
                            callback.onError(code, "get token failed: " + reply);
                            return;
                        }
                        Map<String, Object> data = new HashMap<>();
                        data.put("token", value.getAsString());
                        // The token goes only to the callback; nothing here calls putToken.
                        callback.onComplete(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures and non-JSON replies from the client arrive here, all
                        // reported as code 3200.
                        callback.onError(3200, "get token failed: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
