/*
 * Callback through which a filled ABPMSettingsBean is handed to the caller.
 */
package com.brirotro.sdk.base.bp;

public interface OnABPMSettingsListener {

    void onSettingsDataCallback(ABPMSettingsBean abpmSettingsBean);
}
