/*
 * Writes log text to rotating files named log_yyyy-MM-dd_N.txt in one subdirectory of the app data
 * directory, through one process-wide instance. For each message the caller chooses one of two
 * paths: write on its own thread, or queue a task on a serialized subject. Queued tasks run one at
 * a time, in arrival order, on the RxJava io scheduler. Both paths end in the synchronized
 * writeToFile, which keeps one current file in static state. When that file is missing, deleted or
 * full, writeToFile asks selectLogFile to prune old files and to pick or create another. init must
 * run before the first write, because file selection reads the directory that init sets.
 */
package com.brirotro.vitalsmonitor.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.brirotro.sdk.common.exception.BrirotroCrashHandler;
import com.brirotro.sdk.common.utils.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class FileLogger {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile FileLogger instance;
    /**
     * The directory, the limits and the current file are static, so both write paths share them;
     * the defaults hold until init replaces them.
     */
    private static String logDir;
    private static File logFile;
    private static int maxFileSize = 50 * 1024 * 1024;
    private static int maxFileCount = 30;
    private static int maxFileAgeSeconds = 10 * 24 * 60 * 60;

    /**
     * toSerialized lets onNext be called from several threads at once, while the subscriber still
     * receives one task at a time.
     */
    private final Subject<Runnable> pending = PublishSubject.<Runnable>create().toSerialized();

    @SuppressLint("CheckResult")
    private FileLogger() {
        // This subscription is made once per instance and is never disposed, so queued tasks keep
        // running for as long as the instance lives.
        pending.observeOn(Schedulers.io())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("error", throwable.getLocalizedMessage());
                    }
                })
                .subscribe(new Consumer<Runnable>() {
                    @Override
                    public void accept(Runnable runnable) throws Exception {
                        runnable.run();
                    }
                });
    }

    /**
     * Static bridge used by queued tasks, so that their body runs the same synchronized write as
     * the direct path.
     */
    static void appendLine(final FileLogger logger, final String line) {
        logger.writeToFile(line);
    }

    /**
     * Builds the path logDir/log_yyyy-MM-dd_index.txt from today's date, so index 3 ends in
     * _3.txt. It returns null when FileUtils.makeFile reports failure.
     */
    private File createLogFile(final int index) {
        String appName = logDir + "/log_";
        Date nowTime;
        SimpleDateFormat sdf;
        nowTime = new Date();
        sdf = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
        sdf.applyPattern("yyyy");
        appName += sdf.format(nowTime) + "-";
        sdf.applyPattern("MM");
        appName += sdf.format(nowTime) + "-";
        sdf.applyPattern("dd");
        appName += sdf.format(nowTime) + "_";
        appName += index + ".txt";
        if (FileUtils.makeFile(appName)) {
            return new File(appName);
        }
        return null;
    }

    /**
     * Resolves subdir under the data directory from FileUtils and creates it with any missing
     * parents; the result of mkdirs is not checked.
     */
    private String resolveLogDir(Context context, String subdir) {
        String result = FileUtils.getDataDir(context).getAbsolutePath() + "/" + subdir;
        File dirFile = new File(result);
        if(!dirFile.exists()) dirFile.mkdirs();
        return result;
    }

    public static FileLogger getInstance() {
        if(instance==null) {
            synchronized(FileLogger.class) {
                if(instance==null) instance = new FileLogger();
            }
        }
        return instance;
    }

    /**
     * Called only with the lock held from writeToFile. It lists the log files, sorts them oldest
     * first by modification time and prunes them in two passes before choosing a file.
     */
    private File selectLogFile() {
        File[] files = new File(logDir).listFiles(fileFilter);

        // A null listing or no matching files starts a new file at index 0.
        if(files==null||files.length==0) {
            return createLogFile(0);
        }

        List<File> minTimeFileList = sortFilesByTime(files);

        Iterator<File> iterator = minTimeFileList.iterator();
        // Deletes from the oldest end until at most maxFileCount remain. A file that fails to
        // delete stays in the list and the loop moves on to the next one. With 22 files and a
        // limit of 20, the two oldest go.
        while(minTimeFileList.size()>maxFileCount&&iterator.hasNext()) {
            File fileItem = iterator.next();
            boolean deleted = FileUtils.deleteFile(fileItem);
            if(deleted) { iterator.remove(); }
        }
        long currentTime = System.currentTimeMillis();
        iterator = minTimeFileList.iterator();
        while(iterator.hasNext()) {
            File fileItem = iterator.next();
            // Second pass: removes files older than the age limit. The 10-day default is
            // 864,000,000 ms.
            long exceeded = currentTime - fileItem.lastModified();
            if(exceeded>(maxFileAgeSeconds*1000)) {
                boolean deleted = FileUtils.deleteFile(fileItem);
                if(deleted) { iterator.remove(); }
            }
        }
        // The newest remaining file is reused while it is under maxFileSize. Otherwise a new file
        // is created whose index equals the number of remaining files, so 3 full survivors lead to
        // index 3.
        if(minTimeFileList.size()>0&&minTimeFileList.get(minTimeFileList.size() - 1).length()<maxFileSize) {
            return minTimeFileList.get(minTimeFileList.size() - 1);
        }
        else {
            return createLogFile(minTimeFileList.size());
        }
    }

    /**
     * Synchronized so that direct and queued writes never interleave and never select files at the
     * same time.
     */
    private synchronized void writeToFile(String logcat) {
        try {
            // A new file is chosen when there is no current file, when it was deleted, or when it
            // reached the cap; a file exactly at maxFileSize counts as full.
            if(logFile==null||!logFile.exists()||logFile.length()>=maxFileSize) {
                try {
                    logFile = selectLogFile();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                if(logFile==null) {
                    Log.e("appLogManager", "can not create a log file!");
                    return;
                }
                //放置一些设备的信息
                if(logFile.length()<=0) {
                    // A file that is still empty gets the device information header before its
                    // first line.
                    FileUtils.writeFile(logFile.getPath(), BrirotroCrashHandler.getInstance().collectDeviceInfoString(), true);
                }
            }
            // Appends the text as given. Any exception here or during selection is printed, and
            // that message is dropped.
            FileUtils.writeFile(logFile.getPath(), logcat, true);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Names are matched case-insensitively, so LOG_1.TXT also counts toward the count and age
     * limits.
     */
    private FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            String tmp = file.getName().toLowerCase();
            if(tmp.startsWith("log_")&&tmp.endsWith(".txt")) {
                return true;
            }
            return false;
        }
    };

    /**
     * Orders files by ascending lastModified, oldest first.
     */
    private class FileTimeComparator implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            if(f1.lastModified() < f2.lastModified()) {
                return -1;
            }
            else if(f1.lastModified() > f2.lastModified()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Sorts the array in place through the Arrays.asList view, then copies it into an ArrayList so
     * that the pruning iterators can remove entries.
     */
    private List<File> sortFilesByTime(File[] files) {
        List<File> resultList = Arrays.asList(files);
        FileTimeComparator fileTimeComparator = new FileTimeComparator();
        Collections.sort(resultList, fileTimeComparator);
        return new ArrayList<>(resultList);
    }

    /**
     * Uses the default age of 10 days.
     */
    public void init(Context context, String name, int fileSize, int fileCount) {
        init(context, name, fileSize, fileCount, 10 * 24 * 60 * 60);
    }

    /**
     * Sets the directory and limits shared by all later writes: fileSize is in bytes and
     * fileAgeSeconds in seconds. A file that is already selected stays current.
     */
    public void init(Context context, String name, int fileSize, int fileCount, int fileAgeSeconds){
        logDir = resolveLogDir(context, name);
        this.maxFileSize = fileSize;
        this.maxFileCount = fileCount;
        this.maxFileAgeSeconds = fileAgeSeconds;
    }

    public void logRecord(LogRecord record, boolean sync) {
        final String message = record.toString();
        logMessage(message, sync);
    }

    /**
     * With sync true the message is written on the caller's thread before this returns. Otherwise
     * it is queued and written later on an io thread, in queue order.
     */
    public void logMessage(final String message, final boolean sync) {
        if(sync) { writeToFile(message); }
        else {
            pending.onNext(new Runnable() {
                @Override
                public void run() {
                    appendLine(FileLogger.this, message);
                }
            });
        }
    }
}
