/*
 * A process-wide singleton that implements the locked cache on top of an ACache store, opened with
 * the application context under the name "CheckmeO2". Saving picks the store method from the
 * value's runtime type, and loading picks it from the requested Type. Five kinds are supported:
 * String, JsonObject, JsonArray, byte[] and Serializable. Expiry is never reported, so the
 * lifetime passed to get has no effect here. VitalClient must already hold an app context when
 * getInstance is first called.
 */
package com.brirotro.sdk.repository.cache;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.utils.ACache;

import java.io.Serializable;
import java.lang.reflect.Type;

public class BrirotroCache extends AbsBlockAcache {
    private static final int MAX_COUNT = Integer.MAX_VALUE;
    private static final int MAX_SIZE = 1024 * 1024 * 1024;
    /**
     * Durations in seconds: TIME_HOUR is 3600 and TIME_DAY is 86400.
     */
    public static final int TIME_HOUR = 60 * 60;
    public static final int TIME_DAY =  TIME_HOUR * 24;
    ACache cache;
    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates the instance exactly once.
     */
    private static class SingletonHolder {
        private static final BrirotroCache INSTANCE = new BrirotroCache();
    }

    public static final BrirotroCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private BrirotroCache() {
        cache = ACache.get(VitalClient.getInstance().getAppContext(),"CheckmeO2");
    }

    @Override
    protected boolean doClear() {
        cache.clear();
        return true;
    }

    @Override
    protected boolean doContainsKey(Type classOfT, String key) {
        Object result = doLoad(classOfT, key);
        return result != null ? true : false;
    }

    @Override
    protected <T> T doLoad(Type dataClass, String key) {
        if (dataClass == String.class) {
            return (T)cache.getAsString(key);
        }
        if (dataClass == JsonObject.class) {
            return (T)cache.getAsJsonObject(key);
        }
        if (dataClass == JsonArray.class) {
            return (T)cache.getAsJsonArray(key);
        }
        if (dataClass == byte[].class) {
            return (T)cache.getAsBinary(key);
        }
        // Only the exact Serializable.class token matches here. Passing a concrete class such as
        // ArrayList.class falls through to null.
        if (dataClass == Serializable.class) {
            return (T)cache.getAsSerializable(key);
        }
        return null;
    }

    @Override
    protected boolean doRemove(String key) {
        return cache.remove(key);
    }

    @Override
    protected <T> boolean doSave(String key, T data) {
        // String and byte[] both implement Serializable, so their branches must be tested before
        // the Serializable branch to keep their dedicated storage format.
        if (data instanceof String) {
            cache.put(key, (String) data);
        } else if (data instanceof JsonObject) {
            cache.put(key, (JsonObject) data);
        } else if (data instanceof JsonArray) {
            cache.put(key, (JsonArray) data);
        } else if (data instanceof byte[]) {
            cache.put(key, (byte[]) data);
        } else if (data instanceof Serializable) {
            cache.put(key, (Serializable) data);
        }
        // A value of any other type is not stored, but true is still returned, so callers cannot
        // tell from the result whether anything was written.
        return true;
    }

    @Override
    protected long getSize() {
        return cache.getSize();
    }

    @Override
    protected boolean isExpiry(String key, long LIFE_MILLIS) {
        // Entries never count as expired, so AbsBlockAcache.get never evicts by age through this
        // class.
        return false;
    }
}
