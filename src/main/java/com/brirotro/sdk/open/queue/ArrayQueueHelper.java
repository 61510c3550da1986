/*
 * Copies a raw list into a new array of element class tClass and passes it to an IArrayQueue's add
 * as one varargs call.
 */
package com.brirotro.sdk.open.queue;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Helps consumers to use IArrayQueue.
 */
public final class ArrayQueueHelper {

    public static void addToQueue(IArrayQueue iQueue, Class<?> tClass, List ts) throws Exception {
        Object array = Array.newInstance(tClass, ts.size());
        ts.toArray((Object[]) array);
        iQueue.add((Object[]) array);
    }

}
