/*
 * Activity with no content that finishes itself immediately in onCreate; DfuService returns it as
 * its notification target.
 */
package com.brirotro.sdk.ble.ota;

import android.app.Activity;
import android.os.Bundle;

public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
