package com.brirotro.sdk.utils;

import com.brirotro.sdk.common.utils.log.LogUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import df.b_2;
import tf.a_2;
import ze.k_2;
import ze.l_2;
import ze.m_2;
import ze.p_2;
import ze.q_2;

/**
 * Tracks each scheduled job under a key from System.nanoTime(), the same key returned to the
 * caller. cancel and cancelAll use that key to dispose the job.
 */
public class RxTimer {

    public interface RxAction {

        void action(long number);
    }

    private Map<Long, b_2> disposableMap = new ConcurrentHashMap<>();

    /**
     * Disposes the job with this key and removes its entry. An unknown or already finished key
     * does nothing.
     */
    public void cancel(long id) {
        Iterator iterator = disposableMap.entrySet()
                .iterator();

        while (iterator.hasNext()) {
            Map.Entry<Long, b_2> entry = (Map.Entry) iterator.next();
            if (id == (entry.getKey())
                    .longValue()) {
                b_2 disposable = (b_2) entry.getValue();
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }

                iterator.remove();
            }
        }

    }

    /**
     * Disposes every tracked job and empties the map. The instance can still schedule new jobs
     * afterwards.
     */
    public void cancelAll() {
        Iterator iterator = this.disposableMap.entrySet()
                .iterator();

        while (iterator.hasNext()) {
            Map.Entry<Long, b_2> entry = (Map.Entry) iterator.next();
            b_2 disposable = (b_2) entry.getValue();
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }

            iterator.remove();
        }
    }

    public long timer(long delay, RxTimer.RxAction rxAction) {
        return this.timer(delay, rxAction, null, null);
    }

    public long timer(long delay, RxAction rxAction, q_2 subscribeScheduler) {
        return this.timer(delay, rxAction, subscribeScheduler, null);
    }


    /**
     * Parameter order is subscribe then observe scheduler, the reverse of interval's. A null
     * scheduler falls back to a_2.b().
     */
    public long timer(long delay, RxTimer.RxAction rxAction,
                      q_2 subscribeScheduler, q_2 observeScheduler) {
        final long key = System.nanoTime();

        k_2.U(delay, TimeUnit.MILLISECONDS)
                .R(subscribeScheduler != null ? subscribeScheduler : a_2.b())
                .D(observeScheduler != null ? observeScheduler : a_2.b())
                .c(new p_2<Long>() {

                    // Removing the entry on completion or error keeps finished timers from
                    // building up in the map.
                    @Override
                    public void onComplete() {
                        cancel(key);
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancel(key);
                    }

                    @Override
                    public void onSubscribe(b_2 disposable) {
                        // The entry exists from subscription onward, and that is what cancel(key)
                        // looks up.
                        disposableMap.put(key, disposable);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (rxAction != null) {
                            rxAction.action(aLong);
                        }
                    }

                });
        return key;

    }

    public long interval(long period, RxAction rxAction) {
        return this.interval(period, rxAction, null, null);
    }

    public long interval(long period, RxAction rxAction, q_2 observeScheduler) {
        return this.interval(period, rxAction, observeScheduler, null);
    }

    /**
     * Parameter order is observe then subscribe scheduler, so the three-argument overload sets
     * only the observe scheduler. Nothing removes this entry on its own, so callers must call
     * cancel(key) or cancelAll().
     */
    public long interval(long period, RxAction rxAction,
                         q_2 observeScheduler, q_2 subscribeScheduler) {
        final long key = System.nanoTime();

        k_2.A(period, TimeUnit.MILLISECONDS)
                .R(subscribeScheduler != null ? subscribeScheduler : a_2.b())
                .D(observeScheduler != null ? observeScheduler : a_2.b())
                .c(new p_2<Long>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged here, and the entry stays in the map until
                        // cancelled.
                        LogUtils.e(e);
                    }

                    @Override
                    public void onSubscribe(b_2 disposable) {
                        disposableMap.put(key, disposable);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (rxAction != null) {
                            rxAction.action(aLong);
                        }
                    }
                });

        return key;
    }

    /**
     * Runs the runnable once on the a_2.b() scheduler. Its entry removes itself on completion or
     * error.
     */
    public long schedule(Runnable runnable) {
        final long key = System.nanoTime();
        k_2.k(new m_2<Object>() {
            @Override
            public void subscribe(l_2<Object> source) throws Exception {
                source.onNext(new Object());
                source.onComplete();
            }
        }).R(a_2.b())
                .D(a_2.b())
                .c(new p_2<Object>() {
                    @Override
                    public void onComplete() {
                        cancel(key);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(e);
                        cancel(key);
                    }

                    @Override
                    public void onNext(Object aLong) {
                        runnable.run();
                    }

                    @Override
                    public void onSubscribe(b_2 disposable) {
                        disposableMap.put(key, disposable);
                    }
                });
        return key;
    }
}
