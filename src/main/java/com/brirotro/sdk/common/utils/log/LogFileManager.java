/*
 * Keeps rotating text log files for five log types under the app data directory and appends
 * messages to them. A singleton instance is made once; init must then set the five directories and
 * the limits before any write. writeLogToFile either writes on the caller's thread or queues a
 * Runnable onto a single-threaded RxJava stream. Both paths reach handleLogSave, which picks or
 * creates the current file for the type. File selection prunes the oldest files beyond the count
 * limit and those past the expiry age. Directories, limits and current files are static fields
 * shared by all writes.
 */
package com.brirotro.sdk.common.utils.log;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import android.content.Context;
import android.util.Log;

import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.common.exception.BrirotroCrashHandler;
import com.brirotro.sdk.common.utils.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.brirotro.sdk.utils.DateFormat;

public class LogFileManager {

    /**
     * The pattern has no year and resolves to the second, so names repeat within the same second
     * and across years; ordering uses lastModified, not the name.
     */
    private static final String LOG_FILE_DATE_FORMAT = "MMddHHmmss";
    private static final String DATA_KEY_LOG = "log";
    public static final String TAG = "LogFileManager";
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes.
     */
    public static final int DEFAULT_MAX_FILE_SIZE = 50 * 1024 * 1024;    // 50M
    public static final int DEFAULT_MAX_FILES_COUNT = 50;            // 50个文件
    /**
     * In seconds: 3600 * 24 * 30 = 2,592,000, that is 30 days; getNewLogFile multiplies by 1000 to
     * compare with milliseconds.
     */
    public static final long DEFAULT_EXPIRE = 3600 * 24 * 30;        // 默认保存日志时间为1个月

    private static final int MSG_LOGINFO_STRING = 1;
    private static final int MSG_LOGINFO_BEAN = 2;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LogFileManager INSTANCE;
    /**
     * Cached file per type, filled in by handleLogSave; null until the first write of that type.
     */
    private static File mCurrentSDKLogFile, mCurrentDataLogFile, mCurrentFrameLogFile, mCurrentOtherLogFile, mCurrentVV200LogFile;
    private static String mSDKLogFileDir, mDataFileDir, mFrameFileDir, mOtherFileDir, mVV200FileDir;
    /**
     * Static, so each init call replaces the limits for every writer.
     */
    private static int maxFileSize = DEFAULT_MAX_FILE_SIZE;
    private static int maxFileCount = DEFAULT_MAX_FILES_COUNT;
    private static long expire = DEFAULT_EXPIRE;     // 日志文件有效时间，默认为1个月

    // writeLogToFile的赋值异步线程
    private final Subject<Runnable> logEventPS = PublishSubject.<Runnable>create().toSerialized();
    /**
     * The single subscription to logEventPS; it stays alive for the life of the singleton.
     */
    private Disposable disposable;
    private Context context;


    private LogFileManager() {
        // A SingleScheduler runs queued Runnables one at a time in the order they were submitted;
        // toSerialized lets many threads call onNext safely.
        disposable = logEventPS.observeOn(new SingleScheduler())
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

    public static LogFileManager getInstance() {

        if (INSTANCE == null) {
            synchronized (LogFileManager.class) {
                if (INSTANCE == null)
                    INSTANCE = new LogFileManager();
            }
        }

        return INSTANCE;
    }

    /**
     * 初始化日志目录
     *
     * @param context  上下文
     * @param filePath 存储目录
     */
    public void init(Context context, String filePath) {
        init(context, filePath, DEFAULT_MAX_FILE_SIZE, DEFAULT_MAX_FILES_COUNT);
    }

    public void init(Context context, String filePath, int maxFileSize, int maxFileCount) {
        init(context, filePath, maxFileSize, maxFileCount, DEFAULT_EXPIRE);
    }

    /**
     * Must run before any write or clearLog; until then the directory fields are null.
     */
    public void init(Context context, String filePath, int maxFileSize, int maxFileCount, long expire) {
        this.context = context;
        // The path nests under the app data directory: a filePath of "logs" gives
        // <dataDir>/logs/VVSDKLog.
        mSDKLogFileDir = ensureFileDirExist(context, filePath + "/VVSDKLog");
        mDataFileDir = ensureFileDirExist(context, filePath + "/VVDataLog");
        mFrameFileDir = ensureFileDirExist(context, filePath + "/VVFrameLog");
        mOtherFileDir = ensureFileDirExist(context, filePath + "/VVOtherLog");
        mVV200FileDir = ensureFileDirExist(context, filePath + "/VV200Log");
        LogFileManager.maxFileSize = maxFileSize;
        LogFileManager.maxFileCount = maxFileCount;
        LogFileManager.expire = expire;
    }

    private String ensureFileDirExist(Context context, String filePath) {
        String finalPath = FileUtils.getDataDir(context).getAbsolutePath() + "/" + filePath;
        File fileDir = new File(finalPath);
        if (!fileDir.exists()) {
            // The mkdirs result is ignored; the path is returned whether or not the directory
            // exists.
            fileDir.mkdirs();
        }

        return finalPath;
    }

    public void setLogEnable(LogInfo.LogType type, boolean enable) {
    }

    /**
     * SDK logs are always allowed; other types need the builder extra to be exactly Boolean.TRUE,
     * so a missing or non-Boolean value means no file write.
     */
    private boolean isCanWriteToFile(LogInfo.LogType type) {
        if (type == LogInfo.LogType.SDK) {
            return true;
        } else if (type == LogInfo.LogType.Data) {
            return Boolean.TRUE.equals(VitalClient.getInstance().getBuilder().getExtra("setTypeLogEnable_Data"));
        } else if (type == LogInfo.LogType.Frame) {
            return Boolean.TRUE.equals(VitalClient.getInstance().getBuilder().getExtra("setTypeLogEnable_Frame"));
        } else if (type == LogInfo.LogType.Other) {
            return Boolean.TRUE.equals(VitalClient.getInstance().getBuilder().getExtra("setTypeLogEnable_Other"));
        } else if (type == LogInfo.LogType.VV200) {
            return Boolean.TRUE.equals(VitalClient.getInstance().getBuilder().getExtra("setTypeLogEnable_VV200"));
        } else {
            return false;
        }
    }

    /**
     * 获取最新的日志文件
     */
    private File getNewLogFile(LogInfo.LogType type) {
        String filePath = "";
        if (type == LogInfo.LogType.SDK) {
            filePath = mSDKLogFileDir;
        } else if (type == LogInfo.LogType.Data) {
            filePath = mDataFileDir;
        } else if (type == LogInfo.LogType.Frame) {
            filePath = mFrameFileDir;
        } else if (type == LogInfo.LogType.Other) {
            filePath = mOtherFileDir;
        } else if (type == LogInfo.LogType.VV200) {
            filePath = mVV200FileDir;
        }
        File logDir = new File(filePath);
        // Only names matching log_*.txt, case-insensitive, count as log files.
        File[] files = logDir.listFiles(fileFilter);
        if (files != null && files.length != 0) {
            List<File> fileList = sortFiles(files);
            // delete
            Iterator<File> iterator = fileList.iterator();
            // Deletes oldest first: with 52 files and a limit of 50, the two oldest go. A file
            // that fails to delete stays in the list and the loop moves on, so the count can stay
            // above the limit.
            while (fileList.size() > maxFileCount && iterator.hasNext()) {
                File logFile = iterator.next();
                if (FileUtils.deleteFile(logFile)) {
                    iterator.remove();
                }
            }

            long currentTimeMillis = System.currentTimeMillis();
            iterator = fileList.iterator();
            while (iterator.hasNext()) {
                File logFile = iterator.next();
                // Age is measured from lastModified; with the default, a file untouched for more
                // than 30 days is removed.
                if ((currentTimeMillis - logFile.lastModified()) > expire * 1000 && FileUtils.deleteFile(logFile)) {
                    iterator.remove();
                }
            }
            // After the ascending sort the last entry is the newest; it is reused while smaller
            // than maxFileSize, otherwise a new file is made.
            if (fileList.size() > 0 &&
                    fileList.get(fileList.size() - 1).length() < maxFileSize) {
                return fileList.get(fileList.size() - 1);
            } else {
                return createNewLogFile(filePath);
            }
        } else {    // no file
            return createNewLogFile(filePath);
        }
    }

    /**
     * Arrays.asList is fixed-size, so the result is copied into an ArrayList to let callers use
     * iterator.remove.
     */
    private List<File> sortFiles(File[] files) {
        // sort for time
        List<File> fileList = Arrays.asList(files);
        Collections.sort(fileList, new FileComparator());

        return new ArrayList<>(fileList);
    }

    /**
     * Orders by lastModified ascending, so the oldest files come first.
     */
    private class FileComparator implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
            if (file1.lastModified() < file2.lastModified()) {
                return -1;
            } else if (file1.lastModified() > file2.lastModified()) {
                return 1;
            }
            return 0;
        }
    }


    private FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File d) {
            String name = d.getName().toLowerCase();
            return name.startsWith("log_") && name.endsWith(".txt");
        }
    };

    /**
     * 创建新的日志文件
     *
     * @param path
     * @return
     */
    private File createNewLogFile(String path) {
        String filename = path + "/log_" + DateFormat.format(new Date(), LOG_FILE_DATE_FORMAT) + ".txt";
        // Returns null when FileUtils.makeFile reports failure.
        return FileUtils.makeFile(filename) ? new File(filename) : null;
    }


    private void clearOldLog() {
        // Deletes the whole vitalsdk/logs tree under the data directory if present.
        String deleteOldPath = FileUtils.getDataDir(context).getAbsolutePath() + "/vitalsdk/logs";
        File deleteFile = new File(deleteOldPath);
        if (deleteFile.exists()) {
            FileUtils.deleteFile(deleteFile);
        }
    }

    /**
     * 清除本地需要clear的log, 如果太大, 则删除
     */
    public void clearLog() {
        // Only removes files at or over maxFileSize; the count and expiry pruning happen in
        // getNewLogFile.
        clearOldLog();
        clearLog(mSDKLogFileDir);
        clearLog(mDataFileDir);
        clearLog(mFrameFileDir);
        clearLog(mOtherFileDir);
        clearLog(mVV200FileDir);
    }

    private void clearLog(String filePath) {
        File logDir = new File(filePath);
        File[] files = logDir.listFiles(fileFilter);
        if (files != null && files.length != 0) {
            List<File> fileList = sortFiles(files);
            Iterator<File> iterator = fileList.iterator();
            while (iterator.hasNext()) {
                File logFile = iterator.next();
                if (logFile.length() >= maxFileSize) {
                    if (FileUtils.deleteFile(logFile)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private File getCurrentPath(LogInfo.LogType type) {
        if (type == LogInfo.LogType.SDK) {
            return mCurrentSDKLogFile;
        } else if (type == LogInfo.LogType.Data) {
            return mCurrentDataLogFile;
        } else if (type == LogInfo.LogType.Frame) {
            return mCurrentFrameLogFile;
        } else if (type == LogInfo.LogType.Other) {
            return mCurrentOtherLogFile;
        } else if (type == LogInfo.LogType.VV200) {
            return mCurrentVV200LogFile;
        }
        // Unknown types share the SDK file.
        return mCurrentSDKLogFile;
    }


    public void writeLogToFile(final LogInfo.LogType type, final LogInfo logInfo, boolean writeNow) {
        // The enable check happens only in this overload; the String overload writes for any type.
        if (!isCanWriteToFile(type)){
            return;
        }
        final String infoSting = logInfo.toString();
        writeLogToFile(type, infoSting, writeNow);
    }

    /**
     * With writeNow the write runs on the caller's thread. Otherwise it is queued, and
     * getCurrentPath is read when the Runnable runs, so the write sees a file rotated by earlier
     * queued writes.
     */
    public void writeLogToFile(final LogInfo.LogType type, final String logMessage, boolean writeNow) {
        if (writeNow){
            handleLogSave(type, getCurrentPath(type), logMessage);
        } else{
            logEventPS.onNext(new Runnable() {
                @Override
                public void run() {
                    handleLogSave(type, getCurrentPath(type), logMessage);
                }
            });
        }
    }

    /**
     * 在单独的线程做同步写操作
     *
     * @param logFile
     * @param logMessage
     */
    private synchronized void handleLogSave(LogInfo.LogType type, File logFile, final String logMessage) {
        try {
            // Rotates when there is no current file, it was deleted, or it is full. The size is
            // checked before appending, so a file can end up past maxFileSize by one message.
            if (logFile == null || !logFile.exists() || logFile.length() >= maxFileSize) {
                try {
                    logFile = getNewLogFile(type);
                    if (type == LogInfo.LogType.SDK) {
                        mCurrentSDKLogFile = logFile;
                    } else if (type == LogInfo.LogType.Data) {
                        mCurrentDataLogFile = logFile;
                    } else if (type == LogInfo.LogType.Frame) {
                        mCurrentFrameLogFile = logFile;
                    } else if (type == LogInfo.LogType.Other) {
                        mCurrentOtherLogFile = logFile;
                    } else if (type == LogInfo.LogType.VV200) {
                        mCurrentVV200LogFile = logFile;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If getNewLogFile threw, logFile still holds the argument passed in.
                if (logFile == null) {
                    Log.e(TAG, "can not create a log file!");
                    return;
                }

                // A fresh, empty file first gets the device info text from BrirotroCrashHandler.
                if (logFile.length() <= 0) {
                    String deviceInfo = BrirotroCrashHandler.getInstance().collectDeviceInfoString();
                    FileUtils.writeFile(logFile.getPath(), deviceInfo, true);
                }
            }
            FileUtils.writeFile(logFile.getPath(), logMessage, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
