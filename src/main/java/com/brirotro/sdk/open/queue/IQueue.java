package com.brirotro.sdk.open.queue;

import java.io.IOException;
import java.util.List;

/**
 * Same operations as IArrayQueue, but each stored element is a single item.
 */
public interface IQueue<T> {

    /**
     * add new data item to the queue.
     */
    void add(T... item) throws IOException;

    void add(Class<T> tClass, List<T> ts) throws IOException;

    T getLatest();

    T getRear();

    /**
     * get the head item of the queue. the item is still kept in the queue.
     */
    T peek();

    /**
     * get items significance element from queue.
     */

    List<T> peek(int items);

    /**
     * get the all element of queue.
     */
    List<T> peekAll();

    /**
     * get the all element of queue.
     */

    List<T> getAll();

    long size();

    /**
     * With deserialize false the head is removed without decoding, and the implementations shown
     * return null.
     */
    T remove(boolean deserialize);

    List<T> remove(long items, boolean deserialize);

    boolean isEmpty();

    void flush();

    void close();

    /**
     * clear the queue.
     */
    void clear();

    /**
     * Garbage Collection
     */
    void gc();

}
