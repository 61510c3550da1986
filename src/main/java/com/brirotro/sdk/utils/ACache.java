/*
 * Maps string keys to files in one cache subfolder and stores values as bytes: strings and JSON as
 * UTF-8 text, other Serializable objects through Java serialization. Every put overload ends in
 * put(String, byte[]), and every getter goes through getAsBinary, so file naming and error
 * handling live in those two methods. An instance holds only its folder, so two instances with the
 * same name see the same entries.
 */
package com.brirotro.sdk.utils;

import android.content.Context;

import com.brirotro.sdk.VitalClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A small disk cache: one file per key in a folder of the app's cache directory.
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    /**
     * The SDK's default cache ("ACache").
     */
    public static ACache get() {
        return get(VitalClient.getInstance().getAppContext(), "ACache");
    }

    public static ACache get(Context context, String cacheName) {
        return new ACache(new File(context.getCacheDir(), cacheName));
    }

    private File file(String key) {
        // The file name is the key's String.hashCode in decimal, so keys with equal hashes, such
        // as "Aa" and "BB" (both 2112), share one file.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, byte[] value) {
        try {
            // Creates or truncates the file; an IOException is only printed, so the caller gets no
            // signal.
            Files.write(file(key).toPath(), value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, String value) {
        put(key, value.getBytes(StandardCharsets.UTF_8));
    }

    public void put(String key, JsonObject value) {
        put(key, value.toString());
    }

    public void put(String key, JsonArray value) {
        put(key, value.toString());
    }

    /**
     * If serialization fails, nothing is written and any previous value for the key remains.
     */
    public void put(String key, Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        put(key, bytes.toByteArray());
    }

    public byte[] getAsBinary(String key) {
        File file = file(key);
        // Null means the value is missing or unreadable; callers cannot tell which.
        if (!file.exists()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public String getAsString(String key) {
        byte[] bytes = getAsBinary(key);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public JsonObject getAsJsonObject(String key) {
        String text = getAsString(key);
        // Unlike the byte getters, this throws rather than returning null when the text is not a
        // JSON object.
        return text == null ? null : JsonParser.parseString(text).getAsJsonObject();
    }

    public JsonArray getAsJsonArray(String key) {
        String text = getAsString(key);
        return text == null ? null : JsonParser.parseString(text).getAsJsonArray();
    }

    public Object getAsObject(String key) {
        byte[] bytes = getAsBinary(key);
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            // Any failure, including a class that is no longer on the classpath, yields null.
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public Object getAsSerializable(String key) {
        return getAsObject(key);
    }

    public boolean remove(String key) {
        // Returns false when no file existed for the key.
        return file(key).delete();
    }

    public void clear() {
        // listFiles returns null when the folder is missing, and then clear does nothing.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * The bytes the cache holds.
     */
    public long getSize() {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Sums the file lengths only; the cache creates no subfolders.
                size += f.length();
            }
        }
        return size;
    }
}
