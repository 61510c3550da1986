package com.brirotro.sdk.core.bp;

import android.os.Looper;

/**
 * A thread with a Looper, like HandlerThread, but with the stack size given (the blood-pressure
 * estimation needs a large one).
 */
public class StackHandlerThread extends Thread {
    private Looper looper;

    public StackHandlerThread(String name, long stackSize) {
        super(null, null, name, stackSize);
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (this) {
            looper = Looper.myLooper();
            notifyAll();
        }
        Looper.loop();
    }

    /**
     * The thread's Looper; waits until the started thread has made it.
     */
    public synchronized Looper getLooper() {
        while (isAlive() && looper == null) {
            try {
                wait();
            } catch (InterruptedException ignored) {
            }
        }
        return looper;
    }
}
