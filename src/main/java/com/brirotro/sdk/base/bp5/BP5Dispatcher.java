/*
 * Runs BP5 commands one at a time. enqueue puts a command in a priority queue and posts a task to
 * a serialized subject, whose tasks all run in order on a single-thread scheduler. Each of these
 * tasks calls scheduleNextRequest, which starts the head of the queue only when no command is
 * current. A running command must call finish, which clears the current slot and starts the next
 * command. clear cancels the current command and every queued one. destroy stops scheduling, posts
 * a clear and completes the subject, which disposes the subscription and shuts down the scheduler.
 */
package com.brirotro.sdk.base.bp5;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import com.brirotro.sdk.BuildConfig;
import com.brirotro.sdk.base.BP5Command;
import com.brirotro.sdk.base.DeviceMaster_BP5S;
import com.brirotro.sdk.common.ble.utils.BluetoothLog;
import com.brirotro.sdk.common.utils.log.LogUtils;


import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;




public class BP5Dispatcher {

    public static final String TAG = "BP5Dispatcher";
    private static final int sDefaultCapacity = 1000;
    private DeviceMaster_BP5S deviceMaster;
    private PriorityBlockingQueue<BP5Command> queue;
    private volatile BP5Command currentCall;
    private Subject<Runnable> subject = PublishSubject.<Runnable>create().toSerialized();
    private CompositeDisposable disposables = new CompositeDisposable();
    private final SingleScheduler scheduler = new SingleScheduler();
    private volatile boolean running;

    public BP5Dispatcher(DeviceMaster_BP5S deviceMaster) {
        this.deviceMaster = deviceMaster;
        // 1000 is only the initial capacity; the queue grows as needed.
        queue = new PriorityBlockingQueue<>(sDefaultCapacity, new Comparator<BP5Command>() {
            @Override
            public int compare(BP5Command o1, BP5Command o2) {
                // Highest priority ordinal first: a command whose ordinal is 2 is polled before
                // one whose ordinal is 0. Commands of equal priority come out in no guaranteed
                // order.
                return o2.getPriority().ordinal() - o1.getPriority().ordinal();
            }
        });
        running = true;
        subject
                .observeOn(scheduler).subscribe(new Observer<Runnable>() {
            @Override
            public void onComplete() {
                // Runs after every posted task, so the pending clear has already run.
                if (!disposables.isDisposed()) {
                    disposables.dispose();
                }
                scheduler.shutdown();
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e(e);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Runnable runnable) {
                runnable.run();
            }
        });
    }

    public void clear() {
        if (subject == null) {
            return;
        }
        // The cancel runs as a posted task, so it happens after tasks posted earlier and before
        // later ones, not by the time clear returns.
        subject.onNext(() -> {
            if (currentCall != null) {
                currentCall.onCancel();
                currentCall = null;
            }
            BP5Command r = queue.poll();
            while (r != null) {
                r.onCancel();
                r = queue.poll();
            }
            queue.clear();
        });
    }

    public void destroy() {
        // Cleared first, so finish and scheduleNextRequest stop starting commands even before the
        // posted clear task runs.
        running = false;
        BluetoothLog.w(String.format("process destroy"));
        clear();
        if (subject != null) {
            subject.onComplete();
            // With the field null, later clear, enqueue and finish calls return without posting
            // anything.
            subject = null;
        }
    }

    public synchronized void enqueue(BP5Command call) {
        // The command is queued even when the subject is gone, so after destroy it stays in the
        // queue and is never started.
        queue.add(call);
        Subject<Runnable> s = subject;
        if (s == null) {
            return;
        }
        s.onNext(() -> {
            scheduleNextRequest();
        });
    }

    public void finish(BP5Command call) {
        if (!running) {
            return;
        }
        if (subject == null) {
            return;
        }
        subject.onNext(() -> {
            // In release builds a mismatch is only logged; the slot is still cleared and the next
            // command started.
            if (call != currentCall && currentCall != null) {
                LogUtils.w(TAG, "finish error: call = " + call.toString() + ", currentCall = " + currentCall.toString());
                if (BuildConfig.DEBUG) {
                    throw new IllegalStateException("request not match");
                }
            }
            currentCall = null;
            scheduleNextRequest();
        });
    }

    public BP5Command getCurrentCommand() {
        return currentCall;
    }

    public DeviceMaster_BP5S getDeviceMaster() {
        return deviceMaster;
    }

    /**
     * Reached both directly and from posted tasks on the scheduler thread; returns at once when
     * stopped, when a command is running or when the queue is empty.
     */
    public synchronized void scheduleNextRequest() {
        if (!running) {
            return;
        }
        if (currentCall != null) {
            return;
        }
        BP5Command req = queue.poll();
        if (req == null) {
            return;
        }
        currentCall = req;
        // currentCall stays set until a finish task runs, so a command that never calls finish
        // holds back every later command.
        currentCall.execute();
    }

}
