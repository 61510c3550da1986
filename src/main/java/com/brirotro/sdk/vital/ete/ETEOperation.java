package com.brirotro.sdk.vital.ete;

import com.brirotro.sdk.model.SampleData;

/**
 * The ETE analysis as the data interceptors use it.
 */
public interface ETEOperation {

    int analyzerData(SampleData sampleData);

    String getETEVersion();

    void registerETEDataReceiveListener(ETEDataReceiveListener listener);

    void unregisterETEDataReceiveListener();

    void reset();

    int setETEParameters(ETEParameter eteParameter);
}
