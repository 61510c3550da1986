/*
 * Runs a one-shot logcat dump as a child process on an RxJava io thread and hands each output line
 * to a listener. startMonitor builds a fresh serialized subject and subscription, then queues
 * executeCommand onto it. stopMonitor clears the started flag, completes the subject, disposes the
 * subscription and calls onComplete. The read loop checks the flag after each line it reads, so a
 * stop ends delivery at the next line.
 */
package com.brirotro.sdk.common.utils.log;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;


public class LogcatCapture {
    private static final String ANDROID_LOG_TIME_FORMAT = "MM-dd HH:mm:ss.SSS";
    /**
     * Shared by all instances and not thread-safe, hence the lock in executeCommand.
     */
    private static SimpleDateFormat logCatDate = new SimpleDateFormat(ANDROID_LOG_TIME_FORMAT);
    public LogcatListener listener;

    private Subject<Runnable> subject = PublishSubject.<Runnable>create().toSerialized();

    private CompositeDisposable disposables = new CompositeDisposable();

    private volatile boolean started;

    public LogcatCapture(LogcatListener _listener) {
        listener = _listener;
    }

    public interface LogcatListener {
        void onStart();

        void onLogcatUpdate(String line);

        void onComplete();
    }

    public void startMonitor(String deviceID) {
        if (started) {
            return;
        }
        started = true;
        // Rebuilt on every start because stopMonitor completes the old subject and disposes the
        // old composite, and a disposed composite disposes anything later added to it.
        subject = PublishSubject.<Runnable>create().toSerialized();
        disposables = new CompositeDisposable();
        subject.observeOn(Schedulers.io()).subscribe(new Observer<Runnable>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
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

            }
        });
        subject.onNext(() -> executeCommand(deviceID));
    }


    private void executeCommand(String deviceID) {
        listener.onStart();
        BufferedReader bufferedReader = null;
        try {
            Process process;
            List<String> params = new ArrayList<>();
            // Reads the main buffer in time format with unlisted tags silenced, dumps and exits,
            // and starts from the current time; the last two specs keep only the given tag, at
            // verbose.
            params.add("logcat");
            params.add("-bmain");
            params.add("-vtime");
            params.add("-s");
            params.add("-d");
            String startTime;
            synchronized (logCatDate) {
                startTime = logCatDate.format(new Date());
            }
            params.add("-T" + startTime);
            params.add(deviceID + ":V");
            params.add("*:S");
            ProcessBuilder builder = new ProcessBuilder();
            builder.command(params);
            process = builder.start();
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while (true) {
                line = bufferedReader.readLine();
                // With -d the process exits after dumping, which ends the stream with null.
                if (line == null) {
                    break;
                }
                if (!started) {
                    break;
                }
                listener.onLogcatUpdate(line);
            }

        } catch (Exception ex) {
            LogUtils.e(ex);
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopMonitor() {
        if (!started) {
            return;
        }
        started = false;
        subject.onComplete();
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        // Runs on the stopping thread, while onStart and onLogcatUpdate run on the io thread.
        listener.onComplete();
    }
}
