/*
 * Runs one device's queued commands one at a time, highest priority first. Each state change is
 * wrapped in a Runnable and pushed through a serialized subject observed on a single-thread
 * scheduler, so enqueue, finish and clear take effect in order on one thread. enqueue adds a
 * command to the priority queue, and scheduleNextRequest starts one only when none is current. The
 * command's own finish call clears currentCall and starts the next. destroy stops scheduling,
 * cancels work and shuts the scheduler down.
 */
package com.brirotro.sdk.base.ihealth;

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




public class iHealthDispatcher {
    public static final String TAG = "iHealthDispatcher";

    private DeviceMaster_iHealth deviceMaster;
    private PriorityBlockingQueue<iHealthCommand> queue;

    private volatile iHealthCommand currentCall;
    private volatile boolean running;

    private static final int sDefaultCapacity = 1000;

    private Subject<Runnable> subject;
    private CompositeDisposable disposables;
    private SingleScheduler scheduler;

    public iHealthDispatcher(DeviceMaster_iHealth deviceMaster) {
        this.subject = PublishSubject.<Runnable>create().toSerialized();
        this.disposables = new CompositeDisposable();
        this.deviceMaster = deviceMaster;
        // The ordinals are subtracted in reverse, so HIGH or Immediately sort ahead of LOW;
        // PriorityBlockingQueue gives no guaranteed order among equal priorities, and 1000 is only
        // the initial capacity.
        this.queue = new PriorityBlockingQueue<>(sDefaultCapacity, new Comparator<iHealthCommand>() {
            @Override
            public int compare(iHealthCommand command, iHealthCommand command2) {
                return command2.getPriority().ordinal() - command.getPriority().ordinal();
            }
        });
        running = true;

        this.scheduler = new SingleScheduler();
        // onNext runs each Runnable on the scheduler's single thread; onComplete disposes the
        // subscription and shuts that thread down.
        subject.observeOn(scheduler).subscribe(new Observer<Runnable>() {
            @Override
            public void onComplete() {
                if (!disposables.isDisposed()) {
                    disposables.dispose();
                }
                scheduler.shutdown();
            }

            @Override
            public void onError(Throwable t) {
                LogUtils.e(t);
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
        Observer<Runnable> subject = this.subject;
        if (subject == null) {
            return;
        }
        subject.onNext(new Runnable() {

            @Override
            public void run() {
                if (currentCall != null) {
                    // A current command still in STATE_ON_START reports its cancel and calls
                    // finish, whose runnable runs after this one and finds currentCall already
                    // null.
                    currentCall.onCancel();
                    currentCall = null;
                }
                for (iHealthCommand request = queue.poll(); request != null; request = queue.poll()) {
                    // Queued commands have never run onStart, so their onCancel returns at its
                    // state check: callbacks are not told and finish is not called.
                    request.onCancel();
                }
                queue.clear();
            }
        });
    }

    public void destroy() {
        // running is cleared first so that the finish triggered by cancelling the current command
        // returns early instead of starting another; the clear runnable is queued before
        // onComplete, so it runs before the scheduler shuts down.
        running = false;
        BluetoothLog.w(String.format("process destroy"));
        clear();

        Observer<Runnable> subject = this.subject;
        if (subject != null) {
            subject.onComplete();
            // After this, enqueue still adds commands to the queue, but nothing schedules them.
            this.subject = null;
        }
    }

    public synchronized void enqueue(iHealthCommand command) {
        this.queue.add(command);
        Observer<Runnable> subject = this.subject;
        if (subject == null) {
            return;
        }
        subject.onNext(new Runnable() {
            @Override
            public void run() {
                scheduleNextRequest();
            }
        });
    }

    public void finish(final iHealthCommand call) {

        if (!running) {
            return;
        }

        Observer<Runnable> subject = this.subject;
        if (subject == null) {
            return;
        }
        subject.onNext(new Runnable() {
            @Override
            public void run() {
                // A mismatch means a command finished while a different one was current; debug
                // builds throw here on the scheduler thread.
                if (call != currentCall && currentCall != null) {
                    LogUtils.w(TAG, "finish error: call = " + call.toString() + ", currentCall = " + currentCall.toString());
                    if (BuildConfig.DEBUG) {
                        throw new IllegalStateException("request not match");
                    }
                }
                currentCall = null;
                scheduleNextRequest();
            }
        });
    }

    public iHealthCommand getCurrentCommand() {
        return currentCall;
    }

    public DeviceMaster_iHealth getDeviceMaster() {
        return deviceMaster;
    }

    public String getSize() {
        return "" + queue.size();
    }

    public synchronized void scheduleNextRequest() {
        if (!running) {
            return;
        }

        if (currentCall != null) { //还有正在执行的命令
            return;
        }

        // execute runs on the calling thread, which for the subject's runnables is the scheduler
        // thread; the command stays current until its finish runnable clears it.
        iHealthCommand call = queue.poll();
        if (call != null) {
            currentCall = call;
            currentCall.execute();
        }
    }
}
