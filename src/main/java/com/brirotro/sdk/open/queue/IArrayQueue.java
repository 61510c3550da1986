package com.brirotro.sdk.open.queue;

import java.io.IOException;
import java.util.List;

/**
 * A queue whose elements are arrays: each element is the array passed to one add call.
 */
public interface IArrayQueue<T> {

    /**
     * add new array data to the queue.
     */
    void add(T... items) throws IOException;

    void add(Class<T> tClass, List<T> ts) throws Exception;

    /**
     * get the head array data of the queue.
     */
    T[] peek();

    /**
     * get items array element from head
     */

    List<T[]> peek(int items);

    /**
     * get the all array significance element of queue.
     */
    List<T[]> peekAll();

    /**
     * get the all array significance element of queue.
     */

    List<T[]> getAll();

    long size();

    /**
     * With deserialize false the head is removed without decoding, and the implementations shown
     * return null.
     */
    T[] remove(boolean deserialize);

    List<T[]> remove(long items, boolean deserialize);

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
