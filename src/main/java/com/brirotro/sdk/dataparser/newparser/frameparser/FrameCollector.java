/*
 * Abstract base holding the FrameCallback given at construction; subclasses call onStart to
 * forward the start event to it.
 */
package com.brirotro.sdk.dataparser.newparser.frameparser;

import com.brirotro.sdk.model.SampleData;

public abstract class FrameCollector {
    protected FrameCallback mCallback;

    public FrameCollector(FrameCallback callback) {
        mCallback = callback;
    }

    protected void onStart() {
        // Throws NullPointerException if the collector was built with a null callback.
        mCallback.onStart();
    }

    public interface FrameCallback {

        void onStart();

        boolean onHandle(SampleData... sampleData);

        void onError(int errorCode, String errorMsg);
    }

}
