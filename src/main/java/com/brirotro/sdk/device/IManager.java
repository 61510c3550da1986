package com.brirotro.sdk.device;

import com.brirotro.sdk.Callback;

import java.util.Map;

/**
 * A device family's manager. Each step does nothing unless the manager overrides it.
 */
public interface IManager {

    default void init(Callback callback, Map<String, Object>... args) {
    }

    default void initProfile(Callback callback, Map... args) {
    }

    default void destroy() {
    }
}
