/*
 * Runs BLE commands one at a time in priority order. dispatch puts a command in a priority queue
 * and posts scheduleNextRequest to a serialized subject observed on a single-thread scheduler, so
 * the queue work posted here runs on that one thread in order. A command stays in currentCall
 * until finish is called for it, which clears the slot and pulls the next one. clear cancels the
 * running and queued commands, and destroy stops scheduling, cancels, then disposes the
 * subscription and shuts the scheduler down.
 */
package com.brirotro.sdk.base;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import com.brirotro.sdk.BuildConfig;
import com.brirotro.sdk.common.ble.utils.BluetoothLog;
import com.brirotro.sdk.common.utils.log.LogUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;





public class CommandDispatcher {
    public static final String TAG = "CommandDispatcher";
    /**
     * While non-null, scheduleNextRequest returns early, so at most one command runs until finish
     * or clear resets this slot.
     */
    private volatile RealCommand currentCall;
    private PriorityBlockingQueue<RealCommand> queue;
    /**
     * Only the initial capacity; a PriorityBlockingQueue grows past it.
     */
    private static final int sDefaultCapacity = 1000;
    /**
     * Serialized so onNext calls from several threads never overlap; each posted Runnable then
     * runs in posting order on the single scheduler.
     */
    private Subject<Runnable> subject = PublishSubject.<Runnable>create().toSerialized();
    private volatile boolean running = true;

    private CompositeDisposable disposables = new CompositeDisposable();
    private final SingleScheduler scheduler = new SingleScheduler();

    public CommandDispatcher() {
        queue = new PriorityBlockingQueue<>(sDefaultCapacity, new Comparator<RealCommand>() {
            @Override public int compare(RealCommand o1, RealCommand o2) {
                // Higher ordinal is polled first: for ordinals 0 and 2, compare(first, second)
                // returns 2 - 0 = 2, so the ordinal-2 command goes ahead. Commands with equal
                // priority have no guaranteed order among themselves in a PriorityBlockingQueue.
                return o2.getPriority().ordinal() - o1.getPriority().ordinal();
            }
        });

        subject
            .observeOn(scheduler)
            .subscribe(new Observer<Runnable>() {
                @Override public void onSubscribe(Disposable d) {
                    // Kept so destroy can dispose the subscription.
                    disposables.add(d);
                }

                @Override public void onNext(Runnable runnable) {
                    runnable.run();
                }

                @Override public void onError(Throwable e) {
                    LogUtils.e(e);
                }

                @Override public void onComplete() {

                }
            });
    }

    // ACK commands (type 2001) carrying the same payload are treated as duplicates
    private boolean isDuplicateAckCommand(RealCommand command1, RealCommand command2) {
        if (command1 == null || command2 == null) {
            return false;
        }
        if (command1.getType() != command2.getType()) {
            return false;
        }
        if (command1.getType() != 2001) {
            return false;
        }
        return Arrays.equals(command1.getRequestData(), command2.getRequestData());
    }

    public void clear() {
        Subject<Runnable> subject = this.subject;
        if (subject == null) return;
        // Runs on the scheduler thread, so it cannot interleave with scheduleNextRequest or finish
        // posted through the same subject.
        subject.onNext(() -> {
            if (currentCall != null) {
                currentCall.onCancel();
                currentCall = null;
            }
            // Each queued command gets onCancel before being dropped, not just the running one.
            RealCommand command = queue.poll();
            while (command != null) {
                command.onCancel();
                command = queue.poll();
            }
            queue.clear();
        });
    }

    public void destroy() {
        // Set first so finish and scheduleNextRequest become no-ops while the posted cleanup is
        // still pending.
        running = false;
        BluetoothLog.w("dispatcher on destroy");
        clear();
        Subject<Runnable> subject = this.subject;
        if (subject != null) {
            // Posted after clear's runnable, so the commands are cancelled before the subscription
            // is disposed and the thread stopped.
            subject.onNext(() -> {
                if (!disposables.isDisposed()) disposables.dispose();
                scheduler.shutdown();
            });
            subject.onComplete();
            // With the subject gone, later clear, finish and dispatch post nothing; dispatch still
            // adds to the queue but nothing schedules it.
            this.subject = null;
        }
    }

    public synchronized void dispatch(RealCommand command) {
        if (command.getType() == 2001) {
            // Duplicates are dropped with no callback and no onCancel.
            if (isDuplicateAckCommand(command, currentCall)) return;
            for (RealCommand c : queue) {
                if (isDuplicateAckCommand(command, c)) return;
            }
        }
        // Set before queuing so the command holds this dispatcher by the time it can be executed.
        command.setDispatcher(this);
        queue.add(command);
        Subject<Runnable> subject = this.subject;
        if (subject == null) return;
        // Scheduling is posted rather than run here, so execute starts on the scheduler thread,
        // not the caller's.
        subject.onNext(this::scheduleNextRequest);
    }

    public void finish(RealCommand call) {
        if (!running) return;
        Subject<Runnable> subject = this.subject;
        if (subject == null) return;
        subject.onNext(() -> {
            // A finish for a command other than the running one is logged and, in debug builds,
            // thrown; in release builds the running slot is still cleared and the next command
            // starts.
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

    public RealCommand getCurrentCommand() {
        return currentCall;
    }

    public synchronized void scheduleNextRequest() {
        if (!running) return;
        // Example: with A running and B queued, a dispatch of C posts a call that returns here; B
        // starts only when finish(A) clears currentCall.
        if (currentCall != null) return;
        RealCommand callPoll = queue.poll();
        if (callPoll != null) {
            this.currentCall = callPoll;
            currentCall.execute();
        }
    }
}
