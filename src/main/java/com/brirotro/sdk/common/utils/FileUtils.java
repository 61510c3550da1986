package com.brirotro.sdk.common.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the SDK and the app: the app's data folder, writing text, copying streams.
 */
public class FileUtils {

    /**
     * The app's private data folder (the parent of filesDir).
     */
    public static File getDataDir(Context context) {
        return context.getFilesDir().getParentFile();
    }

    /**
     * The folder the SDK writes its log files to.
     */
    public static String logPath(Context context) {
        return getDataDir(context).getAbsolutePath() + File.separator + "vitalsdk" + File.separator + "logs";
    }

    /**
     * Creates the file and its parent folders when missing; true when the file exists afterwards.
     */
    public static boolean makeFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static void writeFile(String path, String content) {
        writeFile(path, content, true);
    }

    /**
     * Writes the text (UTF-8) to the file, appending or replacing; the file is created when missing.
     */
    public static void writeFile(String path, String content, boolean append) {
        if (content == null || !makeFile(path)) {
            return;
        }
        try (OutputStream out = new FileOutputStream(path, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Copies the stream into the file at path and closes the stream.
     */
    public static void copy(InputStream in, String path) throws IOException {
        copy(in, new File(path));
    }

    public static void copy(InputStream in, File file) throws IOException {
        makeFile(file.getAbsolutePath());
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }

    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getTotalBytes();
    }
}
