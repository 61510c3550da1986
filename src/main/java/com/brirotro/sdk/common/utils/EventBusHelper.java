/*
 * Holds one lazily built EventBus with no-subscriber logging off, and wraps registration so
 * register and unregister act only when needed.
 */
package com.brirotro.sdk.common.utils;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {

    /**
     * Class initialization calls getDefault while this field is null, so the bus is built then and
     * the same instance is stored.
     */
    static volatile EventBus defaultInstance = EventBusHelper.getDefault();

    public static EventBus getDefault() {
        EventBus instance = defaultInstance;
        if (instance == null) {
            // The volatile field publishes the built bus, and the re-read under the lock prevents
            // a second build.
            synchronized (EventBus.class) {
                instance = EventBusHelper.defaultInstance;
                if (instance == null) {
                    instance = EventBusHelper.defaultInstance = EventBus.builder()
                            .logNoSubscriberMessages(false)
                            .build();
                }
            }
        }
        return instance;
    }

    public static boolean isRegister(Object subscriber) {
        return EventBusHelper.getDefault().isRegistered(subscriber);
    }

    public static void register(Object subscriber) {
        if (!EventBusHelper.getDefault().isRegistered(subscriber)) {
            EventBusHelper.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBusHelper.getDefault().isRegistered(subscriber)) {
            EventBusHelper.getDefault().unregister(subscriber);
        }
    }
}
