/*
 * Stand-in for Tencent's MMKV key-value store. The real library memory-maps files through its
 * native library (libmmkv.so), which can't be loaded on a JVM host such as Robolectric. This one
 * keeps each store (mmapID) in Android's SharedPreferences, with the members the app and the SDK
 * call. Byte arrays are kept as Base64 strings.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.Map;
import java.util.Set;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {

    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static final String DEFAULT_ID = "mmkv.default";
    private static Context appContext;
    private static String rootDir;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static String initialize(Context context) {
        return initialize(context, context.getFilesDir().getAbsolutePath() + "/mmkv", null, MMKVLogLevel.LevelInfo);
    }

    /**
     * The loader and log level are ignored here, and nothing is created under root; the real MMKV
     * uses them to load and configure its native library and its files.
     */
    public static String initialize(Context context, String root, Object loader, MMKVLogLevel logLevel) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        rootDir = root;
        return root;
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID, SINGLE_PROCESS_MODE);
    }

    public static MMKV mmkvWithID(String mmapID) {
        return mmkvWithID(mmapID, SINGLE_PROCESS_MODE);
    }

    /**
     * The mode is ignored: each id maps to one private SharedPreferences file, so
     * MULTI_PROCESS_MODE gives no sharing across processes as it does in MMKV.
     */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(appContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
    }

    /**
     * Always true here, since putBytes returns this; MMKV reports whether its write succeeded.
     */
    public boolean encode(String key, byte[] value) {
        return putBytes(key, value) != null;
    }

    public boolean encode(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return true;
    }

    public byte[] decodeBytes(String key, byte[] defaultValue) {
        return getBytes(key, defaultValue);
    }

    public String decodeString(String key) {
        return prefs.getString(key, null);
    }

    public byte[] getBytes(String key, byte[] defaultValue) {
        String s = prefs.getString(key, null);
        return s == null ? defaultValue : Base64.decode(s, Base64.NO_WRAP);
    }

    public SharedPreferences.Editor putBytes(String key, byte[] value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).apply();
        }
        return this;
    }

    public void clearAll() {
        prefs.edit().clear().apply();
    }

    // SharedPreferences

    @Override public Map<String, ?> getAll() { return prefs.getAll(); }
    @Override public String getString(String key, String defValue) { return prefs.getString(key, defValue); }
    @Override public Set<String> getStringSet(String key, Set<String> defValues) { return prefs.getStringSet(key, defValues); }
    @Override public int getInt(String key, int defValue) { return prefs.getInt(key, defValue); }
    @Override public long getLong(String key, long defValue) { return prefs.getLong(key, defValue); }
    @Override public float getFloat(String key, float defValue) { return prefs.getFloat(key, defValue); }
    @Override public boolean getBoolean(String key, boolean defValue) { return prefs.getBoolean(key, defValue); }
    @Override public boolean contains(String key) { return prefs.contains(key); }
    @Override public SharedPreferences.Editor edit() { return this; }
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) { prefs.registerOnSharedPreferenceChangeListener(listener); }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) { prefs.unregisterOnSharedPreferenceChangeListener(listener); }

    // SharedPreferences.Editor: each change is written at once, as MMKV does

    @Override public SharedPreferences.Editor putString(String key, String value) { prefs.edit().putString(key, value).apply(); return this; }
    @Override public SharedPreferences.Editor putStringSet(String key, Set<String> values) { prefs.edit().putStringSet(key, values).apply(); return this; }
    @Override public SharedPreferences.Editor putInt(String key, int value) { prefs.edit().putInt(key, value).apply(); return this; }
    @Override public SharedPreferences.Editor putLong(String key, long value) { prefs.edit().putLong(key, value).apply(); return this; }
    @Override public SharedPreferences.Editor putFloat(String key, float value) { prefs.edit().putFloat(key, value).apply(); return this; }
    @Override public SharedPreferences.Editor putBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); return this; }
    @Override public SharedPreferences.Editor remove(String key) { prefs.edit().remove(key).apply(); return this; }
    @Override public SharedPreferences.Editor clear() { prefs.edit().clear().apply(); return this; }
    @Override public boolean commit() { return true; }
    @Override public void apply() { }
}
