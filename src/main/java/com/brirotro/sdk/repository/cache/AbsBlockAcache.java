/*
 * Guards an abstract key-value store with one read/write lock, so subclasses only supply the
 * storage steps (load, save, remove, clear, membership, expiry). Lookups and membership checks
 * share the read lock, while saves, removals and clears take the exclusive write lock. get runs
 * three separately locked steps in order: containsKey, then the expiry check, then load. Another
 * thread can therefore change the entry between those steps. put with null data turns into a
 * remove.
 */
package com.brirotro.sdk.repository.cache;

import com.brirotro.sdk.utils.Utils;

import java.lang.reflect.Type;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Cache blocker.
 */
public abstract class AbsBlockAcache {
    /**
     * One lock shared by every locked public operation. Each operation takes and releases it on
     * its own, so get's steps are not atomic as a whole.
     */
    private final ReadWriteLock mLock = new ReentrantReadWriteLock();

    public final boolean clear() {
        mLock.writeLock().lock();
        try {
            return doClear();
        } finally {
            mLock.writeLock().unlock();
        }
    }

    public final boolean containsKey(Type type, String key) {
        mLock.readLock().lock();
        try {
            return doContainsKey(type, key);
        } finally {
            mLock.readLock().unlock();
        }
    }

    protected abstract boolean doClear();

    protected abstract boolean doContainsKey(Type type, String key);

    protected abstract <T> T doLoad(Type type, String key);

    protected abstract boolean doRemove(String key);

    protected abstract <T> boolean doSave(String key, T value);

    protected abstract long getSize();

    public final <T> T get(Type type, String key) {
        return get(type, key, 0);
    }

    /**
     * A lifetime of 0 disables expiry. For example, get(type, k, 0) loads the value even if
     * isExpiry reports true, while get(type, k, 60000) removes the entry and returns null when
     * isExpiry reports true.
     */
    public final <T> T get(Type type, String key, long LIFE_MILLIS) {
        Utils.checkNotNull(key, "key");
        if (!containsKey(type, key)) {
            return null;
        }
        // isExpiry is called even when the lifetime is 0, but its result is then ignored.
        if (isExpiry(key, LIFE_MILLIS) && LIFE_MILLIS != 0) {
            remove(key);
            return null;
        }
        mLock.readLock().lock();
        try {
            return doLoad(type, key);
        } finally {
            mLock.readLock().unlock();
        }
    }

    protected abstract boolean isExpiry(String key, long LIFE_MILLIS);

    public final <T> boolean put(String key, T data) {
        Utils.checkNotNull(key, "key");
        // Storing null is treated as deleting the key, and put returns remove's result.
        if(data == null){
            return remove(key);
        }
        mLock.writeLock().lock();
        try {
            return doSave(key, data);
        } finally {
            mLock.writeLock().unlock();
        }
    }

    public final boolean remove(String key) {
        mLock.writeLock().lock();
        try {
            return doRemove(key);
        } finally {
            mLock.writeLock().unlock();
        }
    }

    /**
     * Not locked, so the size may be read while a write is in progress.
     */
    public long size() {
        return getSize();
    }
}
