/*
 * Names the running process through the platform's Application.getProcessName.
 */
package com.brirotro.sdk.utils;

import android.app.Application;

public class ProcessUtils {

    public static String getCurrentProcessName(android.content.Context context) {
        return Application.getProcessName();
    }
}
