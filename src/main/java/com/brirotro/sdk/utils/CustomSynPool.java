/*
 * A bounded object pool that can be used from many threads, implementing androidx Pools.Pool.
 * release appends an instance to a linked list up to maxPoolSize, and acquire removes the oldest
 * one. Both run under the single mLock, and repeat releases are detected by reference identity.
 */
package com.brirotro.sdk.utils;

import androidx.core.util.Pools;

import java.util.LinkedList;
import java.util.List;

public class CustomSynPool<T> implements Pools.Pool<T> {
    private final Object mLock = new Object();
    private final int maxPoolSize;
    private final List<T> listObject;


    public CustomSynPool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.maxPoolSize = maxPoolSize;
        listObject = new LinkedList<>();
    }


    /**
     * Compares with ==, not equals, so only the same instance counts as pooled. Callers must
     * already hold mLock.
     */
    private boolean isInPool(T object) {
        for (int i = 0; i < listObject.size(); i++) {
            if (listObject.get(i) == object) {
                return true;
            }
        }
        return false;
    }

    @Override
    public T acquire() {
        synchronized (mLock) {
            if (listObject.size() > 0) {
                // Hands instances out oldest first. An empty pool returns null and leaves creation
                // to the caller.
                return listObject.remove(0);
            }
            return null;
        }
    }

    public int getPoolSize() {
        synchronized (mLock) {
            return listObject.size();
        }
    }


    @Override
    public boolean release(T instance) {
        synchronized (mLock) {
            // Releasing an instance that is already pooled reports success without adding a second
            // entry, so one object can't be handed out twice.
            if (isInPool(instance)) {
                return true;
            }
            if (listObject.size() < maxPoolSize) {
                listObject.add(instance);
                return true;
            }
            // When the pool is full, false is returned and the instance is not kept.
            return false;
        }
    }
}
