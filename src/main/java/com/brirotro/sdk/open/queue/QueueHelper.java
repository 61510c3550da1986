/*
 * Copies a raw list into a new array of element class tClass and hands it to IQueue.add as one
 * varargs call, declaring only IOException.
 */
package com.brirotro.sdk.open.queue;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.List;

/**
 * Helps consumers to use IQueue.
 */
public final class QueueHelper {

    public static void addToQueue(IQueue iQueue, Class<?> tClass, List ts) throws IOException {
        Object array = Array.newInstance(tClass, ts.size());
        ts.toArray((Object[]) array);
        iQueue.add((Object[]) array);
    }

}
