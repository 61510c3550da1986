/*
 * Builds a singly linked chain of DataInterceptors and fans calls out along it. process hands a
 * packet to the head, which forwards it link by link. clear, destroy, initProfile and
 * setFWBaselineOpen walk the links from head; the last two reach only links that implement
 * IProfile or IBaseLine.
 */
package com.brirotro.sdk.data.stream;

import com.brirotro.sdk.model.Profile;
import com.brirotro.sdk.model.SampleData;

/**
 * <pre>
 *     desc   : 数据接收责任链
 * </pre>
 */

public class DataInterceptorChain implements IBaseLine {

    private DataInterceptor head;
    private DataInterceptor tail;

    /**
     * @param key             标记拦截器唯一标识
     * @param dataInterceptor 拦截器对象
     */
    public DataInterceptorChain addInterceptor(String key, DataInterceptor dataInterceptor) {
        // The first interceptor becomes head, the second becomes tail and is linked from head, and
        // each later one is appended after tail and becomes the new tail.
        dataInterceptor.interceptorKey = key;
        if (head == null) {
            head = dataInterceptor;
        } else {
            if (tail == null) {
                tail = dataInterceptor;
                head.nextInterceptor = tail;
            } else {
                tail.nextInterceptor = dataInterceptor;
                tail = dataInterceptor;
            }
        }
        return this;
    }

    public SampleData process(SampleData data) {
        // Needs at least one added interceptor, since head is dereferenced directly.
        return head.intercept(data);
    }

    /**
     * 构建一个完整的拦截链条
     */
    public void build() {
        // Only checks that the chain is non-empty; addInterceptor has already joined the links.
        if (head == null) {
            throw new RuntimeException("Empty interceptor list");
        }
    }

    public void clear() {
        DataInterceptor current = head;
        while (current != null) {
            current.clear();
            current = current.next();
        }
    }

    public void destroy() {
        DataInterceptor current = head;
        while (current != null) {
            current.destroy();
            current = current.next();
        }
    }

    public void initProfile(Profile profile) {
        DataInterceptor current = head;
        while (current != null) {
            if (current instanceof IProfile) {
                ((IProfile) current).initProfile(profile);
            }
            current = current.next();
        }
    }

    @Override
    public void setFWBaselineOpen(boolean open) {
        DataInterceptor current = head;
        while (current != null) {
            if (current instanceof IBaseLine) {
                ((IBaseLine) current).setFWBaselineOpen(open);
            }
            current = current.next();
        }
    }
}
