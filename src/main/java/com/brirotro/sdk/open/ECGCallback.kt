/*
 * Adds a progress hook to Callback; its empty default makes overriding optional.
 */
package com.brirotro.sdk.open

import com.brirotro.sdk.Callback

interface ECGCallback: Callback {
    /**
     * ECG 进度回调
     */
    fun onProgress(progress: Int) {}
}
