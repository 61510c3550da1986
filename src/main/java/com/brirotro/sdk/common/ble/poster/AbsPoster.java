/*
 * Base for posters that keep a set of callbacks plus a Handler, which is bound to the main looper
 * unless setHandler replaces it. Subclasses post notifications to that Handler. The sync flag is
 * only stored and returned here.
 */
package com.brirotro.sdk.common.ble.poster;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AbsPoster<T> implements Poster<T> {

    /**
     * A copy-on-write set lets callbacks be added or removed while a subclass is iterating. Adding
     * a callback that is already registered has no effect.
     */
    protected CopyOnWriteArraySet<T> callbackList = new CopyOnWriteArraySet<>();

    protected Handler handler = new Handler(Looper.getMainLooper());

    protected boolean sync;

    public Set<T> getCallbackList() {
        return callbackList;
    }

    public boolean isSync() {
        return sync;
    }

    @Override
    public void registerCallback(T t) {
        callbackList.add(t);
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    @Override
    public void unregisterCallback(T t) {
        callbackList.remove(t);
    }

    @Override
    public void unregisterCallbackAll() {
        callbackList.clear();
    }

}
