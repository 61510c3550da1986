/*
 * Fetches the device channel providers list from the cloud and keeps its JSON text, plus the time
 * it was saved, in the VivaLINKMMKV key-value store. getChannelMode parses that text back into
 * ViatomChannelModel objects. init re-fetches only when the stored time is more than 24 hours old,
 * while refreshChannelNumber always re-fetches. The request runs on an io thread and the reply is
 * handled on the Android main thread. A 401 reply fetches a fresh token and repeats the request,
 * with the retries counted in instance state that all calls share.
 */
package com.brirotro.sdk.repository.cache;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.sdk.common.utils.StringUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.cloud.ViatomChannelModel;
import com.brirotro.sdk.open.VivaLINKMMKV;
import com.brirotro.sdk.repository.CloudRepository;
import com.brirotro.sdk.repository.remote.UploaderManager;
import com.brirotro.sdk.utils.GSON;


import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


public class ViatomDeviceChannelUtils {
    private static final String VIATOM_CHANNEL_CACHE = "viatom_channel_cache";
    private static final String VIATOM_CHANNEL_CACHE_TIME = "viatom_channel_cache_time";
    /**
     * TypeToken captures the generic type ArrayList<ViatomChannelModel>, so Gson builds
     * ViatomChannelModel elements instead of generic maps.
     */
    private static Type sList = new TypeToken<ArrayList<ViatomChannelModel>>() {
    }.getType();
    /**
     * Counts 401 replies over the singleton's lifetime and is only ever incremented. The first
     * three 401s each trigger a retry; from the fourth on, a 401 is just dropped, even for later
     * refreshes.
     */
    private int times = 0;

    private static class SingletonHolder {
        private static final ViatomDeviceChannelUtils INSTANCE = new ViatomDeviceChannelUtils();
    }

    public static ViatomDeviceChannelUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private long getChannelCacheTime() {
        // The default of 0 means nothing has been saved yet, which makes init fetch right away.
        return VivaLINKMMKV.defaultMMKV().getLong(VIATOM_CHANNEL_CACHE_TIME, 0);
    }

    /**
     * get viatom device channel number from cloud
     */
    private void getViatomDeviceChannel() {
        // Uses whatever token UploaderManager currently holds. The request is sent even if that
        // token is stale, and a 401 reply then starts the token refresh path.
        String token = UploaderManager.getToken();
        realGetViatomDeviceChannel(token);
    }

    private void realGetViatomDeviceChannel(String token) {
        // The network call is subscribed on the io scheduler and the reply is observed on the main
        // thread, so onNext's store writes happen on the main thread.
        CloudRepository.getInstance().getCheckmeDeviceChannel(token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JsonObject>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(JsonObject reply) {
                try {
                    // A missing "code" or "message" field throws, and the catch below logs the
                    // failure without saving anything.
                    int code = reply.get("code").getAsInt();
                    String message = reply.get("message").getAsString();
                    String channel = null;
                    if (reply.has("data")) {
                        // The providers element is kept as its raw JSON text. If the reply has no
                        // "data", channel stays null.
                        channel = reply.get("data").getAsJsonObject().get("providers").toString();
                    }
                    LogUtils.e("dana", GSON.toJson(channel));
                    if (code == 200) {
                        // Only code 200 writes the cache and its time. Any other reply leaves the
                        // previous cache and time untouched, so the next init still treats the
                        // data as stale.
                        saveChannelCache(channel);
                    } else if (code == 401) {//token过期了
                        times += 1;
                        if (times > 3) return;
                        // Asks for a new token. When it arrives, onComplete reads "token" from the
                        // result map and repeats the whole request with it, which re-enters this
                        // handler.
                        UploaderManager.getInstance().getToken(new Callback() {
                            @Override
                            public void onStart() {
                                CallbackNotifier.notifyStart(this);
                            }

                            @Override
                            public void onComplete(Map<String, Object> data) {
                                String token = (String) data.get("token");
                                realGetViatomDeviceChannel(token);
                            }

                            @Override
                            public void onCancel() {
                                CallbackNotifier.notifyCancel(this);
                            }

                            @Override
                            public void onError(int errorCode, String message) {

                            }

                            @Override
                            public void onDataPost(Map data) {
                                CallbackNotifier.notifyData(this, data);
                            }
                        }, true);
                    } else {
                        LogUtils.e("get viatom device channel error: " + message + ", code = " + code);
                    }
                } catch (Exception e) {
                    LogUtils.e("get viatom device channel error: " + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("get viatom device channel error: " + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void saveChannelCache(String json) {
        VivaLINKMMKV.defaultMMKV().putString(VIATOM_CHANNEL_CACHE, json);
        // The time is written after the JSON, so it marks the moment of the last successful save.
        saveChannelCacheTime();
    }

    private void saveChannelCacheTime() {
        VivaLINKMMKV.defaultMMKV().putLong(VIATOM_CHANNEL_CACHE_TIME, System.currentTimeMillis());
    }

    public String getChannelCacheString() {
        // Returns "" when nothing has been saved yet.
        return VivaLINKMMKV.defaultMMKV().getString(VIATOM_CHANNEL_CACHE, "");
    }

    public List<ViatomChannelModel> getChannelMode() {
        // With nothing saved this returns a new empty list rather than null, and only a non-empty
        // string is parsed.
        if (StringUtils.isEmpty(getChannelCacheString())) {
            return new ArrayList<>();
        }
        return GSON.fromJson(getChannelCacheString(), sList);
    }

    public void init() {
        long cacheTime = getChannelCacheTime();
        // 24 * 3600 * 1000 is 86,400,000 ms and fits in an int. With a save at time T, init at T +
        // 25 h fetches, while init at T + 23 h does nothing.
        if (cacheTime + 24 * 3600 * 1000 < System.currentTimeMillis()) {//超过了24小时
            getViatomDeviceChannel();
        }
    }

    /**
     * Fetches regardless of how old the stored channel data is.
     */
    public void refreshChannelNumber() {
        getViatomDeviceChannel();
    }
}
