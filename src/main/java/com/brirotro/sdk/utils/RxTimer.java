/*
 * Schedules one-shot delays, repeating intervals and one-off background runs with RxJava, and
 * returns a long id for each so callers can cancel it. Each subscription's Disposable is stored in
 * disposableMap under that id when onSubscribe fires, and cancel and cancelAll dispose and remove
 * entries. Timers and scheduled runnables remove their own entry on completion or error, while
 * intervals stay registered until cancelled. Callbacks run on the given observe scheduler, or on
 * Schedulers.io() when none is passed.
 */
package com.brirotro.sdk.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.brirotro.sdk.common.utils.log.LogUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;


public class RxTimer {

    /**
     * number is the emitted tick: 0 for a timer, and 0, 1, 2 and so on for an interval.
     */
    public interface RxAction {

        void action(long number);
    }

    /**
     * Keys are System.nanoTime() values taken when a job is created. A ConcurrentHashMap lets Rx
     * threads add and remove entries while callers cancel from other threads.
     */
    private Map<Long, Disposable> disposableMap = new ConcurrentHashMap<>();

    /**
     * Scans every entry for id, disposes the match if it is still active, and removes it through
     * the iterator; an id that is absent, finished or already cancelled is ignored.
     */
    public void cancel(long id) {
        Iterator iterator = disposableMap.entrySet()
                .iterator();

        while (iterator.hasNext()) {
            Map.Entry<Long, Disposable> entry = (Map.Entry) iterator.next();
            if (id == (entry.getKey())
                    .longValue()) {
                Disposable disposable = (Disposable) entry.getValue();
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }

                iterator.remove();
            }
        }

    }

    /**
     * Disposes every still-active job and empties the map; jobs started afterwards are tracked as
     * usual.
     */
    public void cancelAll() {
        Iterator iterator = this.disposableMap.entrySet()
                .iterator();

        while (iterator.hasNext()) {
            Map.Entry<Long, Disposable> entry = (Map.Entry) iterator.next();
            Disposable disposable = (Disposable) entry.getValue();
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }

            iterator.remove();
        }
    }

    /**
     * Runs rxAction once after delay milliseconds, with both schedulers defaulting to
     * Schedulers.io().
     */
    public long timer(long delay, RxTimer.RxAction rxAction) {
        return this.timer(delay, rxAction, null, null);
    }

    /**
     * Only the subscribe scheduler is set here; the observe scheduler, where rxAction runs, stays
     * Schedulers.io().
     */
    public long timer(long delay, RxAction rxAction, Scheduler subscribeScheduler) {
        return this.timer(delay, rxAction, subscribeScheduler, null);
    }


    /**
     * Parameter order is subscribe then observe scheduler, the reverse of interval's. A null
     * scheduler falls back to Schedulers.io().
     */
    public long timer(long delay, RxTimer.RxAction rxAction,
                      Scheduler subscribeScheduler, Scheduler observeScheduler) {
        // The same value is the id returned to the caller and the map key for this job's
        // Disposable.
        final long key = System.nanoTime();

        // Observable.timer emits a single 0L after the delay and then completes, so onNext runs
        // the action once and onComplete removes the entry.
        Observable.timer(delay, TimeUnit.MILLISECONDS)
                .subscribeOn(subscribeScheduler != null ? subscribeScheduler : Schedulers.io())
                .observeOn(observeScheduler != null ? observeScheduler : Schedulers.io())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onComplete() {
                        cancel(key);
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancel(key);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The Disposable is stored at subscription, before the delay elapses, so
                        // cancel(key) can stop a pending timer.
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
     * Runs rxAction every period milliseconds, first one period after the call, until it is
     * cancelled.
     */
    public long interval(long period, RxAction rxAction) {
        return this.interval(period, rxAction, null, null);
    }

    /**
     * The third argument here is the observe scheduler, where rxAction runs. In the three-argument
     * timer, the third argument is the subscribe scheduler.
     */
    public long interval(long period, RxAction rxAction, Scheduler observeScheduler) {
        return this.interval(period, rxAction, observeScheduler, null);
    }

    public long interval(long period, RxAction rxAction,
                         Scheduler observeScheduler, Scheduler subscribeScheduler) {
        final long key = System.nanoTime();

        // Observable.interval never completes on its own, so onComplete has nothing to do. Only
        // cancel or cancelAll removes this entry, even after an error, which is only logged.
        Observable.interval(period, TimeUnit.MILLISECONDS)
                .subscribeOn(subscribeScheduler != null ? subscribeScheduler : Schedulers.io())
                .observeOn(observeScheduler != null ? observeScheduler : Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(e);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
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
     * Runs the runnable once on the Schedulers.io() scheduler. Its entry removes itself on completion or
     * error.
     */
    public long schedule(Runnable runnable) {
        // The id uses the same nanoTime scheme as timer and can be passed to cancel.
        final long key = System.nanoTime();
        // The source emits one placeholder object and completes, so onNext runs the runnable once
        // and onComplete then removes the entry.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> source) throws Exception {
                source.onNext(new Object());
                source.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Object>() {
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
                    public void onSubscribe(Disposable disposable) {
                        disposableMap.put(key, disposable);
                    }
                });
        return key;
    }
}
