/*
 * Recycles objects. getInstance takes a freed object from a bounded queue or asks the factory for
 * a new one, and freeInstance queues an object unless maxSize are already waiting. Objects are
 * stored as given, with no reset.
 */
package com.brirotro.sdk.utils;

import java.util.concurrent.LinkedBlockingQueue;

public class ObjectPool<T> {

    private final int maxSize;
    private final LinkedBlockingQueue<T> freeObjects;
    private final PoolObjectFactory<T> factory;

    public ObjectPool(PoolObjectFactory<T> factory, int maxSize) {
        this.factory = factory;
        this.maxSize = maxSize;
        this.freeObjects = new LinkedBlockingQueue<>(maxSize);
    }

    public void freeInstance(T t) {
        if (freeObjects.size() < maxSize) {
            freeObjects.add(t);
        }
    }

    public T getInstance() {
        T t = freeObjects.poll();
        if (t == null) {
            return factory.createObject();
        } else {
            return t;
        }
    }

    public interface PoolObjectFactory<T> {
        T createObject();
    }

}
