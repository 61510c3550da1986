/*
 * Defines an uploader lifecycle whose default methods delegate to static helpers, so implementers
 * may override hooks or reuse the defaults. Only the token refresh does work. It asks
 * UploaderManager for a token, records it on completion, and then passes the completion or error
 * to the caller.
 */
package com.brirotro.sdk.repository;

import android.content.Context;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.sdk.repository.device.UploaderStrategy;
import com.brirotro.sdk.repository.remote.UploaderManager;

import java.util.Map;

public interface IDataUploader {

    default void init(Context context, UploaderStrategy uploaderStrategy) {
        defaultInit(this, context, uploaderStrategy);
    }

    default void refreshToken(Callback callback, boolean bypassCache) {
        defaultRefreshToken(this, callback, bypassCache);
    }

    default void startTask() {
        defaultStartTask(this);
    }

    default void stopTask() {
        defaultStopTask(this);
    }

    default void destroy() {
        defaultDestroy(this);
    }

    /**
     * The task argument is not read. Start, data and cancel events go to CallbackNotifier with the
     * anonymous callback itself, so only completion and error reach the caller's callback.
     */
    static void defaultRefreshToken(IDataUploader task, final Callback callback, boolean bypassCache) {
        UploaderManager.getInstance().getToken(new Callback() {
            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onDataPost(Map map) {
                CallbackNotifier.notifyData(this, map);
            }

            @Override
            public void onComplete(Map<String, Object> map) {
                //记录token
                UploaderManager.putToken(((String) map.get("token")));
                if (callback != null)
                    callback.onComplete(map);
            }

            @Override
            public void onError(int code, String errorMsg) {
                // A null caller callback is allowed, and both outcomes are then silently dropped.
                if (callback != null)
                    callback.onError(code, errorMsg);

            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        }, bypassCache);
    }

    /**
     * These lifecycle helpers are empty, so implementers that do not override init, startTask,
     * stopTask or destroy get no-ops.
     */
    static void defaultInit(IDataUploader task, Context context, UploaderStrategy uploaderStrategy) {
    }

    static void defaultStartTask(IDataUploader task) {
    }

    static void defaultStopTask(IDataUploader task) {
    }

    static void defaultDestroy(IDataUploader task) {
    }
}
