/*
 * Static hooks with fixed behavior: allowIntercept always returns true, passThrough returns its
 * data unchanged, and onClear and onDestroy do nothing; DataInterceptor.clear calls onClear.
 */
package com.brirotro.sdk.data.stream;

import com.brirotro.sdk.model.SampleData;

public final class InterceptorHelper {

    public static boolean allowIntercept(Interceptor interceptor, SampleData data) {
        return true;
    }

    public static SampleData passThrough(Interceptor interceptor, SampleData data) {
        return data;
    }

    public static void onClear(Interceptor interceptor) {
    }

    public static void onDestroy(Interceptor interceptor) {
    }
}
