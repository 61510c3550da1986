/*
 * Receives each updated ETE result as the analysis produces it.
 */
package com.brirotro.sdk.vital.ete;

public interface ETEDataReceiveListener {

    void onETEResultUpdated(ETEResult eteResult);
}
