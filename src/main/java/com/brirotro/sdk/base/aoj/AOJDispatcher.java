/*
 * Queues AOJ commands by priority and runs them on a single scheduler thread. Changes to
 * currentCall from enqueue, finish and clear are posted as Runnables to a serialized subject
 * observed on that scheduler, so those steps run one at a time in post order. enqueue adds a
 * command and asks for scheduling; a command's terminal handler calls finish, which frees the slot
 * and starts the next. destroy stops scheduling, cancels what remains and shuts the scheduler
 * down.
 */
package com.brirotro.sdk.base.aoj;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import com.brirotro.sdk.BuildConfig;
import com.brirotro.sdk.common.ble.utils.BluetoothLog;
import com.brirotro.sdk.common.utils.log.LogUtils;


import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;




/**
 * 请求依次执行，响应之后，才执行下一个命令
 */
public class AOJDispatcher {

    public static final String TAG = "AOJDispatcher";

    private DeviceMaster_AOJ deviceMaster;

    /**
     * Cleared by destroy; once false, finish and scheduleNextRequest do nothing.
     */
    private volatile boolean running;

    private Subject<Runnable> subject;

    private PriorityBlockingQueue<AOJCommand> queue;

    private volatile AOJCommand currentCall;

    private static final int sDefaultCapacity = 1000;

    private CompositeDisposable disposables;

    private final SingleScheduler scheduler = new SingleScheduler();

    public AOJDispatcher(DeviceMaster_AOJ deviceMaster) {
        this.disposables = new CompositeDisposable();
        this.subject = PublishSubject.<Runnable>create().toSerialized();
        this.deviceMaster = deviceMaster;
        queue = new PriorityBlockingQueue<>(sDefaultCapacity, new Comparator<AOJCommand>() {
            @Override
            public int compare(AOJCommand call1, AOJCommand call2) {
                // Higher ordinal first, so HIGH sorts ahead of DEFAULT; equal priorities have no
                // guaranteed order in a PriorityBlockingQueue.
                return call2.getPriority().ordinal() - call1.getPriority().ordinal();
            }
        });
        running = true;
        subject
                .observeOn(scheduler)
                .subscribe(new Observer<Runnable>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(Runnable runnable) {
                        runnable.run();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(e);
                    }

                    @Override
                    public void onComplete() {
                        // Reached after destroy completes the subject; the scheduler is shut down,
                        // so the dispatcher cannot be reused.
                        if (!disposables.isDisposed()) {
                            disposables.dispose();
                        }
                        scheduler.shutdown();
                    }
                });
    }

    public DeviceMaster_AOJ getDeviceMaster() {
        return deviceMaster;
    }

    public void clear() {
        if (subject == null) {
            return;
        }
        subject.onNext(() -> {
            if (currentCall != null) {
                // Its onCancel calls finish, which queues another runnable; that one runs after
                // this drain, so it finds an empty queue.
                currentCall.onCancel();
                currentCall = null;
            }
            AOJCommand targetCall = queue.poll();
            while (targetCall != null) {
                // Queued commands that never ran still have a null state, so their onCancel stops
                // at its state guard.
                targetCall.onCancel();
                targetCall = queue.poll();
            }
            queue.clear();
        });
    }

    public void destroy() {
        // Cleared first so the cancels below do not start another command through finish.
        running = false;
        BluetoothLog.w(String.format("process destroy"));
        clear();
        if (subject != null) {
            // Emitted after clear's runnable, so the drain still runs before onComplete shuts the
            // scheduler.
            subject.onComplete();
            subject = null;
        }
    }

    public synchronized void enqueue(AOJCommand command) {
        queue.add(command);
        Subject<Runnable> s = subject;
        if (s == null) {
            // After destroy the command stays in the queue and is never run.
            return;
        }
        s.onNext(() -> {
            scheduleNextRequest();
        });
    }

    public synchronized void scheduleNextRequest() {
        if (!running) {
            return;
        }
        // One command at a time: a busy slot is filled later by finish.
        if (currentCall != null) {
            return;
        }
        AOJCommand targetCall = queue.poll();
        if (targetCall != null) {
            currentCall = targetCall;
            currentCall.execute();
        }
    }

    public AOJCommand getCurrentCommand() {
        return currentCall;
    }

    public void finish(AOJCommand call) {
        if (!running) {
            return;
        }
        if (subject == null) {
            return;
        }
        subject.onNext(() -> {
            if (call != currentCall && currentCall != null) {
                LogUtils.w(TAG, "finish error: call = "
                        + call.toString() + ", currentCall = " + currentCall.toString());
                if (BuildConfig.DEBUG) {
                    throw new IllegalStateException("request not match");
                }
            }
            //finish是真正请求响应之后才执行
            currentCall = null;
            scheduleNextRequest();
        });
    }

}
