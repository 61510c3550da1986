package com.brirotro.sdk.data.stream;

import com.brirotro.sdk.model.SampleData;

/**
 * One stage of DataInterceptorChain. In DataInterceptor, intercept returns the sample to pass on,
 * or null.
 */
public interface Interceptor {
    /**
     * @param data
     * @return true to intercept, false to pass directly.
     */
    boolean shouldIntercept(SampleData data);

    SampleData intercept(SampleData data);

    /**
     * clear interceptor for reuse
     */
    void clear();

    /**
     * destroy for gc
     */
    void destroy();
}
